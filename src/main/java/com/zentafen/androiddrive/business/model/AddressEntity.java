/*
 * Serializable address record built from server JSON. fromJson reads one object, puts "" or -1 in
 * place of null fields, and splits a "lat,lng" string into a LocationPoint. fromJsonArray maps an
 * array element by element. equals compares every field except historyId and detail, with location
 * compared by its coordinates. hashCode combines the same fields minus location, so equal objects
 * still hash alike.
 */
package com.zentafen.androiddrive.business.model;

import java.io.File;
import java.io.Serializable;

import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEntity implements Serializable{

	private int addressId;
	private String name;
	private String city;
	private String address;
	private LocationPoint location;
	private String detail;
	private int status;
	private String mediaId;
	private File file;
	/**
	 * Set by fromJson to true when address_name is absent.
	 */
	private boolean selected = false;
	private String historyId;
	
	public String getHistoryId() {
		return historyId;
	}
	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public int getAddressId() {
		return addressId;
	}
	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	
	/**
	 * Returns null only for null input. Otherwise it returns an entity, partly filled if a read
	 * fails partway.
	 */
	public static AddressEntity fromJson(JSONObject jsonObj) {
		AddressEntity entity = null;
		double lat = 0.0;
		double lng = 0.0;
		if(jsonObj != null) {
			entity = new AddressEntity();
			try {
				// Missing ids become -1 and missing strings "". A present value that cannot be
				// read as the requested type throws JSONException, which leaves the later fields
				// at their defaults.
				entity.setAddressId(jsonObj.isNull("user_address_id") ? -1: jsonObj.getInt("user_address_id"));
				entity.setHistoryId(jsonObj.isNull("user_location_history_id") ? "": jsonObj.getString("user_location_history_id"));
				// selected is true exactly when address_name is absent or null, and in that case
				// the name becomes "".
				entity.setSelected(jsonObj.isNull("address_name"));
				entity.setName(entity.isSelected() ? "": jsonObj.getString("address_name"));
				entity.setCity(jsonObj.isNull("city") ? "": jsonObj.getString("city"));
				entity.setAddress(jsonObj.isNull("address") ? "": jsonObj.getString("address"));
				String latlng = jsonObj.isNull("latlng") ? "": jsonObj.getString("latlng");
				// Example: "31.2,121.5" splits at index 4 into latitude 31.2 and longitude 121.5.
				// An empty half gives 0.0, and a string without a comma leaves location null.
				int position = latlng.indexOf(",");
				if(latlng != null && position > -1) {
					String latitude = latlng.substring(0, position);
					String longitude = latlng.substring(position + 1);
					lat = latitude.length() > 0 ? Double.parseDouble(latitude): 0.0;
					lng = longitude.length() > 0 ? Double.parseDouble(longitude): 0.0;
					entity.setLocation(new LocationPoint(lat, lng));
				}
				entity.setDetail(jsonObj.isNull("address_detail") ? "": jsonObj.getString("address_detail"));
				// Status defaults to -1 when missing.
				entity.setStatus(!jsonObj.isNull("status") ? jsonObj.getInt("status"): -1);
				entity.setMediaId(jsonObj.isNull("media_id") ? "": jsonObj.getString("media_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return entity;
	}
	
	public static AddressEntity[] fromJsonArray(JSONArray jsonArray) {
		LogUtils.debug("AddressEntity[]", String.valueOf(jsonArray));
		// The array is sized up front, so a null input yields an empty array. If an element cannot
		// be read as an object, the loop stops and the remaining slots stay null.
		AddressEntity[] addresses = new AddressEntity[jsonArray == null ? 0 : jsonArray.length()];
		if(jsonArray != null) {
			try {
				for(int i=0; i<jsonArray.length(); i++) {
					addresses[i] = fromJson(jsonArray.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return addresses;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((address == null) ? 0 : address.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((city == null) ? 0 : city.hashCode());
		result = prime * result + ((file == null) ? 0 : file.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (selected ? 1231 : 1237);
		result = prime * result + ((mediaId == null) ? 0 : mediaId.hashCode());
		result = prime * result + status;
		result = prime * result + addressId;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AddressEntity other = (AddressEntity) obj;
		if (address == null) {
			if (other.address != null)
				return false;
		} else if (!address.equals(other.address))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (city == null) {
			if (other.city != null)
				return false;
		} else if (!city.equals(other.city))
			return false;
		if (file == null) {
			if (other.file != null)
				return false;
		} else if (!file.equals(other.file))
			return false;
		if (selected != other.selected)
			return false;
		if (mediaId == null) {
			if (other.mediaId != null)
				return false;
		} else if (!mediaId.equals(other.mediaId))
			return false;
		if (status != other.status)
			return false;
		if (addressId != other.addressId)
			return false;
		// If either location is null, both must be null; otherwise latitude and longitude must
		// match exactly as doubles.
		if (location == null || other.location == null) {
			if (location != other.location)
				return false;
		} else if (location.latitude != other.location.latitude
				|| location.longitude != other.location.longitude)
			return false;
		return true;
	}
}
