/*
 * Handles WeChat pay results on the pay-method screen. Success does nothing. Failure toasts the
 * message and, for code 417, finishes the screen if it came from MyOrderActivity or MainActivity,
 * or otherwise starts MainActivity.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Intent;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.MyOrderActivity;
import com.zentafen.androiddrive.wxapi.WxPayHelper;

class WxPayResultHandler implements WxPayHelper.WechatPayCallback {

    final BusPayMethodActivity activity;

    WxPayResultHandler(BusPayMethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        activity.showToast(errMsg);
        if (417 == errCode) {
            if (activity.source == MyOrderActivity.class
                    || activity.source == MainActivity.class) {
                activity.finish();
            } else {
                activity.startActivity(new Intent(activity,
                        MainActivity.class));
            }
        }
    }
}
