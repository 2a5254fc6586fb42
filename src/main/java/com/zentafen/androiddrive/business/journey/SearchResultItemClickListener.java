package com.zentafen.androiddrive.business.journey;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.business.ordercar.AddressItem;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final SelectLocActivity activity;

    SearchResultItemClickListener(final SelectLocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The position is used both to mark the row selected and to fetch the item
        // whose coordinates centre the map.
        this.activity.locAdapter.selectItem(position);
        final AddressItem data = (AddressItem) this.activity.locAdapter.getItem(position);
        final LatLng latLng = new LatLng(data.getLocation().getLatitude(), data.getLocation().getLongitude());
        this.activity.moveTo(latLng);
    }
}
