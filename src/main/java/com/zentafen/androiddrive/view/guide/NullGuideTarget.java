/*
 * Empty GuideTarget used as the default target that GuideView.Builder passes in.
 */
package com.zentafen.androiddrive.view.guide;

class NullGuideTarget implements GuideTarget{
}
