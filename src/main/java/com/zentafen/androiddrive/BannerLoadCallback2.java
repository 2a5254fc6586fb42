/*
 * Receives the test-drive banner response requested by TestDriveFragment.loadBanner and passes its
 * nested "result" object to the fragment's showBanner, with caching turned on; a failed request
 * only dismisses open dialogs through DialogFacade.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class BannerLoadCallback2 implements HttpRequestTask.HttpTaskCallback {
    private final MainActivity activity;
    final TestDriveFragment owner;

    BannerLoadCallback2(TestDriveFragment owner, MainActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result, int code) {
        // A missing ret_code reads as 0 through optInt, so such replies are ignored like any other
        // code that is not 200.
        if (result.optInt("ret_code") == 200) {
            JSONObject data = result.optJSONObject("result");
            if (data != null) {
                owner.showBanner(activity.currentCityName, data, true);
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        DialogFacade.dismissAllDialogs();
    }
}
