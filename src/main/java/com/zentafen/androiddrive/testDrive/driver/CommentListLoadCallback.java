/*
 * Handles one page of the driver comment list for the comment activity, writing into that
 * activity's shared fields. With ret_code 200 it shows the total count as the title, appends the
 * parsed comments and stops load-more once all counted comments are loaded. Both outcomes clear
 * loading and stop the pull indicators, so the next page can be requested.
 */
package com.zentafen.androiddrive.testDrive.driver;

import com.zentafen.androiddrive.config2.Comment;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载评价列表 */
class CommentListLoadCallback implements HttpRequestTask.HttpTaskCallback {

	final TestDriveDriverInfoCommentActivity activity;
	
	CommentListLoadCallback(TestDriveDriverInfoCommentActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject result, int httpCode) {
		DialogFacade.dismissAllDialogs();

		try {
			// A missing or null ret_code reads as 0, so the reply skips all list updates and only
			// the finally block runs.
			int ret_code = result.isNull("ret_code")?0:result.getInt("ret_code");
			if(ret_code==200){//请求返回成功
				
				int count = result.getJSONObject("result").optInt("count");
				
				activity.middleButton.setText(String.format("%s条评价", count));
				
				List<Comment> comments = Comment.parseComments(result, TestDriveDriverInfoCommentActivity.listType);
				
				activity.listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				activity.loading = false;
				// An empty page closes the screen only when nothing has been loaded yet.
				if(comments != null && comments.size() > 0){
					activity.comments.addAll(comments);
					activity.adapter.notifyDataSetChanged();
				}else if(activity.comments.size() < 1){
					activity.finish();
				}

				
				// For example, a count of 23 after pages of 10, 10 and 3 gives 23 loaded, so
				// load-more is turned off.
				if(count <= activity.comments.size()){
					activity.listView.setPullLoadEnable(false);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			activity.loading = false;
		}finally{
			// The finally block clears loading and ends both pull indicators whatever the reply.
			activity.loading = false;
			activity.listView.stopRefresh();
			activity.listView.stopLoadMore();
		}
	}

	@Override
	public void onFailure(int errCode, String message) {
		activity.loading = false;

		DialogFacade.dismissAllDialogs();
		activity.listView.stopRefresh();
		activity.listView.stopLoadMore();
	}

}
