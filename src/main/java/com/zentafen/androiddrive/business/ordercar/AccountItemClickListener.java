/*
 * Stores the tapped row's position in the activity's selectedIndex; nothing is shown or sent here,
 * so later readers of that field give the choice its meaning.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;
import android.widget.AdapterView;

/**
 * 账户选项点击监听
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final SwithAccountActivity activity;

    AccountItemClickListener(SwithAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedIndex = position;
    }
}
