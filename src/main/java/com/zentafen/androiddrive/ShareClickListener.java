/*
 * Click handler that opens the web view activity on a fixed share page, titled with the bus
 * fragment's banner title, and starts it from the fragment.
 */
package com.zentafen.androiddrive;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.found.FoundWebViewActivity;

/**
 * Opens share page.
 */
class ShareClickListener implements View.OnClickListener {
    final BusFragment fragment;
    private final MainActivity activity;

    ShareClickListener(BusFragment fragment, MainActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FoundWebViewActivity.class);
        intent.putExtra("url", "http://shuttle.example/share.php");
        // bannerInfo must be set before any click, because its title is read each time.
        intent.putExtra("title", fragment.bannerInfo.title);
        fragment.startActivity(intent);
    }
}
