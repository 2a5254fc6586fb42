/*
 * Records an analytics event for a tap on the time row of the station drop-off form, then asks the
 * fragment to show its time picker. The event is logged before the picker opens.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class TransferTimeClickListener implements OnClickListener
{
    final TrainTransferFragment fragment;
    
    TransferTimeClickListener(TrainTransferFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        MobclickAgent.onEvent(fragment.context, "trans1_time");
        fragment.showTimePicker();
    }

}
