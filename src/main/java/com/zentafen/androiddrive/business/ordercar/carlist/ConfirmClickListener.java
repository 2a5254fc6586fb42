/*
 * Handles the confirm button: logs the "info_confirm" and "sj_confirm" events, then submits the
 * order, which keeps the button disabled until the server replies.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class ConfirmClickListener implements View.OnClickListener {
    final ConfirmOrderFragment fragment;

    ConfirmClickListener(ConfirmOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.fragment.getActivityRef(), "info_confirm");
        MobclickAgent.onEvent(this.fragment.getActivityRef(), "sj_confirm");
        this.fragment.submitOrder();
    }
}
