package com.zentafen.androiddrive.utils;

class CameraFinishRunnable implements Runnable {
	
	final CameraActivity activity;
	
	CameraFinishRunnable(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The picture is saved before the result is set, because PhotoPicker crops the file only
		// if it already exists.
		activity.savePicture();
        DialogFacade.dismissAllDialogs();
        // result code PhotoPicker expects for a photo taken in CameraActivity
        activity.setResult(20477331, null);
        activity.finish();
	}

}
