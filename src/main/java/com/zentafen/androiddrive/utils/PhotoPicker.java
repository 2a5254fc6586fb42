/*
 * Gets a square-cropped photo from the gallery or the camera, saves it as a JPEG into a
 * caller-chosen file, and hands it to a PhotoCallback. init or initWithSize must run first to
 * create photoFile and set the callback. Otherwise nothing is written or delivered. pickPhoto and
 * cropImage start request 1, whose result carries the cropped bitmap to handlePickedData.
 * takePhoto starts request 2, which returns either a system-camera shot in tempFile or
 * CameraActivity's own result code, and both go through cropImage. Saving runs on a worker thread,
 * and the callback is posted back through handler.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoPicker {
    private String photoName = "";
    /**
     * The system camera writes here when external storage is mounted, and the result for request 2
     * then crops this file.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
    private Activity activity;
    File photoFile;
    private int outputWidth = 300;
    private int outputHeight = 300;
    PhotoCallback callback = null;
    Handler handler;

    public PhotoPicker(Activity ac) {
        activity = ac;
        photoName = "temp.jpg";
        // The handler is bound to the looper of the constructing thread, which is where the save
        // callback later runs.
        handler = new Handler();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // picked or cropped image
                    if (data != null)
                        handlePickedData(data);
                    break;
                case 2: // photo taken with the system camera
                    cropImage(tempFile);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 20477331) {
            // photo taken with CameraActivity
            File photoFile = new File(activity.getFilesDir(), photoName);
            cropImage(photoFile);
        }
    }

    public void takePhoto() {
    	if (CommonUtils.isSdCardMounted()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            activity.startActivityForResult(intent, 2);
        }
        else {
            // Without a mounted card, CameraActivity is launched instead and given the file name
            // through photo_temp.
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("photo_temp", photoName);
            activity.startActivityForResult(intent, 2);
        }
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("crop", "true");
        // Passing width and height as aspect values keeps the crop ratio equal to the output size,
        // which is 1:1 for the default 300x300.
        intent.putExtra("aspectX", outputWidth);
        intent.putExtra("aspectY", outputHeight);
        intent.putExtra("outputX", outputWidth);
        intent.putExtra("outputY", outputHeight);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 1);
    }

    private void cropImage(File photoFile) {
        // A missing file silently ends the flow with no callback.
        if (photoFile != null && photoFile.exists()) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(photoFile), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("aspectX", outputWidth);
            intent.putExtra("aspectY", outputHeight);
            intent.putExtra("outputX", outputWidth);
            intent.putExtra("outputY", outputHeight);
            intent.putExtra("return-data", true);
            activity.startActivityForResult(intent, 1);
        }
    }

    private void handlePickedData(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            Bitmap bitmap = null;
            // Without extras, the image is decoded from the returned URI and scaled to the output
            // size; a decode failure leaves bitmap null.
            if (bundle == null) {
                try {
                    Uri imageUri = data.getData();
                    InputStream in = activity.getContentResolver().openInputStream(imageUri);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) in.close();
                    }
                    bitmap = Bitmap.createScaledBitmap(bitmap, outputWidth, outputHeight, true);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException | OutOfMemoryError e) {
                    // image could not be loaded; ignored
                }
            } else {
                // With extras, the cropper's bitmap under data is used as is; if it is absent,
                // nothing is saved.
                bitmap = (Bitmap) bundle.get("data");
            }

            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DialogFacade.showToast(activity, "文件保存中...");
                // The empty stream is filled on the worker thread, after the file write.
                new Thread(new PhotoSaveRunnable(this, bitmap, baos)).start();
            }
        }
    }

    void saveBitmap(Bitmap bitmap) throws IOException {
        // Without init, photoFile is null and nothing is written.
        if (photoFile != null) {
            FileOutputStream fos = new FileOutputStream(photoFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        }
    }


    /**
     * 将选择的照片以指定的分辨率保存
     * @param callback 回调
     * @param location 路径
     * @param name 名称
     * @throws java.io.IOException IO异常
     * @param outputWidth 选择照片DPI_宽度
     * @param outputHeight 选择照片DPI_高度
     */
    public void initWithSize(PhotoCallback callback, String location, String name,
            int outputWidth, int outputHeight) throws IOException {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        init(callback, location, name);
    }


    /**
     * 将选择的照片以默认分辨率(300*300)分辨率保存
     * @param callback 回调
     * @param location 路径
     * @param name 名称
     * @throws java.io.IOException IO异常
     */
    public void init(PhotoCallback callback, String location, String name) throws IOException {
        // Any null or empty argument returns early, leaving photoFile and callback as they were.
        if (callback == null || TextUtils.isEmpty(location) || TextUtils.isEmpty(name))
            return;
        photoFile = new File(location, name);
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }

        // An existing file is removed and recreated empty, so each pick starts from a fresh file.
        if (photoFile.exists() && photoFile.isFile()) {
            photoFile.delete();
        }

        if (photoFile.createNewFile()) {
            LogUtils.debug("photoPath", photoFile.getAbsolutePath());
        }

        this.callback = callback;
        if (activity == null) {
        }
    }

    /**
     * 表示了用户图片已经被保存好了，可以进行之后的操作 ,并且返回保存图片的路径.
     *
     */
    public interface PhotoCallback {
        void onPhotoSaved(Bitmap bitmap, ByteArrayOutputStream baos, File photoFile);
    }
}
