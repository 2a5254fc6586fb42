/*
 * Handles the reply to a comment submission: it closes dialogs, re-enables the submit button, and
 * then either finishes the activity or shows a message.
 */
package com.zentafen.androiddrive.business.assess;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CommitCallback implements HttpRequestTask.HttpTaskCallback {
	final CommentActivity activity;

	CommitCallback(CommentActivity activity){
		this.activity = activity;
	}

	@Override
    public void onSuccess(JSONObject response, int seq) {

    	DialogFacade.dismissAllDialogs();
    	activity.submitButton.setClickable(true);
    	try {
    		
			// ret_code 200 sets result code 17 before finishing so the caller can tell a rating
			// was posted. Any other code shows the server's ret_msg.
			if(response.getInt("ret_code") == 200){

				activity.setResult(17);
				activity.finish();
			}else{
				activity.showToast(response.optString("ret_msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.showResMessage(R.string.common_commit_fail);
		}
	}

	@Override
	public void onFailure(int code, String msg) {

		DialogFacade.dismissAllDialogs();
			activity.submitButton.setClickable(true);
			activity.showResMessage(R.string.common_commit_fail);
	}
	
}
