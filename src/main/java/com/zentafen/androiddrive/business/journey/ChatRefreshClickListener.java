/*
 * Click handler that calls the adapter's closeJourneyPage whatever view was clicked; it keeps no
 * state besides the adapter.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

class ChatRefreshClickListener implements View.OnClickListener {
    final ChatMessageAdapter chatAdapter;

    ChatRefreshClickListener(final ChatMessageAdapter chatAdapter) {
        this.chatAdapter = chatAdapter;
    }

    @Override
    public void onClick(final View view) {
        this.chatAdapter.closeJourneyPage();
    }
}
