package com.zentafen.androiddrive.business.selectcity;

import android.app.Activity;
import android.content.Intent;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.bus.my.SelectCityBusActivity;
import com.zentafen.androiddrive.testDrive.selectcity.SelectCitySJActivity;

/**
 * Base for the city selection pages; picks the page for the current mode.
 */
public abstract class SelectCityRouter extends BaseTitleActivity {

    /**
     * Returns the city selection intent for the current mode.
     *
     * @param context
     * @return intent
     */
    public static Intent createIntent(Activity context) {
        Intent intent;
        // Mode 40 and mode 60 open their own pages; any other mode gets SelectCityZCActivity.
        if (MainActivity.currentMode == 40) {
            intent = new Intent(context, SelectCitySJActivity.class);
        } else if (MainActivity.currentMode == 60) {
            // Only mode 60 makes this analytics call with "bus_city" before building its intent.
            com.umeng.analytics.MobclickAgent.onEvent(context, "bus_city");
            intent = new Intent(context, SelectCityBusActivity.class);
        } else {
            intent = new Intent(context, SelectCityZCActivity.class);

        }
        return intent;
    }
}
