/*
 * Click handler set on a finished-trip card (status 7) while its bill is under review
 * (abnormalMark 1 to 3); each tap passes the stored context and order to the binder's openOrder.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.view.View;

import com.zentafen.androiddrive.business.home.OrderInfo;

class AuditingClickListener implements View.OnClickListener {
    final MsgCenterBinder binder;
    private final Context context;
    private final OrderInfo orderInfo;

    AuditingClickListener(MsgCenterBinder binder, Context ctx, OrderInfo order) {
        this.binder = binder;
        this.context = ctx;
        this.orderInfo = order;
    }

    @Override
    public void onClick(View v) {
        binder.openOrder(context, orderInfo);
    }
}
