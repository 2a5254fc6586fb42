/*
 * Reads the Alipay result string that arrives at this handler and reports it to the user.
 * PayManager gives its own handler to MobileSecurePayer.pay with request code 16, so message code
 * 16 is the one parsed here. The resultStatus value is cut out of the text. Status 9000 goes to
 * the owning PayManager's callback, and every other status shows a toast. Any other message code
 * shows the generic system-error toast.
 */
package com.zentafen.androiddrive.bus.pay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.bus.my.BusPayMethodActivity;

class AlipayHandler extends Handler {

    /**
     * Owning manager. Its callback field is read when the message arrives, so it holds whatever
     * the latest postRequest on that instance stored.
     */
    final PayManager payManager;

    AlipayHandler(PayManager payManager) {
        this.payManager = payManager;
    }

    public void handleMessage(Message msg) {
        String ret = (String) msg.obj;
        switch (msg.what) {
        case 16: {
            String strRet = ret;

            int startIndex = 0;
            int endIndex = 0;
            String status = "resultStatus={";
            // The 14-character "resultStatus={" is added to the position of "resultStatus=", which
            // assumes a brace follows. For "resultStatus={9000};memo={};result={...}" the start is
            // 0+14=14 and the end is the index of "};memo=", 18, which gives "9000".
            startIndex = strRet.indexOf("resultStatus=") + status.length();
            endIndex = strRet.indexOf("};memo=");
            try {

                status = strRet.substring(startIndex, endIndex);
            } catch (StringIndexOutOfBoundsException e) {
                // This is reached when a marker is missing; for example, an absent "};memo=" makes
                // endIndex -1 and substring throws. status still holds "resultStatus={" because
                // the failed assignment never ran, so the search retries with "};result=" as the
                // end marker. If that also fails, status keeps the marker text and falls to the
                // generic error toast.
                try {
                    startIndex = strRet.indexOf(status)
                            + status.length();
                    endIndex = strRet.indexOf("};result=");
                    status = strRet.substring(startIndex, endIndex);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
            // Status 9000 sets BusPayMethodActivity.resultStatus to 1 and calls the callback's
            // onCancel, with no toast. Each other listed code only shows a message.
            if (status.equals("9000")) {
                BusPayMethodActivity.resultStatus = 1;
                payManager.callback.onCancel();
                break;
            } else if (status.equals("4000")) {
                Toast.makeText(ZentafenApplication.getInstance(),
                        "系统异常，请稍候重试", Toast.LENGTH_LONG).show();
                break;
            } else if (status.equals("4001")) {
                Toast.makeText(ZentafenApplication.getInstance(),
                        "系统异常，请稍候重试", Toast.LENGTH_LONG).show();
                break;
            } else if (status.equals("4003")) {
                Toast.makeText(ZentafenApplication.getInstance(),
                        "您的支付宝账户被冻结或不允许支付，请更换账户重试", Toast.LENGTH_LONG).show();
                break;
            } else if (status.equals("4004")) {
                Toast.makeText(ZentafenApplication.getInstance(),
                        "支付宝账户异常，请更换账户支付宝账户异常，请更换账户", Toast.LENGTH_LONG)
                        .show();
                break;
            } else if (status.equals("4005")) {
                Toast.makeText(ZentafenApplication.getInstance(),
                        "支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();
                break;
            } else if (status.equals("4006")) {
                Toast.makeText(ZentafenApplication.getInstance(), "支付失败",
                        Toast.LENGTH_LONG).show();
                break;
            } else if (status.equals("4010")) {
                Toast.makeText(ZentafenApplication.getInstance(),
                        "支付宝账户异常，请更换账户", Toast.LENGTH_LONG).show();
                break;
            } else if (status.equals("6000")) {
                Toast.makeText(ZentafenApplication.getInstance(),
                        "支付宝服务正在升级", Toast.LENGTH_LONG).show();
                break;
            } else if (status.equals("6001")) {
                Toast.makeText(ZentafenApplication.getInstance(),
                        "交易已取消", Toast.LENGTH_LONG).show();
                break;
            } else if (status.equals("6002")) {
                Toast.makeText(ZentafenApplication.getInstance(),
                        "网络连接异常", Toast.LENGTH_LONG).show();
                break;
            } else {
                // Any unlisted status lands here, including the leftover marker text after both
                // parses fail.
                Toast.makeText(ZentafenApplication.getInstance(),
                        "系统错误，请稍候重试 ", Toast.LENGTH_LONG).show();
            }
            break;

        }
        // Message codes other than 16 are not parsed at all.
        default:
            Toast.makeText(ZentafenApplication.getInstance(),
                    "系统错误，请稍候重试 ", Toast.LENGTH_LONG).show();
            break;
        }
    }

}
