/*
 * Airport click handler used when the service checks fail; it only shows a fixed toast and opens
 * nothing.
 */
package com.zentafen.androiddrive;

import android.view.View;

import com.zentafen.androiddrive.utils.ToastUtil;

class ComingSoonClickListener implements View.OnClickListener {
	final SpecialCarFragment fragment;

	ComingSoonClickListener(SpecialCarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		ToastUtil.show("\u6682\u672A\u5F00\u901A");
	}
}
