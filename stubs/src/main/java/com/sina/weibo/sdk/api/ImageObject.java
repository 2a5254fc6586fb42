package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's image part of a message (a share service that can't be had here).
 */
public class ImageObject {

	Bitmap image;

	public void setImageObject(Bitmap image) {
		this.image = image;
	}
}
