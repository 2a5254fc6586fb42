/*
 * Starts payments by posting amount, order and method parameters to the server through
 * HttpRequestTask with a numeric tag. PayResponseRelay passes each reply and its tag to
 * handleResult. Alipay tags 100, 101 and 106 get a signed string that MobileSecurePayer.pay sends
 * to the plugin. The plugin's reply returns through AlipayResultHandler, and on status 9000 it is
 * posted again to signedPayUrl. Card and corporate tags finish from ret_code. The static instance
 * holds the current activity and callback; startPayment always replaces it and handleRetCode
 * clears it.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付接口
 */
public class PayManager {
    /**
     * Read only by OrderPayCallback2 to choose its log lines.
     */
    static int sourceFrom = 0;

    static final String TAG = PayManager.class.getSimpleName();

    private static PayManager instance = null;

    /**
     * Set by sendRequest and read by PayResponseRelay, OrderPayCallback2 and handleRetCode, so it
     * must be assigned before any reply arrives.
     */
    PayCallback callback;

    /**
     * 支付回调接口
     */
    public interface PayCallback {
        void onSuccess();

        void onFailure(int ret_code, String ret_msg);
    }

    private HttpTaskCallback responseCallback = new PayResponseRelay(this);
    private Activity activity;

    private PayManager(Activity context) {
        this.activity = context;
    }

    /**
     * The activity argument is used only when no instance exists. Later calls return the existing
     * instance with its earlier activity.
     */
    public static PayManager getInstance(Activity context) {
        if (instance == null) {
            instance = new PayManager(context);
        }
        return instance;
    }

    private void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public static void payRecharge(Activity context, float prepaidAmount, String orderId, PayCallback callback) {
        startPayment(context, prepaidAmount, 1, orderId, ApiUrls.rechargeUrl, 101, callback);
    }

    public static void payPrepaid(Activity context, float prepaidAmount, String orderId, PayCallback callback) {
        startPayment(context, prepaidAmount, 0, orderId, ApiUrls.payUrl, 100, callback);
    }

    public static void payWithAccount(Activity context, float prepaidAmount, float accountAmount, String orderId,
                                      PayCallback callback) {
        startPayment(context, prepaidAmount, accountAmount, orderId, ApiUrls.payUrl, 106, callback);
    }

    private static void startPayment(Activity context, float prepaidAmount, float accountAmount, String orderId,
                                     String url, int tag, PayCallback callback) {
        // Thread id 1 is taken as the main thread. Any other thread is only logged, and the
        // payment continues.
        if (Thread.currentThread().getId() != 1) {
            LogUtils.error(TAG, "请在主线程中使用支付方法");
        }
        if (prepaidAmount <= 0) {
            CommonUtils.showToastById(context, R.string.error_amount);
            return;
        }
        // On this path a null order id is sent as an empty string, while the card and corporate
        // paths reject empty ids.
        if (orderId == null) {
            orderId = "";
        }
        if (!CommonUtils.isNetworkConnected(context)) {
            CommonUtils.showToastById(context, R.string.net_error);
            return;
        }
        // When the plugin check fails the method returns without calling the PayCallback.
        boolean deterResult = new AlipayPluginHelper(context).ensureAlipayPlugin();
        if (!deterResult) {
            LogUtils.error(TAG, "支付宝支付服务没有安装");
            return;
        }
        // A fresh instance is made for every Alipay payment, so the handler and activity belong to
        // the current caller.
        instance = new PayManager(context);
        HashMap<String, String> params = new HashMap<String, String>();
        // An accountAmount of exactly 1 leaves account_amount out; payRecharge passes 1 for that.
        // payPrepaid passes 0, which is sent as "0.0".
        if (accountAmount != 1) {
            params.put("account_amount", String.valueOf(accountAmount));
        }
        params.put("order_id", orderId);
        params.put("amount", String.valueOf(prepaidAmount));
        //支付宝手机支付方式
        params.put("method", "16");
        instance.sendRequest(context, params, url, "post", tag, callback);
    }

    private void sendRequest(Context context, HashMap<String, String> params, String url, String method, int tag,
                             PayCallback callback) {
        setCallback(callback);
        HttpRequestTask requestTask = new HttpRequestTask(context, responseCallback);
        requestTask.setUrlAndParams(url, params);
        // handleResult switches on the tag that PayResponseRelay receives with the reply.
        requestTask.execute(method, String.valueOf(tag));
    }

    public static void payWithCard(Activity context, float prepaidAmount, String orderId, PayCallback callback) {
        startBankPayment(context, prepaidAmount, 0, orderId, 103, callback);
    }

    public static void payWithCardAndAccount(Activity context, float prepaidAmount, float accountAmount, String orderId,
                                             PayCallback callback) {
        startBankPayment(context, prepaidAmount, accountAmount, orderId, 102, callback);
    }

    public static void payWithBankCard(Activity context, float prepaidAmount, float accountAmount, String orderId,
                                       PayCallback callback) {
        startBankPayment(context, prepaidAmount, accountAmount, orderId, 1001, callback);
    }

