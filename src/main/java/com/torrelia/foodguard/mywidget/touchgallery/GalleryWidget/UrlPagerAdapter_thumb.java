/*
 * Pager adapter with one zoomable page per URL, all sharing one marker list; pages are built when
 * the pager asks for them and removed when it drops them.
 */
package com.torrelia.foodguard.mywidget.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torrelia.foodguard.entity.ThumbPoint;
import com.torrelia.foodguard.mywidget.touchgallery.GalleryWidget.TouchView.UrlTouchImageView_thumb;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个网址一页
 */
public class UrlPagerAdapter_thumb extends BasePagerAdapter_thumb {
	private final Context context;
	private final List<String> urls;
	private final ArrayList<ThumbPoint> ths;

	public UrlPagerAdapter_thumb(Context context, List<String> urls, ArrayList<ThumbPoint> ths) {
		this.context = context;
		this.urls = urls;
		this.ths = ths;
	}

	@Override
	public int getCount() {
		// The URL list is kept as given, so after changing it the adapter needs
		// notifyDataSetChanged.
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UrlTouchImageView_thumb page = new UrlTouchImageView_thumb(context, ths);
		page.setUrl(urls.get(position));
		container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view is itself the key returned by instantiateItem, so the test is identity.
		return view == object;
	}
}
