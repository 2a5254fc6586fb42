/*
 * Handles replies to order-info requests by their tag. Tag 16 starts the Alipay client payment
 * with the result string. Tag 19 starts UnionPay with the tn value when code is "200". Tag 18
 * opens the returned url in the web payment page. Empty values produce a short toast instead. A
 * tag of 0, a null object or an unknown tag only dismisses dialogs, and a request failure goes to
 * the manager's PayCallback.
 */
package com.zentafen.androiddrive.utils;

import android.widget.Toast;

import com.zentafen.androiddrive.net.http.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentResponseCallback implements HttpRequestTask.HttpTaskCallback {
    final PaymentManager owner;

    PaymentResponseCallback(PaymentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(final JSONObject obj, final int tag) {
        DialogFacade.dismissAllDialogs();
        if (tag != 0 && obj != null) {
            try {
                LogUtils.debug(PaymentManager.TAG, "paymanager>>>onCommonSuccess : tag :" + tag + "\n obj : " + obj);
                switch (tag) {
                    case 16:// 支付宝订单获取
                        String orderInfo = "";
                        // isNull is true for a missing key as well as JSON null, so either one
                        // leads to the empty-string path.
                        orderInfo = obj.isNull("result") ? "" : obj
                                .getString("result");
                        if (orderInfo.equals("")) {
                            // The toast shows msg only when result is present but empty, and a
                            // missing or null result shows a fixed connection-error text. If msg
                            // itself is absent, getString throws JSONException, which is caught
                            // below, and no toast appears.
                            Toast.makeText(
                                    owner.activity,
                                    obj.isNull("result") ? "连接异常！" : obj
                                            .getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // This passes the manager's handler with flag 16, the what value that
                            // PayResultHandler parses.
                            owner.sendRequest(orderInfo, owner.handler, 16);
                        }
                        break;
                    case 19:// 银联订单获取
                        String code = "";
                        code = obj.isNull("code") ? "" : obj.getString("code");
                        String msg = "";
                        if(code.equals("200")){
                            // A missing tn passes an empty order number to startUnionPay.
                            msg = obj.isNull("tn") ? "" : obj.getString("tn");
                            owner.startUnionPay(msg);
                        }else{
                            // The fixed connection-error text is chosen when ret_ext is missing or
                            // null, and otherwise the msg value is shown.
                            Toast.makeText(
                                    owner.activity,
                                    obj.isNull("ret_ext") ? "连接异常！" : obj
                                            .getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case 18:// 网页支付宝订单获取

                        String url = "";
                        url = obj.isNull("url") ? "" : obj.getString("url");
                        // 网页支付宝 支付
                        if (url.equals("")) {
                            // The text is chosen by the result key, not url. A present result
                            // shows msg, or throws JSONException when msg is missing.
                            Toast.makeText(
                                    owner.activity,
                                    obj.isNull("result") ? "连接异常！" : obj
                                            .getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            owner.openPaymentWebView(url);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        DialogFacade.dismissAllDialogs();
        // The callback is called unconditionally, so owner.callback must be set. The hash code
        // logged below tells the callback instances apart.
        owner.callback.onFailure(errorCode, errorMsg);
        LogUtils.error(PaymentManager.TAG, "onCommonFail  classHashCode :" + this.hashCode());
        LogUtils.error(PaymentManager.TAG, "onCommonFail>>>errorCode :" + errorCode
                + "          errorMsg : " + errorMsg);
    }
}
