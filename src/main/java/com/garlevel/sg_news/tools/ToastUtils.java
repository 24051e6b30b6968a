/*
 * Only creates a short Toast with the given text; the caller must still call show().
 */
package com.garlevel.sg_news.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastUtils {

	public static Toast getToast(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}
}
