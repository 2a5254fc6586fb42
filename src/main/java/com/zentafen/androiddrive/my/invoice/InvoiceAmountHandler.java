package com.zentafen.androiddrive.my.invoice;

import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * Shows the amount the user may invoice from the UserSession carried by message 18.
 */
class InvoiceAmountHandler extends Handler {

	final InvoiceActivity activity;
	
	InvoiceAmountHandler(InvoiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 18:
			// The session is stored in the bundle under UserSession's simple class name.
			UserSession session = (UserSession) msg.getData().getSerializable(UserSession.class.getSimpleName());
			if (session == null) {
				CommonUtils.showToast(activity, "数据异常，建议你重新登录！");
			} else {
				String balance = session.invoiceableAmount;
				// The amount must not be null. Only values with a decimal point are shown: "12.5" is
				// formatted, while "12" leaves the view unchanged.
				if (balance.trim().length() > 0 && balance.contains(".")) {
					activity.amountView.setText("￥" + CommonUtils.formatMoney(Double.parseDouble(balance)));
				}
			}
			break;
		}
	}

}
