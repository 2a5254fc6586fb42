/*
 * Handles the reply to a Weibo share request made for ShareWeiboActivity. Both outcomes dismiss
 * every dialog shown through DialogFacade and then close the activity. Only success sets a result
 * code; failure shows a toast built from the error text first.
 */
package com.zentafen.androiddrive.my;

import android.widget.Toast;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ShareWeiboListener implements RequestListener {

    final ShareWeiboActivity activity;

    ShareWeiboListener(ShareWeiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWeiboException(WeiboException e) {
        DialogFacade.dismissAllDialogs();
        String errorStr = e.getMessage();
        LogUtils.error(ShareWeiboActivity.TAG, "1errorStr : "+ errorStr);
        String msg;
        try {
            // The exception message is parsed as JSON and its "error" field becomes the toast
            // text. An empty value falls back to share_failed, and the exact text "repeat
            // content!" is swapped for a fixed message. A message that is not JSON, or has no
            // "error" field, throws JSONException and also ends on share_failed.
            JSONObject json = new JSONObject(errorStr);
            msg = json.getString("error");
            if (msg == null || "".equals(msg)) {
                msg = activity.getString(R.string.share_failed);
            } else if ("repeat content!".equals(msg)) {
                msg = "短时间不能重复分享";
            }
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
            msg = activity.getString(R.string.share_failed);
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onComplete(String response) {
        DialogFacade.dismissAllDialogs();
        // Only this path sets a result code (18); the failure path finishes without setting one.
        activity.setResult(18);
        activity.finish();
    }

}
