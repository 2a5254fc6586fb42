/*
 * Reports the select_dis event to Umeng analytics first, then passes the distance tab's view id to
 * the host's sortDrivers as the sort key and to updateSortSelection as the tab to mark.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.R;

/**
 * Has the host sort the drivers by distance, then highlights that tab.
 */
class DistanceSortClickListener implements View.OnClickListener {
    final SortCarListFragment owner;

    DistanceSortClickListener(SortCarListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(owner.getActivityRef(), "select_dis");
        owner.getHostActivity().sortDrivers(R.id.ll_user_decide_paixu_distance);
        owner.updateSortSelection(R.id.ll_user_decide_paixu_distance);
    }
}
