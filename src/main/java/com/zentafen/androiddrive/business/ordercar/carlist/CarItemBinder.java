/*
 * Row binder contract: createViewHolder builds a holder for a sort order, then bindViewHolder
 * fills it from one DriverInfo.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.DriverInfo;

public interface CarItemBinder {
    OrderCarListAdapter.ViewHolder createViewHolder(OrderCarListAdapter.SortType sortType, View view);

    void bindViewHolder(OrderCarListAdapter.ViewHolder holder, DriverInfo car);
}
