/*
 * Starts the shot once autofocus finishes, whatever its outcome, handing the JPEG to the
 * activity's picture callback.
 */
package com.zentafen.androiddrive.utils;

import android.hardware.Camera;

class CameraAutoFocusCallback implements Camera.AutoFocusCallback {
	
	final CameraActivity activity;
	
	CameraAutoFocusCallback(CameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
        activity.camera.takePicture(null, null, activity.pictureCallback);
	}

}
