/*
 * Handler that settles which city the app shows after a location attempt, choosing by msg.what.
 * Each branch saves a short code and a display name as the shown city, copies them into the
 * application's search city and keyword, and puts the name on the activity's right button.
 * Afterwards the activity's city is updated for the current mode. Mode 40 falls back to tab 10
 * when the city fails the "15" service check. Finally each of the trial, home and bus fragments
 * that is visible is reloaded.
 */
package com.zentafen.androiddrive;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

import com.zentafen.androiddrive.business.selectcity.SelectCityRouter;
import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * Applies the located or shown city and refreshes the visible fragments.
 */
class LocationHandler extends Handler {
    final MainActivity activity;

    LocationHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both the previously shown city and the last located city are read up front, and every
        // branch then picks one of the two pairs.
        String showShort = ZentafenApplication.getLastShowShort();
        String showHan = ZentafenApplication.getLastShowHan();
        Double showLatitude = ZentafenApplication.getLastShowLat();
        Double showLongitude = ZentafenApplication.getLastShowLng();
        String locationShort = ZentafenApplication.getLastLocationShort();
        String locationHan = ZentafenApplication.getLastLocationHan();
        Double locationLatitude = ZentafenApplication.getLastLocationLat();
        Double locationLongitude = ZentafenApplication.getLastLocationLng();

        switch (msg.what) {
            // what 0 keeps the shown city and shows a long toast saying that city location failed
            // and asking the user to choose a city manually.
            case 0:
                ZentafenApplication.saveShowShort(showShort);
                ZentafenApplication.saveShowHan(showHan);
                ZentafenApplication.getInstance().setSearchCity(showShort);
                ZentafenApplication.getInstance().setSearchKeyword(showHan);
                activity.rightButton.setText(showHan);
                Toast.makeText(
                        activity.appContext,
                        Html.fromHtml("城市定位失败<br/>请您手动选择服务城市"),
                        Toast.LENGTH_LONG).show();
                // The city picker opens only when either stored located field is empty and this
                // activity is on top. It is started for result with request code 110 and with the
                // _back_set_default_city extra set to true.
                if (("".equals(locationShort) || "".equals(locationHan)) && activity.isTopActivity()) {
                    Intent intent = SelectCityRouter.createIntent(activity);
                    intent.putExtra("_back_set_default_city", true);
                    activity.startActivityForResult(intent, 110);
                }
                break;
            // what 1 keeps the shown city if any one of the four comparisons holds: trimmed short
            // code, trimmed name, latitude or longitude. For example, shown short code "bj" and
            // located "bj" keep the shown city even if the names differ. Otherwise the located
            // city replaces it and a toast names the new city.
            case 1:
                if (showShort.trim().equals(locationShort)
                        || showHan.trim().equals(locationHan)
                        || showLatitude == locationLatitude
                        || showLongitude == locationLongitude) {
                    ZentafenApplication.saveShowShort(showShort);
                    ZentafenApplication.saveShowHan(showHan);
                    ZentafenApplication.getInstance().setSearchCity(showShort);
                    ZentafenApplication.getInstance().setSearchKeyword(showHan);
                    activity.rightButton.setText(showHan);
                } else {
                    ZentafenApplication.saveShowShort(locationShort);
                    ZentafenApplication.saveShowHan(locationHan);
                    ZentafenApplication.getInstance().setSearchCity(locationShort);
                    ZentafenApplication.getInstance().setSearchKeyword(locationHan);
                    Toast.makeText(
                            activity.appContext,
                            Html.fromHtml("定位到您所在城市发生变换<br/>已自动为您切换至"
                                    + locationHan), Toast.LENGTH_LONG)
                            .show();
                    activity.rightButton.setText(locationHan);
                }
                break;
            // what 10 applies the located city directly, with no comparison and no toast.
            case 10:
                ZentafenApplication.saveShowShort(locationShort);
                ZentafenApplication.saveShowHan(locationHan);
                ZentafenApplication.getInstance().setSearchCity(locationShort);
                ZentafenApplication.getInstance().setSearchKeyword(locationHan);
                activity.rightButton.setText(locationHan);
                break;
            // Any other what value keeps the shown city, like case 0 but with no toast.
            default:
                ZentafenApplication.saveShowShort(showShort);
                ZentafenApplication.saveShowHan(showHan);
                ZentafenApplication.getInstance().setSearchCity(showShort);
                ZentafenApplication.getInstance().setSearchKeyword(showHan);
                activity.rightButton.setText(showHan);
                break;
        }

        // Reads the saved value back, so whichever branch ran decides the city passed on.
        activity.updateCity(ZentafenApplication.getShowShort(),
                MainActivity.currentMode);

        // Only when mode is 40 and the check for "15" fails is the activity switched to tab 10.
        if (!CommonUtils.checkServiceAvailable(
                ZentafenApplication.getShowShort(), "15")
                && MainActivity.currentMode == 40) {
            activity.switchTab(10);
        }

        // The null and isVisible checks limit reloading to fragments that exist and are currently
        // shown.
        if (activity.trialFragment != null && activity.trialFragment.isVisible()) {
            activity.trialFragment.reload();
        }
        if (activity.homeFragment != null && activity.homeFragment.isVisible()) {
            activity.homeFragment.refreshAll();
        }
        if (activity.busFragment != null && activity.busFragment.isVisible()) {
            activity.busFragment.refresh();
        }
    }
}
