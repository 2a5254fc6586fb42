/*
 * WeChat pay callback for TestDrivePaymethodChooseActivity: success does nothing here, and failure
 * shows the returned message as a toast.
 */
package com.zentafen.androiddrive.testDrive.pay;

import com.zentafen.androiddrive.wxapi.WxPayHelper;

class WeChatPayCallback implements WxPayHelper.WechatPayCallback {
    final TestDrivePaymethodChooseActivity activity;

    WeChatPayCallback(TestDrivePaymethodChooseActivity activity) {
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
