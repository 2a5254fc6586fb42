/*
 * Reacts to a change in the positive-label selection with the same rule as the negative side: it
 * shows submit only while there is comment text or a selected tag, and refreshes both label pages.
 */
package com.zentafen.androiddrive.business.assess;

import android.view.View;

import com.zentafen.androiddrive.business.model.CommentTag;

import java.util.ArrayList;

class GoodLabelListener implements CommentLabelLayout.OnLabelChangeListener {

	final CommentActivity activity;

	GoodLabelListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLabelsChanged(ArrayList<CommentTag> selectedTags) {
		// The test reads the activity's full tag list, not selectedTags, so a selection on either
		// page keeps the button visible.
		if (activity.commentEditView.getEditContent().length() == 0
				&& !CommentTag.hasSelected(activity.tags)) {
			activity.submitButton.setVisibility(View.INVISIBLE);
		} else {
			activity.submitButton.setVisibility(View.VISIBLE);
		}
		activity.goodLabelView.refresh();
		activity.badLabelView.refresh();

		selectedTags.size();
	}

}
