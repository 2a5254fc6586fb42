/*
 * Expands a view by animating its layout height linearly from startHeight to targetHeight while a
 * black background fades from alpha 100 to 0. ImageUtil.expandView pairs it with
 * ExpandAnimationListener, which fixes the final layout.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开的动画效果
 * 
 */
class ExpandAnimation extends Animation
{

    private final int targetHeight;
    private final View view;
    private final int startHeight;

    ExpandAnimation(View v, int targetHeight, int startHeight)
    {
        this.view = v;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        LogUtils.logWithCaller("time", "====time==" + interpolatedTime);
        LogUtils.logWithCaller("time", "====ani==" +interpolatedTime);
        // With start 0, target 400 and time 0.25, the height is 0 + 400 * 0.25 = 100.
        int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        int height = interpolatedTime == 1 ? targetHeight : newHeight;

        view.getLayoutParams().height = height;
        // Alpha runs from 100 at the start to 0 at the end, the reverse of CollapseAnimation.
        int alpha = (int)(100*(1-interpolatedTime));
        view.setBackgroundColor(Color.argb(alpha,0,0,0));
        view.requestLayout();

    }


    @Override
    public boolean willChangeBounds()
    {
        return true;
    }
}
