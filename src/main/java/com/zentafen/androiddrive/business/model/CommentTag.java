/*
 * Holds one selectable comment tag parsed from JSON, plus static helpers that work over a list of
 * tags. Tags start unselected; callers set state to 2 to select one, and joinSelectedIds,
 * hasSelected and filterSelected read those states. findConflictTag pairs a tag with the entry
 * named by its conflictTagId. The type helpers treat 1 as positive and -1 as negative, and each
 * helper leaves its input list unchanged.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentTag implements Serializable {
	/**
	 * Matched against another tag's conflictTagId in findConflictTag; parseList stores -1 when the
	 * key is missing.
	 */
	private int commentTagId;
	private int conflictTagId;
	private int type;
	private int rank;
	private String tagText;
	// 选中状态：1 未选中，2 选中
	private int state = 1;
	
	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public int getCommentTagId() {
		return commentTagId;
	}

	public void setCommentTagId(int commentTagId) {
		this.commentTagId = commentTagId;
	}

	public int getConflictTagId() {
		return conflictTagId;
	}

	public void setConflictTagId(int conflictTagId) {
		this.conflictTagId = conflictTagId;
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

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Returns an empty list for a null array. Missing keys become -1 for the ids and rank, null
	 * for the text and 0 for type. An element that is not a JSON object makes getJSONObject throw,
	 * which ends the loop and keeps the tags parsed before it.
	 */
	public static ArrayList<CommentTag> parseList(JSONArray commentTagList) {
		ArrayList<CommentTag> commentTags = new ArrayList<CommentTag>();
		String defaultTagText = null;
		try {
			if (null != commentTagList) {
				for (int i = 0, len = commentTagList.length(); i < len; ++i) {
					JSONObject tagJson = commentTagList.getJSONObject(i);
					CommentTag commentTag = new CommentTag();
					commentTag.setCommentTagId(tagJson.optInt("comment_tag_id", -1));
					commentTag.setConflictTagId(tagJson.optInt("conflict_tag_id", -1));
					commentTag.setRank(tagJson.optInt("rank", -1));
					commentTag.setTagText(tagJson.optString("tag_text", defaultTagText));
					commentTag.setType(tagJson.optInt("type", 0));
					commentTags.add(commentTag);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentTags;
	}

	/**
	 * Returns the first tag, in list order, whose id equals nowCommentTag's conflictTagId, or null
	 * when none matches.
	 */
	public static CommentTag findConflictTag(ArrayList<CommentTag> dataSource,
			CommentTag nowCommentTag) {
		int conflictTagId = nowCommentTag.getConflictTagId();
		for (int i = 0; i < dataSource.size(); i++) {
			if (dataSource.get(i).getCommentTagId() == conflictTagId) {
				return dataSource.get(i);
			}
		}
		return null;
	}

	/**
	 * Joins the ids of selected tags in list order. For example, ids 3, 5 and 7 with states 2, 1
	 * and 2 give "3,7". With nothing selected it returns "".
	 */
	public static String joinSelectedIds(ArrayList<CommentTag> dataSource) {
		StringBuffer selectedIds = new StringBuffer();
		for (int i = 0; i < dataSource.size(); i++) {
			if (dataSource.get(i).getState() == 2) {
				selectedIds.append(dataSource.get(i).getCommentTagId() + ",");
			}
		}
		// Removes the trailing comma left by the last append; this only happens when at least one
		// id was written.
		if (selectedIds.length() != 0) {
			selectedIds.delete(selectedIds.length() - 1,
					selectedIds.length());
		}
		return selectedIds.toString();
	}
	
	public static boolean hasSelected(ArrayList<CommentTag> dataSource){
		for(int i = 0;i<dataSource.size();i++){
			if(dataSource.get(i).getState() == 2) return true;
		}
		return false;
	}
	
	public static ArrayList<CommentTag> filterSelected(ArrayList<CommentTag> dataSource){
		ArrayList<CommentTag> filterList = new ArrayList<CommentTag>();
		for(CommentTag commentTag : dataSource){
			if(commentTag.state == 2) filterList.add(commentTag);
		}
		return filterList;
	}
	
	/**
	 * Stable split with type 1 first, then every other type including 0. For example, types [-1,
	 * 1, 0, 1] come out as [1, 1, -1, 0].
	 */
	public static ArrayList<CommentTag> sortPositiveFirst(ArrayList<CommentTag> dataSource){
		ArrayList<CommentTag> PositiveList = new ArrayList<CommentTag>();
		ArrayList<CommentTag> NegativeList = new ArrayList<CommentTag>();
		ArrayList<CommentTag> sortedList = new ArrayList<CommentTag>();
		for(CommentTag commentTag : dataSource){
			if(commentTag.getType() == 1){
				PositiveList.add(commentTag);
			}else NegativeList.add(commentTag);
		}
		sortedList.addAll(PositiveList);
		sortedList.addAll(NegativeList);
		return sortedList;
	}
	
	public static ArrayList<CommentTag> filterPositive(ArrayList<CommentTag> dataSource){
		ArrayList<CommentTag> filterList = new ArrayList<CommentTag>();
		for(CommentTag commentTag : dataSource){
			if(commentTag.getType() == 1) filterList.add(commentTag);
		}
		return filterList;
	}
	
	/**
	 * Only type -1 matches here, so tags of type 0, the parser's default, appear in neither this
	 * list nor filterPositive's.
	 */
	public static ArrayList<CommentTag> filterNegative(ArrayList<CommentTag> dataSource){
		ArrayList<CommentTag> filterList = new ArrayList<CommentTag>();
		for(CommentTag commentTag : dataSource){
			if(commentTag.getType() == -1) filterList.add(commentTag);
		}
		return filterList;
	}
}
