package com.zentafen.androiddrive.my;

import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.utils.DialogFacade;

/**
 * Receives the share type (what: 1 WeChat friends, 2 Moments) once the parameters are filled:
 * closes the loading dialog, shares, and clears the sharing flag.
 */
class ShareHandler extends Handler {
	final ShareWebViewActivity activity;

	ShareHandler(ShareWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		DialogFacade.dismissAllDialogs();
		activity.doShare(msg.what);
		activity.onDismiss();
	}
}
