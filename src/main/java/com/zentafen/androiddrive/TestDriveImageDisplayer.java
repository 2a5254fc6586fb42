/*
 * Universal Image Loader displayer used by TestDriveFragment's banner options; it sets the loaded
 * bitmap on the target view at once, with no transition, whatever the load source.
 */
package com.zentafen.androiddrive;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

class TestDriveImageDisplayer implements BitmapDisplayer {
    final TestDriveFragment owner;

    TestDriveImageDisplayer(TestDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
    }
}
