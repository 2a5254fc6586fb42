package com.zentafen.androiddrive.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Shows an empty view in a list's place while the list has no items.
 */
public class ListEmptyHelper {

	private final ListView listView;
	private ViewGroup emptyView;

	/**
	 * The activity is the list's screen; the list's own parent takes the empty view.
	 */
	public ListEmptyHelper(Activity activity, ListView listView) {
		this.listView = listView;
	}

	/**
	 * Adds the empty view beside the list, with the list's layout, when it has no parent yet; the
	 * list then shows it whenever its adapter is empty.
	 */
	public void setEmptyView(ViewGroup emptyView) {
		this.emptyView = emptyView;
		ViewGroup parent = (ViewGroup) listView.getParent();
		if (emptyView.getParent() == null && parent != null) {
			parent.addView(emptyView, parent.indexOfChild(listView), listView.getLayoutParams());
		}
		listView.setEmptyView(emptyView);
	}

	public void hideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}
}
