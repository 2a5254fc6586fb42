/*
 * Click listener for the error view that asks its XListView to retry through startLoadMore.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class XListViewErrorClickListener implements View.OnClickListener{
	final XListView listView;
	XListViewErrorClickListener(XListView xListView){
    listView =xListView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
