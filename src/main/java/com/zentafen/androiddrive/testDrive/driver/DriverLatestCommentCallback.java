/*
 * Fills the latest-comment block on the driver info screen from a comment list reply. A 200
 * ret_code with a positive count reveals the block, and a count above one also reveals the more
 * link. The first parsed comment supplies the name, date and body. Failures and JSON errors leave
 * the views unchanged.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config2.Comment;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DateFormatUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class DriverLatestCommentCallback implements HttpRequestTask.HttpTaskCallback {
	
	final TestDriveDriverInfoActivity activity;
	
	DriverLatestCommentCallback(TestDriveDriverInfoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result, int httpCode) {
		
		try {
			
			int ret_code = result.isNull("ret_code")?0:result.getInt("ret_code");
			if(ret_code==200){//请求返回成功
				// optJSONObject returns null rather than throwing, so a missing result keeps count
				// at 0 and the block hidden.
				JSONObject resultJson = result.optJSONObject("result");
				int count = 0;
				if(resultJson != null){
					count = resultJson.optInt("count");
				}
				
				if(count > 0){
					activity.findViewById(R.id.driver_info_car_comment_layout).setVisibility(View.VISIBLE);
				}
				
				if(count > 1){
					activity.commentMoreText.setVisibility(View.VISIBLE);
				}
				
				List<Comment> comments  = Comment.parseComments(result, 1);
				
				if(comments != null && comments.size() > 0){
					
					Comment comment = comments.get(0);
					
					activity.commentNowNameText.setText(comment.userName);
					// The 1000L factor turns createTime into milliseconds computed as a long.
					activity.commentNowDateText.setText(DateFormatUtils.formatDateChinese(comment.createTime * 1000L));
					
					
					String commentText = "";
					String content = comment.content;
					String tags = comment.getTagContent();
					// Content is HTML-escaped but tags go in raw, joined by <br/> only when both
					// are non-blank: content "a<b" with tags "x" gives "a&lt;b<br/>x".
					if(content != null && content.trim().length() > 0) commentText += TextUtils.htmlEncode(content);
					if(content != null && content.trim().length() > 0 && 
							tags != null && tags.trim().length() > 0) commentText += "<br/>";
					if(tags != null && tags.trim().length() > 0) commentText += tags;
					
					activity.commentNowContentText.setText(Html.fromHtml(commentText));

				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onFailure(int errCode, String message) {
		return;
	}
}
