/*
 * Handles the registration response and closes dialogs first. A 200 code saves the phone number,
 * user name and verification code into the activity's gender manager and logs in with the
 * password. Other codes show toasts: 409 also finishes the screen with result 18 and copies the
 * phone into the session. A 400 code shows either the invite-code error from the result or a
 * dialog whose button finishes the screen. Any exception shows a generic failure toast.
 */
package com.zentafen.androiddrive.login;

import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;

import org.json.JSONObject;

class RegisterResultCallback implements PostRequestThread.PostRequestCallback {

	final RegisterActivityThird activity;

	RegisterResultCallback(RegisterActivityThird activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject obj) {
		int retCode;
		DialogFacade.dismissAllDialogs();
		if (obj != null) {
			try {
				LogUtils.debug("menu", "注册--" + obj.toString());
				// A missing ret_code becomes 0 and falls through to the generic retry toast.
				retCode = obj.isNull("ret_code") ? 0 : obj.getInt("ret_code");
				String retMsg = obj.isNull("ret_msg") ? null
						: obj.getString("ret_msg");
				if (retCode == 200) {
					// The three values come from the activity's own fields and are stored before
					// the login request starts.
					activity.genderManager.setPhoneNumber(activity.phoneNumber);
					activity.genderManager.setUserName(activity.userName);
					activity.genderManager.setVerifyCode(activity.verifyCode);
					// can_get_coupon defaults to 1 when the launching intent did not pass it.
					int canGetCoupon = activity.getIntent().getIntExtra(
							"can_get_coupon", 1);
					if (canGetCoupon == 0) {
						activity.loginWithPassword();
					} else {
						activity.loginWithPassword();
					}
				} else if (retCode == 402) {
					activity.showToast("手机号码重复");
				} else if (retCode == 409) {
					activity.showToast("该用户已存在");
					// Result code 18 tells the caller, which started this screen for a result,
					// that the user already exists.
					activity.setResult(18);
					activity.finish();

					// The phone is set after finish(), which only schedules the close, so the
					// activity's fields are still readable.
					UserSession.getInstance().phone = activity.phoneNumber;

				} else if (retCode == 400) {
					// A 400 reply without a result object shows nothing.
					if(!obj.isNull("result")){
						JSONObject result = obj.getJSONObject("result");
						if (!result.isNull("invite_code_id")) {
							activity.showToast(result.getString("invite_code_id"));
						} else {
							CommonDialog.showCancelableDialog(activity,
									"验证码已过期，请重新获取", "好的",
									new RegisterExpiredDialogListener(this), false);
						}
					}
				}else if(retCode==421){
					activity.showToast("您使用的设备存在风险，无法注册。如需帮助请拨打客服电话：400-000-0000");
				} else {
					activity.showToast("注册失败,请稍后重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.showToast("注册失败");
			}
		}
	}

	@Override
	public void onFailure(String errorMessage) {
		activity.showToast(errorMessage);
		DialogFacade.dismissAllDialogs();
	}
}
