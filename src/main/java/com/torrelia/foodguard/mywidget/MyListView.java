/*
 * A ListView that sends mostly-horizontal drags to a MyListViewFling callback, split by direction,
 * and hands it every touch event it dispatches.
 */
package com.torrelia.foodguard.mywidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 列表：横向的拖动交给MyListViewFling，松手时也告诉它
 */
public class MyListView extends ListView {
	private MyListViewFling fling;
	private final GestureDetector detector;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (fling != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					// distanceX is the previous x minus the current x, so a positive value means
					// the finger moved left; the right case receives a negative distance.
					if (distanceX > 0) {
						fling.doFlingLeft(distanceX);
					} else {
						fling.doFlingRight(distanceX);
					}
				}
				return false;
			}
		});
	}

	public void setMyListViewFling(MyListViewFling fling) {
		this.fling = fling;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		detector.onTouchEvent(ev);
		if (fling != null) {
			// Every event is passed, not only the release, so the callback must pick out the
			// actions it needs.
			fling.doFlingOver(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface MyListViewFling {
		void doFlingLeft(float distanceX);

		void doFlingRight(float distanceX);

		void doFlingOver(MotionEvent event);
	}
}
