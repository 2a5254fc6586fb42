/*
 * Handles taps in the photo popup. The popup is dismissed first, then the take-photo button calls
 * takePhoto and the pick-photo button calls pickImage. Any other id only closes the popup.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.view.View;

import com.zentafen.androiddrive.R;

class PhotoPickClickListener implements View.OnClickListener {
    final TestDriveCurrentJourneyActivity activity;

    PhotoPickClickListener(TestDriveCurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.picPopup.dismiss();
        switch (view.getId()) {
            case R.id.btn_take_photo:
                activity.takePhoto();
                break;
            case R.id.btn_pick_photo:
                activity.pickImage();
                break;
        }
    }
}
