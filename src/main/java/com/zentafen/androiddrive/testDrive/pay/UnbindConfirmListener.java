/*
 * Reaches the card adapter through the click listener that opened the confirmation dialog, so it
 * works on the same list.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.view.View;

class UnbindConfirmListener implements View.OnClickListener {

    final UnbindClickListener listener;

    UnbindConfirmListener(UnbindClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passes "my_discredit" to com.umeng.analytics.MobclickAgent.onEvent first, then starts unbindCard.
     */
    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(listener.owner.activity, "my_discredit");
        listener.owner.unbindCard();
    }
}
