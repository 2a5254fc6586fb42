/*
 * Static front end for image loading. getInstance seeds the shared BitmapCache2 with default and
 * placeholder bitmaps. loadBitmap returns a cached or disk-decoded image; failing that, it returns
 * a resource placeholder and starts a BitmapLoadTask for the URL. getInstance must run before
 * loadBitmap, because only the constructor sets the static cache. loadingKeys, shared with
 * BitmapLoadTask, stops a second task from starting for a URL that is already downloading.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;

import java.util.ArrayList;
import java.util.List;

public class BitmapManager {
	private static boolean skipNextLoad = false;
	private static BitmapManager instance;
	public static BitmapCache2 cache;
	public static Bitmap loadingBitmap;
	public static Bitmap emptyBitmap;
	/**
	 * The larger of these bounds the decode size in BitmapCache2.getBitmap.
	 */
	public static int thumbHeight = 160;
	public static int thumbWidth = 160;
	public static int defaultSize = -1;
	public static List<String> loadingKeys = new ArrayList<String>();

	public static enum DecodeScale {
		HALF, QUARTER, ONE_EIGHTH, ONE_SIXTEENTH, ONE_THIRTY_TWO
	}

	public static abstract interface BitmapCallback {
		public abstract void onBitmapLoaded(View imageView,
				Bitmap bitmap) throws Exception;
	}

	public static abstract interface ViewBitmapCallback extends BitmapCallback {
		public abstract void onViewReady(View view);
	}

	private BitmapManager() {
		if (cache == null) {
			cache = BitmapCache2.getInstance();
		}

		if (!(cache.contains("RoundDefaultBitmap"))) {
			// A blank 200 by 200 ARGB bitmap: thumbnail size plus 40 on each dimension.
			Bitmap key = Bitmap.createBitmap(
					BitmapManager.thumbWidth + 40,
					BitmapManager.thumbHeight + 40, Bitmap.Config.ARGB_8888);
			BitmapManager.cache.put(key, "RoundDefaultBitmap");
		}
		if (!(cache.contains("DefaultBitmap"))) {
			BitmapManager.cache.put(BitmapFactory.decodeResource(ZentafenApplication.getInstance().getResources(),R.drawable.net_error_icon),"DefaultBitmap");
		}
		if (loadingBitmap == null) {
			loadingBitmap = BitmapFactory.decodeResource(ZentafenApplication
					.getInstance().getResources(), R.drawable.image);
		}
		if (emptyBitmap == null) {
			emptyBitmap = Bitmap.createBitmap(Bitmap.createBitmap(
					BitmapManager.thumbWidth, BitmapManager.thumbHeight,
					Bitmap.Config.ARGB_8888));
		}
	}

	public static BitmapManager getInstance() {
		if (instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}

	public static Bitmap loadBitmap(BitmapCallback call, View target, String url, int loadingResId) {
		Bitmap bitmap = null;
		String alias = CommonUtils.getFileNameFromUrl(url);

		if (alias == null)// no file name for the url: use the resource image
		{
			// Resource placeholders are cached under "res" followed by the resource id, so each id
			// is decoded again only after its entry is reclaimed.
			if (cache.getBitmap("res" + loadingResId) == null)
				cache.put(
						BitmapFactory.decodeResource(ZentafenApplication
								.getInstance().getResources(), loadingResId),
						"res" + loadingResId);
			bitmap = cache.getBitmap("res" + loadingResId);
		} else {
			// getBitmap also decodes a previously saved file, so a download starts only when
			// neither the cache nor the disk has the image.
			if (cache.getBitmap(alias) == null) {
				if (url != null && !(loadingKeys.contains(url))) {
					loadingKeys.add(url);
					// A null scale sends the task's result down its unscaled path.
					BitmapLoadTask task = new BitmapLoadTask(call, target, url,
							null);
					task.execute();
				}
				// When skipNextLoad is set, it is cleared and this call returns null instead of
				// the placeholder.
				if (skipNextLoad) {
					skipNextLoad = false;
				} else {
					if (cache.getBitmap("res" + loadingResId) == null)
						cache.put(BitmapFactory.decodeResource(
								ZentafenApplication.getInstance().getResources(),
								loadingResId), "res" + loadingResId);
					bitmap = cache.getBitmap("res" + loadingResId);
				}
			} else {
				bitmap = cache.getBitmap(alias);
			}
		}

		return bitmap;
	}

}
