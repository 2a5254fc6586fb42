/*
 * Toggles a quick phrase into the chat editor. Tapping a phrase puts its text in the editor and
 * makes it the only selected phrase. Tapping the phrase whose text already fills the editor clears
 * the editor and every selection. The adapter is refreshed afterwards so the list shows the new
 * marks.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class QuickPhraseItemClickListener implements AdapterView.OnItemClickListener {
    final TestDriveCurrentJourneyActivity activity;

    QuickPhraseItemClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg) {
        int i;
        // Positions at or beyond the phrase list size are ignored.
        if (position < activity.commonTexts.size()) {
            activity.commonTexts.get(position).selected = true;
            if (TextUtils.isEmpty(activity.textEditor.getText().toString())) {
                for (i = 0; i < activity.commonTexts.size(); i++) {
                    if (i != position) {
                        activity.commonTexts.get(i).selected = false;
                    }
                }
                activity.textEditor.setText(activity.commonTexts.get(position).text);
            } else if (!activity.textEditor.getText().toString().equals(activity.commonTexts.get(position).text)) {
                for (i = 0; i < activity.commonTexts.size(); i++) {
                    if (i != position) {
                        activity.commonTexts.get(i).selected = false;
                    }
                }
                activity.textEditor.setText(activity.commonTexts.get(position).text);
            }else{
                // The editor already holds this phrase's text, so the tap deselects it. The loop
                // covers every index, which also undoes the selected = true set above.
                activity.textEditor.setText("");
                for (i = 0; i < activity.commonTexts.size(); i++) {
                        activity.commonTexts.get(i).selected = false;
                   
                }
            }
            activity.commonTextAdapter.notifyDataSetChanged();
        }
    }
}
