/*
 * An ImageView that loads pictures by URL or file path through the application-wide BitmapCache.
 * It downloads on an AsyncTask when there is no cache hit and can draw every bitmap with rounded
 * corners. setImageUrl checks the cache first and tracks the last requested URL so repeated
 * requests for a failing URL stop after maxRetries. Downloads put results into the cache, and
 * onPostExecute shows them only if the URL is still the latest request. Otherwise it re-enters
 * setImageUrl, which counts as a retry.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.network.HttpHelper;
import com.zentafen.androiddrive.utils.BitmapCache;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public class UrlImageView extends ImageView {

    private static final String TAG = UrlImageView.class
            .getSimpleName();

    private Integer defaultImageRes;
    /**
     * Set only when a finished download is shown, so later requests for this URL skip downloading.
     */
    private String loadedUrl;

    /**
     * lastUrl and retryCount together count how many times the same URL has been requested in a
     * row.
     */
    private String lastUrl;
    private int retryCount;
    private static int maxRetries = 3;
    boolean rounded = false;

    public UrlImageView(Context context) {
        super(context);
        init();
    }

    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    public void setImageUrl(String url) {
        // The URL is already shown, so only a cache hit is reapplied, and a miss returns without
        // downloading.
        if (loadedUrl != null && loadedUrl.equals(url)) {
            LogUtils.error(TAG, "=====mCurrentlyGrabbedUrl != NULL && mCurrentlyGrabbedUrl.equals(url)=====");
            BitmapCache imageCache = ZentafenApplication.getInstance()
                    .getBitmapCache();
            if (imageCache.isCached(url)) {
                LogUtils.error(TAG, "===imageCache.isCached(url)=======");
                setImageBitmap(imageCache.get(url));
            }
            return;
        }

        // Repeats of the same URL raise the count. The first call downloads at count 0, repeats at
        // 1, 2 and 3 still download, and the fourth repeat at 4 falls back to the cache or the
        // default image.
        if (lastUrl != null && lastUrl.equals(url)) {
            retryCount++;
            if (retryCount > maxRetries) {
                BitmapCache imageCache = ZentafenApplication.getInstance()
                        .getBitmapCache();
                if (imageCache.isCached(url)) {
                    LogUtils.error(TAG, "===imageCache.isCached(url)=======");
                    setImageBitmap(imageCache.get(url));
                    return;
                }
                applyDefaultImage();
                return;
            }
        } else {
            LogUtils.error(TAG, "setImageUrl:" + url);
            lastUrl = url;
            retryCount = 0;
        }

        final BitmapCache imageCache = ZentafenApplication.getInstance()
                .getBitmapCache();

        if (imageCache.isCached(url)) {
            LogUtils.error(TAG, "===imageCache.isCached(url)=======");
            setImageBitmap(imageCache.get(url));
        } else {
            try {
                LogUtils.error(TAG, "===DownloadTask.execute(url)=======");
                // If the AsyncTask executor rejects the task, the request is dropped with no
                // retry.
                new ImageDownloadTask().execute(url);
            } catch (RejectedExecutionException e) {
            }
        }
    }

    public void setDefaultImage(final Integer imageRes) {
        defaultImageRes = imageRes;
    }

    public void setImageFromLocal(final String path) {
        final BitmapCache imageCache = ZentafenApplication.getInstance()
                .getBitmapCache();
        // The decoded file is cached under its path, so later calls with that path skip decoding.
        if (imageCache.isCached(path)) {
            setImageBitmap(imageCache.get(path));
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
            imageCache.put(path, bitmap);

        }
    }

    private void applyDefaultImage() {
        if (defaultImageRes != null) {
            setImageResource(defaultImageRes);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Every bitmap passes through here, including cache hits and download results, so the
        // rounded flag applies to all of them.
        if (bitmap != null && rounded){
            super.setImageBitmap(toRoundedBitmap(bitmap, 360));
        }else {
            super.setImageBitmap(bitmap);
        }
    }

    /**
     * Draws a white rounded rectangle and then the bitmap with SRC_IN, which keeps source pixels
     * only where the rectangle is, so the corners stay transparent. It returns null if the
     * ARGB_8888 copy can't be allocated.
     */
    private static Bitmap toRoundedBitmap(Bitmap bitmap, float radius){
        Bitmap newBitmap = null;
        if (bitmap != null) {
            try {
                newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);   // 产生一个同样大小的画布
            } catch (java.lang.OutOfMemoryError e) {
                return newBitmap;
            }
            Canvas canvas = new Canvas(newBitmap);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true); // 设置空采用抗锯齿
            canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return newBitmap;
    }


    /**
     * Downloads one URL into the shared cache and returns the URL so onPostExecute can look it up
     * again.
     */
    class ImageDownloadTask extends AsyncTask<String, Void, String> {
        private String url;

        @Override
        protected void onPreExecute() {
            // Shows the default image, if one is set, as a placeholder while loading.
            applyDefaultImage();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            InputStream is = null;
            url = params[0];
            try {
                is = HttpHelper.getStream(url, new ArrayList<>());

                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    // The first decode consumed the stream, so it is reopened for the sampled decode.
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = HttpHelper.getStream(url, new ArrayList<>());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Subsampling by 6 asks the decoder for a much smaller bitmap, which cuts the
                    // memory that made the full decode fail.
                    options.inSampleSize = 6;
                    bitmap = BitmapFactory.decodeStream(is, null, options);
                }
                try {
                    if (bitmap != null) {
                        // Cached under the requested URL, the same key setImageUrl checks.
                        ZentafenApplication.getInstance()
                                .getBitmapCache()
                                .put(params[0], bitmap);
                        LogUtils.debug(TAG, "Image cached " + params[0]);
                    } else {
                        LogUtils.warn(TAG, "Failed to cache " + params[0]);
                    }
                } catch (NullPointerException ex) {
                    LogUtils.warn(TAG, "Failed to cache " + params[0]);
                }

            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A result for an older URL is ignored, so a late download can't overwrite a newer
            // request.
            if (url.equals(lastUrl)) {
                BitmapCache imageCache = ZentafenApplication.getInstance()
                        .getBitmapCache();
                Bitmap bitmap = imageCache.get(result);

                if (bitmap == null) {
                    // A cache miss means the download or decode failed, so the URL is requested
                    // again and counted as a retry. One initial attempt and three retries give
                    // four downloads before the default image is used.
                    setImageUrl(result);
                } else {
                    setImageBitmap(bitmap);
                    loadedUrl = result;
                }
            }
        }
    }
}
