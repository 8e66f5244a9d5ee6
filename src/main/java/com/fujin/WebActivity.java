/*
 * Builds a WebView in code, titles the screen from the "title" extra and loads the "url" extra.
 * The plain WebViewClient keeps link navigation inside this view rather than handing it to another
 * app.
 */
package com.fujin;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mlj.framework.activity.BaseActivity;

/**
 * 网页，显示 extra url，标题为 extra title。
 */
public class WebActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
