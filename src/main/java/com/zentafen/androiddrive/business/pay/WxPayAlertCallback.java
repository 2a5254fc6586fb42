/*
 * Receives WeChat pay results for the choose activity: success does nothing here, and a failure
 * shows the returned message as a toast.
 */
package com.zentafen.androiddrive.business.pay;

import com.zentafen.androiddrive.wxapi.WxPayHelper;

/**
 * Wechat pay callback.
 */
class WxPayAlertCallback implements WxPayHelper.WechatPayCallback {
    final PaymethodChooseActivity activity;

    WxPayAlertCallback(PaymethodChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(int resultRetCode, String resultRetMsg) {
        activity.showToast(resultRetMsg);
    }
}
