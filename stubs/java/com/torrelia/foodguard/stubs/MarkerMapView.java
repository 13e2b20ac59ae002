/*
 * Stand-in for a map renderer (a map SDK's MapView, which cannot be had here): a plain view that
 * places marker views around the centre by their latitude and longitude, so the nearest lie
 * closest to the middle. No map tiles are drawn.
 */
package com.torrelia.foodguard.stubs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MarkerMapView extends FrameLayout {
	private double centerLat, centerLng, span = 0.01;

	public MarkerMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenter(double lat, double lng) {
		centerLat = lat;
		centerLng = lng;
	}

	public void addMarker(View marker, double lat, double lng) {
		marker.setTag(new double[] { lat, lng });
		span = Math.max(span, Math.max(Math.abs(lat - centerLat), Math.abs(lng - centerLng)));
		addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left, h = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View marker = getChildAt(i);
			double[] at = (double[]) marker.getTag();
			int x = (int) ((w - marker.getMeasuredWidth()) * (0.5 + (at[1] - centerLng) / span / 2.2));
			int y = (int) ((h - marker.getMeasuredHeight()) * (0.5 - (at[0] - centerLat) / span / 2.2));
			marker.layout(x, y, x + marker.getMeasuredWidth(), y + marker.getMeasuredHeight());
		}
	}
}
