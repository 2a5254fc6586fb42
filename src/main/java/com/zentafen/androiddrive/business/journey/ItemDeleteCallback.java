package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.zentafen.androiddrive.adapter.ActionAdapter;
import com.zentafen.androiddrive.config2.OptionItem;

/**
 * Swipe action that deletes a user phrase from both commonTexts and chatHistory.
 */
class ItemDeleteCallback implements ActionAdapter.OnActionClickListener {
    final CurrentJourneyActivity activity;

    ItemDeleteCallback(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionClick(View view, int position) {
        // enabled marks a server default phrase, set in QuickWordsCallback, and those are refused.
        if (((OptionItem) this.activity.commonTexts.get(position)).enabled) {
            this.activity.showToast("默认常用语不支持删除");
            return;
        }
        // History is searched while commonTexts.get(position) still refers to the phrase being
        // deleted.
        for (int i = 0; i < this.activity.chatHistory.size(); i++) {
            if (((OptionItem) this.activity.commonTexts.get(position)).equals(this.activity.chatHistory.get(i))) {
                this.activity.chatHistory.remove(i);
            }
        }
        this.activity.commonTexts.remove(position);
        this.activity.commonTextAdapter.notifyDataSetChanged();
    }
}
