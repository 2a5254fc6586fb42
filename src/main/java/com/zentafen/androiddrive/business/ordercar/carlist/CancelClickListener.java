package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * Logs the "info_cancel" event, then has the host activity show the list page.
 */
class CancelClickListener implements View.OnClickListener {
    final ConfirmOrderFragment fragment;

    CancelClickListener(ConfirmOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(this.fragment.getActivityRef(), "info_cancel");
        this.fragment.getHostActivity().showListPage();
    }
}
