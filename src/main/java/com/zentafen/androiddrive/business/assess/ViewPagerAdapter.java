/*
 * Serves a prebuilt list of page views to a ViewPager, adding a page to the pager when it is
 * instantiated and removing it when it is destroyed.
 */
package com.zentafen.androiddrive.business.assess;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	private Activity activity;

	private ArrayList<View> pages;

	public ViewPagerAdapter(ArrayList<View> pages, Activity act) {

		this.pages = pages;

		this.activity = act;
	}

	@Override
	public int getCount() {

		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position));
		// The page view itself is the key object, so isViewFromObject is a reference comparison.
		return pages.get(position);
	}

	/**
	 * Removes the view by position from the list rather than using object; both refer to the same
	 * view.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

}
