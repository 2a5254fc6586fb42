/*
 * Opens the message center window for the home message list supplied through createClickListener,
 * logging an hp_down event first.
 */
package com.zentafen.androiddrive;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterWindow;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.List;

class MsgMoreClickListener implements android.view.View.OnClickListener {
	final SpecialCarFragment fragment;
	private final List list;

	MsgMoreClickListener(SpecialCarFragment fragment, List list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void onClick(View view) {
		MainActivity activity = (MainActivity) fragment.getActivity();
		// A null list or one with fewer than two entries opens nothing, and because this check
		// comes first, such taps log no event either.
		if (list == null || list.size() < 2)
			return;
		MobclickAgent.onEvent(activity, "hp_down");
		LogUtils.info("HomeMsgManager",
				"SpecialFragment.onMoreClick()");
		// The title layout's height is read at click time, after layout, and passed with the
		// scroll view and the list.
		MsgCenterWindow.show(activity, fragment.msgScrollView,
				activity.titleLayout.getMeasuredHeight(), list);
	}
}
