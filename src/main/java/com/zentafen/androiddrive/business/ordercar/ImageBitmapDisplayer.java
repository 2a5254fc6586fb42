/*
 * Universal Image Loader displayer that puts the loaded bitmap straight into the image target,
 * with no animation or other change; loadedFrom is ignored.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

class ImageBitmapDisplayer implements BitmapDisplayer {
    final CarTypeFilterAdapter adapter;

    ImageBitmapDisplayer(CarTypeFilterAdapter carTypeFilterAdapter) {
        this.adapter = carTypeFilterAdapter;
    }

    @Override
    public void display(Bitmap loadedBitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(loadedBitmap);
    }
}
