/*
 * Click handler that, on each tap, passes its stored context and order to openUserPage on the
 * shared MsgNengBinder instance rather than to MsgCenterBinder.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.view.View;

import com.zentafen.androiddrive.business.home.OrderInfo;

class BindClickListener implements View.OnClickListener {
    private final Context context;
    private final OrderInfo orderInfo;

    BindClickListener(Context ctx, OrderInfo order) {
        this.context = ctx;
        this.orderInfo = order;
    }

    @Override
    public void onClick(View v) {
        MsgNengBinder.instance.openUserPage(context, orderInfo);
    }
}
