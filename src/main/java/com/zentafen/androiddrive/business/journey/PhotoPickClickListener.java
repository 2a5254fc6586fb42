/*
 * Handles the photo popup's buttons: the popup is dismissed for any tap, then the take-photo
 * button calls takePhoto and the pick-photo button calls pickImage on the activity; other views
 * only dismiss.
 */
package com.zentafen.androiddrive.business.journey;

import android.view.View;

import com.zentafen.androiddrive.R;

class PhotoPickClickListener implements android.view.View.OnClickListener {
    final CurrentJourneyActivity activity;

    PhotoPickClickListener(CurrentJourneyActivity activity) {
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
            default:
                break;
        }
    }
}
