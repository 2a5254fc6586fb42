/*
 * Declares no members beyond those of ViewPager.OnPageChangeListener, which it extends.
 */
package com.zentafen.androiddrive.view;

import android.support.v4.view.ViewPager;

public interface ViewPagerListener extends ViewPager.OnPageChangeListener {
	
}
