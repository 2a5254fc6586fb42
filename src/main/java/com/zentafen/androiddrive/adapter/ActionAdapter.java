/*
 * Base for list adapters holding a public listener for per-row action clicks, given at
 * construction and replaceable later.
 */
package com.zentafen.androiddrive.adapter;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class ActionAdapter extends BaseAdapter {
	public OnActionClickListener actionListener = null;

	public interface OnActionClickListener {
		public void onActionClick(View view, int position);
	}

	protected ActionAdapter(OnActionClickListener actionListener) {
		this.actionListener = actionListener;
	}

}
