/*
 * A zoomable gallery image that keeps the marker list it was built with, shared rather than copied
 * and open to subclasses; its click listener fires on taps.
 */
package com.torrelia.foodguard.mywidget.touchgallery.GalleryWidget.TouchView;

import android.content.Context;

import com.torrelia.foodguard.entity.ThumbPoint;

import java.util.ArrayList;

/**
 * 图片浏览中的一张可缩放图片，带着缩略图的标记点
 */
public class TouchImageView_thumb extends TouchImageView {
	protected final ArrayList<ThumbPoint> ths;

	public TouchImageView_thumb(Context context, ArrayList<ThumbPoint> ths) {
		super(context);
		this.ths = ths;
	}

	public void setOnClickListen(OnClickListener listener) {
		setOnClickListener(listener);
	}
}
