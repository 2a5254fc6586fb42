/*
 * Click handler that opens the message-center window under the main activity's title bar, anchored
 * on the fragment's message scroll view and offset by the title layout's measured height.
 */
package com.zentafen.androiddrive;

import android.view.View;

import com.zentafen.androiddrive.business.home.adapter.MsgCenterWindow;

import java.util.List;

/**
 * Shows the message window when the list has at least two entries.
 */
class BannerClickListener2 implements View.OnClickListener {
    final BusFragment fragment;
    private final List list;

    BannerClickListener2(BusFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        // A null list or one with fewer than two items makes the click do nothing.
        if (list != null && list.size() >= 2) {
            MsgCenterWindow.show(activity, fragment.messageScrollView,
                    activity.titleLayout.getMeasuredHeight(), list);
        }
    }
}
