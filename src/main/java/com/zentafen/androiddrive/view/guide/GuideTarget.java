/*
 * Marker type for guide targets, with one shared empty default instance.
 */
package com.zentafen.androiddrive.view.guide;

public interface GuideTarget {
	public static GuideTarget DEFAULT_TARGET = new NullGuideTarget() ;
}
