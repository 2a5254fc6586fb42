/*
 * Starts payments for an order by posting a payment request to the order-pay endpoint and routing
 * the reply. Alipay, bank-card and account payments go through a shared static PayManager. Its
 * postRequest stores the caller's PayCallback and sends the request with a request id.
 * PayResponseListener hands parsed replies to onPayResponse, which either reports success or
 * failure or unwraps a payload and launches MobileSecurePayer with this manager's AlipayHandler.
 * WeChat payment stays static and is answered by WechatOrderResponseListener instead.
 */
package com.zentafen.androiddrive.bus.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.AlipayPluginHelper;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.MobileSecurePayer;
import com.zentafen.androiddrive.wxapi.WxPayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Called by the result handlers, by PayResponseListener on transport failure, and by
     * AlipayHandler, which calls onCancel for Alipay status 9000.
     */
    public interface PayCallback {
        void onSuccess();
        void onFailure(int errorCode, String message);
        void onCancel();
    }

    private static final String TAG = PayManager.class.getSimpleName();
    /**
     * Shared slot for the current manager. getInstance fills it lazily, doAlipayPay replaces it
     * once its checks pass, the bank-card and account paths reuse it, and both result handlers set
     * it back to null.
     */
    private static PayManager instance = null;
    /**
     * postRequest sets this before each request, and the response handlers, PayResponseListener
     * and AlipayHandler read it later. A second request on the same instance therefore overwrites
     * the first one's callback.
     */
    PayCallback callback;
    /**
     * Bound to this instance; launchPayment passes it to the payer so that the Alipay result comes
     * back to AlipayHandler.
     */
    Handler handler = new AlipayHandler(this);

    private Activity activity = null;
    private static int requestCount = 0;

    private PayManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The activity argument is used only when no instance exists; otherwise the existing instance,
     * with its original activity, is returned.
     */
    public static PayManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayManager(activity);
        }
        return instance;
    }

    private void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /**
     * 微信支付
     */
    public static void startWechatPay(Context ctx, float payAmount,
            float accountAmount, String orderId, WxPayHelper.WechatPayCallback callback, String tag) {

        // A zero or negative amount is rejected with a toast, and no request is sent.
        if (payAmount <= 0) {
            CommonUtils.showToastById(ctx, R.string.error_amount);
            return;
        }

        // A null order id is sent as an empty string rather than being rejected.
        if (orderId == null) {
            orderId = "";
        }

        if (CommonUtils.isNetworkConnected(ctx)) {
            List<NameValuePair> requestNameValuePairs = new ArrayList<NameValuePair>();
            requestNameValuePairs.add(new BasicNameValuePair("order_id", orderId));
            requestNameValuePairs.add(new BasicNameValuePair("amount", payAmount + ""));
            requestNameValuePairs.add(new BasicNameValuePair("pay_type", "22"));
            // The tag parameter is not sent here. It goes to the listener, which puts it
            // in the WeChat request's extData.
            requestNameValuePairs.add(new BasicNameValuePair("access_token", ZentafenApplication.getInstance().getAccessToken()));
            requestNameValuePairs.add(new BasicNameValuePair("account_amount", accountAmount + ""));

            // The reply is handled by WechatOrderResponseListener, so no PayManager instance or
            // callback field is involved for WeChat.
            HttpRequestTask requestTask = new HttpRequestTask(ctx, new WechatOrderResponseListener(ctx, tag, callback));
            requestTask.setUrlAndParams(BusApiUrls.orderPayUrl, CommonUtils.nameValuePairsToMap(requestNameValuePairs));
            requestTask.execute("post");
        } else {
            CommonUtils.showToastById(ctx, R.string.net_error);
        }
    }

    /**
     * 通过支付宝支付
     */
    public static void payByAlipay(Activity ctx, float payAmount,
            float accountAmount, String orderId, PayCallback callback) {
        doAlipayPay(ctx, payAmount, accountAmount, orderId, BusApiUrls.orderPayUrl, 16, callback);
    }

    private static void doAlipayPay(Activity ctx, float payAmount,
            float accountAmount, String orderId, String apiUrl, int requestId, PayCallback callback) {
        // Compares the current thread id with 1 and only logs on a mismatch; the payment continues
        // either way.
        if (Thread.currentThread().getId() != 1) {
            LogUtils.error(TAG, "请在主线程中使用支付方法");
        }
        if (payAmount <= 0) {
            CommonUtils.showToastById(ctx, R.string.error_amount);
            return;
        }

        if (orderId == null) {
            orderId = "";
        }

        if (CommonUtils.isNetworkConnected(ctx)) {
            AlipayPluginHelper pluginHelper = new AlipayPluginHelper(ctx);
            // Without the Alipay plugin the method only logs and returns, and the callback is not
            // invoked.
            if (!pluginHelper.ensureAlipayPlugin()) {
                LogUtils.error(TAG, "支付宝支付服务没有安装");
                return;
            }

            // A fresh manager is created here, so the activity, handler and callback of any
            // earlier instance are replaced for this payment.
            instance = new PayManager(ctx);
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("order_id", orderId);
            postParams.put("amount", payAmount + "");
            postParams.put("account_amount", accountAmount + "");
            postParams.put("pay_type", "16");

            instance.postRequest(ctx, postParams, apiUrl, "post", requestId, callback);
        } else {
            CommonUtils.showToastById(ctx, R.string.net_error);
        }
    }

    private void postRequest(Context ctx,
            HashMap<String, String> postParams, String apiUrl, String method,
            int requestId, PayCallback callback) {

        // The callback must be stored before the task starts, because the response path reads it.
        setCallback(callback);

        HttpRequestTask requestTask = new HttpRequestTask(ctx, responseListener);
        requestTask.setUrlAndParams(apiUrl, postParams);
        // The request id is passed as a string second argument; the ids used here (16, 102, 104)
        // are among the codes onPayResponse switches on.
        requestTask.execute(method, requestId + "");
    }

    private HttpRequestTask.HttpTaskCallback responseListener = new PayResponseListener(this);

    /**
     * 通过银行卡支付
     */
    public static void payByBankCard(Activity ctx, float payAmount,
            float accountAmount, String orderId, PayCallback callback) {
        doBankCardPay(ctx, payAmount, accountAmount, orderId, 102, callback);
    }

    private static void doBankCardPay(Activity ctx, float payAmount,
            float accountAmount, String orderId, int requestId, PayCallback callback) {
        // A bound card is required, and this is checked before the amount and the order id.
        if (!UserSession.hasBoundCard()) {
            CommonUtils.showToastById(ctx, R.string.no_binding_card);
            return;
        }
        if (payAmount <= 0) {
            CommonUtils.showToastById(ctx, R.string.error_amount);
            return;
        }

        // Unlike the Alipay and WeChat paths, a null or empty order id is rejected here.
        if (TextUtils.isEmpty(orderId)) {
            CommonUtils.showToastById(ctx, R.string.error_orderid);
            return;
        }

        if (CommonUtils.isNetworkConnected(ctx)) {
            if (instance == null) {
                instance = PayManager.getInstance(ctx);
            }

            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("amount", payAmount + "");
            postParams.put("account_amount", accountAmount + "");
            postParams.put("pay_type", "13");
            postParams.put("order_id", orderId);
            instance.postRequest(ctx, postParams, BusApiUrls.orderPayUrl, "post", requestId, callback);
        } else {
            CommonUtils.showToastById(ctx, R.string.net_error);
        }
    }

    public static void payByAccount(Activity ctx, float payAmount,
            String orderId, PayCallback callback) {
        doAccountPay(ctx, payAmount, "", orderId, 104, callback);
    }

    private static void doAccountPay(Activity ctx, float payAmount,
            String couponId, String orderId, int requestId, PayCallback callback) {
        // Only negative amounts are rejected, so an amount of 0 is accepted for account payment.
        if (payAmount < 0) {
            CommonUtils.showToastById(ctx, R.string.error_amount);
            return;
        }

        if (TextUtils.isEmpty(orderId)) {
            CommonUtils.showToastById(ctx, R.string.error_orderid);
            return;
        }

        if (CommonUtils.isNetworkConnected(ctx)) {
            if (instance == null) {
                instance = PayManager.getInstance(ctx);
            }

            // Only pay_type and order_id are sent; the amount is not part of this request.
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("pay_type", "1");
            postParams.put("order_id", orderId);
            instance.postRequest(ctx, postParams, BusApiUrls.orderPayUrl, "post", requestId, callback);
        } else {
            CommonUtils.showToastById(ctx, R.string.net_error);
        }
    }

    final void onPayResponse(int requestCode, JSONObject jobject) {
        LogUtils.debug("pay", "pay response : " + jobject.toString());
        // Code 105 has no break, so handleSimpleResult runs first and then handleResultWithData,
        // and both report to the callback. Codes 100, 101 and 106 launch the payer straight from
        // the top-level object. Unlisted codes are ignored and no callback fires.
        switch (requestCode) {
        case 105:
            handleSimpleResult(jobject);
            // falls through
        case 16:
            handleResultWithData(jobject);
            break;
        case 100:
        case 101:
        case 106:
            handlePayPayload(jobject);
            break;
        case 102:// bankcard pay
        case 103:
        case 104:// account pay
        case 1001:
            handleSimpleResult(jobject);
            break;
        default:
            break;
        }
    }

    private void handleSimpleResult(JSONObject jobject) {
        // Clearing the static slot makes the next bank or account payment build a new manager;
        // this object and its callback stay usable for the rest of the method.
        instance = null;

        if (jobject != null) {
            try {
                // A missing ret_code counts as 0, so {"ret_msg":"x"} gives onFailure(0, "x"); only
                // 200 is success.
                int errorCode = jobject.isNull("ret_code") ? 0
                        : jobject.getInt("ret_code");
                String errMsg = jobject.isNull("ret_msg") ? "" : jobject
                        .getString("ret_msg");
                if (errorCode == 200) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(errorCode, errMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * handle response "alipay"
     */
    private void handleResultWithData(JSONObject jobject) {

        instance = null;

        try {
            if (jobject != null) {
                int errorCode = jobject.isNull("ret_code") ? 0
                        : jobject.getInt("ret_code");
                String errMsg = jobject.isNull("ret_msg") ? "" : jobject
                        .getString("ret_msg");

                // On failure the callback fires before the Alipay payload is handled; success is
                // left to the Alipay result.
                if (errorCode != 200) {
                    callback.onFailure(errorCode, errMsg);
                }
                // Both success and failure continue to the nested result object. If it is missing,
                // optJSONObject returns null and handlePayPayload does nothing.
                jobject = jobject.optJSONObject("result");
                handlePayPayload(jobject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handlePayPayload(JSONObject payPayload) {
        if (payPayload != null) {
            try {
                // The result string is what the payer receives. For {"result":"","msg":"x"}
                // payInfo is empty while result is present, so "x" is shown. If msg is absent,
                // getString throws and the exception is only printed.
                String payInfo = payPayload.isNull("result") ? "" : payPayload
                        .getString("result");
                if (TextUtils.isEmpty(payInfo)) {
                    String failInfo = payPayload.isNull("result") ? "响应错误，操作失败！"
                            : payPayload.getString("msg");
                    CommonUtils.showToast(activity, failInfo);
                } else {
                    // Request code 16 matches the case that AlipayHandler parses.
                    launchPayment(payInfo, handler, 16);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void launchPayment(String payInfo, final Handler handler, int requestCode) {
        MobileSecurePayer msp = new MobileSecurePayer();

        msp.pay(payInfo, handler, requestCode, activity);
    }

}
