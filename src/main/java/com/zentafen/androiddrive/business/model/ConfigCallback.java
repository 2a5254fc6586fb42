/*
 * Handles the server reply to the price configuration request sent by PriceConfigCache.refresh.
 * Only a reply whose ret_code is 200 is used: its result object is stored in the application as
 * text along with its version, then the cache is re-read and PriceConfig.reset() is called.
 * onError does nothing.
 */
package com.zentafen.androiddrive.business.model;

import org.json.JSONObject;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.service.ResponseCallback;

class ConfigCallback implements ResponseCallback {
    final PriceConfigCache owner;

    ConfigCallback(PriceConfigCache owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response, int index) {
        if(200 == response.optInt("ret_code", 0)) {
            JSONObject result = response.optJSONObject("result");
            // A missing version becomes the text "1".
            String version = String.valueOf(result.optLong("version", 1));
            try {
                ZentafenApplication.getInstance().setAllPrice(result.toString());
                ZentafenApplication.getInstance().setPriceVersion(version);
            } catch(OutOfMemoryError e) {
                System.gc();
            }catch (Exception e) {
                e.printStackTrace();
                System.gc();
                ZentafenApplication.getInstance().setAllPrice(result.toString());
                ZentafenApplication.getInstance().setPriceVersion(version);
            }
            // This runs after the store because refresh() reads the stored text back, and it would
            // send the request again if that text were empty.
            PriceConfigCache.getInstance().refresh();/* 更新价格信息 */
            PriceConfig.reset();
        }
    }

    @Override
    public void onError(int errorCode, String response) {
    }
}
