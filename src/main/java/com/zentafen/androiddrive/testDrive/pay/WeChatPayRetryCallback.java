/*
 * Second WeChat pay callback for the choose activity with the same behaviour: success is ignored
 * here, and failure shows the message as a toast.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.wxapi.WxPayHelper;

class WeChatPayRetryCallback implements WxPayHelper.WechatPayCallback {
    final TestDrivePaymethodChooseActivity activity;

    WeChatPayRetryCallback(TestDrivePaymethodChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(int code, String msg) {
        activity.showToast(msg);
    }
}
