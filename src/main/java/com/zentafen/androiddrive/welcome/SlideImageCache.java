package com.zentafen.androiddrive.welcome;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/**
 * Keeps the guide's page views, keyed by drawable id, within cacheSize KB of decoded images; the
 * least recently used page is dropped first and built again when shown.
 */
class SlideImageCache extends LruCache<Integer, ImageView> {

	final SlideActivity activity;

	SlideImageCache(SlideActivity activity, int cacheSize) {
		super(cacheSize);
		this.activity = activity;
	}

	/**
	 * The size of the page's bitmap in KB, at least 1.
	 */
	@Override
	protected int sizeOf(Integer key, ImageView view) {
		Drawable drawable = view.getDrawable();
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
		}
		return 1;
	}
}
