/*
 * Reports the select_price event to Umeng analytics first, then passes the price tab's view id to
 * the host's sortDrivers as the sort key and to updateSortSelection as the tab to mark.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.R;

/**
 * Has the host sort the drivers by price, then highlights that tab.
 */
class PriceSortClickListener implements View.OnClickListener {
    final SortCarListFragment owner;

    PriceSortClickListener(SortCarListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(owner.getActivityRef(), "select_price");
        owner.getHostActivity().sortDrivers(R.id.ll_user_decide_paixu_price);
        owner.updateSortSelection(R.id.ll_user_decide_paixu_price);
    }
}
