/*
 * Turns the user-session reply on the line detail screen into handler messages. On a 200 reply
 * with a result, it parses a UserSession and sends message 0x22 carrying the session in a Bundle.
 * Any other code sends 0x21, clears submitting, dismisses dialogs and toasts a load failure. A
 * JSON error or a network failure also clears submitting and dismisses dialogs.
 */
package com.zentafen.androiddrive.bus.my;

import android.os.Bundle;
import android.os.Message;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class RideDetailCallback implements HttpTaskCallback {

    final BusLineDetailInfoActivity activity;

    RideDetailCallback(BusLineDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int id) {
        try {
            if (response != null) {
                int nRetCode = response.optInt("ret_code", 0);
                String strMsg = response.optString("ret_msg", "");
                if (nRetCode == 200) {
                    // A 200 reply whose result is null sends no message and leaves submitting set.
                    if (!response.isNull("result")) {
                        Message msg = activity.handler.obtainMessage();
                        msg.what = 0x00000022;
                        Bundle bundle = new Bundle();
                        UserSession userSession = UserSession
                                .parse(response.getJSONObject("result"));
                        // The Bundle key is the class's simple name, so the receiver must read it
                        // with the same key; putSerializable requires UserSession to be
                        // Serializable.
                        bundle.putSerializable(
                                UserSession.class.getSimpleName(),
                                userSession);
                        msg.setData(bundle);
                        activity.handler.sendMessage(msg);
                    }
                } else {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = 0x00000021;
                    activity.handler.sendMessage(msg);
                    activity.submitting = false;
                    DialogFacade.dismissAllDialogs();
                    CommonUtils.showToast(activity,
                            "加载失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.submitting = false;
            DialogFacade.dismissAllDialogs();
        }
    }

    @Override
    public void onFailure(int requestCode, String error) {
        DialogFacade.dismissAllDialogs();
        activity.submitting = false;
        CommonUtils.showToastById(activity, R.string.net_error_check_network);
    }
}
