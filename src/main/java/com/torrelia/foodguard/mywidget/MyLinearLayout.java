/*
 * A LinearLayout that sees touches before its children do, reports mostly-horizontal drags to a
 * listener, and reports the release only when the gesture included such a drag.
 */
package com.torrelia.foodguard.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 横向拖动时通过OnScrollListener报告距离，拖动后松手时报告松手
 */
public class MyLinearLayout extends LinearLayout {
	private OnScrollListener listener;
	private boolean scrolled;
	private final GestureDetector detector;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (listener != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					scrolled = true;
					listener.doScroll(distanceX);
				}
				// The return value is ignored by dispatchTouchEvent, which passes every event on
				// regardless.
				return false;
			}
		});
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new gesture starts as not scrolled, so a plain tap never triggers doLoosen.
			scrolled = false;
		}
		detector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && scrolled && listener != null) {
			listener.doLoosen();
		}
		// Touches still reach the children as usual, so listening here does not block their clicks
		// or scrolling.
		return super.dispatchTouchEvent(ev);
	}

	public interface OnScrollListener {
		void doScroll(float distanceX);

		void doLoosen();
	}
}
