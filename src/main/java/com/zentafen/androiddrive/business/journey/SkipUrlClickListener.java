/*
 * Click handler that opens FoundWebViewActivity with the skip data's skip_url as its "url" extra,
 * using the adapter's context. The JSON object is captured at construction.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.found.FoundWebViewActivity;

import org.json.JSONObject;

/**
 * Opens the item's skip_url in a WebView when the item is clicked
 *
 */
class SkipUrlClickListener implements View.OnClickListener {
    final ChatMessageAdapter chatAdapter;
    private final JSONObject skipData;

    SkipUrlClickListener(final ChatMessageAdapter chatAdapter, final JSONObject skipData) {
        this.chatAdapter = chatAdapter;
        this.skipData = skipData;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.chatAdapter.context, FoundWebViewActivity.class);
        // When skip_url is absent, optString still yields a value, so the web page opens anyway.
        intent.putExtra("url", this.skipData.optString("skip_url"));
        this.chatAdapter.context.startActivity(intent);
    }
}
