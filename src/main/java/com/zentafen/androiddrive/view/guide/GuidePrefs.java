/*
 * Stores first-run state for the guide overlay in SharedPreferences. It keeps a guide flag per
 * activity, keyed by the activity's simple class name, a red-point flag and a count of how often
 * the arrow was shown. Both flags default to true, and commit writes each change synchronously.
 */
package com.zentafen.androiddrive.view.guide;

import android.app.Activity;
import android.content.SharedPreferences;

public class GuidePrefs {
	private static final String GUIDE_KEY = "GuideViewShared";
	private static final String ARROW_KEY = "MainArrowShare";
	
	private static final String RED_KEY = "red_point_key";
	private static final String ARROW_FLOAT_KEY = "arrow_float_key";

	public static boolean shouldShowGuide(Activity activity){
        return activity.getSharedPreferences(GUIDE_KEY, 0).getBoolean(getGuideKey(activity), true);
    }
	
	public static void markGuideShown(Activity activity){
        activity.getSharedPreferences(GUIDE_KEY, 0).edit().putBoolean(getGuideKey(activity), false).commit();
    }
	
	public static boolean shouldShowRedPoint(Activity activity){
        return activity.getSharedPreferences(RED_KEY, 0).getBoolean(RED_KEY, true);
    }
	
	public static void recordArrowShown(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences(ARROW_KEY, 0);
        int i = prefs.getInt(ARROW_FLOAT_KEY, 0);
        // Example: a stored 3 becomes 4, after which shouldShowArrow returns false.
        prefs.edit().putInt(ARROW_FLOAT_KEY, ++i).commit();
    }
	
	public static boolean shouldShowArrow(Activity activity){
        int i = activity.getSharedPreferences(ARROW_KEY, 0).getInt(ARROW_FLOAT_KEY, 0);
        // Returns true for counts 0 to 3, so the arrow shows until recordArrowShown has run four
        // times.
        if(i < 4){
            return true;
        }
        return false;
    }
	
	 public static String getGuideKey(Activity activity) {
	        return activity.getClass().getSimpleName();
	    }
}
