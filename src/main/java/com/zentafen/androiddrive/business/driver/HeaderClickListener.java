/*
 * Click listener that asks its driver detail activity to return to whoever opened it.
 */
package com.zentafen.androiddrive.business.driver;

import android.view.View;

/**
 * @description 关闭司机详情页
 *
 */
class HeaderClickListener implements View.OnClickListener{
	
	final DriverInfoActivity activity;
	
	HeaderClickListener(DriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.backToCaller();
	}

}
