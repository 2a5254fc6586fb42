/*
 * Click listener that finishes the all-comments screen and serves as that screen's back button.
 */
package com.zentafen.androiddrive.business.driver;

import android.view.View;

/**
 * @description 关闭评论更多信息
 *
 */
class CommentCloseClickListener implements View.OnClickListener {
	
	final DriverInfoCommentActivity activity;
	
	CommentCloseClickListener(DriverInfoCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
