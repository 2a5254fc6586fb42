/*
 * Receives a bitmap loaded by BitmapManager and sets it as the background of the view the load was
 * started for, wrapped in a BitmapDrawable so it stretches to the view's bounds.
 */
package com.zentafen.androiddrive.my.credit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zentafen.androiddrive.utils.BitmapManager;

class BackgroundBitmapCallback implements BitmapManager.BitmapCallback {
   final CreditSelectActivity.BankListAdapter host;

   BackgroundBitmapCallback(CreditSelectActivity.BankListAdapter host) {
      this.host = host;
   }

   @Override
   public void onBitmapLoaded(View view, Bitmap bitmap) throws Exception {
      view.setBackgroundDrawable(new BitmapDrawable(bitmap));
   }
}
