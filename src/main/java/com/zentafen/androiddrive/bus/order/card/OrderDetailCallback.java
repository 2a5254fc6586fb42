/*
 * Handles the order-query response. A ret_code of 200 parses the order and opens the payment
 * screen for status 3, or the order-success screen otherwise. Other codes and network failures
 * clear MainActivity.pendingRefresh so card taps work again, and then show a toast. Dialogs are
 * dismissed in every case.
 */
package com.zentafen.androiddrive.bus.order.card;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.bus.my.BusOrderSuccessActivity;
import com.zentafen.androiddrive.bus.my.BusPayMethodActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class OrderDetailCallback implements HttpRequestTask.HttpTaskCallback {
	  private final Context context;
	final BusCardRenderer owner;


	OrderDetailCallback(BusCardRenderer ownerActivity, Context context) {
		this.owner = ownerActivity;
		this.context = context;
	}

	@Override
	public void onSuccess(JSONObject result, int code) {
		Log.d("bus", "获取订单详情获取订单详情success:" + result.toString());
		// A response without ret_code reads as 0 and takes the failure branch.
		int retCode = result.optInt("ret_code", 0);
		DialogFacade.dismissAllDialogs();
		if (200 == retCode) {
			BusOrder order = BusOrder.parseOrder(result
					.optJSONObject("result"));
			com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(),"bus_info_noti");
			// Status 3 is the same awaiting-payment code that BusCardRenderer labels on the card.
			if (order.getStatus() == 3) {
				Intent i = new Intent(context, BusPayMethodActivity.class);
				// The source extra is the MainActivity class object itself, not a name string.
				i.putExtra("source", MainActivity.class);
				i.putExtra("order", order);
				context.startActivity(i);
			} else {
				Intent i = new Intent(context, BusOrderSuccessActivity.class);
				i.putExtra("from", "my_journey");
				i.putExtra("order", order);
				context.startActivity(i);
			}
		} else {
			MainActivity.pendingRefresh = false;
			// Only a non-empty server message is shown, on the context from the most recent card
			// render.
			if (!result.optString("ret_msg", "").equals("")) {
				CommonUtils.showToast(
						BusCardRenderer.context,result.optString("ret_msg", ""));
			}
		}
	}

	@Override
	public void onFailure(int status, String msg) {
		DialogFacade.dismissAllDialogs();
		MainActivity.pendingRefresh = false;
		CommonUtils.showToastById(BusCardRenderer.context, R.string.net_error_check_network);
	}
}
