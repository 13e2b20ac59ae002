/*
 * Pager adapter base that turns the ViewPager's repeated setPrimaryItem calls into one callback
 * for each change of the shown page.
 */
package com.torrelia.foodguard.mywidget.touchgallery.GalleryWidget;

import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * 翻页的适配器，当前页变了就告诉监听者
 */
public abstract class BasePagerAdapter_thumb extends PagerAdapter {
	/**
	 * Starts at -1 so that the first page shown, even page 0, is reported.
	 */
	private int currentPosition = -1;
	private OnItemChangeListener listener;

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (position != currentPosition) {
			currentPosition = position;
			if (listener != null) {
				listener.onItemChange(position);
			}
		}
	}

	public static interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}
