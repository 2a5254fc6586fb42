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
	 * Despite its name, this holds the CreditPollTask; the activity is reached through it.
	 */
	final AbroadCreditValidaActivity.CreditPollTask handler;

	AbroadCreditInfoCallback(AbroadCreditValidaActivity.CreditPollTask pollTask) {
		this.handler = pollTask;
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int code) {
		LogUtils.debug("menu", (new StringBuilder("获得信用卡信息---")).append(jsonObject).toString());
		try {
			// With no ret_code, nothing happens and the dialogs stay open. A non-200 code, or a
			// status other than 2, only closes the dialogs; the timer is not cancelled here.
			if (!jsonObject.isNull("ret_code")) {
				if (jsonObject.getInt("ret_code") == 200) {
					JSONObject jsResultObject = jsonObject.getJSONObject("result");
					int status = 0;
					if (!jsResultObject.isNull("status"))
						status = jsResultObject.getInt("status");
					// Only status 2 counts as verified. A missing status defaults to 0.
					if (status == 2) {
						Class<?> creditClass = ClassFlagManager.getInstance().getCreditClass();
						if (creditClass == null) {
							Intent intent = new Intent(this.handler.activity, CreditMainActivity.class);
							// CLEAR_TOP plus SINGLE_TOP reuses the CreditMainActivity already on top
							// instead of creating a new one.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							this.handler.activity.startActivity(intent);
							this.handler.activity.showToast("验证成功");
							if (this.handler.activity.timer != null)
								this.handler.activity.timer.cancel();
							// Returns before DialogFacade.dismissAllDialogs runs.
							return;
						} else {
							// 当前行程中添加信用卡成功，则重新查询行程状态
							boolean isFromJourney = creditClass.getSimpleName().equals("CurrentJourneyActivity");
							boolean isOrderIdEmpty = TextUtils.isEmpty(this.handler.activity.orderId);
							if (isFromJourney && !isOrderIdEmpty) {
								// The timer is left running and the dialogs stay open while the
								// order query takes over.
								this.handler.activity.queryOrder(this.handler.activity.orderId);
								return;
							} else {
								this.handler.activity.intent.setClass(this.handler.activity, creditClass);
								this.handler.activity.intent
										.putExtra("bank_number", this.handler.activity.cardNumberEdit.getText().toString());
								this.handler.activity.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								this.handler.activity.startActivity(this.handler.activity.intent);
								// Falls through to dismissAllDialogs after navigating.
								ClassFlagManager.getInstance().clearCredit();
								this.handler.activity.showToast("验证成功");
								if (this.handler.activity.timer != null)
									this.handler.activity.timer.cancel();
							}
						}
					}
				}
				DialogFacade.dismissAllDialogs();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.handler.activity.showToast(this.handler.activity.getString(R.string.net_unknown_error));
			DialogFacade.dismissAllDialogs();
		}
	}

	@Override
	public void onFailure(int status, String errorMsg) {
		this.handler.activity.showToast(errorMsg);
		DialogFacade.dismissAllDialogs();
	}
}
