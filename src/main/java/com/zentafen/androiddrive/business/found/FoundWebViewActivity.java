/*
 * Shows a web page in the inherited web view, loading url on create. On each resume while
 * shareParams is empty, it replaces every cookie with the login token cookie and reloads the page.
 * FoundWebViewClient drives the shared timeoutHandler and timeoutTask: it posts the task when a
 * page starts loading and cancels it when the page finishes. onPause also cancels the task, so the
 * toast cannot fire after the screen is left. Back, from the title image or the back key, steps
 * through web history first.
 */
package com.zentafen.androiddrive.business.found;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.common.CommonWebViewActivity;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.utils.DialogFacade;

public class FoundWebViewActivity extends CommonWebViewActivity {

	/**
	 * 网络延时任务
	 */
	class NetworkErrorTask implements Runnable {

		private NetworkErrorTask() {
		}

		@Override
		public void run() {
			showToast("抱歉，您的网络不稳定！");
		}
	}

	/**
	 * Created on the main thread while the activity is built, so timeoutTask runs there and can
	 * show its toast.
	 */
	Handler timeoutHandler = new Handler();
	NetworkErrorTask timeoutTask = new FoundWebViewActivity.NetworkErrorTask();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitleSplitColor(35);
		leftImage.setOnClickListener(new BackClickListener(this));
		webView.setWebViewClient(new FoundWebViewClient(this));
		webView.loadUrl(url);
	}

	@Override
	public void onResume() {

		super.onResume();

		if ((this.webView != null) && (shareParams.isEmpty()) ) {
			// pass the login token to the page as a cookie
			String token = ZentafenApplication.getInstance().getLoggedIn() ? ZentafenApplication.getInstance().getAccessToken() : "";
			CookieSyncManager.createInstance(this);
			android.webkit.CookieManager cookieManager = CookieManager.getInstance();

			// Clearing first means a logged-out user, who gets an empty token, keeps no earlier
			// token cookie.
			cookieManager.removeAllCookie();
			cookieManager.setCookie( AppConfig.cookieDomain + "/", AppConfig.tokenCookieName + "=" + token + ";" + AppConfig.extraCookieName + "=" + AppConfig.extraCookieValue);
			CookieSyncManager.getInstance().sync();
			// The reload makes the current page pick up the new cookie.
			webView.reload();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		this.timeoutHandler.removeCallbacks(this.timeoutTask);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Key repeats are ignored, so holding the key goes back once.
		// Web history is used first; with no history the default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			DialogFacade.dismissAllDialogs();
			if ((this.webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
				this.webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
