/*
 * Serializable address record built from server JSON by parseList and parseItem and ordered by its
 * integer sort key. AddressAdapter uses that key both for sorting and for row styling. matchCity
 * maps free text to a city code through the app's configured city table.
 */
package com.zentafen.androiddrive.business.ordercar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.config2.LocationPoint;

/**
 * Implements raw Comparable, and compareTo casts its argument, so comparing with any
 * non-AddressItem throws ClassCastException.
 */
public class AddressItem implements Serializable, Comparable {

	/**
	 * 历史地址id
	 */
	private String historyId;
	/**
	 * 地址前缀（家？、公司？）
	 */
	private String district;

	private String title = "";

	private String city = "";

	private String name = "";

	private LocationPoint location;

	private String detail = "";
	/**
	 * 用户地址id
	 */
	private int userAddressId = 0;
	/**
	 * 是否为当前位置
	 */
	private boolean isCurrent = false;
	/**
	 * 排序Key（地址类别，0为当前地址）
	 */
	private int sortKey;
	/**
	 * 地址状态
	 */
	private int type;

	@Override
	public int compareTo(Object another) {
		return compareSortKey((AddressItem) another);
	}

	/**
	 * Returns the code of the first configured city, in map iteration order, whose name occurs in
	 * poiAddress. It returns an empty string when no table is loaded or nothing matches.
	 */
	public static String matchCity(String poiAddress) {
		String cityCode = "";
		Map<String, City> cities = AppConfig.getCities();
		if (cities != null && cities.size() > 0) {
			for (String key : cities.keySet()) {
				String cityName = cities.get(key).getName();
				if (!poiAddress.contains(cityName)) {
					continue;
				}
				cityCode = AppConfig.getCityCodeByName(cityName);
				break;
			}
		}
		return cityCode;
	}

	/**
	 * 解析地址
	 *
	 * @param jArray          Json格式地址
	 * @param addressCategory 地址类别
	 */
	public static List<AddressItem> parseList(JSONArray jArray, int addressCategory) {
		List<AddressItem> localAddressList = new ArrayList<AddressItem>();
		if (jArray != null) {
			// The try covers the whole loop, so one malformed element stops parsing and the items
			// parsed so far are returned.
			try {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject object = jArray.getJSONObject(i);
					localAddressList.add(parseItem(object, addressCategory));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return localAddressList;
	}

	/**
	 * 获取地址实体
	 *
	 * @param info         Json格式地址
	 * @param sortCategory 地址类别
	 */
	private static AddressItem parseItem(JSONObject info, int sortCategory) {
		AddressItem addressInfo = null;
		if (info != null) {
			addressInfo = new AddressItem();
			try {
				// Absent or JSON-null keys fall back to -1 for the id and status, and to an empty
				// string for text.
				addressInfo.setUserAddressId(
						info.isNull("user_address_id") ? -1 : info.getInt("user_address_id"));
				addressInfo.setHistoryId(info.isNull("user_location_history_id")
										 ? ""
										 : info.getString("user_location_history_id"));
				// An entry without address_name is treated as the current location and gets an
				// empty district.
				addressInfo.setCurrent(info.isNull("address_name"));
				addressInfo.setDistrict(addressInfo.isCurrent()
										? ""
										: info.getString("address_name"));
				addressInfo.setTitle(info.isNull("city") ? "" : info.getString("city"));
				addressInfo.setName(info.isNull("address") ? "" : info.getString("address"));
				// latlng is split at the first comma as longitude,latitude; for example,
				// "121.5,31.2" gives longitude 121.5 and latitude 31.2. An empty side becomes 0.0,
				// and text without a comma leaves location null.
				String location = info.isNull("latlng") ? "" : info.getString("latlng");
				int index = location.indexOf(",");
				if (location != null && index > -1) {
					String lng = location.substring(0, index);
					String lat = location.substring(index + 1);
					addressInfo.setLocation(new LocationPoint(lng.length() > 0
															  ? Double.parseDouble(lng)
															  : 0.0, lat.length() > 0
							                                                 ? Double.parseDouble(lat)
							                                                 : 0.0));
				}
				addressInfo.setDetail(info.isNull("address_detail") ? "" : info.getString("address_detail"));
				addressInfo.setType(info.isNull("status") ? -1 : info.getInt("status"));
				// sortKey is assigned last, so an item whose parsing stopped earlier keeps sortKey
				// 0.
				addressInfo.setSortKey(sortCategory);
			} catch (JSONException e) {
				// The partly filled item is still returned after a JSONException.
				e.printStackTrace();
			}
		}
		return addressInfo;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LocationPoint getLocation() {
		return location;
	}

	public void setLocation(LocationPoint location) {
		this.location = location;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getUserAddressId() {
		return userAddressId;
	}

	public void setUserAddressId(int userAddressId) {
		this.userAddressId = userAddressId;
	}

	public int getSortKey() {
		return sortKey;
	}

	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public boolean isCurrent() {
		return isCurrent;
	}

	public void setCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Orders by sort key ascending, with ties equal. It compares explicitly rather than
	 * subtracting, so extreme keys cannot overflow.
	 */
	public int compareSortKey(AddressItem ai) {
		return sortKey == ai.sortKey ? 0 : (sortKey < ai.sortKey ? -1 : 1);
	}

}
