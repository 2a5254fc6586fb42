/*
 * Click handler that opens FoundWebViewActivity with the url and title of the fragment's current
 * driveInfo, and starts it from the fragment.
 */
package com.zentafen.androiddrive;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.found.FoundWebViewActivity;

class FoundClickListener implements View.OnClickListener {
    private final MainActivity activity;
    final TestDriveFragment owner;

    FoundClickListener(TestDriveFragment owner, MainActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FoundWebViewActivity.class);
        // driveInfo is read when the click happens, not when the listener is made;
        // TestDriveFragment attaches this listener only when driveInfo.url is not empty.
        intent.putExtra("url", owner.driveInfo.url);
        intent.putExtra("title",
                owner.driveInfo.title);
        owner.startActivity(intent);
    }
}
