/*
 * Full-screen camera capture for a photo saved under a caller-supplied name in the app's private
 * files directory. The camera is opened in surfaceCreated and released in onStop. The capture
 * button fixes a rotation from the latest device orientation, sets the JPEG quality and starts
 * autofocus through CameraAutoFocusCallback. The capturing flag blocks repeat captures and
 * orientation toggling until cancel or onStop clears it. OK saves the picture on a background
 * thread through CameraFinishRunnable. pictureData, camera and the OK and cancel buttons are
 * package-visible, so the helper classes built with this activity can reach them.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zentafen.androiddrive.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity implements SurfaceHolder.Callback,
        View.OnClickListener {

    Button okButton;
    Button cancelButton;

    /**
     * Raw picture bytes decoded by savePicture; they are set back to null after a save attempt, a
     * cancel or onStop.
     */
    byte[] pictureData;

    private SurfaceView surfaceView;
    private Button captureButton;
    private Button rotateButton;

    private File tempFile;

    private String tempFileName = "";

    /**
     * Last angle in degrees reported by OrientationTracker; -1 until a reading arrives, and -1
     * again when the platform reports an unknown orientation.
     */
    private int orientation = -1;
    /**
     * Rotation chosen at capture time and applied by savePicture, which resets it to 0.
     */
    private int rotation = 0;

    private boolean capturing;

    Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);

        bindViews();

        // The extra names the output file, which savePicture later writes with openFileOutput, so
        // it lands in getFilesDir.
        tempFileName = getIntent().getStringExtra("photo_temp");
        tempFile = new File(getFilesDir(), tempFileName);
        // An old photo is deleted only when the canonical path resolves directly inside the files
        // directory, so a name whose separators or .. point elsewhere is never deleted.
        if (isInFilesDir(tempFile) && tempFile.exists()) {
            tempFile.delete();
        }
        orientationTracker = new OrientationTracker(this);
        orientationTracker.enable();
    }

    private OrientationTracker orientationTracker;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != orientationTracker)
            orientationTracker.disable();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pictureData = null;
        cancelButton.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        capturing = false;
        releaseCamera();
    }

    private void bindViews() {
        captureButton = (Button) findViewById(R.id.capture);
        cancelButton = (Button) findViewById(R.id.cancel);
        okButton = (Button) findViewById(R.id.ok);
        rotateButton = (Button) findViewById(R.id.rotate);

        cancelButton.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);

        captureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        rotateButton.setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surface);
        surfaceView.getHolder().addCallback(this);
        // The push-buffer surface type is the one the camera preview needs on pre-Honeycomb
        // platforms; later platforms set it automatically.
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private boolean isInFilesDir(File file) {
        try {
            // Canonical paths resolve .. and symbolic links before the parent is compared; if
            // either path cannot be resolved, the file is treated as outside.
            File parent = file.getCanonicalFile().getParentFile();
            return getFilesDir().getCanonicalFile().equals(parent);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean inRange(int orientation, int lower, int upper) {
        // Half-open range: lower is included and upper is not, so 45 belongs to the 45-135 band
        // and not to 0-45.
        return orientation >= lower && orientation < upper;
    }

    private final class OrientationTracker extends OrientationEventListener {

        public OrientationTracker(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int newOrientation) {
            orientation = newOrientation;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) { 
		case R.id.cancel:
			// Cancel throws away the pending bytes, allows capturing again and restarts the
			// preview, which the camera stops after a picture is taken.
			pictureData = null;
            cancelButton.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.INVISIBLE);
            capturing = false;
			camera.startPreview();
			break;
		case R.id.capture:
			if(!capturing) {
                capturing = true;
                // map the device orientation to the rotation applied to the saved picture
                if (orientation >= 0 && orientation < 360) {
                    // Example: orientation 30 gives 90, 100 gives 180, 200 gives 270 and 250 gives
                    // 0; a reading of -1 skips this block and reuses the current rotation.
                    if (inRange(orientation, 315, 360)
                            || inRange(orientation, 0, 45)) {
                        rotation = 90;
                    } else if (inRange(orientation, 45, 135)) {
                        rotation = 180;
                    } else if (inRange(orientation, 135, 225)) {
                        rotation = 270;
                    } else {
                        rotation = 0;
                    }
                }
                Camera.Parameters parameters = camera.getParameters();
                // Quality is set to the maximum on every capture, before autofocus starts.
                parameters.setJpegQuality(100);
                camera.setParameters(parameters);
                camera.autoFocus(new CameraAutoFocusCallback(this));
            }
			break;
		case R.id.rotate:
			if (!capturing) {
                // Any requested orientation other than landscape, including the initial
                // unspecified one, switches to landscape.
                if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
			break;
		case R.id.ok:
			// Saving runs off the UI thread in CameraFinishRunnable; the toast only signals
			// progress.
			DialogFacade.showToast(this, "文件保存中...");
            Thread t = new Thread(new CameraFinishRunnable(this));
            t.start();
			break;

		default:
			break;
		}
    }

    Camera.PictureCallback pictureCallback = new CameraPictureCallback(
            this);

    private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        // A rotation of 0 returns the same bitmap. Otherwise the input is recycled and a rotated
        // copy is returned, e.g. 90 degrees turns a 1600x1200 image into 1200x1600, so callers may
        // use only the returned bitmap.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setRotate(rotation);
            Bitmap newImage = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return newImage;
        } else
            return bitmap;
    }

    final void savePicture() {
        // Nothing happens when no picture is pending.
        if (pictureData != null && pictureData.length > 0) {
            FileOutputStream fos = null;
            try {

                fos = openFileOutput(tempFileName, Context.MODE_PRIVATE);
                Bitmap image = BitmapFactory.decodeByteArray(pictureData, 0,
                        pictureData.length);
                image = rotateBitmap(image, rotation);
                // Reset right after use, so a later capture without a valid orientation reading
                // saves the picture unrotated.
                rotation = 0;
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                image.recycle();
                pictureData = null;
            } catch (Exception e) {
                Toast.makeText(this, "保存失败，请确认手机有足够存储空间",
                        Toast.LENGTH_SHORT).show();
                pictureData = null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    private void releaseCamera() {
        // camera is set to null only after release succeeds; if stopPreview or release throws, the
        // reference stays set.
        if (null != camera) {
            try {
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The size-change and destroy callbacks do nothing; camera cleanup happens in onStop.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera is opened only once the preview surface exists, and a recreated surface opens
        // it again after onStop released it.
        camera = openCamera();
        if (null == camera) {
            Toast.makeText(this, "请检查手机摄像头是否正常", Toast.LENGTH_SHORT)
                    .show();
            finish();
        } else {
            try {
                // The preview is turned 90 degrees, matching the 90-degree rotation chosen at
                // capture time for an upright device.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private static Camera openCamera() {
        try {
            // Camera.open takes the first back-facing camera; an exception, such as the camera
            // being in use, gives null, and surfaceCreated then finishes the screen.
            return Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
