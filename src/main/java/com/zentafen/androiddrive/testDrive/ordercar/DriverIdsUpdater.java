/*
 * Replaces the activity's selected car type ids with the filter adapter's new selection. It then
 * applies the selection to the list fragment's order, the map markers and the sorted driver list,
 * in that order.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.zentafen.androiddrive.business.ordercar.CarTypeFilterAdapter;
import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;


/**
 * Updates the selected car type IDs.
 */
class DriverIdsUpdater implements CarTypeFilterAdapter.SelectionListener {

    final TestDriveUserDecideActivity activity;

    DriverIdsUpdater(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(Integer[] carTypes) {
        // The list is rebuilt in the adapter's order; an empty array clears every selection.
        activity.selectedCarIds.clear();
        for (Integer carType : carTypes) {
            activity.selectedCarIds.add(carType);
        }

        ((CarListFragment) activity.getListFragment()).setCarOrder(activity.selectedCarIds);

        try {
            // A map failure is printed and ignored so refreshSortOrder still runs.
            activity.mapFragment.filterMarkers(activity.selectedCarIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.refreshSortOrder();
    }
}
