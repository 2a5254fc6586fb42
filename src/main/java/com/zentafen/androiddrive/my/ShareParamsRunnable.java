package com.zentafen.androiddrive.my;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Builds the share content off the main thread, since its picture is loaded synchronously, then
 * passes the share type to shareHandler. The page sends title, content, pics and link URL-encoded,
 * as for CommonWebViewActivity's share command.
 */
class ShareParamsRunnable implements Runnable {
	final ShareWebViewActivity activity;
	private final Map<String, String> params;
	private final int type;

	ShareParamsRunnable(ShareWebViewActivity activity, Map<String, String> params, int type) {
		this.activity = activity;
		this.params = params;
		this.type = type;
	}

	@Override
	public void run() {
		ShareAppActivity.ShareData shareData = new ShareAppActivity.ShareData();
		shareData.title = decode(params.get("title"));
		shareData.text = decode(params.get("content"));
		shareData.imageUrl = decode(params.get("pics"));
		shareData.shareUrl = decode(params.get("link"));
		activity.fillShareParams(shareData);
		activity.shareHandler.sendEmptyMessage(type);
	}

	private static String decode(String value) {
		try {
			return value == null ? "" : URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
