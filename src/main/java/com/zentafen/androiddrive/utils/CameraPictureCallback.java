/*
 * Receives the JPEG bytes from the camera, stores them on the activity, and shows the cancel and
 * OK buttons so the user can choose.
 */
package com.zentafen.androiddrive.utils;

import android.hardware.Camera;
import android.view.View;

class CameraPictureCallback implements Camera.PictureCallback {

	final CameraActivity activity;
	
	CameraPictureCallback(CameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
        activity.pictureData = data;
        activity.cancelButton.setVisibility(View.VISIBLE);
        activity.okButton.setVisibility(View.VISIBLE);
	}

}
