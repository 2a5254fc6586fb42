package com.zentafen.androiddrive.business.ordercar;

import com.umeng.analytics.MobclickAgent;

/**
 * Buttons of the cancel-order popup. Both cancel the order on the server: re-book with reason 2
 * (back to the order form), cancel with reason 1 (to the main screen). The event name tells
 * whether drivers were already listed.
 */
class WaitDialogActionHandler implements CancelOrderPopup.CancelOrderListener {
    final UserDecideActivity activity;

    WaitDialogActionHandler(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReBook() {
        MobclickAgent.onEvent(activity, activity.filteredDrivers.size() > 0 ? "select_again" : "wait_again");
        activity.cancelOrder(activity.orderData.serviceOrderId, 2);
    }

    @Override
    public void onCancelOrder() {
        MobclickAgent.onEvent(activity, activity.filteredDrivers.size() > 0 ? "select_cancel" : "wait_cancel");
        activity.cancelOrder(activity.orderData.serviceOrderId, 1);
    }
}
