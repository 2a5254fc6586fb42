/*
 * Parses a car type configuration: two version numbers, a map of facility tags built by
 * CarFacilityTag.parseTag, and a map from car type to its font entries. After parsing, getTypeFont
 * reads one font value and loadFonts starts background downloads for the fonts of the requested
 * types, both through findTypeMap.
 */
package com.zentafen.androiddrive.config2;

import android.content.Context;
import android.text.TextUtils;

import com.zentafen.androiddrive.utils.ResourceDownloadThread;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CarTypeConfig implements Serializable{
	private int carFacilityTag;
	private int carType;

	private HashMap<String, CarFacilityTag> facilityTags;
	private HashMap<String, HashMap<String, String>> carTypeFonts;

	/**
	 * Returns null only for null input. Each section is optional: a missing "version" leaves both
	 * numbers at 0, and a missing section leaves its map null, so later lookups return null.
	 */
	public static CarTypeConfig parseConfig(JSONObject json) {
		if (json == null) return null;

		CarTypeConfig config = new CarTypeConfig();

		JSONObject version = json.optJSONObject("version");
		if (version != null) {
			// optInt gives 0 when the key is missing or not a number.
			config.setCarFacilityTag(version.optInt("car_facility_tag"));
			config.setCarType(version.optInt("car_type"));
		}

		JSONObject carFacilityTag = json.optJSONObject("car_facility_tag");
		if (carFacilityTag != null) {
			HashMap<String, CarFacilityTag> map = new HashMap<String, CarFacilityTag>();

			Iterator<String> i = carFacilityTag.keys();
			while (i.hasNext()) {
				String tag = i.next();
				CarFacilityTag t = CarFacilityTag
						.parseTag(carFacilityTag.optJSONObject(tag));

				map.put(tag, t);
			}

			config.setFacilityTags(map);
		}

		JSONObject carType = json.optJSONObject("car_type");
		if (carType != null) {
			HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();

			Iterator<String> i = carType.keys();
			while (i.hasNext()) {
				String type = i.next();
				JSONObject font = carType.optJSONObject(type);
				// Every font value is stored through optString, so numbers become their string
				// form.
				HashMap<String, String> tfMap = new HashMap<String, String>();

				Iterator<String> fi = font.keys();
				while (fi.hasNext()) {
					String fontType = fi.next();

					tfMap.put(fontType, font.optString(fontType));
				}

				map.put(type, tfMap);
			}

			config.setCarTypeFonts(map);
		}

		return config;
	}

	/**
	 * Returns null for a null or empty key, before the fonts section is parsed, or when the type
	 * is absent.
	 */
	private HashMap<String, String> findTypeMap(String key) {
		if (TextUtils.isEmpty(key) || carTypeFonts == null) return null;
		else {
			return carTypeFonts.get(key);
		}
	}
	
	public String getTypeFont(String key) {
		// The lookup always uses the fixed type key "5", and the argument selects a font inside
		// that type.
		HashMap<String, String> map = findTypeMap("5");
		if (map != null) {
			return map.get(key);
		}
		
		return null;
	}
	
	/**
	 * A null key array does nothing and unknown types are skipped. One ResourceDownloadThread is
	 * started for each font entry, passing the font value and its name, and none are waited for;
	 * for keys ("5", "6") with two fonts under "5" and no "6", two threads start.
	 */
	public void loadFonts(Context context, String ...keys) {
		if (keys != null) {
			for (String key : keys) {
				HashMap<String, String> map = findTypeMap(key);
				if (map == null) continue;
				
				Iterator<Map.Entry<String, String>> i = map.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry<String, String> entry = i.next();
					String type = entry.getKey();
					String typeFont = entry.getValue();
					
					ResourceDownloadThread t = new ResourceDownloadThread(context, typeFont, type);
					t.setType("car_type_font");
					t.start();
				}
			}
		}
	}

	public void setCarFacilityTag(int carFacilityTag) {
		this.carFacilityTag = carFacilityTag;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public void setFacilityTags(HashMap<String, CarFacilityTag> facilityTags) {
		this.facilityTags = facilityTags;
	}

	public void setCarTypeFonts(
			HashMap<String, HashMap<String, String>> carTypeFonts) {
		this.carTypeFonts = carTypeFonts;
	}

}
