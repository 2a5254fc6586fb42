package com.zentafen.androiddrive;

import android.view.View;

import com.zentafen.androiddrive.business.model.OrderEntity;

/**
 * Click handler for one order row, holding that row's position and order.
 */
class OrderClickListener implements View.OnClickListener {
    final MyOrderActivity.OrderAdapter activity;
    private final int position;
    private final OrderEntity orderItem;

    OrderClickListener(MyOrderActivity.OrderAdapter activity, int pos, OrderEntity order) {
        this.activity = activity;
        this.position = pos;
        this.orderItem = order;
    }

    @Override
    public void onClick(View v) {
        // The position is stored on the activity before the call, so the activity can read it
        // while handling the order. Action 1 opens the comment screen.
        this.activity.orderActivity.clickedPosition = position;
        this.activity.orderActivity.fetchOrderDetail(this.orderItem, 1);
    }
}
