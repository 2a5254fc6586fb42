/*
 * Keeps the price configuration as JSON sections parsed from the text stored in the application
 * object, and answers price and service lookups by city code. When that text is empty, refresh()
 * sends a request through ApiService with a ConfigCallback, which stores the reply and calls
 * refresh() again. Until then the sections stay null and the lookups return null or false.
 */
package com.zentafen.androiddrive.business.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.service.common.ApiService;
import com.zentafen.androiddrive.service.common.impl.ApiServiceImpl;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;

/** 价格信息 */
public class PriceConfigCache {
	private static final String TAG = PriceConfigCache.class.getSimpleName();
	private static PriceConfigCache instance;
	private ApiService apiClient;
	private JSONObject configJson;
	private JSONObject priceList;
	private JSONObject minFeeList;
	private JSONObject activityList;
	private JSONObject fpList;
	private JSONObject serviceStatus;
	private JSONObject tdPriceList;

	private PriceConfigCache() {
		super();
		refresh();
	}

	/**
	 * Parse failures and OutOfMemoryError are caught, and any sections not yet assigned are left
	 * as they were.
	 */
	public void refresh() {
		 String rs = ZentafenApplication.getInstance().getAllPrice();
        if("".equals(rs)) {
            if(apiClient == null) {
                apiClient = new ApiServiceImpl(ZentafenApplication.getInstance());
            }
            // 本地没有缓存时从服务器获取
            apiClient.getProductTypes(0, "", new ConfigCallback(this));
        } else {
        	try {
				configJson = new JSONObject(rs);
				fpList = configJson.optJSONObject("fp_list");
				priceList = configJson.optJSONObject("price_list");
				tdPriceList = configJson.optJSONObject("td_price_list");
				minFeeList = configJson.optJSONObject("min_fee_list");
				activityList = configJson.optJSONObject("activity_list");
				serviceStatus = configJson.optJSONObject("service_status");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e){
				
			}
        }
	}

	/**
	 * A new instance replaces the old one whenever price_list or td_price_list is still null, and
	 * its constructor calls refresh(). So each call before the data arrives re-reads the stored
	 * text and, if that text is empty, sends another request.
	 */
	public static PriceConfigCache getInstance() {
		if (instance == null) {
			instance = new PriceConfigCache();
		}else if (instance.priceList == null) {
			instance = new PriceConfigCache();
		}else if (instance.tdPriceList == null) {
			instance = new PriceConfigCache();
		}
		return instance;
	}

	/**
	 * An empty city code falls back to "bj"; getTdPrices has no such fallback.
	 */
	public List<CarTypeItem> getPrices(String cityCode, String labels, String channels) {
		if (fpList == null || priceList == null) {
			return null;
		}
		if (CommonUtils.hasEmptyValue(cityCode)) {
			cityCode = "bj";
		}
		return CarTypeItem.buildList(priceList.optJSONObject(cityCode), fpList.optJSONObject(cityCode), labels, channels);
	}
	
	public List<CarTypeItem> getTdPrices(String cityCode, String labels, String channels) {
		if (fpList == null || tdPriceList == null) {
			return null;
		}
		LogUtils.debug(TAG, "jsonTdPriceList : " + tdPriceList);
		return CarTypeItem.buildList(tdPriceList.optJSONObject(cityCode), fpList.optJSONObject(cityCode), labels, channels);
	}

	/**
	 * Car types "7" and "8" hold a nested object keyed by airport or station; other types hold a
	 * flag directly. With {"bj":{"2":1,"7":{"airport":1,"station":0}}}, ("bj","7",false) reads
	 * station 0 and gives false, and ("bj","2",any) gives true. A missing city or type gives
	 * false.
	 */
	public boolean isServiceAvailable(String cityCode, String carType, boolean isAirportTransfer) {
		long now = System.currentTimeMillis();
		if (CommonUtils.hasEmptyValue(cityCode) || CommonUtils.hasEmptyValue(carType) || serviceStatus == null) {
			return false;
		}
		JSONObject cityServWithStatus = serviceStatus.optJSONObject(cityCode);

		if (cityServWithStatus == null) {
			return false;
		}

		if ("7".equals(carType) || "8".equals(carType)) {
			JSONObject trafficWithStatus = cityServWithStatus.optJSONObject(carType);
			if (trafficWithStatus != null) {
				String type = isAirportTransfer ? "airport" : "station";
				return trafficWithStatus.optInt(type, 0) == 1;
			} else {
				return false;
			}
		} else {
			return cityServWithStatus.optInt(carType, 0) == 1;
		}
	}
}
