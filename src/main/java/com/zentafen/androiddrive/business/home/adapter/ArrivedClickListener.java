/*
 * Click handler set on a card for status 5 (vehicle arrived); each tap passes the stored context
 * and order to the binder's openOrder, which opens a page chosen by the order's status.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.view.View;

import com.zentafen.androiddrive.business.home.OrderInfo;

class ArrivedClickListener implements View.OnClickListener {
    final MsgCenterBinder binder;
    private final Context context;
    private final OrderInfo orderInfo;

    ArrivedClickListener(MsgCenterBinder binder, Context ctx, OrderInfo order) {
        this.binder = binder;
        this.context = ctx;
        this.orderInfo = order;
    }

    @Override
    public void onClick(View v) {
        binder.openOrder(context, orderInfo);
    }
}
