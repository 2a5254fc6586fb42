/*
 * Runs on the picker's handler thread after the save. It closes dialogs, then hands the bitmap,
 * JPEG stream and target file to the picker's callback if one was set.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

class PhotoSaveDoneRunnable implements Runnable {

	final PhotoSaveRunnable outer;
	private final Bitmap bitmap;
	private final ByteArrayOutputStream stream;
	
	PhotoSaveDoneRunnable(PhotoSaveRunnable outer, Bitmap bitmap, ByteArrayOutputStream stream) {
		this.outer = outer;
		this.bitmap = bitmap;
		this.stream = stream;
	}
	
	@Override
	public void run() {
        DialogFacade.dismissAllDialogs();
        if (outer.outer.callback != null) {
            outer.outer.callback.onPhotoSaved(bitmap, stream, outer.outer.photoFile);
        }
	}

}
