/*
 * Holds usage counts for one comment tag, parsed from a JSON array; DriverInfo2 fills its
 * commentTagStats from the comment_tags_stat array through parseList.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机评语标签使用统计表
 */
public class CommentTagStatistics implements Serializable {
	private int commentTagId;
	private int count;

	private String tagText;
	private int type;
	private long createTime;
	private long driverId;
	private long statisticsId;

	/**
	 * Returns an empty list for null input. Missing keys give -1 for the tag, driver and
	 * statistics ids, 0 for type, count and create_time, and null for text. An element that is not
	 * a JSON object ends the loop, and the earlier entries are kept.
	 */
	public static List<CommentTagStatistics> parseList(JSONArray array) {
		List<CommentTagStatistics> result = new ArrayList<CommentTagStatistics>();
		try {
			if (null != array) {
				for (int i = 0, len = array.length(); i < len; ++i) {
					JSONObject statsObj = array.getJSONObject(i);
					CommentTagStatistics stats = new CommentTagStatistics();
					stats.setCommentTagId(statsObj.optInt("comment_tag_id", -1));
					stats.setTagText(statsObj.optString("tag_text", null));
					stats.setType(statsObj.optInt("type", 0));
					stats.setDriverId(statsObj.optLong("driver_id", -1));
					stats.setCount(statsObj.optInt("count", 0));
					stats.setStatisticsId(statsObj.optLong("driver_comment_tag_statistics_id", -1));
					stats.setCreateTime(statsObj.optLong("create_time", 0));
					result.add(stats);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void setCommentTagId(int commentTagId) {
		this.commentTagId = commentTagId;
	}

	public String getTagText() {
		return tagText;
	}

	public void setTagText(String tagText) {
		this.tagText = tagText;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDriverId(long driverId) {
		this.driverId = driverId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setStatisticsId(long statisticsId) {
		this.statisticsId = statisticsId;
	}

}
