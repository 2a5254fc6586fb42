/*
 * Image displayer for the gallery adapter that puts each loaded bitmap straight into its target
 * view.
 */
package com.zentafen.androiddrive.adapter;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

class GalleryImageDisplayer implements BitmapDisplayer {
    final CarTypeGalleryAdapter adapter;

   GalleryImageDisplayer(CarTypeGalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // No animation is applied and the load source is ignored, so cache and network loads look
        // the same.
        imageAware.setImageBitmap(bitmap);
    }
}
