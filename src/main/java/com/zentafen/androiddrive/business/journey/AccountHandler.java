/*
 * Handles messages posted to the account screen's Handler by reading and changing that screen's
 * fields. Code 100 either hands orderInfo back to the caller with result code 17 or opens a
 * decision screen picked from the screen's source tag. Code 101 requests the order again, 102 adds
 * msg.arg1 to the balance and shows it, and 103 shows a cancelable dialog.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;
import com.zentafen.androiddrive.testDrive.ordercar.TestDriveUserDecideActivity;
import com.zentafen.androiddrive.view.CommonDialog;

class AccountHandler extends Handler {
	final AccountActivity activity;

	AccountHandler(AccountActivity accountActivity) {
		activity = accountActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		// 确认支付成功
		case 100:
			// When identify is 1, the screen ends and orderInfo goes back through setResult. Any
			// other value reuses the screen's own intent to open the next screen.
			if (activity.identify == 1) {
				Intent intent = new Intent();
				intent.putExtra("data", activity.orderInfo);
				activity.setResult(17, intent);
				activity.finish();
			} else {
				activity.intent.putExtra("data", activity.orderInfo);
				// 支付成功后跳转
				if (TestDriveUserDecideActivity.class.getSimpleName().equals(activity.source)) {
					activity.intent.setClass(activity, TestDriveUserDecideActivity.class);
				}
				else {
					activity.intent.setClass(activity, UserDecideActivity.class);
				}
				activity.startActivity(activity.intent);
			}
			break;

		// 支付订单
		case 101:
			activity.requestOrder(activity.orderId);
			break;

		// 充值成功
		case 102:
			int addBalance = msg.arg1;
			// Example: a balance of 50 and an arg1 of 30 give 80, which is written to moneyText.
			activity.balance = activity.balance + addBalance;
			activity.moneyText.setText(String.valueOf(activity.balance));
			// 充值成功后,弹出窗口
			activity.showToast("您已成功充值 ￥ " + addBalance + "元");
			break;
		case 103:
			CommonDialog.showCancelableDialog(activity,
					activity.getResources().getString(R.string.select_car_time_out), "确认", new HomeClickListener(this),
					false);
			break;
		}
	}
}
