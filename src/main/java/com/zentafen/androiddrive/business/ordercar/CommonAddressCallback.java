/*
 * Handles the common-address response. A successful, non-empty result is parsed with sort key 2,
 * filtered to the current city, passed to the adapter as update type 5 and cached. Every other
 * outcome falls back to onMapStatusStub to load nearby addresses.
 */
package com.zentafen.androiddrive.business.ordercar;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.net.http.HttpRequestTask.HttpTaskCallback;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.OrderCarCache;

/**
 * 常用地址回调
 */
class CommonAddressCallback implements HttpTaskCallback {
	final SelectAddressCommonActivity activity;

	CommonAddressCallback(SelectAddressCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, int requestId) {
		try {
			// Set first so the flag is true whether the response succeeds, fails or throws.
			activity.commonListShown = true;
			// A missing ret_code counts as 0 and takes the same fallback as any non-200 code.
			int retCode = result.isNull("ret_code") ? 0 : result.getInt("ret_code");
			LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "常用地址 : " + result);
			if (retCode == 200 && !result.isNull("result")) {
				JSONArray jArray = result.getJSONArray("result");
				if (jArray != null && jArray.length() > 0) {
					List<AddressItem> commonItems = AddressItem.parseList(jArray, 2);
					List<AddressItem> sameCityItems = activity.filterCityAddresses(commonItems);//处理和当前城市的地址
					activity.addressAdapter.updateItems(sameCityItems, 5);
					// The full parsed list is cached, not just the same-city subset.
					OrderCarCache.getInstance().saveHistory(commonItems);
				} else {
					//加载周边地址数据
					activity.onMapStatusStub();
				}
			} else {
				//加载周边地址数据
				activity.onMapStatusStub();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int requestId, String errMsg) {
		activity.commonListShown = true;
		//加载周边地址数据
		activity.onMapStatusStub();
	}
}
