/*
 * Reacts to a change in the negative-label selection by showing the submit button only while there
 * is comment text or at least one selected tag in the activity's tag list. It then redraws both
 * label pages.
 */
package com.zentafen.androiddrive.business.assess;

import android.view.View;

import com.zentafen.androiddrive.business.model.CommentTag;

import java.util.ArrayList;

class BadLabelListener implements CommentLabelLayout.OnLabelChangeListener {

	final CommentActivity activity;

	BadLabelListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLabelsChanged(ArrayList<CommentTag> selectedTags) {
		//如果commentEditView 的 content 是空的时候 并且 activity.tags里面一个也没有选中的时候  做如下处理
		if (activity.commentEditView.getEditContent().length() == 0
				&& !CommentTag.hasSelected(activity.tags)) {
			activity.submitButton.setVisibility(View.INVISIBLE);
		} else {
			activity.submitButton.setVisibility(View.VISIBLE);
		}
	
		// Both layouts are refreshed because each was built with the positive and the negative
		// lists.
		activity.goodLabelView.refresh();
		activity.badLabelView.refresh();

		selectedTags.size();
	}

}
