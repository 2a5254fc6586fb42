/*
 * Puts a bitmap loaded by BitmapManager into the ImageView captured when the callback is built.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zentafen.androiddrive.utils.BitmapManager;

class BankImageCallback implements BitmapManager.BitmapCallback {

    final TestDriveCreditMainActivity.CreditCardAdapter owner;
    /**
     * The target view is fixed at construction, so the view argument of onBitmapLoaded is ignored.
     */
    private final ImageView imageView;

    BankImageCallback(TestDriveCreditMainActivity.CreditCardAdapter owner, ImageView imageView) {
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(View view, Bitmap bitmap) throws Exception {
        imageView.setImageBitmap(bitmap);
    }
}
