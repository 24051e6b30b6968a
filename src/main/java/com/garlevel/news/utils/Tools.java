package com.garlevel.news.utils;

import android.content.Context;

/**
 * 常用工具：刷新时间提示、屏幕宽度、dip转px
 */
public class Tools {

	/**
	 * 两次刷新的间隔，用作下拉刷新的时间提示，如"刚刚"、"5分钟前"
	 */
	public static String getTimeInterval(long lastTime, long nowTime) {
		long minutes = (nowTime - lastTime) / 60000;
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return minutes / 60 + "小时前";
		return minutes / (24 * 60) + "天前";
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
