/*
 * Click handler that, on each tap, hands its stored context and order to openUserPage on the
 * shared MsgNengBinder instance; it behaves the same as BindClickListener.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.view.View;

import com.zentafen.androiddrive.business.home.OrderInfo;

class RelativeBindClickListener implements View.OnClickListener {
    private final Context context;
    private final OrderInfo orderInfo;

    RelativeBindClickListener(Context ctx, OrderInfo order) {
        this.context = ctx;
        this.orderInfo = order;
    }

    @Override
    public void onClick(View v) {
        MsgNengBinder.instance.openUserPage(context, orderInfo);
    }
}
