/*
 * Click listener that dismisses whichever CommonDialog is currently shown when the bound view is
 * clicked.
 */
package com.zentafen.androiddrive.business.driver;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

/**
 * @description 关闭提示信息
 *
 */
class TipClickListener implements View.OnClickListener{
	
	final DriverInfoActivity activity;
	
	TipClickListener(DriverInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		CommonDialog.dismissCurrent();
	}

}
