/*
 * Handles messages posted to the card-validation screen and acts on that activity's fields. Code
 * 1000 shows a one-button timeout dialog whose click goes to MyOrderClickListener. Code 1001 runs
 * one more order query. Codes 1002 to 1004 show a dialog or a toast. Unknown codes are ignored.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;

class AbroadCreditValidaHandler extends Handler {
	AbroadCreditValidaHandler(TestDriveAbroadCreditValidaActivity activity) {
		this.activity = activity;
	}
	
	final TestDriveAbroadCreditValidaActivity activity;
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			CommonDialog.showSingleButtonDialog(activity,
					activity.getString(R.string.select_car_time_out),
					activity.getString(R.string.app_ok),
					new MyOrderClickListener(this));
			break;

		case 1001:
			// Each 1001 message counts one more query, logs the new count, then queries the stored
			// orderId again.
			activity.count++;
			LogUtils.error(TestDriveAbroadCreditValidaActivity.TAG,
					"getOrderInfo count:" + activity.count);
			activity.queryOrder(activity.orderId);
			break;

		case 1002: // 绑卡绑定
			CommonDialog.showOkDialog(activity,
					activity.getString(R.string.bind_card_loop_order_time_out),
					activity.getString(R.string.app_ok));
			break;
		case 1003: // 绑卡绑定
			activity.showToast("绑卡失败，请稍后重试");
			break;
		case 1004: // 绑卡绑定
			activity.showToast("信息已提交，请稍后重试");
			break;
		default:
			break;
		}
	}
}
