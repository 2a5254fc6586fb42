/*
 * Click handler that, for a list of two or more entries, logs the hp_down analytics event and
 * shows MsgCenterWindow below the activity's title layout, anchored to the fragment's message
 * scroll view.
 */
package com.zentafen.androiddrive;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterWindow;

import java.util.List;

class ShowListClickListener implements View.OnClickListener {
    final TestDriveFragment owner;
    private final List list;

    ShowListClickListener(TestDriveFragment owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) owner.getActivity();

        // A null list or one with a single entry does nothing, so one message alone never opens
        // the window.
        if (list == null || list.size() < 2) {
            return;
        }
        MobclickAgent.onEvent(activity, "hp_down");

        // The measured title height is the window's top offset, so it is only correct once the
        // title layout has been laid out.
        int top = activity.titleLayout.getMeasuredHeight();

        MsgCenterWindow.show(activity, owner.msgScrollView, top, list);
    }
}
