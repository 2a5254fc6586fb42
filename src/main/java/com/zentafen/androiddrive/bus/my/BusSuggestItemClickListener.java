/*
 * Opens the detail screen for a tapped row of the unfinished-lines list, and records which row was
 * tapped so the list can update that row when the detail screen returns.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zentafen.androiddrive.bus.model.CustomLine;

class BusSuggestItemClickListener implements AdapterView.OnItemClickListener {
    final BusSuggestListActivity activity;

    BusSuggestItemClickListener(BusSuggestListActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // 列表第 0 项是下拉刷新的头部
        if (activity.lines == null || position < 1 || position > activity.lines.size())
            return;
        activity.clickedPosition = position;
        activity.clickedView = view;
        Log.d("bus", "position:" + position + "--lineList.size():" + activity.lines.size());
        Intent intent = new Intent(activity, BusSuggestDetailActivity.class);
        intent.putExtra("from", "list");
        // Position 0 is the refresh header, so position p maps to lines index p-1. With three
        // lines, positions 1 to 3 give indexes 0 to 2, and the guard above ignores every other
        // position.
        intent.putExtra("line_id", ((CustomLine) activity.lines.get(position - 1)).getCustomLineId());
        activity.startActivityForResult(intent, 19);
    }
}
