/*
 * An ImageView whose single Matrix is shared by fitting, pinch zoom and drag. A fit runs on each
 * new bitmap and each size change and replaces the matrix, which discards earlier zoom and pan;
 * zoom and drag add to it. Every touch is consumed.
 */
package com.torrelia.foodguard.mywidget.touchgallery.GalleryWidget.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以双指缩放、单指拖动的图片；设置MATRIX缩放方式后，新图片先整张居中显示，轻点算作点击
 */
public class TouchImageView extends ImageView {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY, downX, downY;

	public TouchImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		// Before layout the width is 0, so the fit waits for onSizeChanged; other scale types are
		// left to ImageView.
		if (d == null || getWidth() == 0 || getScaleType() != ScaleType.MATRIX) {
			return;
		}
		// A 1000 by 500 bitmap in a 500 by 500 view is scaled by 0.5 to 500 by 250 and shifted
		// down 125 to centre it.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning needs one finger and no pinch in progress; the last position is still
			// updated, so the next drag does not jump.
			if (getScaleType() == ScaleType.MATRIX && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A release within 10 pixels of the down point on both axes counts as a tap and fires
			// the click listener.
			if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
				performClick();
			}
			break;
		}
		return true;
	}
}
