/*
 * When a row is clicked, that row's station becomes the selection, the list is redrawn so the mark
 * moves to it, and the station is passed to the adapter's listener.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;

class StationItemClickListener implements View.OnClickListener {
    final StationAdapter adapter;
    private final int position;

    StationItemClickListener(StationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The selection is stored before the redraw, so getView marks the new row.
        adapter.selectedStation = adapter.stations.get(position);
        adapter.notifyDataSetChanged();
        adapter.listener.onClick(adapter.selectedStation);
    }
}
