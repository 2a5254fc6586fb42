/*
 * Click handler set on a card for statuses 2 and 3 (dispatching or awaiting confirmation); each
 * tap passes the stored context and order to the binder's openOrder.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.view.View;

import com.zentafen.androiddrive.business.home.OrderInfo;

class WaitingClickListener implements View.OnClickListener {
    private final Context context;
    private final OrderInfo orderInfo;
    final MsgCenterBinder binder;

    WaitingClickListener(MsgCenterBinder binder, Context ctx, OrderInfo order) {
        this.binder = binder;
        this.context = ctx;
        this.orderInfo = order;
    }

    @Override
    public void onClick(View v) {
        binder.openOrder(context, orderInfo);
    }
}
