/*
 * Broadcast receiver for ZentafenService that handles two push actions. A device-token broadcast
 * is forwarded as message 10000 to the service's handler. A push message stores its content on the
 * service first, then either syncs a new order by push id or marks a message read.
 */
package com.zentafen.androiddrive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

/**
 * 百度推送消息广播接收
 */
class PushReceiver extends BroadcastReceiver {
    final ZentafenService service;

    PushReceiver(ZentafenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.zentafen.android.push.device_token")) {
            String baiduUid = intent.getStringExtra("baidu_user_id");
            Message msg = new Message();
            msg.what = 10000;
            msg.obj = baiduUid;
            service.handler.sendMessage(msg);
        } else if (action.equals("com.zentafen.android.push.message")) {
            String pushId = intent.getStringExtra("push_msg_id");
            int mid = intent.getIntExtra("mid", 0);
            service.lastMessage = intent.getStringExtra("content");
            // A non-empty push_msg_id takes priority. The mid branch runs only when there is no
            // push id, mid is above 0 and the content is not empty; for example, mid 7 with text
            // marks message 7 read.
            if (!TextUtils.isEmpty(pushId)) {
                service.syncNewOrder(pushId);
            } else if (mid > 0 && !TextUtils.isEmpty(service.lastMessage)) {
                service.markMessageRead(mid);
            }
        }
    }
}
