/*
 * Records an analytics event for a tap on the start field of the station pick-up form. It then
 * opens the fragment's station selector, whose chosen station returns under request code 171 and
 * becomes the start point.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;

class MeetStartClickListener implements OnClickListener
{
    final TrainMeetFragment fragment;
    MeetStartClickListener(TrainMeetFragment trainMeetFragment)
    {
        this.fragment = trainMeetFragment;
    }

    @Override
    public void onClick(View view)
    {
        MobclickAgent.onEvent(fragment.context, "meet1_start");
        fragment.openStationSelector();
    }

}
