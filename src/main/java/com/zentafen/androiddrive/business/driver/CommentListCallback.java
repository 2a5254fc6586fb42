/*
 * Receives each page of driver comments for the all-comments screen. On ret_code 200 it sets the
 * title to the total count, appends the parsed page to the activity's shared list and refreshes
 * the adapter, and turns off load-more once everything is loaded. Both success and failure clear
 * the activity's loading flag and stop the list's refresh and load-more indicators, which lets the
 * next pull go ahead.
 */
package com.zentafen.androiddrive.business.driver;

import com.zentafen.androiddrive.config2.Comment;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 评论回调
 *
 */
class CommentListCallback implements HttpRequestTask.HttpTaskCallback{
	
	final DriverInfoCommentActivity activity;
	
	CommentListCallback(DriverInfoCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject ret, int requestCode) {
		DialogFacade.dismissAllDialogs();
		try {
			int retCode = ret.isNull("ret_code") ? 0 : ret.getInt("ret_code");
			if(retCode == 200) {
				JSONObject result = ret.getJSONObject("result");
				int totalCount = result.optInt("count");
				activity.middleButton.setText(String.format("%s条评价", totalCount));
				List<Comment> comments = Comment.parseComments(ret,  DriverInfoCommentActivity.commentType);
				activity.listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));//刷新成功的话，刷新时间同时更新一下
				activity.loading = false;
				if(comments != null && comments.size() > 0) {				
					activity.comments.addAll(comments);
					activity.adapter.notifyDataSetChanged();
				}else if(activity.comments.size() < 1) {
					activity.finish();
				}
				
				// With pages of 10, a count of 23 stops paging once the third page brings the list
				// to 23 items.
				if(totalCount <= activity.comments.size()){	//评论总条数小于等于已经加载数
					activity.listView.setPullLoadEnable(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.loading = false;
		}finally{
			activity.loading = false;
			activity.listView.stopRefresh();
			activity.listView.stopLoadMore();
		}
	}

	@Override
	public void onFailure(int erroCode, String info) {
		activity.loading = false;
		DialogFacade.dismissAllDialogs();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

}
