/*
 * Fills the quick-phrase list when the request for default words returns. With a 200 ret_code, the
 * server words become enabled OptionItems appended to commonTexts, those entries are locked
 * against swiping, and the saved chatHistory entries are appended after them. Any other code, an
 * exception while parsing, or a failed request appends only chatHistory.
 */
package com.zentafen.androiddrive.business.journey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.zentafen.androiddrive.config2.OptionItem;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

class QuickWordsCallback implements HttpRequestTask.HttpTaskCallback {
    final CurrentJourneyActivity activity;

    QuickWordsCallback(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int retCode) {
        try {
            if (json.optInt("ret_code") == 200) {
                // A missing result object makes this line throw a NullPointerException, and the
                // catch below then takes the history-only path.
                JSONArray jsonArray = json.optJSONObject("result").optJSONArray("words");
                LogUtils.logWithCaller("fuck", "===" + (jsonArray == null ? 0 : jsonArray.length()));
                // pendingTexts is replaced on every successful response, so it holds only the
                // words of this response.
                this.activity.pendingTexts = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OptionItem item = new OptionItem();
                        item.text = jsonArray.optString(i);
                        item.enabled = true;
                        this.activity.pendingTexts.add(item);
                    }
                }
                if (this.activity.pendingTexts.size() > 0) {
                    this.activity.commonTexts.addAll(this.activity.pendingTexts);
                    // Default phrases from the server are placed first and cannot be swiped away
                    this.activity.commonTextList.setCannotSwipeCount(this.activity.pendingTexts.size());
                    this.activity.commonTextAdapter.notifyDataSetChanged();
                }
                if (this.activity.chatHistory != null && this.activity.chatHistory.size() > 0) {
                    this.activity.commonTexts.addAll(this.activity.chatHistory);
                    this.activity.commonTextAdapter.notifyDataSetChanged();
                }
            } else {
                // A non-200 code reuses the failure path, so the history is still shown.
                onFailure(retCode, null);
            }
        } catch (Exception ex) {
            // When parsing fails, the history is appended just as it is on failure.
            if (this.activity.chatHistory != null && this.activity.chatHistory.size() > 0) {
                this.activity.commonTexts.addAll(this.activity.chatHistory);
                this.activity.commonTextAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(int retCode, String retMsg) {
        if (this.activity.chatHistory != null && this.activity.chatHistory.size() > 0) {
            this.activity.commonTexts.addAll(this.activity.chatHistory);
            this.activity.commonTextAdapter.notifyDataSetChanged();
        }
    }
}
