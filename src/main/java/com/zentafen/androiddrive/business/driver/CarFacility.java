/*
 * Serializable car-condition tag parsed from server JSON. fromJsonArray walks an array and builds
 * each entry with fromJson, which fills the id, text, image id and status fields and puts 0 or an
 * empty string in place of any missing or null key.
 */
package com.zentafen.androiddrive.business.driver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 车况信息
 *
 */
@SuppressWarnings("serial")
public class CarFacility implements Serializable {

	public int carFacilityTagId;
	private String tagText;
	private String imageId;
	public int status;

	public static CarFacility fromJson(JSONObject json) throws JSONException {
		if (json != null) {
			CarFacility item = new CarFacility();
			item.carFacilityTagId = json.isNull("car_facility_tag_id") ? 0 : json.getInt("car_facility_tag_id");
			item.setTagText(json.isNull("tag_text") ? "" : json.getString("tag_text"));
			item.setImageId(json.isNull("image_id") ? "" : json.getString("image_id"));
			item.status = json.isNull("status") ? 0 : json.getInt("status");

			return item;
		}

		return null;
	}

	public static List<CarFacility> fromJsonArray(JSONArray infoArray) throws JSONException {
		List<CarFacility> infoList = new ArrayList<CarFacility>();
		// A null or empty array returns an empty list rather than null, so callers can iterate
		// without a check.
		if (infoArray != null && infoArray.length() > 0) {
			for (int i = 0; i < infoArray.length(); i++) {
				// getJSONObject throws JSONException on an element that is not an object, which
				// aborts the whole parse.
				infoList.add(fromJson(infoArray.getJSONObject(i)));
			}
		}

		return infoList;
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
