/*
 * Handles the order-creation reply for a WeChat payment and reports each outcome through
 * WxPayHelper.WechatPayCallback. Only ret_code 200 with a result object reaches the WeChat API.
 * The app must then be installed and report API support before the PayReq is sent. Local failures
 * use codes -200, -201 and -204, and a server error passes on its own ret_code.
 */
package com.zentafen.androiddrive.bus.pay;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.wxapi.WechatOrder;
import com.zentafen.androiddrive.wxapi.WxPayHelper;

import org.json.JSONObject;

/**
 * Turns the server's WeChat prepay order into a PayReq and hands it to the WeChat app. Also used by
 * wxapi.WxPayHelper for car orders and recharges.
 */
public class WechatOrderResponseListener implements HttpRequestTask.HttpTaskCallback {

    /**
     * The tag argument of startWechatPay or WxPayHelper (the caller's class name), passed through
     * extData.
     */
    private final String tag;
    private final Context context;
    private final WxPayHelper.WechatPayCallback callback;

    public WechatOrderResponseListener(Context ctx, String tag, WxPayHelper.WechatPayCallback callback) {
        this.context = ctx;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jObject, int requestCode) {
        // A missing ret_code counts as 0, which takes the failure branch with ret_msg or, if that
        // is absent, the net_error text.
        int errorCode = jObject.optInt("ret_code", 0);
        if (errorCode == 200) {
            if (jObject.optJSONObject("result") != null) {
                WechatOrder order = WechatOrder.fromJson(jObject.optJSONObject("result"));
                // A WXAPI is created and registered with WxPayHelper.APP_ID on each reply.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WxPayHelper.APP_ID, false);
                msgApi.registerApp(WxPayHelper.APP_ID);
                if (msgApi.isWXAppInstalled()) {
                    if (!msgApi.isWXAppSupportAPI()) {
                        callback.onFailure(-200,"您的微信版本过低，不支持微信支付");
                    } else {
                        PayReq req = new PayReq();
                        req.appId = order.getAppId();
                        req.partnerId = order.getPartnerId();
                        req.prepayId = order.getPrepayId();
                        req.packageValue = order.getPackageValue();
                        req.nonceStr = order.getNonceStr();
                        // PayReq takes the order's numeric timestamp as a string.
                        req.timeStamp = String.valueOf(order.getTimeStamp());
                        req.sign = order.getSign();
                        req.extData = tag;

                        // sendReq reports whether the request was handed to WeChat, so onSuccess
                        // here means the handoff worked; the payment outcome is not known yet.
                        if (msgApi.sendReq(req)) {
                            callback.onSuccess();
                            LogUtils.logWithCaller("AccountActivity", "success");
                        } else {
                            callback.onFailure(-204, "调用失败");
                            LogUtils.logWithCaller("AccountActivity", "fail");
                        }
                    }
                } else {
                    callback.onFailure(-201,"您尚未安装微信客户端，请安装后重试");
                }
            } else {
                // A 200 reply without a result object only shows a toast containing the raw
                // response, and the callback is not invoked.
                Toast.makeText(ZentafenApplication.getInstance(),"响应错误，操作失败！"+ jObject.toString(),
                        Toast.LENGTH_LONG).show();
            }

        } else {
            callback.onFailure(errorCode, jObject.optString("ret_msg", context.getResources().getString(R.string.net_error)));
        }
    }

    /**
     * Transport failures are passed on to the callback.
     */
    @Override
    public void onFailure(int errorCode, String errMsg) {
        callback.onFailure(errorCode, errMsg);
    }
}
