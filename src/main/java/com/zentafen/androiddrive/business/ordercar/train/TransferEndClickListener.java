/*
 * Records an analytics event for a tap on the destination field of the station drop-off form. It
 * then opens the fragment's station selector, whose pick becomes the order's end point.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class TransferEndClickListener implements OnClickListener
{
    final TrainTransferFragment fragment;

    TransferEndClickListener(TrainTransferFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        MobclickAgent.onEvent(fragment.context, "trans1_end");
        fragment.openStationSelector();
    }
}
