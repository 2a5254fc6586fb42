/*
 * A process-wide singleton that drives payments through three channels: the Alipay client, the
 * UnionPay control and a web payment page. The channel methods read the package-private activity
 * and callback fields, which need to be set before a payment starts. Outcomes reach callback
 * through OrderPayCallback and PayResultClickListener. Alipay client results go through
 * submitPayment, which parses the result string and posts it to ApiUrls.ALIPAY_RESULT_URL.
 * handlePayResult turns an activity result that carries a pay_result extra into a dialog.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.unionpay.UPPayAssistEx;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {

    /**
     * The instance is created on the first getInstance call and never cleared in this class, so
     * activity, callback and payFrom carry over between payments.
     */
    private static PaymentManager instance;
    PayCallback callback;
    /**
     * This activity is the context for every screen, toast and dialog started here. Because a
     * static singleton holds it, it stays referenced until it is replaced.
     */
    Activity activity;
    final static String TAG = PaymentManager.class.getSimpleName();
    // 由哪里来的支付
    static int payFrom = 0;
    /**
     * The handler is created in a field initializer with no Looper argument, so it binds to the
     * Looper of the thread that first calls getInstance.
     */
    Handler handler = new PayResultHandler(PaymentManager.this);

    private PaymentManager() {
    }

    public static interface PayCallback {
        public void onSuccess();

        public void onFailure(int errorCode, String errorMsg);
    }

    /**
     * This callback routes order-info replies with flags 16, 18 and 19 to sendRequest,
     * startUnionPay and openPaymentWebView.
     */
    private HttpRequestTask.HttpTaskCallback httpCallback = new PaymentResponseCallback(PaymentManager.this);

    /**
     * 打开使用支付宝客户端的支付页面
     *
     * @param orderInfo 订单详情信息
     */
    final void sendRequest(String orderInfo, Handler handler, int flag) {
        // Each call uses a new MobileSecurePayer, and the handler and flag are passed on unchanged
        // along with the held activity.
        MobileSecurePayer msp = new MobileSecurePayer();
        msp.pay(orderInfo, handler, flag, activity);
    }

    /**
     * 打开使用银联支付控件的支付页面
     *
     * @param orderNo 订单号
     */
    final void startUnionPay(String orderNo) {
        // The two middle arguments are null and the last is "00"; the returned value is checked
        // below.
        int ret = UPPayAssistEx.startPay(activity, null, null, orderNo, "00");
        // This toast is shown whatever the start call returned.
        DialogFacade.showToast(activity, "数据加载中，请稍候");
        // 未能启动支付控件时提示安装
        if (ret == 2 || ret == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The negative button installs the plugin and the positive button only dismisses.
            builder.setNegativeButton("确定", new InstallPluginClickListener(PaymentManager.this));
            builder.setPositiveButton("取消", new DismissClickListener(PaymentManager.this));
            builder.create().show();
        }
    }

    /**
     * 打开网页支付页面
     *
     * @param url 支付页面地址
     */
    final void openPaymentWebView(String url) {
        Bundle bundle = new Bundle();
        // The page URL travels under the key aliwap_url with action "1", and the activity is
        // started without asking for a result.
        bundle.putString("aliwap_url", url);
        bundle.putString("action", "1");
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Returns the one shared instance and creates it on first use.
     */
    public static PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * 支付之后的提交
     */
    final void submitPayment(String result) {
        // After a progress toast, the parsed fields are posted asynchronously and the reply lands
        // in OrderPayCallback.
        DialogFacade.showToast(activity, "数据提交中，请稍候");
        HttpRequestTask requestForResult = new HttpRequestTask(new OrderPayCallback(PaymentManager.this));
        // On a JSONException the map is empty, and it is still posted.
        Map<String, String> params = parseResult(result);
        requestForResult.setUrlAndParams(ApiUrls.ALIPAY_RESULT_URL, params);
        requestForResult.execute("post");
    }

    /**
     * 解析result字符串
     */
    private Map<String, String> parseResult(String result) {
        Map<String, String> params = new HashMap<>();
        try {
            // CommonUtils.parseQueryToJson is given ';' here and '&' below as separators, and the
            // value under "result" is used.
            JSONObject parse = CommonUtils.parseQueryToJson(result, ";");
            String resultString = parse.getString("result");
            // Dropping the first and last characters removes the enclosing braces, so
            // {x=1&sign_type="RSA"&sign="ab"} becomes x=1&sign_type="RSA"&sign="ab".
            resultString = resultString.substring(1, resultString.length() - 1);
            // The text before &sign_type= becomes resultString, which is x=1 in the example above.
            // If the marker is absent, indexOf is -1 and substring throws
            // StringIndexOutOfBoundsException, which this catch does not handle.
            String resultS = resultString.substring(0, resultString.indexOf("&sign_type="));
            JSONObject parseTmp = CommonUtils.parseQueryToJson(resultString, "&");
            parseTmp.getString("sign_type").replace("\"", "");
            // Stripping the quotes turns "ab" into ab for signString.
            String sign = parseTmp.getString("sign").replace("\"", "");// 获取签名
            params.put("signString", sign);
            params.put("resultString", resultS);
            // statusCode is always "9000", the only status PayResultHandler sends here.
            params.put("statusCode", "9000");
            LogUtils.debug(TAG, "result:" + resultString);
            LogUtils.debug(TAG, "sign:" + sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * requestCode and resultCode are ignored, and nothing happens when data is null. The values
     * success, fail and cancel, in any case, each get a message, and any other value leaves the
     * message empty but still shows the dialog. The dialog uses the activity argument, not the
     * stored field.
     */
    public void handlePayResult(Activity activity, int requestCode, int resultCode, Intent data) {
        //支付结果返回
        DialogFacade.dismissAllDialogs();
        String msg = "";
        if (data != null) {
            String result = data.getExtras().getString("pay_result");
            if (result.equalsIgnoreCase("success")) {
                msg = "支付成功！";
            } else if (result.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (result.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new PayResultClickListener(PaymentManager.this, result));
            // Because the dialog is not cancelable, it can only be closed with its button, and
            // that button reports the result through PayResultClickListener.
            builder.setCancelable(false);
            builder.create().show();
        }
    }
}
