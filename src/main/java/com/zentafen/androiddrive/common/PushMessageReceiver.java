/*
 * Handles push-service callbacks, with the superclass running first in each one. A successful bind
 * keeps the push user id and channel id in default shared preferences and announces a change by
 * broadcast. Unbind clears both ids. Each incoming message is parsed as JSON and rebroadcast as an
 * app intent.
 */
package com.zentafen.androiddrive.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.push.YCPushRecevier;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends YCPushRecevier {

    public static final String TAG = PushMessageReceiver.class.getSimpleName();

    @Override
    public void onBind(Context context, int errorCode, String appId,
                       String userId, String channelId, String requestId) {
        super.onBind(context, errorCode, appId, userId, channelId, requestId);
        System.out.println("errorCode :"+errorCode);
        // Only errorCode 0 counts as success; a failed bind leaves the stored ids as they were.
        if (errorCode == 0) {
            saveBindInfo(context, userId, channelId);
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        super.onUnbind(context, errorCode, requestId);
        // Cleared whatever errorCode unbind reports.
        clearBindInfo(context);
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        super.onMessage(context, message, customContentString);
        broadcastMessage(context, message);
    }

    /**
     * 保存用户的baiduUserId
     */
    private void saveBindInfo(Context context, String baiduUserId,
                              String channelId) {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        String curUserId = preferences.getString("baidu_user_id",
                "");
        // Stores and broadcasts when nothing is stored yet or the user id changed. Example: stored
        // "" or "a" with new "b" writes "b" and broadcasts. Stored "b" with new "b" does nothing,
        // because the channel id is never compared.
        if (!"".equals(curUserId)) {
            if (!curUserId.equals(baiduUserId)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("baidu_user_id", baiduUserId);
                editor.putString("baidu_channel_id", channelId);
                editor.commit();

                Intent intent = new Intent("com.zentafen.android.push.device_token");
                intent.putExtra("baidu_user_id", baiduUserId);
                intent.putExtra("baidu_channel_id", channelId);

                // Lets receivers in apps that are in the stopped state get the token broadcast
                // too; unlike the message broadcast, this one is not limited to this package.
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent);
            }

        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("baidu_user_id", baiduUserId);
            editor.putString("baidu_channel_id", channelId);
            editor.commit();

            Intent intent = new Intent("com.zentafen.android.push.device_token");
            intent.putExtra("baidu_user_id", baiduUserId);
            intent.putExtra("baidu_channel_id", channelId);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(intent);
        }

    }

    /**
     * 清除已经注册的pushid
     */
    private void clearBindInfo(Context context) {

        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Blanked rather than removed, so saveBindInfo's empty check treats the next bind as new.
        editor.putString("baidu_user_id", "");
        editor.putString("baidu_channel_id", "");
        editor.commit();
    }

    /**
     * 接收到推送消息
     */
    private void broadcastMessage(Context context, String message) {
        LogUtils.debug(TAG, "receiveMsg:" + message);
        try {

            JSONObject json = new JSONObject(message);
            Intent intent = new Intent("com.zentafen.android.push.message");

            // Each field is added only when present and not JSON null, so receivers must handle
            // missing extras. mid is read as an int, with 0 when it isn't numeric.
            if (!json.isNull("id")) {
                intent.putExtra("push_msg_id",
                        json.optString("id"));
            }

            if (!json.isNull("mid")) {
                intent.putExtra("mid", json.optInt("mid", 0));
            }

            if (!json.isNull("content")) {
                intent.putExtra("content", json.optString("content"));
            }
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // setPackage keeps the message broadcast inside this app.
            intent.setPackage(context.getPackageName());

            context.sendBroadcast(intent);

        } catch (JSONException e) {
            // Malformed JSON is only logged, and no broadcast goes out.
            LogUtils.error(TAG, e.getMessage());
        }

    }

}
