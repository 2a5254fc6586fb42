/*
 * Action handler for an order row's delete button. It records the position and, when the position
 * is inside the adapter list, deletes that order. Orders with business type 60 only get a toast
 * saying bus trips can't be deleted yet.
 */
package com.zentafen.androiddrive;

import android.view.View;

import com.zentafen.androiddrive.adapter.ActionAdapter;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * Deletes the order at the given position; bus trips cannot be deleted.
 */
class OrderDeleteClickListener implements ActionAdapter.OnActionClickListener {
    final MyOrderActivity activity;

    OrderDeleteClickListener(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View convertView, int position) {
        LogUtils.logWithCaller("delorder", "=====" + position);
        // The position is added to selectedIds before the bounds check, so positions past the list
        // end are recorded as well.
        activity.selectedIds.add(position);
        if (position < activity.adapter.getItems().size()) {
            OrderEntity order = activity.adapter.getItems().get(position);
            if (60 == order.businessType) {
                activity.showToastOnUiThread("巴士行程暂时无法删除");
            } else {
                activity.deleteOrder(order);
            }
        }
    }
}
