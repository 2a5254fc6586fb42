package com.zentafen.androiddrive.common;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Message 0: still no network, said in a toast. Message 1: a token is at hand, so the config is
 * fetched again.
 */
class NetErrorMessageHandler extends Handler {

	final NetErrorShowActivity activity;

	NetErrorMessageHandler(NetErrorShowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Toast.makeText(activity, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
			break;
		case 1:
			activity.fetchConfig();
			break;
		}
	}
}
