package com.zentafen.androiddrive.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * Shows the network error page when the connection is lost. netErrorShown keeps a second page
 * from opening while one is up; the page clears it when it closes.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {

	public static boolean netErrorShown = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				&& !CommonUtils.isNetworkConnected(context) && !netErrorShown) {
			netErrorShown = true;
			Intent page = new Intent(context, NetErrorShowActivity.class);
			page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(page);
		}
	}
}
