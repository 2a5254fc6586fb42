/*
 * Forwards a click on a row's action view to the order adapter's action listener, reporting the
 * row position fixed when this listener was built, and does nothing while no listener is set.
 */
package com.zentafen.androiddrive;

import android.view.View;

import com.zentafen.androiddrive.utils.LogUtils;

class ActionClickListener implements android.view.View.OnClickListener {
    final MyOrderActivity.OrderAdapter adapter;

    private final int position;

    ActionClickListener(MyOrderActivity.OrderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        if(adapter.actionListener != null)
        {
            LogUtils.logWithCaller("delorder", (new StringBuilder("=====")).append(position).toString());
            adapter.actionListener.onActionClick(view, position);
        }
    }
}
