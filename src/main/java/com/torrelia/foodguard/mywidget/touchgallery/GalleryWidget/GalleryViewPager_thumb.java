/*
 * A ViewPager for the image gallery that adds only the XML-inflation constructor.
 */
package com.torrelia.foodguard.mywidget.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览的翻页控件
 */
public class GalleryViewPager_thumb extends ViewPager {

	public GalleryViewPager_thumb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
