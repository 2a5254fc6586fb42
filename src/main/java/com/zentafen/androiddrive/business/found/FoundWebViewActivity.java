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

	Handler handler3 = new Handler();
	/**
	 * One shared instance, because removeCallbacks can only cancel the same Runnable object that
	 * was posted.
	 */
	NetworkErrorTask timeoutTask = new FoundWebViewActivity.NetworkErrorTask();

	@Override
	public void onCreate(Bundle paramBundle) {

		super.onCreate(paramBundle);
		setTitleSplitColor(35);
		leftImage.setOnClickListener(new BackClickListener(this));
		webView.setWebViewClient(new FoundWebViewClient(this));
		webView.loadUrl(url);
	}

	@Override
	public void onResume() {

		super.onResume();

		// The cookie refresh and reload are skipped whenever shareParams holds entries.
		if ((this.webView != null) && (shareParams.isEmpty()) ) {
			// pass the login token to the page as a cookie
			String str2 = ZentafenApplication.getInstance().getLoggedIn() ? ZentafenApplication.getInstance().getAccessToken() : "";
			CookieSyncManager.createInstance(this);
			android.webkit.CookieManager localCookieManager = CookieManager.getInstance();

			// All cookies are cleared before the token is set, so only the current login state is
			// sent; a logged-out user gets an empty token value.
			localCookieManager.removeAllCookie();
			localCookieManager.setCookie( AppConfig.cookieDomain + "/", AppConfig.tokenCookieName + "=" + str2 + ";" + AppConfig.extraCookieName + "=" + AppConfig.extraCookieValue);
			CookieSyncManager.getInstance().sync();
			// Reloads so the page picks up the new cookie.
			webView.reload();
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Drops a pending network-error toast once the activity leaves the foreground.
		this.handler3.removeCallbacks(this.timeoutTask);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {

		// Key code 4 is KEYCODE_BACK. Key repeats are ignored, so holding the key goes back once.
		// Web history is used first; with no history the default handling runs.
		if ((paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {
			DialogFacade.dismissAllDialogs();
			if ((this.webView.canGoBack()) && (paramInt == 4)) {
				this.webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
}
