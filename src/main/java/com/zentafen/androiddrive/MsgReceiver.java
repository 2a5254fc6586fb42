package com.zentafen.androiddrive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import java.util.HashMap;
import java.util.Map;

/**
 * MainActivity registers this for the service's "com.zentafen.android.loop.message" broadcasts.
 * A message about an order fetches that order, and every message reloads the home messages.
 */
class MsgReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MsgReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String orderId = intent.getStringExtra("service_order_id");
        if (!TextUtils.isEmpty(orderId)) {
            HttpRequestTask task = new HttpRequestTask(new OrderInfoCallback(this));
            Map<String, String> params = new HashMap<String, String>();
            params.put("order_id", orderId);
            params.put("out_coord_type", "baidu");
            task.setUrlAndParams(ApiUrls.orderUrl, params);
            task.execute("get");
        }
        activity.homeMsgManager.loadNotifications();
    }
}
