/*
 * A TextView drawn turned 45 degrees counter-clockwise about its centre.
 */
package com.torrelia.foodguard.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 斜着显示的文字(角标)
 */
public class RotateTextView extends TextView {
	private static final float DEGREES = -45;

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Save and restore limit the rotation to the text drawing, so nothing drawn later on this
		// canvas is turned.
		canvas.save();
		canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
