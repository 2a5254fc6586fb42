/*
 * Logs start_research or end_research according to isStart, then opens the address search screen
 * for a result with request code 0. It passes the start flag, the address type and the Chinese
 * city name. The title bar is hidden right after the launch.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;
import android.view.View;

class SearchClickListener2 implements View.OnClickListener {
    final SelectAddressCommonActivity activity;

    SearchClickListener2(SelectAddressCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isStart) {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "start_research");
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(activity, "end_research");
        }

        Intent intent = SearchAddressActivity.createIntentWithOptions(activity, activity.isStart, activity.addressType,
                activity.cityNameHan);
        activity.startActivityForResult(intent, 0);
        activity.getTitleBar().setVisibility(View.GONE);
    }
}
