/*
 * Handles a tap in the address list of SelectAddressCommonActivity. A tap on a row other than the
 * selected one marks that row selected in the adapter and moves the map to its coordinates. It
 * first flags the move so the map listener does not rebuild the list.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * 地址点击监听
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {
    final SelectAddressCommonActivity activity;

    AddressItemClickListener(SelectAddressCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the row that is already selected does nothing, so the map does not move again.
        if (position != activity.addressAdapter.getSelectedIndex()) {
            AddressItem addressItem = (AddressItem) activity.addressAdapter.getItem(position);
            LatLng latLng = new LatLng(addressItem.getLocation().getLatitude(), addressItem.getLocation().getLongitude());
            LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "选中地址经纬度 : " + addressItem.getName() + "," + addressItem.getLocation().latitude + "-" + addressItem.getLocation().longitude);

            activity.addressAdapter.selectItem(position);

            // Set before moveTo so that MapStatusListener, when this move finishes, clears the
            // flag instead of reverse-geocoding the new centre and replacing the list the user
            // just picked from.
            activity.isMapDragging = true;
            activity.moveTo(latLng);

            // Rows with sort key 2 or 3 clear isMapMoved, so ConfirmClickListener no longer
            // rejects them as a start address outside the city.
            if (addressItem.getSortKey() == 2 || addressItem.getSortKey() == 3) {
                activity.isMapMoved = false;
            }
        }
    }
}
