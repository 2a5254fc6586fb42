/*
 * Receives expand and collapse events from every cost card; expanding does nothing, while
 * collapsing posts a runnable to the scroll view to run later on the UI thread.
 */
package com.zentafen.androiddrive.testDrive.computecost;

import android.view.View;

class ItemExpandCallback implements ComputeCostItemView.OnItemExpandListener {

    final TestDriveComputeCostActivity activity;

    ItemExpandCallback(TestDriveComputeCostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExpanded(View view, int position) {

    }

    @Override
    public void onCollapsed(View view, int position) {
        activity.scrollView.post(new NoOpRunnable(this));
    }
}
