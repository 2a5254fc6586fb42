/*
 * Static helpers for the UI. They convert dp and sp to pixels, shrink and auto-rotate large photos
 * into JPEG cache files, animate view heights and guard against rapid double clicks.
 * compressImageToCache calls decodeSampledBitmap, which reads bounds first, picks a sample size,
 * decodes, then applies the EXIF rotation. expandView and collapseView pair the height animations
 * with listeners. isFastClick keeps its state in the shared clickTimes array.
 */
package com.zentafen.androiddrive.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil
{

    /**
     * The two most recent click times, with the older one at index 0. The array is static and
     * public, so every caller of isFastClick shares it.
     */
    public static long[] clickTimes = new long[2];

    /**
     * dip转为像素px
     * 
     * @param dip
     * @return
     */
    public static int dipToPx(Context ctx, float dip)
    {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For 3 dip at density 1.5,
        // 4.5 + 0.5 = 5.
        int pixel = (int) (dip * scale + 0.5f);
        return pixel;
    }

    /**
     * sp to px
     * @param ctx
     * @param sp
     * @return
     */
    public static float spToPx(Context ctx,float sp){
        // Uses scaledDensity, so the user's font-size setting is included. The result is not
        // rounded.
        final float scal=ctx.getResources().getDisplayMetrics().scaledDensity;
        return scal*sp;
    }

    /**
     * 图片压缩后存放在cache里面
     * 
     * @param path
     * @param index
     * @return
     */
    public static String compressImageToCache(Context ctx, String path, int index)
    {
        Bitmap bitmap = null;
        File file = new File(path);
        // Only existing files over 100 KB are decoded. Smaller or missing files fall through to
        // return the original path.
        if (file.exists() && file.length() > 100 * 1024)
        {
            bitmap = decodeSampledBitmap(path, 640, 960);
        }
        // The bitmap is also null when decoding ran out of memory, and the original path is
        // returned then too.
        if (bitmap == null)
        {
            return path;
        }
        try
        {
            // The cache name depends only on index, so reusing an index overwrites the earlier
            // temp file.
            File temp = new File(ctx.getExternalCacheDir(), "temp" + index + ".jpg");
            FileOutputStream out = new FileOutputStream(temp);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.close();
            path = temp.getAbsolutePath();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 压缩图片
     * 
     * @param imgPath
     * @return
     */
    public static Bitmap decodeSampledBitmap(String imgPath, int width, int height)
    {
        // First pass reads only the image size, which calculateInSampleSize needs before any
        // pixels are loaded.
        BitmapFactory.Options opt = decodeBounds(imgPath);
        opt.inSampleSize = calculateInSampleSize(opt, width, height);
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try
        {
            // An OutOfMemoryError is swallowed, leaving bitmap null for the caller to handle.
            bitmap = BitmapFactory.decodeFile(imgPath, opt);
        } catch (OutOfMemoryError e)
        {
        }
        // Orientation is read from the source file's EXIF data because the decoded bitmap does not
        // carry it.
        int rotation = getExifRotation(imgPath);

        if (bitmap != null && rotation != 0)
        {
            Bitmap resultBitmap = rotateBitmap(rotation, bitmap);
            // The unrotated bitmap is recycled only after the rotated copy exists.
            bitmap.recycle();
            bitmap = resultBitmap;
        }
        return bitmap;
    }

    /**
     * @param rotation
     * @param bitmap
     * @return
     */
    public static Bitmap rotateBitmap(int rotation, Bitmap bitmap)
    {
        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
    }

    public static int getExifRotation(String path)
    {
        int rotation = 0;
        try
        {
            ExifInterface exif = new ExifInterface(path);
            // Only the 90, 180 and 270 orientations rotate. Flipped or transposed tags and read
            // failures all give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL))
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    rotation = 0;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return rotation;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round(height / reqHeight);
            final int widthRatio = Math.round(width / reqWidth);

            // Only the width ratio is used.
            inSampleSize = widthRatio;
        }

        return inSampleSize;
    }

    public static BitmapFactory.Options decodeBounds(String path)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 展开View，高度变大
     * 
     * @param v
     * @param duration
     */

    public static void expandView(View v, int targetHeight, int duration)
    {
        LogUtils.logWithCaller("time", "==begin===" + System.currentTimeMillis());
        v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Animation starts from the height in the layout params, not from the measured height.
        int currentHeight = v.getLayoutParams().height;
        AnimationUtils.currentAnimationTimeMillis();
        v.setVisibility(View.VISIBLE);
        Animation a = new ExpandAnimation(v, targetHeight, currentHeight);
        a.setAnimationListener(new ExpandAnimationListener(v, targetHeight));

        // A duration of 0 means one millisecond per dp of target height. A 300 px target at
        // density 2 lasts 150 ms.
        if (duration == 0)
        {
            a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        } else
        {
            a.setDuration(duration);
        }
        v.startAnimation(a);
    }

    /**
     * 收缩View
     * 
     * @param v
     * @param targetHeight
     * @param duration
     */
    public static void collapseView(View v, int targetHeight, int duration)
    {
        v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Height starts from the current layout params, as in expandView.
        int startHeight = v.getLayoutParams().height;
        v.setVisibility(View.VISIBLE);
        Animation a = new CollapseAnimation(v, targetHeight, startHeight);
        a.setAnimationListener(new AnimationEndListener(v, targetHeight));
        if (duration == 0)
        {
            // The default duration also comes from the target height, so collapsing to 0 with
            // duration 0 gives a 0 ms animation.
            a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        } else
        {
            a.setDuration(duration);
        }
        v.startAnimation(a);

    }

    /**
     * 是否是快速点击，防暴力点击
     * 
     * @return
     */
    // 使用数组形式操作

    public static boolean isFastClick()
    {
        boolean isAllow = false;
        // The older time is discarded and the newer one moves to index 0, then the current time is
        // stored in the last slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);// 把从第2位至最后一位之间的数字复制到第1位至倒数第2位中
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();// 记录一次时间
        // A click is fast when the previous click was at most 500 ms ago. With clicks at 1000 and
        // 1300, 1000 >= 1300 - 500 = 800, so it returns true.
        if (clickTimes[0] >= (SystemClock.uptimeMillis() - 500))// 判断点击间隔
            isAllow = true;
        return isAllow;
    }
}
