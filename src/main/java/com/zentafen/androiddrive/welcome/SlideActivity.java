/*
 * Shows the first-run guide: a ViewPager over four drawable slides with a page indicator, and an
 * enter button that opens MainActivity and closes the guide. The adapter takes its page views from
 * an LRU cache keyed by drawable id and sized from the first slide's bitmap.
 */
package com.zentafen.androiddrive.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CirclePageIndicator;

public class SlideActivity extends Activity {
	private int[] slideImages = { R.drawable.slide_1, R.drawable.slide_2,
			R.drawable.slide_3, R.drawable.slide_4 };
	private RelativeLayout bottomLayout;
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	int position = 0;
	static final String TAG = SlideActivity.class.getSimpleName();
	private LruCache<Integer, ImageView> bitmapCache;
	int pageWidth;
	int lastIndex;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.slide_activity);
		initViews();
	}

	private void initViews() {
		// Index of the last slide, 3 for the four images.
		lastIndex = slideImages.length - 1;
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		// Alpha 40 out of 255 leaves the bottom bar's background mostly transparent.
		bottomLayout.getBackground().setAlpha(40);
		findViewById(R.id.tv_enter).setOnClickListener(new EnterClickListener(this));
		pageIndicator.setOnPageChangeListener(new SlidePageChangeListener(this));
		viewPager.setAdapter(new SlidePagerAdapter());
		pageIndicator.setViewPager(viewPager);
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), slideImages[0]);
		// Four times the first slide's bitmap size in bytes, divided by 1024. Example: 720 by 1280
		// at 4 bytes per pixel gives rowBytes 2880, so 4 * 2880 * 1280 / 1024 = 14400.
		int cacheSize = 4 * bitmap.getRowBytes() * bitmap.getHeight() / 1024;	
		LogUtils.debug(TAG, "cacheSize : " + cacheSize);
		bitmapCache = new SlideImageCache(this, cacheSize);
	}
	
	/**
	 * 点击进入按钮
	 */
	final void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing keeps Back from returning to the guide.
		finish();
	}
	
	private class SlidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return slideImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A cached view is reused; on a miss, whether first use or after eviction, it builds a
			// full-size FIT_XY ImageView and caches it.
			ImageView view = bitmapCache.get(slideImages[position]);
			if (view == null) {
				view = new ImageView(SlideActivity.this);
				view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setImageResource(slideImages[position]);
				bitmapCache.put(slideImages[position], view);
			}
			((ViewPager) container).addView(view, 0);
			return view;
		}

		/**
		 * Removes the view from the pager only; the cache still holds it for the next
		 * instantiateItem.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView)object);
		}

	}
	
}
