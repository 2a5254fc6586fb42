/*
 * Universal Image Loader displayer used by the fragment's banner options; it sets the loaded
 * bitmap on the target view directly, with no animation or transformation, whatever the load
 * source.
 */
package com.zentafen.androiddrive;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

class FragmentBitmapDisplayer implements BitmapDisplayer {
	final SpecialCarFragment fragment;

	FragmentBitmapDisplayer(SpecialCarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);
	}
}
