/*
 * Records an analytics event for a tap on the start field of the station drop-off form. It then
 * opens the fragment's pick-up address picker, whose result returns under request code 1.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class TransferStartClickListener implements OnClickListener
{
    final TrainTransferFragment fragment;

    TransferStartClickListener(TrainTransferFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        MobclickAgent.onEvent(fragment.context, "trans1_start");
        fragment.openPickupPicker();
    }
}
