/*
 * Parses the status code out of the payment result string in msg.obj and acts on it. Status 9000
 * hands the whole string to PaymentManager.submitPayment for server-side confirmation. Known
 * failure codes each show a long toast with their own message. Anything else, including a message
 * whose what is not 16, shows a generic system-error toast. PaymentManager passes this handler
 * together with flag 16 to MobileSecurePayer.
 */
package com.zentafen.androiddrive.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentafen.androiddrive.ZentafenApplication;

class PayResultHandler extends Handler {
    final PaymentManager owner;

    PayResultHandler(PaymentManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // For what 16, msg.obj must be a non-null String, because the indexOf calls below are made
        // on it.
        String payResult = (String) msg.obj;
        LogUtils.error(PaymentManager.TAG, "== :" + payResult);
        switch (msg.what) {
            case 16:
                String ret = "";
                // The status is the text between "resultStatus={" and "};memo=". For
                // resultStatus={9000};memo={};result={...}, indexOf gives 0, adding the
                // 14-character prefix gives start 14, and endIndex is 18, so ret is "9000".
                int startIndex = payResult.indexOf("resultStatus=")
                        + "resultStatus={".length();
                int endIndex = payResult.indexOf("};memo=");
                // If "};memo=" is absent, endIndex is -1 and substring throws. That exception
                // triggers a second attempt that ends the status at "};result=" instead.
                try {
                    ret = payResult.substring(startIndex, endIndex);
                } catch (StringIndexOutOfBoundsException e) {
                    try {
                        startIndex = payResult.indexOf("resultStatus={")
                                + "resultStatus={".length();
                        endIndex = payResult.indexOf("};result=");
                        ret = payResult.substring(startIndex, endIndex);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // The codes are compared as exact strings, and only "9000" leads to the server
                // submission.
                if (ret.equals("9000")) {
                    owner.submitPayment(payResult);
                } else if (ret.equals("4000")) {
                    Toast.makeText(ZentafenApplication.getInstance(), "系统异常，请稍候重试",
                            Toast.LENGTH_LONG).show();
                } else if (ret.equals("4001")) {
                    Toast.makeText(ZentafenApplication.getInstance(), "系统异常，请稍候重试", Toast.LENGTH_LONG).show();
                } else if (ret.equals("4003")) {
                    Toast.makeText(ZentafenApplication.getInstance(),
                            "您的支付宝账户被冻结或不允许支付，请更换账户重试", Toast.LENGTH_LONG).show();
                } else if (ret.equals("4004")) {
                    Toast.makeText(ZentafenApplication.getInstance(),
                            "支付宝账户异常，请更换账户支付宝账户异常，请更换账户", Toast.LENGTH_LONG)
                            .show();
                } else if (ret.equals("4005")) {
                    Toast.makeText(ZentafenApplication.getInstance(), "支付宝账户异常，请更换账户",
                            Toast.LENGTH_LONG).show();
                } else if (ret.equals("4006")) {
                    Toast.makeText(ZentafenApplication.getInstance(), "支付失败",
                            Toast.LENGTH_LONG).show();
                } else if (ret.equals("4010")) {
                    Toast.makeText(ZentafenApplication.getInstance(),
                            "支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();
                } else if (ret.equals("6000")) {
                    Toast.makeText(ZentafenApplication.getInstance(), "支付宝服务正在升级",
                            Toast.LENGTH_LONG).show();
                } else if (ret.equals("6001")) {
                    Toast.makeText(ZentafenApplication.getInstance(), "交易已取消",
                            Toast.LENGTH_LONG).show();
                } else if (ret.equals("6002")) {
                    Toast.makeText(ZentafenApplication.getInstance(), "网络连接异常",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ZentafenApplication.getInstance(), "系统错误，请稍候重试",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                Toast.makeText(ZentafenApplication.getInstance(), "系统错误，请稍候重试",
                        Toast.LENGTH_LONG).show();
                break;
        }
        // The base Handler.handleMessage is empty, so this call adds no behaviour.
        super.handleMessage(msg);
    }
}
