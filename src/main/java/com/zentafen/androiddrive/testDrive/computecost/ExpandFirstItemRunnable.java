/*
 * Runs from the scroll view's queue after the cards are built; it expands the card at the
 * activity's selectedIndex, doing nothing if the child there is not an ExpandableLayout.
 */
package com.zentafen.androiddrive.testDrive.computecost;

import com.zentafen.androiddrive.business.computecost.ExpandableLayout;

class ExpandFirstItemRunnable implements Runnable {
    final TestDriveComputeCostActivity activity;

    ExpandFirstItemRunnable(TestDriveComputeCostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.innerLayout.getChildAt(activity.selectedIndex) instanceof ExpandableLayout) {
            ((ExpandableLayout) activity.innerLayout.getChildAt(activity.selectedIndex)).expand();
        }
    }
}
