/*
 * Turns messages posted for CreditAddSecondActivity into UI work on the handler's thread. Code
 * 1000 shows a timeout dialog whose button opens MainActivity, 1001 runs one order-status request,
 * 1002 shows the polling-timeout dialog, and 1003 reports a failed page load. Other codes are
 * ignored.
 */
package com.zentafen.androiddrive.my.credit;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;

class CreditAddSecondHandler extends Handler {

	final CreditAddSecondActivity activity;

	CreditAddSecondHandler(CreditAddSecondActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			CommonDialog.showSingleButtonDialog(this.activity, this.activity.getString(R.string.select_car_time_out),
								this.activity.getString(R.string.app_ok), new MainNavListener(this));
			break;
		case 1001:
			// pollCount counts order polls. CreditOrderStatusCallback compares it against 6 and
			// 12.
			this.activity.pollCount = this.activity.pollCount + 1;
			LogUtils.logWithCaller("Cred", (new StringBuilder("getOrderInfo count:")).append(this.activity.pollCount).toString());
			this.activity.requestOrderStatus(this.activity.orderId);
			break;
		case 1002:
			CommonDialog.showOkDialog(this.activity, this.activity.getString(R.string.bind_card_loop_order_time_out),
								this.activity.getString(R.string.app_ok));
			break;
		case 1003:
			// 1003 acts only while the page is still marked as loading, so a load that finished
			// first produces no dialog.
			if (this.activity.pageLoading) {
				DialogFacade.dismissAllDialogs();
				try {
					// Destroying the WebView and showing the dialog share one try, so if destroy
					// throws, the exception is logged and no dialog appears.
					this.activity.webView.destroy();
					(new AlertDialog.Builder(this.activity)).setTitle("连接失败")
						.setMessage("抱歉，您的网络不稳定！").setPositiveButton("确定", new ConnectFailExitListener(this)).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
