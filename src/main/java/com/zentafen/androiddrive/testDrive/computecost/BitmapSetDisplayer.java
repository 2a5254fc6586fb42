/*
 * Image-loader displayer used by the car photo options: it sets the loaded bitmap on the target
 * view as is, whether it came from memory, disk or network.
 */
package com.zentafen.androiddrive.testDrive.computecost;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

class BitmapSetDisplayer implements BitmapDisplayer{
    final ComputeCostItemView owner;

    BitmapSetDisplayer(ComputeCostItemView owner) {
        this.owner = owner;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {

        imageAware.setImageBitmap(bitmap);
    }
}
