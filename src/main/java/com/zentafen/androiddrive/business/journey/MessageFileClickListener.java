/*
 * Opens a detail page for a tapped chat message whose image is stored locally. Image messages open
 * ShowBigImageActivity with the media id turned into a file URI. Location messages decode their
 * JSON content into an AddressInfo and open ShowBaiduActivity with it. Any other type is ignored.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.config2.ChatMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles click event for a chat message whose image is a local file
 *
 */
class MessageFileClickListener implements View.OnClickListener {
    final ChatMessageAdapter chatAdapter;
    private final ChatMessage message;

    MessageFileClickListener(final ChatMessageAdapter chatAdapter, final ChatMessage message) {
        this.chatAdapter = chatAdapter;
        this.message = message;
    }

    @Override
    public void onClick(final View view) {
        // 1002: image message, 1003: location message
        if (this.message.chatMessageType == 1002) {
            final Intent in = new Intent(this.chatAdapter.context, ShowBigImageActivity.class);
            in.putExtra(ShowBigImageActivity.imageUriKey, String.format("file://%s", this.message.chatMediaId));
            this.chatAdapter.context.startActivity(in);
        }

        // Empty or null content means the location page is not opened.
        if (this.message.chatMessageType == 1003 && !TextUtils.isEmpty(this.message.chatContent)) {
            final AddressInfo addressInfo = new AddressInfo();
            try {
                final JSONObject chatObject = new JSONObject(this.message.chatContent);
                // Missing or non-numeric lat and lng come out as the string "NaN", since optDouble
                // returns NaN for them.
                addressInfo.latitude = String.valueOf(chatObject.optDouble("lat"));
                addressInfo.longitude = String.valueOf(chatObject.optDouble("lng"));
                addressInfo.location = chatObject.optString("location");
                final Intent in = new Intent(this.chatAdapter.context, ShowBaiduActivity.class);
                in.putExtra(ShowBaiduActivity.locationExtraKey, addressInfo);
                this.chatAdapter.context.startActivity(in);
            } catch (final JSONException e) {
                // Invalid JSON is logged and no page is started.
                e.printStackTrace();
            }
        }
    }
}
