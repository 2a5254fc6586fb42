/*
 * Parses a JSON array of custom routes into CustomLine objects, each with an id, start and end
 * locations, a departure time string and three passenger counts. The total, still-needed and
 * current counts are each read from their own key; none is computed from the others here, so they
 * are only as consistent as the source data.
 */
package com.zentafen.androiddrive.bus.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomLine {
	/**
	 * 定制线路id
	 */
	private int customLineId;
	/**
	 * 起始地址
	 */
	private String startLocation ="";
	/**
	 * 结束地址
	 */
	private String endLocation ="";
	/**
	 * 发车时间
	 */
	private String startTime ="";
	/**
	 * 一共需要人数
	 */
	private int totalJoinUser;
	/**
	 * 还需几人
	 */
	private int needJoinUser;
	/**
	 * 参与人数
	 */
	private int currJoinUser;
	
	
	/**
	 * A null array gives an empty list; a non-object element throws JSONException and the catch
	 * returns only the routes parsed before it. Missing keys become 0 or an empty string.
	 */
	public static List<CustomLine> parseList(JSONArray jsonArray) {
		List<CustomLine> lines = new ArrayList<CustomLine>();
		try {
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
					CustomLine model=new CustomLine();
					model.setCustomLineId(jobj.optInt("custom_line_id",0));
					model.setStartLocation(jobj.optString("start_location", ""));
					model.setEndLocation(jobj.optString("end_location", ""));
					// Kept as the raw start_time string with no parsing; it has a setter but no
					// getter.
					model.setStartTime(jobj.optString("start_time", ""));
					model.setTotalJoinUser(jobj.optInt("total_join_user",0));
					model.setNeedJoinUser(jobj.optInt("need_join_user",0));
					model.setCurrJoinUser(jobj.optInt("curr_join_user",0));
					lines.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lines;
	}
	
	
	public int getCustomLineId() {
		return customLineId;
	}
	public void setCustomLineId(int customLineId) {
		this.customLineId = customLineId;
	}
	public String getStartLocation() {
		return startLocation;
	}
	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}
	public String getEndLocation() {
		return endLocation;
	}
	public void setEndLocation(String endLocation) {
		this.endLocation = endLocation;
	}
	public void setStartTime(String startTime) {
		this.startTime=startTime;
	}
	public int getTotalJoinUser() {
		return totalJoinUser;
	}
	public void setTotalJoinUser(int totalJoinUser) {
		this.totalJoinUser = totalJoinUser;
	}
	public void setNeedJoinUser(int needJoinUser) {
		this.needJoinUser=needJoinUser;
	}
	public int getCurrJoinUser() {
		return currJoinUser;
	}
	public void setCurrJoinUser(int currJoinUser) {
		this.currJoinUser = currJoinUser;
	}

	
}
