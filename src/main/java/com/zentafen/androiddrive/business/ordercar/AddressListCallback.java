package com.zentafen.androiddrive.business.ordercar;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.OrderCarCache;

/**
 * 地址列表回调
 */
class AddressListCallback implements HttpRequestTask.HttpTaskCallback {
    final SelectAddressCommonActivity activity;

    AddressListCallback(SelectAddressCommonActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the server list only when ret_code is 200 and result is a non-empty array; every other
     * case falls back to the nearby addresses, as the common-address callback does (calling
     * loadAddressLists again would resend both requests without end). A missing ret_code counts
     * as 0, so it falls back too.
     */
    @Override
    public void onSuccess(JSONObject result, int taskCode) {
        try {
            // Set before parsing, so it stays true even if a JSONException stops the rest.
            activity.historyListShown = true;
            int code = result.isNull("ret_code") ? 0 : result.getInt("ret_code");
            if (code == 200 && !result.isNull("result")) {
                JSONArray array = result.getJSONArray("result");
                if (array != null && array.length() > 0) {
                    List<AddressItem> addressItems = AddressItem.parseList(array, 3);
                    activity.addressAdapter.updateItems(activity.filterCityAddresses(addressItems), 6);
                    // The unfiltered list is cached, not the filtered one that is shown.
                    OrderCarCache.getInstance().saveOther(addressItems);
                } else {
                    activity.onMapStatusStub();
                }
            } else {
                activity.onMapStatusStub();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure also marks the history list as shown and falls back to the nearby addresses.
     */
    @Override
    public void onFailure(int errorCode, String responseString) {
        activity.historyListShown = true;
        activity.onMapStatusStub();
    }
}
