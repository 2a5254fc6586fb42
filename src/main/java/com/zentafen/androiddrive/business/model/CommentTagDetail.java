/*
 * Parses comment-tag records tied to a driver and service order from a JSON array. It can also
 * turn them into CommentTag objects in state 2, which CommentTag's helpers such as joinSelectedIds
 * then count as selected.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能说明:评语标签实体
 */
public class CommentTagDetail implements Serializable {

	private long detailId;
	private long driverId;
	private long serviceOrderId;
	private int commentTagId;
	private String tagText;
	private int type;
	private long createTime;

	public void setDetailId(long detailId) {
		this.detailId = detailId;
	}

	public void setServiceOrderId(long serviceOrderId) {
		this.serviceOrderId = serviceOrderId;
	}

	public void setDriverId(long driverId) {
		this.driverId = driverId;
	}

	public int getCommentTagId() {
		return commentTagId;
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

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Returns an empty list for null input. Missing ids default to -1, type and create_time to 0,
	 * and tag_text to null. Parsing stops at the first element that is not an object and keeps the
	 * records built before it.
	 */
	public static ArrayList<CommentTagDetail> parseList(JSONArray commentTagList) {
		ArrayList<CommentTagDetail> commentTags = new ArrayList<CommentTagDetail>();
		String defaultTagText = null;
		try {
			if (null != commentTagList) {
				for (int i = 0, len = commentTagList.length(); i < len; ++i) {
					JSONObject tagJson = commentTagList.getJSONObject(i);
					CommentTagDetail commentTag = new CommentTagDetail();
					commentTag.setCommentTagId(tagJson.optInt(
							"comment_tag_id", -1));
					commentTag.setTagText(tagJson.optString("tag_text",
							defaultTagText));
					commentTag.setType(tagJson.optInt("type", 0));
					commentTag.setDetailId(tagJson.optLong(
							"comment_tag_detail_id", -1));
					commentTag.setServiceOrderId(tagJson.optLong(
							"service_order_id", -1));
					commentTag.setDriverId(tagJson
							.optLong("driver_id", -1));
					commentTag.setCreateTime(tagJson.optLong("create_time",
							0));
					commentTags.add(commentTag);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentTags;
	}

	/**
	 * Copies id, text and type into new tags with state 2. conflictTagId and rank are not copied
	 * and stay 0, so findConflictTag on a converted tag looks for id 0.
	 */
	public static ArrayList<CommentTag> toCommentTags(
			ArrayList<CommentTagDetail> details) {
		ArrayList<CommentTag> commentTags = new ArrayList<CommentTag>();
		for (int i = 0; i < details.size(); i++) {
			CommentTag commentTag = new CommentTag();
			commentTag.setState(2);
			commentTag.setCommentTagId(details.get(i).getCommentTagId());
			commentTag.setTagText(details.get(i).getTagText());
			commentTag.setType(details.get(i).getType());
			commentTags.add(commentTag);
		}
		return commentTags;
	}
}
