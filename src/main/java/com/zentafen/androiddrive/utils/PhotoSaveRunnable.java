/*
 * Worker-thread step of photo saving: writes the bitmap to the picker's file, compresses it again
 * into the in-memory stream, then posts the completion runnable to the picker's handler. A failed
 * file write is only logged.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class PhotoSaveRunnable implements Runnable {

	final PhotoPicker outer;
	private final Bitmap bitmap;
	private final ByteArrayOutputStream stream;
	
	PhotoSaveRunnable(PhotoPicker outer, Bitmap bitmap, ByteArrayOutputStream stream) {
		this.outer = outer;
		this.bitmap = bitmap;
		this.stream = stream;
	}
	
	@Override
	public void run() {
        try {
            outer.saveBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        outer.handler.post(new PhotoSaveDoneRunnable(this, bitmap, stream));
	}

}
