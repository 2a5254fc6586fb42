package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.R;

/**
 * Marks the distance tab as the active state on the host, then opens the sort menu for that tab.
 */
class DistanceSortClickListener implements View.OnClickListener {
    final SortCarListFragment owner;

    DistanceSortClickListener(SortCarListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.f.a(owner.getActivityRef(), "select_dis");
        owner.getHostActivity().showState(R.id.ll_user_decide_paixu_distance);
        owner.showSortMenu(R.id.ll_user_decide_paixu_distance);
    }
}
