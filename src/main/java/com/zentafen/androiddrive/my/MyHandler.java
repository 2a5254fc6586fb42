/*
 * Fills the profile screen's views from a UserSession carried in a message bundle: balance,
 * coupons, invoiceable amount, name, collected-driver count, mileage and finished orders. Only
 * message code 18 is acted on; all other codes are ignored.
 */
package com.zentafen.androiddrive.my;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.CommonUtils;

class MyHandler extends Handler {
	final MyActivity activity;

	MyHandler(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 18:
			
			// The session is read under its class's simple name and stored on the activity,
			// replacing any earlier value even when the new one is null.
			activity.userInfo = (UserSession) msg.getData().getSerializable(UserSession.class.getSimpleName());
			if (activity.userInfo != null) {

				activity.moneyText.setVisibility(View.VISIBLE);
				// An empty balance shows a fixed zero amount. Any other value goes through
				// Double.parseDouble and formatMoney, so it must be numeric; the invoiceable
				// amount below follows the same rule.
				if (activity.userInfo.balance.equals("")) {
					activity.moneyText.setText("\u00a50");
				} else {
					activity.moneyText.setText(
							"\uffe5" + CommonUtils.formatMoney(Double.parseDouble(activity.userInfo.balance)));
				}
				// The coupon count text is set, but the view stays hidden.
				activity.couponNum.setVisibility(View.GONE);
				activity.couponNum.setText(activity.userInfo.couponCount + "张");
				activity.invoiceText.setVisibility(View.VISIBLE);
				if (activity.userInfo.invoiceableAmount.equals("")) {
					activity.invoiceText.setText("\u00a50");
				} else {
					activity.invoiceText.setText(
							"\uffe5" + CommonUtils.formatMoney(Double.parseDouble(activity.userInfo.invoiceableAmount)));
				}
				activity.userName.setText(activity.userInfo.userName);
				activity.collectedDriversNum.setVisibility(View.VISIBLE);
				activity.collectedDriversNum.setText(activity.userInfo.collectDriverCount + "位");
				activity.mileageText.setText(activity.userInfo.totalKm);
				activity.callTaxiNum.setText(activity.userInfo.finishOrderCount);
				activity.displayUserHead(activity, activity.userPhoto);
			} else {
				CommonUtils.showToast(activity, "数据异常，建议你重新登录！");
			}

			break;

		default:
			break;
		}
	}
}
