/*
 * Builds a loading dialog by inflating the loading_dialog layout, writing the message into its tip
 * text and wrapping it in a title-less, cancelable Dialog; the caller must call show().
 */
package com.garlevel.sg_news.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garlevel.qth_news.R;

/**
 * 加载进度框：转圈加上提示文字
 */
public class DialogForPro {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, because Android throws if a window
		// feature is requested after content has been added.
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(v);
		return loadingDialog;
	}
}
