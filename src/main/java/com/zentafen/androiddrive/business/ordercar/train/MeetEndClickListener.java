/*
 * Records an analytics event for a tap on the drop-off field of the station pick-up form. It then
 * opens the fragment's drop-off address picker, whose result returns under request code 2.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class MeetEndClickListener implements OnClickListener
{
    final TrainMeetFragment fragment;

    MeetEndClickListener(TrainMeetFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        MobclickAgent.onEvent(fragment.context, "meet1_end");
        fragment.openDropoffPicker();
    }
}
