package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;

/**
 * Car-type filter: the checked types replace the selected ones, and the list, the map markers and
 * the driver list follow them.
 */
class FilterSelectionListener implements CarTypeFilterAdapter.SelectionListener {
    final UserDecideActivity activity;

    FilterSelectionListener(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(Integer[] carTypeIds) {
        activity.selectedCarTypeIds.clear();
        if (carTypeIds != null) {
            for (Integer id : carTypeIds) {
                activity.selectedCarTypeIds.add(id);
            }
        }
        ((CarListFragment) activity.getListFragment()).setCarOrder(activity.selectedCarTypeIds);
        try {
            activity.mapFragment.filterMarkers(activity.selectedCarTypeIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.retryDriverList();
    }
}
