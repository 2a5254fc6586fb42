package com.zentafen.androiddrive;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterWindow;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.List;

class MsgMoreClickListener implements android.view.View.OnClickListener {
	final SpecialCarFragment fragment;
	private final List list;

	MsgMoreClickListener(SpecialCarFragment specialcarfragment, List list1) {
		fragment = specialcarfragment;
		list = list1;
	}

	@Override
	public void onClick(View view) {
		MainActivity mainactivity = (MainActivity) fragment.getActivity();
		// With zero or one message the tap does nothing. The window opens below the title bar,
		// offset by its measured height.
		if (list == null || list.size() < 2)
			return;
		MobclickAgent.onEvent(mainactivity, "hp_down");
		LogUtils.info("HomeMsgManager",
				"SpecialFragment.onMoreClick()");
		MsgCenterWindow.show(mainactivity, fragment.msgScrollView,
				mainactivity.titleLayout.getMeasuredHeight(), list);
	}
}
