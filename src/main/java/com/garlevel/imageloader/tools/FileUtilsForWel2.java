package com.garlevel.imageloader.tools;

import android.content.Context;

/**
 * 欢迎页图片的缓存，与FileUtils相同
 */
public class FileUtilsForWel2 extends FileUtils {

	public FileUtilsForWel2(Context context) {
		super(context);
	}
}
