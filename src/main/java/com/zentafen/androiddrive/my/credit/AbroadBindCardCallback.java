/*
 * Handles the server reply to a foreign-card bind request made from AbroadCreditValidaActivity,
 * reading and writing that activity's fields directly. A ret_code of 200 or 451 counts as
 * accepted. An accepted reply does one of three things: it starts a Timer that runs
 * CreditPollTask, posts message 1001 to the activity's handler to begin order polling, or forwards
 * to the class recorded in ClassFlagManager. Any other code, a JSON error or a transport failure
 * shows a toast, cancels the activity's tasks and dismisses dialogs.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;
import android.text.TextUtils;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class AbroadBindCardCallback implements HttpRequestTask.HttpTaskCallback {

	final AbroadCreditValidaActivity activity;

	AbroadBindCardCallback(AbroadCreditValidaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json, int code) {
		LogUtils.verbose("LM", (new StringBuilder("绑外卡 :")).append(json).toString());
		try {
			// A missing or null ret_code leaves retState at 0, which falls through to the failure
			// branch.
			int retState = 0;
			if (!json.isNull("ret_code"))
				retState = json.getInt("ret_code");
			if (retState == 200 || retState == 451) {
				// For source "none", or with no recorded target, poll card status with
				// CreditPollTask every 3 s, starting after 3 s, instead of navigating.
				if (this.activity.source.equals("none") || ClassFlagManager.getInstance().getCreditClass() == null) {
					this.activity.timer = new Timer();
					this.activity.timerTask = this.activity.new CreditPollTask();
					this.activity.timer.schedule(this.activity.timerTask, 3000L, 3000L);
				} else {
					Class<?> creditClass = ClassFlagManager.getInstance().getCreditClass();
					// A journey screen with a known order id is resumed by polling the order
					// instead of navigating. Message 1001 makes AbroadCreditHandler raise
					// pollCount and call queryOrder.
					boolean isFromJourney = creditClass.getSimpleName().equals("CurrentJourneyActivity");
					boolean isOrderIdEmpty = TextUtils.isEmpty(this.activity.orderId);
					if (isFromJourney && !isOrderIdEmpty) {
						this.activity.handler.sendEmptyMessage(1001);
					} else {
						this.activity.intent.setClass(this.activity, creditClass);
						this.activity.intent.putExtra("bank_number", this.activity.cardNumberEdit.getText().toString());
						// CLEAR_TOP pops any screens above an existing instance of the target.
						// clearCredit then resets the recorded target once it has been used.
						this.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ClassFlagManager.getInstance().clearCredit();
						DialogFacade.dismissAllDialogs();
						this.activity.startActivity(this.activity.intent);
					}
				}
			} else {
				this.activity.showToast(json.optString("ret_msg"));
				this.activity.cancelTasks();
				DialogFacade.dismissAllDialogs();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogFacade.dismissAllDialogs();
			this.activity.showToast("绑定失败,请检查信息填写是否正确");
			this.activity.cancelTasks();
		}
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		DialogFacade.dismissAllDialogs();
		this.activity.showToast("绑定失败,请检查信息填写是否正确");
		this.activity.cancelTasks();
	}
}
