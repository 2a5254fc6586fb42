/*
 * Click listener that makes the given XListView start loading more items by calling its
 * startLoadMore method.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class XListViewEmptyClickListener implements View.OnClickListener {
	final XListView listView;
    XListViewEmptyClickListener(XListView xlistView){

		listView=xlistView;
	}
	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
