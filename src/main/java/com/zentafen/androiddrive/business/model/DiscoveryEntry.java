/*
 * Builds a DiscoveryEntry from a JSON object by reading the entry button flag, its address and the
 * first item of home_discovery.
 */
package com.zentafen.androiddrive.business.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：发现，头条入口bean
 */
public class DiscoveryEntry {
	public boolean showDiscoveryBtn;// 是否显示头条入口
	public String discoveryUrl;// 头条入口访问地址
	public String title;// 发现标题
	public String url;// 发现url
	public String picAndroidUrl;// 发现图片url
	
	/**
	 * Returns null when data is null, when home_discovery is missing, or when its first item lacks
	 * pic_activity_url. An empty array instead yields an entry with only the two button fields
	 * set.
	 */
	public static DiscoveryEntry parseDiscovery(JSONObject data) {
		DiscoveryEntry discoveryEntry = null;
		JSONObject jObject = null;
		if (data == null) {
			return null;
		} else {
			discoveryEntry = new DiscoveryEntry();
			// Only the value 1 shows the button; a missing key reads as 0.
			discoveryEntry.showDiscoveryBtn = data.optInt("is_show_discovery_btn") == 1 ? true : false;
			discoveryEntry.discoveryUrl = data.optString("discovery_url");					
			JSONArray homeDiscoveryArray = data.optJSONArray("home_discovery");
			if (homeDiscoveryArray == null) {
				return null;
			} else {
				jObject = homeDiscoveryArray.optJSONObject(0);
				if (jObject != null) {
					discoveryEntry.title = jObject.optString("title");
					discoveryEntry.url = jObject.optString("url");
					JSONObject picObj = jObject.optJSONObject("pic_activity_url");
					if (picObj == null) {
						return null;
					} else {
						discoveryEntry.picAndroidUrl = picObj.optString("android");
					}
				}
			}
		}
		return discoveryEntry;
	}
}
