/*
 * Process-wide cache of bitmaps keyed by image file name, held through soft references so the
 * runtime can reclaim them under memory pressure. A lookup checks the cache first and otherwise
 * decodes the named file from CommonUtils.getImageDirectory() in two passes. The first pass reads
 * only the dimensions; the second decodes with a power-of-two sample size. Each successful decode
 * is stored back under its key. getBitmap bounds the size by BitmapManager's thumbnail size, and
 * getBitmapOrLoad bounds it by 1080 by 1920.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class BitmapCache2 {
	private Hashtable<String, SoftBitmapRef> cache;
	private static BitmapCache2 instance = null;

	private BitmapCache2() {
		cache = new Hashtable<String, SoftBitmapRef>();
	}

	public static BitmapCache2 getInstance() {
		if (instance == null) {
			instance = new BitmapCache2();
		}
		return instance;
	}

	public void put(Bitmap bitmap, String key) {
		SoftBitmapRef newRef = new SoftBitmapRef(bitmap, key);
		cache.put(key, newRef);
	}

	/**
	 * True even when the soft reference has been cleared, so use getCached to get a usable bitmap.
	 */
	public boolean contains(String key) {
		return cache.containsKey(key);
	}

	public Bitmap getBitmap(String key) {
		return getCached(key) != null ? getCached(key) : decodeFromFile(key);
	}

	public Bitmap getBitmapOrLoad(String key, boolean scale) {
		return getCached(key) != null ? getCached(key) : decodeFromFileScaled(
				key, scale);
	}

	/**
	 * Returns null both for absent keys and for entries whose bitmap was reclaimed.
	 */
	public Bitmap getCached(String key) {
		return contains(key) && cache.get(key).get() != null ? cache.get(key)
				.get() : null;
	}

	public Bitmap decodeFromFile(String key) {
		File f = new File(CommonUtils.getImageDirectory() + "/" + key);
		// The larger thumbnail side serves as the bound for both dimensions.
		int THUMB_IMG_DIMENSION = BitmapManager.thumbHeight > BitmapManager.thumbWidth ? BitmapManager.thumbHeight
				: BitmapManager.thumbWidth;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, options);

		} catch (FileNotFoundException e1) {
			// A missing file yields null and caches nothing.
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		int scale = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		// Halves until either side would drop below the bound. A 1000 by 700 image with bound 160
		// goes to 500x350 (scale 2), then 250x175 (scale 4), then stops since 125 < 160, so
		// inSampleSize is 4.
		while ((width / 2) >= THUMB_IMG_DIMENSION
				&& (height / 2) >= THUMB_IMG_DIMENSION) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;

		try {
			fis = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(fis, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// image too large to decode: no bitmap
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
		}

		// Only non-null results are cached, so a failed decode is tried again on the next lookup.
		if (bitmap != null) {
			put(bitmap, key);
		}
		return bitmap;
	}

	public Bitmap decodeFromFileScaled(String key, boolean scaled) {
		File f = new File(CommonUtils.getImageDirectory() + "/" + key);
		int THUMB_IMG_DIMENSION_WIDTH = 1080;
		int THUMB_IMG_DIMENSION_HEIGHT = 1920;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, options);

		} catch (FileNotFoundException e1) {
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		int scale = 1;
		int width = options.outWidth;
		int height = options.outHeight;
		// Width and height are each checked against their own bound. A 4320 by 7680 image halves
		// to 2160x3840 (scale 2), then 1080x1920 (scale 4), then stops.
		while ((width / 2) >= THUMB_IMG_DIMENSION_WIDTH
				&& (height / 2) >= THUMB_IMG_DIMENSION_HEIGHT) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;

		try {
			fis = new FileInputStream(f);
			bitmap = BitmapFactory.decodeStream(fis, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// image too large to decode: no bitmap
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
		}

		if (bitmap != null) {
			put(bitmap, key);
		}
		return bitmap;
	}

	/**
	 * Drops every entry, then requests a garbage collection and a finalization run.
	 */
	public void clear() {
		cache.clear();
		System.gc();
		System.runFinalization();
	}

	private class SoftBitmapRef extends SoftReference<Bitmap> {
		private String key = "";

		public SoftBitmapRef(Bitmap bitmap, String key) {
			super(bitmap);
			this.key = key;
		}
	}
}
