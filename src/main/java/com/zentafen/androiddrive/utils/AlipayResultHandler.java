/*
 * Turns the payment plugin's result text into an outcome. The text is read on the thread that owns
 * this Handler, and the code between "resultStatus={" and the closing brace is pulled out. When
 * the code is 9000, the whole text goes to PayManager.submitSignedPayment for a second server
 * post. Each other known code shows its own long toast, and unknown codes show a generic error
 * toast. PayManager sends these messages through MobileSecurePayer with what = 16.
 */
package com.zentafen.androiddrive.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentafen.androiddrive.ZentafenApplication;

class AlipayResultHandler extends Handler {
    final PayManager payManager;

    AlipayResultHandler(PayManager payManager) {
        this.payManager = payManager;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is cast to String before the switch, so every message sent here must carry a
        // String or null, whatever its what value.
        String result = (String) msg.obj;
        switch (msg.what) {
            case 16:
                // resultStatus starts as the marker text itself. If both extractions below fail it
                // keeps that value, which matches no code and falls to the generic error toast.
                String resultStatus = "resultStatus={";
                // Skips the length of "resultStatus={" so that the opening brace is skipped too.
                // For "resultStatus={9000};memo={};result={...}" the start index is 0 + 14 = 14
                // and "};memo=" is found at 18, so substring(14, 18) gives "9000".
                int resultStatusIndex = result.indexOf("resultStatus=") + resultStatus.length();
                int endResult = result.indexOf("};memo=");
                try {
                    resultStatus = result.substring(resultStatusIndex, endResult);
                } catch (StringIndexOutOfBoundsException e) {
                    // Without "};memo=" the end index is -1 and substring throws. This retry ends
                    // the code at "};result=" instead.
                    try {
                        resultStatusIndex = result.indexOf("resultStatus={");
                        resultStatusIndex = resultStatusIndex
                                + ("resultStatus={".length());
                        endResult = result.indexOf("};result=");
                        resultStatus = result.substring(resultStatusIndex,
                                endResult);
                    } catch (Exception e1) {
                        // When the retry also fails, only the stack trace is printed and
                        // resultStatus keeps its marker value.
                        e1.printStackTrace();
                    }
                }
                // 9000 means success; other codes show an error toast
                if (resultStatus.equals("9000")) {
                    // The full raw text is passed on, not just the code, because parseSignedResult
                    // later pulls the signed fields out of its result section.
                    payManager.submitSignedPayment(result);
                } else if (resultStatus.equals("4000")) {
                    Toast.makeText(
                            ZentafenApplication.getInstance(),
                            "系统异常，请稍候重试",
                            Toast.LENGTH_LONG).show();
                } else if (resultStatus.equals("4001")) {
                    Toast.makeText(
                            ZentafenApplication.getInstance(),
                            "系统异常，请稍候重试",
                            Toast.LENGTH_LONG).show();

                } else if (resultStatus.equals("4003")) {
                    Toast.makeText(
                            ZentafenApplication.getInstance(),
                            "您的支付宝账户被冻结或不允许支付，请更换账户重试",
                            Toast.LENGTH_LONG).show();
                } else if (resultStatus.equals("4004")) {
                    Toast.makeText(
                            ZentafenApplication.getInstance(),
                            "支付宝账户异常，请更换账户支付宝账户异常，请更换账户",
                            Toast.LENGTH_LONG).show();
                } else if (resultStatus.equals("4005")) {
                    Toast.makeText(
                            ZentafenApplication.getInstance(),
                            "支付宝账户异常，请更换账户",
                            Toast.LENGTH_LONG).show();
                } else if (resultStatus.equals("4006")) {
                    Toast.makeText(ZentafenApplication.getInstance(),
                            "支付失败",
                            Toast.LENGTH_LONG).show();
                } else if (resultStatus.equals("4010")) {
                    Toast.makeText(
                            ZentafenApplication.getInstance(),
                            "支付宝账户异常，请更换账户",
                            Toast.LENGTH_LONG).show();
                } else if (resultStatus.equals("6000")) {
                    Toast.makeText(ZentafenApplication.getInstance(),
                            "支付宝服务正在升级",
                            Toast.LENGTH_LONG).show();
                } else if (resultStatus.equals("6001")) {
                    Toast.makeText(ZentafenApplication.getInstance(),
                            "交易已取消",
                            Toast.LENGTH_LONG).show();
                } else if (resultStatus.equals("6002")) {
                    Toast.makeText(ZentafenApplication.getInstance(), "网络连接异常", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(
                            ZentafenApplication.getInstance(),
                            "系统错误，请稍候重试 ",
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Messages with any what other than 16 show the same generic error toast.
            default:
                Toast.makeText(ZentafenApplication.getInstance(), "系统错误，请稍候重试 ",
                        Toast.LENGTH_LONG).show();
                break;
        }
    }
}
