/*
 * Handles a tap on the station pick-up form's account row. A logged-out user is sent to login.
 * Otherwise an account picker opens, and its answer returns to the fragment under request code
 * 290.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.SelectAccountActivity;

class AccountClickListener implements OnClickListener
{

    final TrainMeetFragment fragment;

    AccountClickListener(TrainMeetFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            fragment.goToLogin();
        } else {
            Intent intent = new Intent(fragment.getActivity(), SelectAccountActivity.class);
            // The fragment's 290 branch compares the returned id with this one and updates only on
            // a change.
            intent.putExtra("account_id", fragment.orderEntity.corporateId);
            fragment.startActivityForResult(intent, 290);
        }
    }

}
