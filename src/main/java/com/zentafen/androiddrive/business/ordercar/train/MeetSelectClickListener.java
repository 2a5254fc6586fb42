/*
 * Records an analytics event for a tap on the time row of the station pick-up form, then asks the
 * fragment to show its time picker. The event is logged before the picker opens.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class MeetSelectClickListener implements OnClickListener
{
    final TrainMeetFragment fragment;
    
    MeetSelectClickListener(TrainMeetFragment trainMeetFragment)
    {
        this.fragment = trainMeetFragment;
    }

    @Override
    public void onClick(View view)
    {
        MobclickAgent.onEvent(fragment.context, "meet1_select");
        fragment.showTimePicker();
    }
}
