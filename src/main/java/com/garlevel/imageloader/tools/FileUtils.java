package com.garlevel.imageloader.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 图片的磁盘缓存：按名称（可以是整个URL）保存和读取Bitmap
 */
public class FileUtils {
	private File mCacheDir;

	public FileUtils(Context context) {
		mCacheDir = new File(context.getCacheDir(), "ImgCach");
	}

	/**
	 * 名称编码成文件名，URL中的"/"、":"等不会变成目录
	 */
	private File getFile(String fileName) {
		try {
			return new File(mCacheDir, URLEncoder.encode(fileName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new File(mCacheDir, String.valueOf(fileName.hashCode()));
		}
	}

	public void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}
		mCacheDir.mkdirs();
		FileOutputStream fos = new FileOutputStream(getFile(fileName));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * 缓存中的图片，没有时返回null
	 */
	public Bitmap getBitmap(String fileName) {
		File file = getFile(fileName);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public boolean isFileExists(String fileName) {
		return getFile(fileName).exists();
	}
}
