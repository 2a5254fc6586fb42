/*
 * Handles the reply to the order-modification POST that OrderSubmitter.requestOrder sends after a
 * 509 submit result. Both callbacks first dismiss open dialogs. A 200 reply opens
 * TestDriveUserDecideActivity with the order marked isPreAccount. A 510 reply warns about a
 * company balance or sends a personal order to the payment method screen, and other codes show the
 * server's ret_msg. A transport failure shows a dialog whose button finishes the activity.
 */
package com.zentafen.androiddrive.testDrive.order;

import android.app.Activity;
import android.content.Intent;

import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.testDrive.ordercar.TestDriveUserDecideActivity;
import com.zentafen.androiddrive.testDrive.pay.TestDrivePayMethodActivity;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;

import org.json.JSONObject;

class OrderModifyHandler implements PostRequestThread.PostRequestCallback{
	
	private final Activity activity;
	private final OrderEntity order;
	private final double corporateId;
	
	OrderModifyHandler(Activity activity, OrderEntity order, double corporateId){
		this.activity = activity;
		this.order = order;
		this.corporateId = corporateId;
	}
	
	@Override
	public void onSuccess(JSONObject obj) {
		DialogFacade.dismissAllDialogs();
		int ret_code = 0;
		if(obj != null){
			ret_code = obj.optInt("ret_code");
		}else {
			// A null reply stops here after the dialogs are dismissed, so the user sees nothing
			// further.
			return;
		}
		if (ret_code == 200) {
			
			Intent intent = new Intent(activity, TestDriveUserDecideActivity.class);
			order.corporateId = corporateId;
			order.isPreAccount = true;
			intent.putExtra("data", order);
			activity.startActivity(intent);
			
		} else if (ret_code == 510) {
			// A nonzero corporate id (for example 12.0) only gets a warning; a zero id goes on to
			// the payment screen with request code 17.
			if (corporateId != 0) {
				CommonDialog.showOkDialog(activity,
						"您的企业账户余额不足，建议您选择个人账户订车", "确定");
			} else {
				Intent intent = new Intent();
				order.isPreAccount = true;
				order.corporateId = corporateId;
				intent.putExtra("data", order);
				intent.putExtra("_source",TestDriveUserDecideActivity.class.getSimpleName());
				intent.setClass(activity, TestDrivePayMethodActivity.class);
				intent.putExtra("identify", 1);
				activity.startActivityForResult(intent, 17);
			}
		} else {
			CommonDialog.showOkDialog(activity,
					obj.optString("ret_msg"), "确定");
		}

	}

	@Override
	public void onFailure(String url) {
		DialogFacade.dismissAllDialogs();
		CommonDialog.showSingleButtonDialog(activity, "修改订单失败", "确定",
				new ActivityFinishListener(this, activity));
	}
}
