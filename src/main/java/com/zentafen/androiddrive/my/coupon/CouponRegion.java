/*
 * A serializable region node parsed from JSON. Level 1 entries hold a city list and level 2
 * entries a county list, each built recursively by parseList. Child lists are held through weak
 * references, so they can be collected. The getters then rebuild them from text saved in a shared
 * preference store keyed by region code. Parsing a level 1 region writes that text at once.
 */
package com.zentafen.androiddrive.my.coupon;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.PreferenceStore;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponRegion implements Serializable{
	/**
	 * One store is shared by all instances. Level 1 regions save under their own code, and level 2
	 * regions read their parent's entry.
	 */
	private static PreferenceStore cache = new PreferenceStore(ZentafenApplication.getInstance(), "coupon_region_preference");
	private String cnName;
	private String enName;
	public int code;
	public int parentCode;
	public int level;
	/**
	 * These fields are transient, so after deserialization both references are null and the
	 * getters return null.
	 */
	protected transient WeakReference<List<CouponRegion>> cities;
	protected transient WeakReference<List<CouponRegion>> counties;
	public int orderId;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("{code=").append(code).append(", ").append("parentCode=").append(parentCode).append(", ").
			append("cn=").append(cnName).append(", ").append("en=").append(enName).append(", ").
			append("level=").append(level).append(", ").append("orderId=").append(orderId);
		// A list that has been collected is simply left out of the text.
		if (cities != null && cities.get() != null) {
			builder.append(", citys:" + cities.get());
		}
		if (counties != null && counties.get() != null) {
			builder.append(", county:" + counties.get());
		}
		builder.append("}");
		return builder.toString();
	}

	public CouponRegion(JSONObject json) {
		this.parseFromJson(json);
	}

	public CouponRegion() {
	}

	private void parseFromJson(JSONObject json) {
		if (json != null) {
			code = json.optInt("code", 0);
			parentCode = json.optInt("parent_code", 0);
			setCnName(json.optString("cn", ""));
			setEnName(json.optString("en", ""));
			// Missing keys default to 0 or to empty text instead of throwing.
			orderId = json.optInt("order_id", 0);
			level = json.optInt("level", 0);
			// level 1 carries cities, level 2 carries counties
			switch (level) {
			case 1:
				applyCities(json.optJSONArray("citys"));
				break;
			case 2:
				applyCounties(json.optJSONArray("county"));
				break;
			default:
				break;
			}
		}
	}
	
	private void applyCities(JSONArray citiesJson) {
		List<CouponRegion> citys = CouponRegion.parseList(citiesJson);
		this.setCities(citys);
		// The save runs after setCities so that the stored text includes the cities.
		saveToCache();
	}

	public void saveToCache() {
		// The stored value is the toString() output, which getCities and getCounties later parse
		// as JSON.
		cache.putString(String.valueOf(code), this.toString());
	}
	
	private void applyCounties(JSONArray countiesJson) {
		List<CouponRegion> counties = CouponRegion.parseList(countiesJson);
		this.setCounties(counties);
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public List<CouponRegion> getCities() {
		// If the list was never set, this returns null without touching the cache.
		if (cities == null) {
			return null;
		}
		// Only a level 1 region whose list was collected is rebuilt, from the text saved under its
		// own code. On a parse error the code falls through and returns the empty reference, which
		// is null.
		if (cities.get() == null && level == 1) {
			try {
				JSONObject json = new JSONObject(cache.getString(String.valueOf(code), ""));
				List<CouponRegion> rebuilt = CouponRegion.parseList(json.optJSONArray("citys"));
				this.setCities(rebuilt);
				saveToCache();
				return rebuilt;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		return cities.get();
	}

	public void setCities(List<CouponRegion> cities) {
		this.cities = new WeakReference<List<CouponRegion>>(cities);
	}

	public List<CouponRegion> getCounties() {
		if (counties == null) {
			return null;
		}
		// A collected county list is rebuilt from the parent's saved entry. The getter scans that
		// entry's citys array for the object whose code equals this one and parses its county
		// array; if nothing matches, it returns null. Unlike getCities, nothing is saved back.
		if (counties.get() == null && level == 2) {
			try {
				JSONObject json = new JSONObject(cache.getString(String.valueOf(parentCode), ""));
				JSONArray citys = json.optJSONArray("citys");
				for (int i = 0; citys != null && i < citys.length(); i++) {
					JSONObject city = citys.optJSONObject(i);
					if (city != null && city.optInt("code", 0) == code) {
						List<CouponRegion> rebuilt = CouponRegion.parseList(city.optJSONArray("county"));
						this.setCounties(rebuilt);
						return rebuilt;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return counties.get();
	}

	public void setCounties(List<CouponRegion> counties) {
		this.counties = new WeakReference<List<CouponRegion>>(counties);
	}

	/*
	 * Parse coupon region list
	 */
	public static List<CouponRegion> parseList(JSONArray array) {
		// Null or empty input returns null rather than an empty list, so callers must check for
		// null.
		if (array == null || array.length() <= 0) {
			return null;
		}
		List<CouponRegion> regions = new ArrayList<CouponRegion>();
		for (int i = 0; i < array.length(); i++) {
			// Elements that are not JSON objects are skipped silently.
			try {
				JSONObject json = array.getJSONObject(i);
				regions.add(new CouponRegion(json));
			} catch (JSONException e) {
			}
		}
		return regions;
	}
}
