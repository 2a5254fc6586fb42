/*
 * Starts an HTTP GET of the user-info endpoint with an empty parameter map. The reply is routed
 * through UserInfoCallback, which posts message 18 or 17 to refreshHandler.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Context;
import android.os.Handler;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.HashMap;

public class UserInfoUpdater {

    public static void updateUserInfo(Context context, Handler refreshHandler,String titles) {
        // Without a network it shows the error string but does not return, so the request is still
        // sent.
        if (!CommonUtils.isNetworkConnected(context)) {
            CommonUtils.showToastById(context, R.string.net_error);
        }
        DialogFacade.showToast(context, "更新用户信息");
        HttpRequestTask task = new HttpRequestTask(
                new UserInfoCallback(refreshHandler,context));
        HashMap<String, String> params = new HashMap<String, String>();
        task.setUrlAndParams(ApiUrls.USER_INFO, params);
        task.execute("get");
    }

}
