/*
 * Reacts to a label toggle on the negative page by showing the submit button only when there is
 * typed text or a selected tag, then redraws both label pages.
 */
package com.zentafen.androiddrive.testDrive.assess;

import android.view.View;

import com.zentafen.androiddrive.business.assess.CommentLabelLayout;
import com.zentafen.androiddrive.business.model.CommentTag;

import java.util.ArrayList;

class BadLabelChangeListener implements CommentLabelLayout.OnLabelChangeListener {
    final TestDriveCommentActivity activity;

    BadLabelChangeListener(TestDriveCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLabelsChanged(ArrayList<CommentTag> list) {
        // The check reads the shared activity.tags list, so a selection made on either label page
        // counts here.
        if (activity.inputView.getEditContent().length() == 0 && !CommentTag.hasSelected(activity.tags)) {
            activity.submitButton.setVisibility(View.INVISIBLE);
        } else {
            activity.submitButton.setVisibility(View.VISIBLE);
        }
        activity.goodLabelView.refresh();
        activity.badLabelView.refresh();
        list.size();
    }
}
