/*
 * Fetches a notice as XML from NOTICE_URL with an empty POST and parses it through the activity's
 * parseXmlResult. It reports back only through activity.handler. Message what 0 carries the parsed
 * String[] in obj. Message what 1 means no notice: a null or blank reply, fewer than two fields,
 * or a parse or I/O exception. Each of these paths sends exactly one message.
 */
package com.zentafen.androiddrive.login;

import android.os.Message;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.network.HttpHelper;

class FetchNoticeTask implements Runnable {
    final RegisterActivityFourth activity;

    FetchNoticeTask(RegisterActivityFourth activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String noticeXml = HttpHelper.postEmpty(AppConfig.NOTICE_URL);
        if (null != noticeXml && noticeXml.trim().length() > 0) {
            try {
                String[] result = activity.parseXmlResult(noticeXml);
                // At least two entries are required because RegisterFourthHandler reads result[1].
                if (null != result && result.length > 1) {
                    Message msg = activity.handler.obtainMessage();
                    msg.obj = result;
                    msg.what = 0;
                    activity.handler.sendMessage(msg);

                } else {
                    activity.handler.sendEmptyMessage(1);
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(1);
            } catch (IOException e) {
                e.printStackTrace();
                activity.handler.sendEmptyMessage(1);
            }
        } else {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
