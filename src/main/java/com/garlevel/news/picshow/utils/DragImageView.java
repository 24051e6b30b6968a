package com.garlevel.news.picshow.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片控件。图片居中于 screen_W x screen_H 的区域，
 * 缩放在原大小的1到4倍之间，松手后图片回到区域内
 */
public class DragImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private Activity mActivity;
	private int screen_W, screen_H;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private boolean zooming = false;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
		fitIn();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		fitIn();
	}

	/**
	 * 比区域小的方向居中，比区域大的方向不留空边
	 */
	private void fitIn() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, screen_W),
				offset(rect.top, rect.bottom, screen_H));
		setImageMatrix(matrix);
	}

	private static float offset(float start, float end, int size) {
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private static float getScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			zooming = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				zooming = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			if (zooming && event.getPointerCount() > 1) {
				float saved = getScale(savedMatrix);
				float scale = Math.max(1f, Math.min(MAX_SCALE, saved * spacing(event) / oldDist));
				matrix.postScale(scale / saved, scale / saved, mid.x, mid.y);
			} else if (!zooming) {
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后用剩下的手指继续拖动
			int other = event.getActionIndex() == 0 ? 1 : 0;
			zooming = false;
			savedMatrix.set(matrix);
			start.set(event.getX(other), event.getY(other));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			fitIn();
			break;
		}
		return true;
	}
}
