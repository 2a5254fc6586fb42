package com.zentafen.androiddrive.common;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.Map;

/**
 * App commands in links (CommonUtils.parseSchemeUrl) go to the activity instead of loading. A page
 * that has not finished 5 s after it started shows the unstable-network toast; its title becomes
 * the screen's title.
 */
class CommonWebViewClient extends WebViewClient {

	final CommonWebViewActivity activity;

	CommonWebViewClient(CommonWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Map<String, String> command = CommonUtils.parseSchemeUrl(url);
		if (command != null) {
			activity.dispatchCommand(command);
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.handler.removeCallbacks(activity.unstableNetTask);
		activity.handler.postDelayed(activity.unstableNetTask, 5000L);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.handler.removeCallbacks(activity.unstableNetTask);
		if (!TextUtils.isEmpty(view.getTitle())) {
			activity.middleButton.setText(view.getTitle());
		}
	}
}
