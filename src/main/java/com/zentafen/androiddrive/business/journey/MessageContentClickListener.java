/*
 * Opens a detail page for a tapped chat message, choosing by message type. Image messages open
 * ShowBigImageActivity with the media id as the image URI. Location messages parse their JSON
 * content into an AddressInfo and open ShowBaiduActivity with it. Other types do nothing.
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
 * Handles click event for the content of a chat message
 *
 */
class MessageContentClickListener implements View.OnClickListener {
    final ChatMessageAdapter chatAdapter;
    private final ChatMessage message;

    MessageContentClickListener(final ChatMessageAdapter chatAdapter, final ChatMessage message) {
        this.chatAdapter = chatAdapter;
        this.message = message;
    }

    @Override
    public void onClick(final View view) {
        // 1002: image message, 1003: location message
        if (this.message.chatMessageType == 1002) {
            final Intent in = new Intent(this.chatAdapter.context, ShowBigImageActivity.class);
            // The media id goes through unchanged; MessageFileClickListener is the variant that
            // prefixes a file scheme.
            in.putExtra(ShowBigImageActivity.imageUriKey, this.message.chatMediaId);
            this.chatAdapter.context.startActivity(in);
        }

        // Null or empty content skips the location branch, so nothing opens.
        if (this.message.chatMessageType == 1003 && !TextUtils.isEmpty(this.message.chatContent)) {
            final AddressInfo addressInfo = new AddressInfo();
            try {
                // Malformed JSON throws here, before any AddressInfo field is set or an activity
                // starts.
                final JSONObject chatObject = new JSONObject(this.message.chatContent);
                // optDouble gives NaN for a missing or non-numeric key, so the extra then carries
                // the string "NaN"; a missing location becomes an empty string.
                addressInfo.latitude = String.valueOf(chatObject.optDouble("lat"));
                addressInfo.longitude = String.valueOf(chatObject.optDouble("lng"));
                addressInfo.location = chatObject.optString("location");
                final Intent in = new Intent(this.chatAdapter.context, ShowBaiduActivity.class);
                in.putExtra(ShowBaiduActivity.locationExtraKey, addressInfo);
                this.chatAdapter.context.startActivity(in);
            } catch (final JSONException e) {
                // A parse failure is only logged and the click ends without opening a page.
                e.printStackTrace();
            }
        }
    }
}
