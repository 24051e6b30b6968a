package net.lanvetix.imagemap.core;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 热区形状。tag 标识形状（ImageMap 中同 tag 的形状互相替换），colorRes 是填充颜色的资源 id，
 * 透明度由 setAlaph 给出（0 为不显示）。坐标随 onScale 缩放。
 */
public abstract class Shape {
	public Object tag;
	public int colorRes;
	public int alaph = 255;

	public Shape(Object tag, int colorRes) {
		this.tag = tag;
		this.colorRes = colorRes;
	}

	public void setAlaph(int alaph) {
		this.alaph = alaph;
	}

	/**
	 * 坐标串，格式"x,y,x,y,"
	 */
	public abstract void setValues(String coords);

	/**
	 * 所有坐标乘以 scale
	 */
	public abstract void onScale(float scale);

	public abstract boolean inArea(float x, float y);

	public abstract void draw(Canvas canvas, Paint paint);
}
