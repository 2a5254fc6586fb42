package com.zentafen.androiddrive.business.ordercar.flight;

/**
 * Clears the flight number in the order entity and on screen before passing the confirmation on to the
 * wrapped callback.
 */
class ClearingCallback implements BaseOrderCarFragment.ConfirmCallback {

    final FlightOrderFragment owner;
    private final BaseOrderCarFragment.ConfirmCallback callback;

    ClearingCallback(FlightOrderFragment owner, BaseOrderCarFragment.ConfirmCallback cb) {
        this.owner = owner;
        this.callback = cb;
    }

    @Override
    public void onConfirm() {
        // 清空航班号
        owner.orderEntity.flightNumber = "";
        owner.flightNumberText.setText("");
        callback.onConfirm();
    }
}
