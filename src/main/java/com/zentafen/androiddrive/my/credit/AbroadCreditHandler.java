/*
 * Turns message codes 1000 to 1004 from the abroad bind flow into UI actions on the handler's
 * thread. These are a timeout dialog whose button opens MyOrderActivity, one order-poll step, a
 * polling-timeout dialog, or one of two toasts. Other codes are ignored.
 */
package com.zentafen.androiddrive.my.credit;

import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;

class AbroadCreditHandler extends Handler {

	final AbroadCreditValidaActivity activity;

	AbroadCreditHandler(AbroadCreditValidaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			CommonDialog.showSingleButtonDialog(this.activity, this.activity.getString(R.string.select_car_time_out),
					this.activity.getString(R.string.app_ok), new MyOrderNavListener(this));
			break;
		case 1001:
			// Incrementing before queryOrder lets AbroadOrderStatusCallback compare the count
			// against 6 and 12 to stop retrying.
			this.activity.pollCount = this.activity.pollCount + 1;
			LogUtils.error(AbroadCreditValidaActivity.TAG, (new StringBuilder("getOrderInfo count:")).append(this.activity.pollCount).toString());
			this.activity.queryOrder(this.activity.orderId);
			break;
		case 1002:
			CommonDialog.showOkDialog(this.activity, this.activity.getString(R.string.bind_card_loop_order_time_out),
					this.activity.getString(R.string.app_ok));
			break;
		case 1003:
			this.activity.showToast("绑卡失败，请稍后重试");
			break;
		case 1004:
			this.activity.showToast("信息已提交，请稍后重试");
			break;
		}
	}
}
