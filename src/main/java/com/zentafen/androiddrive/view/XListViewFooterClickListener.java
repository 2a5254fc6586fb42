/*
 * Click listener for the footer that triggers startLoadMore on the XListView it was given.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class XListViewFooterClickListener implements View.OnClickListener {
	final XListView listView;
	XListViewFooterClickListener(XListView xlistView){
		listView=xlistView;
	}
	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
