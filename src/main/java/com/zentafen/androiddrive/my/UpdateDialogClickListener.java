/*
 * Handles clicks for UpdateDialogActivity's cancel button: when its label reads 取消 it closes the
 * activity, otherwise it starts a call intent to a fixed number.
 */
package com.zentafen.androiddrive.my;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UpdateDialogClickListener implements View.OnClickListener{
	
	final UpdateDialogActivity activity;
	
	UpdateDialogClickListener(UpdateDialogActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The action is chosen from the button's current text, so changing that label elsewhere
		// changes what a click does.
		if(activity.cancelButton.getText().toString().equals("取消"))
			activity.finish();
		else{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + "400-000-0000"));
			activity.startActivity(intent);
		}

	}

}
