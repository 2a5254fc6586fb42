/*
 * Logs a start_city analytics event and opens the city picker for a result, so the chosen city
 * comes back to this activity under request code 110.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.zentafen.androiddrive.business.selectcity.SelectCityRouter;

class CityClickListener implements View.OnClickListener {
    final SelectAddressCommonActivity activity;

    CityClickListener(SelectAddressCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "start_city");
        activity.startActivityForResult(SelectCityRouter.createIntent(activity), 110);
    }
}
