/*
 * LRU cache of bitmaps keyed by URL that also logs running hit and miss counts whenever isCached
 * is asked about a URL.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache extends LruCache<String, Bitmap> {
	private static final String TAG = BitmapCache.class.getSimpleName();
	private int hitCount = 0, missCount = 0;
	
	public BitmapCache(int maxSize) {
		super(maxSize);
	}

	public BitmapCache() {
		// Without a sizeOf override, LruCache counts each entry as size 1, so the default cache
		// holds 20 bitmaps.
		this(20);
	}

    public boolean isCached(String url) {
    	// Each call does two get lookups; both count in LruCache's own statistics and mark the
    	// entry as most recently used, while the local counters rise by one per call.
    	if(null != this.get(url)) {
    		LogUtils.info(TAG, "yes cached ! " + (++hitCount));
    	} else {
    		LogUtils.info(TAG, "no cached !" + (++missCount));
    	}
        return null != this.get(url);
    }
}
