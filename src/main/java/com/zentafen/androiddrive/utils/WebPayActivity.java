/*
 * Hosts an Alipay WAP payment page in a WebView. The caller passes the page URL and an action, and
 * AlipayWebViewClient is attached as the view's client.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebPayActivity extends Activity {

	WebView webView;
	private long lastBackTime = -1;
	private boolean backBlocked = false;
	String action = "";
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		webView = new WebView(this);
		setContentView(webView);

		url = getIntent().getExtras().getString("aliwap_url");
		action = getIntent().getExtras().getString("action");

		// Both extras are required; a missing or empty value closes the screen before the WebView
		// loads anything.
		if (url == null || url.equals("") || action == null
				|| action.equals("")) {
			finish();
			return;
		}
		setupWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While backBlocked is true the back key is swallowed; otherwise the default handling
			// finishes the activity.
			if (backBlocked) {
				handled = true;
			}
			break;
		}

		return handled || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupWebView() {
		WebSettings webSettings = webView.getSettings();

		webSettings.setAppCacheEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLightTouchEnabled(true);
		webSettings.setLoadWithOverviewMode(true);

		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are accepted through the process-wide CookieManager, so this setting affects
		// every WebView in the app.
		cookieManager.setAcceptCookie(true);

		webView.setWebViewClient(new AlipayWebViewClient(this));

		webView.requestFocus();
		webView.loadUrl(url);
	}

}
