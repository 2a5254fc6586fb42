/*
 * Handles taps on the quick-phrase list by putting the tapped phrase into the chat editor. After
 * each tap exactly one OptionItem is marked selected, or none if the tapped phrase was already in
 * the editor.
 */
package com.zentafen.androiddrive.business.journey;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zentafen.androiddrive.config2.OptionItem;

class JourneyItemClickListener implements AdapterView.OnItemClickListener {
    final CurrentJourneyActivity activity;

    JourneyItemClickListener(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap at a position outside commonTexts is ignored.
        if (position < this.activity.commonTexts.size()) {
            int i;
            ((OptionItem) this.activity.commonTexts.get(position)).selected = true;
            // An empty editor and a different draft end the same way, with the tapped phrase
            // replacing the editor text.
            if (TextUtils.isEmpty(this.activity.chatEditor.getText().toString())) {
                for (i = 0; i < this.activity.commonTexts.size(); i++) {
                    if (i != position) {
                        ((OptionItem) this.activity.commonTexts.get(i)).selected = false;
                    }
                }
                this.activity.chatEditor.setText(((OptionItem) this.activity.commonTexts.get(position)).text);
            } else if (this.activity.chatEditor.getText().toString().equals(((OptionItem) this.activity.commonTexts.get(position)).text)) {
                // Tapping the phrase that is already in the editor clears the selection
                this.activity.chatEditor.setText("");
                for (i = 0; i < this.activity.commonTexts.size(); i++) {
                    ((OptionItem) this.activity.commonTexts.get(i)).selected = false;
                }
            } else {
                for (i = 0; i < this.activity.commonTexts.size(); i++) {
                    if (i != position) {
                        ((OptionItem) this.activity.commonTexts.get(i)).selected = false;
                    }
                }
                this.activity.chatEditor.setText(((OptionItem) this.activity.commonTexts.get(position)).text);
            }
            // Redraws the list so the highlighted rows match the selected flags.
            this.activity.commonTextAdapter.notifyDataSetChanged();
        }
    }
}
