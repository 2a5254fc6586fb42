/*
 * Click listener that closes the car comment label screen it holds, whichever view was clicked.
 */
package com.zentafen.androiddrive.business.driver;

import android.view.View;

/**
 * @description 关闭车况评论标签
 */
class CarCommentLabelCloseClickListener implements View.OnClickListener{
	
	final CarCommentLabelActivity activity;
	
	CarCommentLabelCloseClickListener(CarCommentLabelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
