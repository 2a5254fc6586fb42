package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

import com.zentafen.androiddrive.adapter.ActionAdapter;

class PhraseRemoveListener implements ActionAdapter.OnActionClickListener {
    final TestDriveCurrentJourneyActivity activity;

    PhraseRemoveListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View view, int position) {
        // Items with enabled set are default phrases and cannot be deleted.
        if (activity.commonTexts.get(position).enabled) {
            activity.showToast("默认常用语不支持删除");
            return;
        }
        // Saved entries equal to the tapped phrase are removed too, not just the visible row.
        for (int i = 0; i < activity.savedTexts.size(); i++) {
            if (activity.commonTexts.get(position).equals(activity.savedTexts.get(i))) {
                activity.savedTexts.remove(i);
            }
        }
        // Removed only after the loop, because the loop reads this entry by position.
        activity.commonTexts.remove(position);
        activity.commonTextAdapter.notifyDataSetChanged();
    }
}
