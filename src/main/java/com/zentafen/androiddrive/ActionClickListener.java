package com.zentafen.androiddrive;

import android.view.View;

import com.zentafen.androiddrive.utils.LogUtils;

/**
 * Forwards a click on a row's action view to the adapter's listener, with the row position fixed
 * when the listener was made. Without a listener the click is ignored.
 */
class ActionClickListener implements android.view.View.OnClickListener {
    final MyOrderActivity.OrderAdapter listener;

    private final int position;

    ActionClickListener(MyOrderActivity.OrderAdapter orderadapter, int i) {
        listener = orderadapter;
        position = i;
    }

    @Override
    public void onClick(View view)
    {
        if(listener.actionListener != null)
        {
            LogUtils.logWithCaller("delorder", (new StringBuilder("=====")).append(position).toString());
            listener.actionListener.onActionClick(view, position);
        }
    }
}
