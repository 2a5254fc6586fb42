/*
 * Display step for the car-type icons in the image loader options. It puts the loaded bitmap
 * straight into the target view, with no animation or reshaping, whatever source the bitmap came
 * from.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

class ImageViewDisplayer implements BitmapDisplayer {
    final CarfareActivity activity;

    ImageViewDisplayer(CarfareActivity carfareActivity) {
        this.activity = carfareActivity;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
    }
}
