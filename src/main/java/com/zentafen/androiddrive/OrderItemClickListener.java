/*
 * Row click handler for the order list. The row position is shifted down by one before indexing
 * the adapter, and a click whose shifted index falls outside the list is ignored. Orders on
 * channel 4 do nothing. Orders with business type 60 request orders according to their status, and
 * every other order fetches its detail.
 */
package com.zentafen.androiddrive;

import android.view.View;
import android.widget.AdapterView;

import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * Opens the clicked order; bus trips are requested according to their status.
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final MyOrderActivity activity;

    OrderItemClickListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.logWithCaller("order", "==============");
        // For example, position 0 gives index -1 and is ignored, while position 3 selects item 2.
        if (activity.adapter.getItems() != null && activity.adapter.getItems().size() != 0
                && position - 1 >= 0 && position - 1 < activity.adapter.getItems().size()) {
            LogUtils.logWithCaller("delorder", "=====" + position);
            activity.selectedOrder = activity.adapter.getItems().get(position - 1);
            LogUtils.logWithCaller("delorder", "=====" + (position - 1));
            if (activity.selectedOrder.channel != 4) {
                if (activity.selectedOrder.businessType == 60) {
                    // Status 3 requests with true, and statuses 0, 1, 8 and 10 request with false.
                    // Other statuses do nothing. isPageActive is set first, so a later click while
                    // it is still true sends no request.
                    switch (activity.selectedOrder.status) {
                        case 3:
                            if (!activity.isPageActive) {
                                activity.isPageActive = true;
                                activity.requestOrders(activity.selectedOrder.orderId, true);
                            }
                            break;
                        case 0:
                        case 1:
                        case 8:
                        case 10:
                            if (!activity.isPageActive) {
                                activity.isPageActive = true;
                                activity.requestOrders(activity.selectedOrder.orderId, false);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Stores the shifted index, not the raw row position.
                    activity.clickedPosition = position - 1;
                    activity.fetchOrderDetail(activity.selectedOrder, 0);
                }
            }
        }
    }
}