    private static void startBankPayment(Activity context, float prepaidAmount, float accountAmount, String orderId,
                                         int tag, PayCallback callback) {

        // All three card variants require a bound card before any other check.
        if (!UserSession.hasBoundCard()) {
            CommonUtils.showToastById(context, R.string.no_binding_card);
            return;
        }

        if (prepaidAmount <= 0) {
            CommonUtils.showToastById(context, R.string.error_amount);
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            CommonUtils.showToastById(context, R.string.error_orderid);
            return;
        }
        if (!CommonUtils.isNetworkConnected(context)) {
            CommonUtils.showToastById(context, R.string.net_error);
            return;
        }
        // Reuses an existing instance, so its activity may come from an earlier caller.
        if (instance == null) {
            instance = getInstance(context);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", String.valueOf(prepaidAmount));
        params.put("account_amount", String.valueOf(accountAmount));
        // Tag 1001 sends method 23; tags 102 and 103 send method 13.
        if (tag == 1001) {
            params.put("method", "23");
        } else {
            params.put("method", "13");
        }
        params.put("order_id", orderId);
        instance.sendRequest(context, params, ApiUrls.payUrl, "post", tag, callback);
    }

    public static void payCorporateOrder(Activity context, float prepaidAmount, String orderId, PayCallback callback) {
        // corporateId is always empty here, so corporate_id is never sent for this tag.
        startCorporatePayment(context, prepaidAmount, "", orderId, 104, callback);

        byte[] data = new byte[1024];
        String da = new String(data);
    }

    private static void startCorporatePayment(Activity context, float prepaidAmount, String corporateId,
                                              String orderId, int tag, PayCallback callback) {
        if (prepaidAmount <= 0) {
            CommonUtils.showToastById(context, R.string.error_amount);
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            CommonUtils.showToastById(context, R.string.error_orderid);
            return;
        }
        if (!CommonUtils.isNetworkConnected(context)) {
            CommonUtils.showToastById(context, R.string.net_error);
            return;
        }
        if (instance == null) {
            instance = getInstance(context);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", String.valueOf(prepaidAmount));
        if (!TextUtils.isEmpty(corporateId)) {
            params.put("corporate_id", corporateId);
        }
        params.put("method", "1");
        params.put("order_id", orderId);
        instance.sendRequest(context, params, ApiUrls.payUrl, "post", tag, callback);
    }

    /**
     * Tags not listed are ignored and leave the PayCallback uncalled.
     */
    final void handleResult(int tag, JSONObject jsonObj) {
        LogUtils.debug("pay", "pay response : " + jsonObj.toString());
        switch (tag) {
            case 100:
            case 101: // 充值与预支付公用这个case实现
            case 106:
                handleSignedResult(jsonObj);
                break;
            case 102:
            case 103:
            case 104:
            case 105:
            case 1001:
                handleRetCode(jsonObj);
                break;
        }
    }

    private void handleRetCode(JSONObject jsonObj) {
        // Clears the singleton so the next card or corporate payment builds a new one with its own
        // activity.
        instance = null;
        if (jsonObj != null) {
            try {
                // A missing ret_code counts as 0, so only an explicit 200 is success. A null
                // reply, or a JSON read error, calls neither callback method.
                int retCode = jsonObj.isNull("ret_code") ? 0 : jsonObj.getInt("ret_code");
                String retMsg = jsonObj.isNull("ret_msg") ? "" : jsonObj.getString("ret_msg");

                if (retCode == 200) {
                    this.callback.onSuccess();
                } else {
                    this.callback.onFailure(retCode, retMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleSignedResult(JSONObject jsonObj) {
        try {
            String result = jsonObj.isNull("result") ? "" : jsonObj.getString("result");
            if (TextUtils.isEmpty(result)) {
                // If result is null a fixed message is shown. If result is present but empty, the
                // msg field is shown; when msg is missing, getString throws and the catch only
                // prints.
                String msg = jsonObj.isNull("result") ? "响应错误，操作失败！" : jsonObj.getString("msg");
                CommonUtils.showToast(activity, msg);
                return;
            }
            // Flag 16 is the message what value that AlipayResultHandler handles.
            payWithAlipay(result, handler, 16);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void payWithAlipay(String rsaString, Handler mHandler, int flag) {
        new MobileSecurePayer().pay(rsaString, mHandler, flag, activity);
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * PayManager, so the object must be created on a Looper thread.
     */
    Handler handler = new AlipayResultHandler(this);

    void submitSignedPayment(String result) {
        // This second request sends no tag, and OrderPayCallback2 handles its reply directly.
        HttpRequestTask requestTask = new HttpRequestTask(activity, new OrderPayCallback2(this));
        Map<String, String> params = parseSignedResult(result);
        requestTask.setUrlAndParams(ApiUrls.signedPayUrl, params);
        requestTask.execute("post");
    }

    private Map<String, String> parseSignedResult(String result) {
        String sign = null;
        String resultString = null;
        Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject jo = CommonUtils.parseQueryToJson(result, ";");
            String reMapResult = jo.getString("result");
            // Strips the first and last characters of the result value, the braces of "{...}".
            reMapResult = reMapResult.substring(1, reMapResult.length() - 1);
            // resultString is everything before "&sign_type=". For
            // "a=1&sign_type=\"RSA\"&sign=\"xyz\"" that is "a=1"; after quote removal the sign
            // field gives "xyz".
            resultString = reMapResult.substring(0, reMapResult.indexOf("&sign_type="));
            jo = CommonUtils.parseQueryToJson(reMapResult, "&");
            String signType = jo.getString("sign_type").replace("\"", "");
            sign = jo.getString("sign").replace("\"", "");
            params.put("signString", sign);
            params.put("resultString", resultString);
            // statusCode is fixed at 9000 because this method is only reached after
            // AlipayResultHandler saw that status.
            params.put("statusCode", "9000");
            LogUtils.debug(TAG, "result:" + reMapResult);
            LogUtils.debug(TAG, "sign:" + sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException the map is returned with whatever entries were already put.
        return params;
    }
}
