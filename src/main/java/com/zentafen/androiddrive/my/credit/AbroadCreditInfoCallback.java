/*
 * Handles the card-status reply fetched by CreditPollTask. Only ret_code 200 with result.status 2
 * acts. With no recorded target it returns to CreditMainActivity. For a journey screen with an
 * order id it hands off to queryOrder. Otherwise it opens the recorded target with the card number
 * and clears it. When status is anything other than 2, the Timer is not cancelled here and only
 * dialogs are dismissed.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;
import android.text.TextUtils;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类说明 信用卡信息
 */
class AbroadCreditInfoCallback implements HttpRequestTask.HttpTaskCallback {

	/**
	 * The CreditPollTask that made the request; the activity is reached through it.
	 */
	final AbroadCreditValidaActivity.CreditPollTask pollTask;

	AbroadCreditInfoCallback(AbroadCreditValidaActivity.CreditPollTask pollTask) {
		this.pollTask = pollTask;
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int code) {
		LogUtils.debug("menu", (new StringBuilder("获得信用卡信息---")).append(jsonObject).toString());
		try {
			if (!jsonObject.isNull("ret_code")) {
				if (jsonObject.getInt("ret_code") == 200) {
					JSONObject jsResultObject = jsonObject.getJSONObject("result");
					// A missing status counts as 0, which, like any value other than 2, leaves
					// polling running.
					int status = 0;
					if (!jsResultObject.isNull("status"))
						status = jsResultObject.getInt("status");
					if (status == 2) {
						Class<?> creditClass = ClassFlagManager.getInstance().getCreditClass();
						if (creditClass == null) {
							Intent intent = new Intent(this.pollTask.activity, CreditMainActivity.class);
							// CLEAR_TOP plus SINGLE_TOP reuses the CreditMainActivity already on top
							// instead of creating a new one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							this.pollTask.activity.startActivity(intent);
							this.pollTask.activity.showToast("验证成功");
							// Cancelling the Timer stops further scheduled CreditPollTask runs.
							// The null check covers a Timer that was never created.
							if (this.pollTask.activity.timer != null)
								this.pollTask.activity.timer.cancel();
							return;
						} else {
							// 当前行程中添加信用卡成功，则重新查询行程状态
							boolean isFromJourney = creditClass.getSimpleName().equals("CurrentJourneyActivity");
							boolean isOrderIdEmpty = TextUtils.isEmpty(this.pollTask.activity.orderId);
							if (isFromJourney && !isOrderIdEmpty) {
								// This path returns before the Timer is cancelled and before
								// dialogs are dismissed. The order-status callback continues the
								// flow.
								this.pollTask.activity.queryOrder(this.pollTask.activity.orderId);
								return;
							} else {
								this.pollTask.activity.intent.setClass(this.pollTask.activity, creditClass);
								this.pollTask.activity.intent
										.putExtra("bank_number", this.pollTask.activity.cardNumberEdit.getText().toString());
								this.pollTask.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								this.pollTask.activity.startActivity(this.pollTask.activity.intent);
								// clearCredit runs after startActivity, so the target class has
								// already been copied into the intent.
								ClassFlagManager.getInstance().clearCredit();
								this.pollTask.activity.showToast("验证成功");
								if (this.pollTask.activity.timer != null)
									this.pollTask.activity.timer.cancel();
							}
						}
					}
				}
				// Reached for any ret_code other than 200, any status other than 2, and after the
				// non-journey navigation. A null ret_code skips it.
				DialogFacade.dismissAllDialogs();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.pollTask.activity.showToast(this.pollTask.activity.getString(R.string.net_unknown_error));
			DialogFacade.dismissAllDialogs();
		}
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		// Transport errors show the message as given, and the Timer is not cancelled here.
		this.pollTask.activity.showToast(errorMsg);
		DialogFacade.dismissAllDialogs();
	}
}
