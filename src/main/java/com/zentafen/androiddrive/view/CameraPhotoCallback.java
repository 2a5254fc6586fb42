/*
 * Handles a photo from the camera: crops it to a rounded square at half decode scale, shows it in
 * the activity's user icon view, then uploads the saved file.
 */
package com.zentafen.androiddrive.view;

import android.graphics.Bitmap;

import com.zentafen.androiddrive.utils.BitmapManager;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.PhotoPicker;

import java.io.ByteArrayOutputStream;
import java.io.File;

class CameraPhotoCallback implements PhotoPicker.PhotoCallback {
    final MyInfoPopup popup;

    CameraPhotoCallback(MyInfoPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onPhotoSaved(Bitmap bitmap, ByteArrayOutputStream stream, File file) {
        Bitmap icon = CommonUtils.cropRoundedSquare(bitmap,
                BitmapManager.DecodeScale.HALF);
        // Reaches the activity through the popup's package-private field, so the icon updates
        // before the upload starts.
        popup.activity.userIconView.setImageBitmap(icon);
        popup.activity.uploadAvatar(file);
    }
}
