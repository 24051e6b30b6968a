/*
 * Polygon hot area: setValues parses x,y pairs, onScale multiplies them in place, inArea tests a
 * point with even-odd crossing and draw fills the closed path.
 */
package net.lanvetix.imagemap.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 多边形热区
 */
public class PolyShape extends Shape {
	private float[] xs = new float[0];
	private float[] ys = new float[0];

	public PolyShape(Object tag, int colorRes) {
		super(tag, colorRes);
	}

	@Override
	public void setValues(String coords) {
		String[] nums = coords.split(",");
		// An odd count drops the last number, e.g. "10,10,60,10,60" gives two points; String.split
		// also drops trailing empty pieces, so a trailing comma is ignored.
		int n = nums.length / 2;
		xs = new float[n];
		ys = new float[n];
		for (int i = 0; i < n; i++) {
			xs[i] = Float.parseFloat(nums[2 * i].trim());
			ys[i] = Float.parseFloat(nums[2 * i + 1].trim());
		}
	}

	@Override
	public void onScale(float scale) {
		for (int i = 0; i < xs.length; i++) {
			xs[i] *= scale;
			ys[i] *= scale;
		}
	}

	/**
	 * 射线法：从点向右的射线与各边相交次数为奇数则点在多边形内
	 */
	@Override
	public boolean inArea(float x, float y) {
		boolean in = false;
		// j trails i by one and starts at the last vertex, so every edge, including the closing
		// one, is tested once.
		for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
			// The first test passes only edges that cross the point's height, which skips
			// horizontal edges and keeps the division from being by zero.
			if ((ys[i] > y) != (ys[j] > y)
					&& x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
				in = !in;
			}
		}
		return in;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Fewer than three points draw nothing.
		if (xs.length < 3) {
			return;
		}
		Path path = new Path();
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < xs.length; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		path.close();
		canvas.drawPath(path, paint);
	}
}
