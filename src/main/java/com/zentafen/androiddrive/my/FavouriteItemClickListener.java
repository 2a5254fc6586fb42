package com.zentafen.androiddrive.my;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A tap on a preference cell flips its selection, marks the page for submit and redraws the title
 * and the grid.
 */
class FavouriteItemClickListener implements AdapterView.OnItemClickListener {
	final MyFavouriteActivity activity;

	FavouriteItemClickListener(MyFavouriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selections[position] = !activity.selections[position];
		activity.needSubmit = true;
		activity.refreshTitle();
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
