/*
 * One-shot global layout listener that copies the header content's measured height into the list's
 * headerHeight field, then unregisters itself.
 */
package com.zentafen.androiddrive.view;

import android.view.ViewTreeObserver;

class XListViewHeightListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final XListView listView;
	XListViewHeightListener(XListView xListView){
		listView=xListView;

	}
	@Override
	public void onGlobalLayout() {
		listView.headerHeight = listView.headerContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
