package com.zentafen.androiddrive.login;

import android.os.Message;

import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.network.HttpHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the agreement link; the result reaches the UI only through adHandler with what 123.
 */
class AgreementFetchTask implements Runnable {
    final RegisterActivityFirst activity;

    AgreementFetchTask(RegisterActivityFirst activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String result = HttpHelper.postEmpty(AppConfig.agreementUrl);
        // A null or blank body, a parse error or fewer than two fields posts nothing, so the link
        // text is left as it was.
        if (result != null && result.trim().length() > 0) {
            try {
                String[] arr = activity.parseXmlResult(result);
                if (arr != null && arr.length > 1) {
                    // obtainMessage sets adHandler as the target, so the message is delivered to
                    // it.
                    Message msg = activity.adHandler.obtainMessage();
                    msg.obj = arr;
                    msg.what = 123;
                    activity.adHandler.sendMessage(msg);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
