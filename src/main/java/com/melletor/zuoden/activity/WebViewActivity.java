/*
 * Shows one web page in a WebView, taking the title bar text from the TITLE extra and the page
 * address from the URL extra.
 */
package com.melletor.zuoden.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melletor.zuoden.R;

/**
 * 网页浏览: 标题取 "TITLE"，地址取 "URL"
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webview);
		// 网页中的链接在本界面打开
		webView.setWebViewClient(new WebViewClient());
		setCenterString(getIntent().getStringExtra("TITLE"));
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
