/*
 * An opaque gray bitmap covers the view and each drag erases a round-ended stroke from it. A 10 by
 * 10 grid records which cell centres the brush has passed; once half are marked, the bitmap is
 * cleared and touches are no longer handled.
 */
package com.torrelia.foodguard.mywidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrelia.foodguard.interfaces.ScratchTextViewInterface;

/**
 * 刮刮卡的涂层：手指划过的地方被刮掉；刮开一半后整层揭开，并通知一次ScratchTextViewInterface。
 * 触摸按屏幕坐标计算，所以界面转发来的触摸也能用
 */
public class ScratchLayoutView extends View {
	private static final int GRID = 10;
	private static final int COVER = 0xFFB4B4B4;
	private Bitmap cover;
	private Canvas coverCanvas;
	private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final boolean[] cleared = new boolean[GRID * GRID];
	private float lastX, lastY;
	private int clearedCount;
	private boolean revealed;
	private ScratchTextViewInterface stvi;

	public ScratchLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CLEAR mode makes strokes wipe cover pixels to transparent instead of painting over them.
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeCap(Paint.Cap.ROUND);
		eraser.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setStvi(ScratchTextViewInterface stvi) {
		this.stvi = stvi;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A resize makes a fresh cover, so strokes drawn before it are lost while the cell count
		// is kept; an already revealed view stays clear.
		cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		coverCanvas = new Canvas(cover);
		coverCanvas.drawColor(revealed ? Color.TRANSPARENT : COVER);
		// The brush width is a fifth of the shorter side: 300 by 200 gives 40.
		eraser.setStrokeWidth(Math.min(w, h) / 5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cover != null) {
			canvas.drawBitmap(cover, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false once revealed lets later touches go to the views below.
		if (cover == null || revealed) {
			return false;
		}
		int[] location = new int[2];
		getLocationOnScreen(location);
		float x = event.getRawX() - location[0], y = event.getRawY() - location[1];
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			path.reset();
			path.moveTo(x, y);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			path.lineTo(x, y);
			// The path is reset only on a down event, so the whole stroke is redrawn on each move;
			// erasing pixels that are already clear changes nothing.
			coverCanvas.drawPath(path, eraser);
			// 沿着这一段每隔半个笔刷记一次
			int steps = 1 + (int) (Math.hypot(x - lastX, y - lastY) / (eraser.getStrokeWidth() / 4));
			// With a width of 40 the sample spacing is 10, so a 25 pixel move gives 1 + 2 = 3
			// samples, at a third, two thirds and the end point.
			for (int i = 1; i <= steps && !revealed; i++) {
				scratched(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
			}
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/**
	 * 记下笔刷盖住的格子；过半就揭开整层
	 */
	private void scratched(float x, float y) {
		float cellW = getWidth() / (float) GRID, cellH = getHeight() / (float) GRID;
		float radius = eraser.getStrokeWidth() / 2;
		for (int i = 0; i < GRID * GRID; i++) {
			float cx = (i % GRID + 0.5f) * cellW, cy = (i / GRID + 0.5f) * cellH;
			// A cell counts once its centre lies within half the brush width of a sample; a 300 by
			// 200 view has 30 by 20 cells and a radius of 20.
			if (!cleared[i] && Math.hypot(cx - x, cy - y) <= radius) {
				cleared[i] = true;
				clearedCount++;
			}
		}
		// Fifty of the 100 cells is enough; revealed is set first, so the callback fires only
		// once.
		if (clearedCount * 2 >= GRID * GRID && !revealed) {
			revealed = true;
			coverCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			if (stvi != null) {
				stvi.setTextViewText();
			}
		}
	}
}
