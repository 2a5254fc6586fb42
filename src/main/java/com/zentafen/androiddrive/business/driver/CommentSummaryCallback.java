/*
 * Fills the comment preview on the driver detail screen from a comment-list reply. The section
 * appears only if the total count is positive, and the more link only if the count exceeds one.
 * The first parsed comment supplies the name, date and body. Failures and non-200 codes leave the
 * section as it was.
 */
package com.zentafen.androiddrive.business.driver;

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

/**
 * 
 * @description 评论回调
 *
 */
class CommentSummaryCallback implements HttpRequestTask.HttpTaskCallback{

	final DriverInfoActivity activity;
	
	CommentSummaryCallback(DriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject ret, int requestCode) {
		try {
			int retCode = ret.isNull("ret_code") ? 0 : ret.getInt("ret_code");
			if(retCode == 200) {
				JSONObject result = ret.optJSONObject("result");
				// A missing result object is treated as a count of 0, which keeps the section
				// hidden.
				int count = result != null ? result.optInt("count") : 0;
				//有评论时才显示评论区域
				if(count > 0) {
					activity.findViewById(R.id.driver_info_car_comment_layout).setVisibility(View.VISIBLE);
				}
				//显示更多评论(有两条或者两条以上的评论才显示)
				if(count > 1) {
					activity.commentMoreText.setVisibility(View.VISIBLE);
				}
				//取第一条数据
				List<Comment> comments = Comment.parseComments(ret, 1);
				if(comments != null && comments.size() > 0) {
					Comment comment = comments.get(0);
					activity.commentNameText.setText(comment.userName);
					activity.commentDateText.setText(DateFormatUtils.formatDateChinese(comment.createTime * 1000L));
					String sContent = comment.content;
					String sTagContent = comment.getTagContent();
					
					StringBuilder content = new StringBuilder();
					// The comment text is HTML-escaped before joining, while the tag text is
					// appended as is before Html.fromHtml renders both.
					content.append(sContent != null && sContent.trim().length() > 0 ?  TextUtils.htmlEncode(sContent) : "");
					// The break goes in only when both the text and the tag are non-blank, so a
					// single part has no stray leading or trailing break.
					content.append((sContent != null && sContent.trim().length() > 0) && (sTagContent != null && sTagContent.trim().length() > 0) ?  "<br/>" : "");
					content.append(sTagContent != null && sTagContent.trim().length() > 0 ?  sTagContent : "");

					activity.commentContentText.setText(Html.fromHtml(content.toString()));
				}
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int erroCode, String info) {
		//Nothing to do here!
	}

}
