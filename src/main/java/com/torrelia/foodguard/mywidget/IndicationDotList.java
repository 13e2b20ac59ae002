/*
 * Draws a centred row of page dots; callers set the count and the current index, and each setter
 * triggers a redraw.
 */
package com.torrelia.foodguard.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码圆点：每页一个，当前页的点是实心的
 */
public class IndicationDotList extends View {
	private int count;
	private int index;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndicationDotList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	public void setIndex(int index) {
		this.index = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is a quarter of the height and centres sit four radii apart, so each gap
		// equals one dot width. Width 200, height 20, three dots: radius 5, step 20, centres at
		// 80, 100 and 120.
		float radius = getHeight() / 4f;
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			// An index outside 0 to count-1 leaves every dot gray; a count of 0 draws nothing.
			paint.setColor(i == index ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
