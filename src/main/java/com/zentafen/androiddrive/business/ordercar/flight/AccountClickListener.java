/*
 * Sends a logged-in user to SelectAccountActivity to choose the billing account, and sends
 * everyone else to login.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.SelectAccountActivity;

class AccountClickListener implements View.OnClickListener {

    final FlightOrderFragment fragment;

    AccountClickListener(FlightOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 必须登录
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            fragment.goToLogin();
            return;
        }
        // The current corporateId is passed as account_id, and request code 290 is the one
        // FlightOrderFragment.onActivityResult handles to store the returned account.
        Intent intent = new Intent(fragment.getActivity(), SelectAccountActivity.class);
        intent.putExtra("account_id", fragment.orderEntity.corporateId);
        fragment.startActivityForResult(intent, 290);
    }
}
