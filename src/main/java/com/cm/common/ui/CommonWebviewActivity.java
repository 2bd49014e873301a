/*
 * Loads a single page in a WebView with JavaScript on, and copies each page title the WebView
 * reports into the base class title bar.
 */
package com.cm.common.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.viewinject.ViewInject;
import com.zalravan.traver.R;

/**
 * 通用网页，地址由 CommonWebview.link.url 传入
 */
public class CommonWebviewActivity extends DGBaseActivity<Account> {

	@ViewInject(id = R.id.webview_common)
	private WebView webview_common;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.common_webview_activity);
		webview_common.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webview_common.setWebViewClient(new WebViewClient());
		webview_common.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleTv.setText(title);
			}
		});
		webview_common.loadUrl(getIntent().getStringExtra("CommonWebview.link.url"));
	}
}
