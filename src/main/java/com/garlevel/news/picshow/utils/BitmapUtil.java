package com.garlevel.news.picshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garlevel.qth_news.activity.PicShowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片和资源图片的读取
 */
public class BitmapUtil {

	/**
	 * 下载网络图片
	 */
	public static Bitmap returnBitMap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream is = conn.getInputStream();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				throw new IOException("not a picture: " + url);
			}
			return bitmap;
		} finally {
			is.close();
			conn.disconnect();
		}
	}

	/**
	 * 下载网络图片并等比缩放到刚好放进 width x height
	 */
	public static Bitmap ReadBitmapById(Context context, String url, int width, int height)
			throws IOException {
		Bitmap bitmap = returnBitMap(url);
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * 以RGB_565方式读取资源图片
	 */
	public static Bitmap ReadBitmapById(Context context, int resId) {
		return PicShowActivity.ReadBitmapById(context, resId);
	}
}
