/*
 * Click handler for the account field on the train transfer fragment. A logged-out user is sent to
 * login. Otherwise it opens the account picker with the order's current corporateId under
 * "account_id". The fragment starts it with request code 290, so the fragment's own
 * onActivityResult gets the reply.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.SelectAccountActivity;

class SelectAccountListener implements View.OnClickListener {
    final TrainTransferFragment fragment;

    SelectAccountListener(TrainTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            fragment.goToLogin();
        } else {
            Intent intent = new Intent(fragment.getActivity(), SelectAccountActivity.class);
            intent.putExtra("account_id", fragment.orderEntity.corporateId);
            fragment.startActivityForResult(intent, 290);
        }
    }
}
