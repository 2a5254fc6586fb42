/*
 * Bitmap callback for the card list adapter that shows each loaded bitmap in one ImageView.
 */
package com.zentafen.androiddrive.my.credit;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zentafen.androiddrive.utils.BitmapManager;

class BankImageLoadCallback implements BitmapManager.BitmapCallback {
   private final ImageView imageView;
   final CreditMainActivity.CardListAdapter host;

   BankImageLoadCallback(CreditMainActivity.CardListAdapter host, ImageView imageView) {
      this.host = host;
      this.imageView = imageView;
   }

   @Override
   public void onBitmapLoaded(View view, Bitmap bitmap) throws Exception {
      // The bitmap goes to the ImageView fixed in the constructor, not to the view argument, so
      // each callback instance fills exactly one image.
      this.imageView.setImageBitmap(bitmap);
   }
}
