/*
 * Starts a GET of the user-info endpoint with empty parameters, after showing a toast;
 * UserInfoResponseCallback turns the reply into messages for the given handler.
 */
package com.zentafen.androiddrive.business.pay;

import android.content.Context;
import android.os.Handler;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.HashMap;

/**
 * Static utility that fetches account info and pushes it to {@link Handler} so the caller can react.
 */
public class UserInfoUpdater {

    public static void updateUserInfo(Context context, Handler handler, String loadingMessage) {
        // With no network, only a warning toast is added; the request is still built and executed.
        if (!CommonUtils.isNetworkConnected(context)) {
            CommonUtils.showToastById(context, R.string.net_error);
        }

        DialogFacade.showToast(context, "更新用户信息");

        HttpRequestTask userTask = new HttpRequestTask(new UserInfoResponseCallback(handler, context));
        HashMap<String, String> params = new HashMap<>();
        userTask.setUrlAndParams(ApiUrls.USER_INFO, params);
        userTask.execute("get");
    }
}
