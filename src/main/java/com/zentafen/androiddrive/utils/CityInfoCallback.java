/*
 * Processes a city lookup reply and reports the outcome to a Handler as a message code. Before
 * reading the reply, it writes default last-shown city values wherever the stored ones are blank
 * or below 1. A reply with code 200 and a result object gets one of four codes: 0 for incomplete
 * data, 4 for a city absent from the configured city map, 10 when no last location was stored yet
 * (so the city also becomes the shown city), or 1 when a last location already exists. Anything
 * else sends 0. For codes 1 and 10 the city is also stored as the last location.
 */
package com.zentafen.androiddrive.utils;

import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class CityInfoCallback implements HttpRequestTask.HttpTaskCallback {

	private final Handler handler;
	
	CityInfoCallback(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onSuccess(JSONObject json, int pos) {
		DialogFacade.dismissAllDialogs();
        try {
            String lastShowShort = ZentafenApplication.getLastShowShort();
            String lastShowHan = ZentafenApplication.getLastShowHan();
            Double lastShowLat = ZentafenApplication.getLastShowLat();
            Double lastShowLng = ZentafenApplication.getLastShowLng();
            
            // Blank strings and coordinates below 1 count as unset, so the stored shown city falls
            // back to these fixed defaults.
            if(lastShowShort.trim().length() < 1) {
            	ZentafenApplication.saveLastShowShort("bj");
            }
            if(lastShowHan.trim().length() < 1) {
            	ZentafenApplication.saveLastShowHan("北京");
            }
            if(lastShowLat < 1) {
            	ZentafenApplication.saveLastShowLat(39.90923);
            }
            if(lastShowLng < 1) {
            	ZentafenApplication.saveLastShowLng(116.397428);
            }

            Map<String, City> cityMap = AppConfig.getCities();

            // Any JSON error in this block, such as a missing short, name, lat or lng key, lands
            // in the catch and sends code 0.
            int ret_code = json.isNull("ret_code") ? 0 : json.getInt("ret_code");
            if (ret_code == 200 && json.optJSONObject("result") != null) {
                Message message = handler.obtainMessage();

                JSONObject result = json.getJSONObject("result");
                if (result == null) {
                    message.what = 0;
                    handler.sendMessage(message);
                } else {
                    String lastLocationShort = ZentafenApplication.getLastLocationShort();
                    String lastLocationHan = ZentafenApplication.getLastLocationHan();
                    Double lastLocationLat = ZentafenApplication.getLastLocationLat();
                    Double lastLocationLng = ZentafenApplication.getLastLocationLng();

                    if (CommonUtils.hasEmptyValue(result.getString("short"))
                            || CommonUtils.hasEmptyValue(result.getString("lng"))
                            || CommonUtils.hasEmptyValue(result.getString("lat"))
                            || CommonUtils.hasEmptyValue(result.getString("name"))) {
                        message.what = 0;
                    } else {
                        // A null city map skips this check, so any city passes.
                        if(cityMap != null && cityMap.get(result.getString("short")) == null) {
                            message.what = 4;
                        } else {
                            // The city counts as the first located one only when all four
                            // last-location values are unset.
                            if(lastLocationShort.trim().length() < 1 && lastLocationHan.trim().length() < 1
                                    && lastLocationLat < 1 && lastLocationLng < 1) {
                                try {
                                    // Both coordinates are parsed before any save, so an
                                    // unparseable value stores nothing and yields 0.
                                    double showLat = Double.parseDouble(result.optString("lat", "0"));
                                    double showLng = Double.parseDouble(result.optString("lng", "0"));
                                    ZentafenApplication.saveLastShowShort(result.getString("short"));
                                    ZentafenApplication.saveLastShowHan(result.getString("name"));
                                    ZentafenApplication.saveLastShowLat(showLat);
                                    ZentafenApplication.saveLastShowLng(showLng);
                                    message.what = 10;
                                } catch (NumberFormatException showException) {
                                    message.what = 0;
                                }
                            } else {
                                message.what = 1;
                            }
                        }
                    }

                    // The city becomes the last location only for codes 1 and 10. Here a bad
                    // coordinate is skipped silently, unlike above where it yields 0.
                    if ((message.what != 4) && (message.what != 0)) {
                        ZentafenApplication.saveLastLocationShort(result.getString("short"));
                        ZentafenApplication.saveLastLocationHan(result.getString("name"));
                        try {
                            ZentafenApplication.saveLastLocationLat(Double.parseDouble(result.optString("lat", "0")));
                            ZentafenApplication.saveLastLocationLng(Double.parseDouble(result.optString("lng", "0")));
                        } catch (Exception locationException) {
                            // invalid coordinates are ignored
                        }
                    }
                    handler.sendMessage(message);
                }
            }
            else {
            	handler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(0);
            e.printStackTrace();
        }		
	}

	@Override
	public void onFailure(int code, String msg) {
        // A network failure reports code 0, the same as a rejected reply.
        handler.sendEmptyMessage(0);
        DialogFacade.dismissAllDialogs();
	}

}
