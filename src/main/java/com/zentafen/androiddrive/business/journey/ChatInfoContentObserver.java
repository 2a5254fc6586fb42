package com.zentafen.androiddrive.business.journey;

import android.database.ContentObserver;
import android.os.Handler;

class ChatInfoContentObserver extends ContentObserver {
    final ChatInfoActivity activity;

    ChatInfoContentObserver(ChatInfoActivity chatInfoActivity, Handler handler) {
        super(handler);
        activity = chatInfoActivity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The change caused by loadMessages deleting a row whose voice file is gone is skipped
        // once; later changes reload.
        if (activity.needRefresh) {
            activity.loadMessages();
        }
        activity.needRefresh = true;
    }
}
