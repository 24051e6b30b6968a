package com.garlevel.qth_news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 显示头部幻灯片所链接的页面，地址在 extra "url" 中
 */
public class SGNewsPushDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_details);
		WebView webView = (WebView) findViewById(R.id.push_webview);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
