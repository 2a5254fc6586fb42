/*
 * Click handler that finishes the map page and sets no result.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

class ShowBaiduCloseListener implements View.OnClickListener {
    final ShowBaiduActivity activity;

    ShowBaiduCloseListener(final ShowBaiduActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
