/*
 * Finishes the network path of openOrder: it turns the detail JSON into an OrderEntity, opens the
 * page for it, then caches the raw JSON.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;

import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.utils.CommonUtils;

import org.json.JSONObject;

class OpenOrderCallback implements MsgCenterBinder.OrderDetailCallback{
    final MsgCenterBinder binder;
    private final Context context;

    OpenOrderCallback(MsgCenterBinder binder, Context ctx) {
        this.binder = binder;
        this.context = ctx;
    }

    @Override
    public void onLoaded(JSONObject orderObject) {
        OrderEntity order = OrderEntity.fromJson(orderObject);
        // A null entity or a non-positive id opens nothing and caches nothing.
        if (order != null && order.serviceOrderId > 0){
            binder.openOrderPage(context, order);
            CommonUtils.saveJsonToPrefs(orderObject, "" + order.serviceOrderId);
        }
    }
}
