/*
 * Collapses a view by animating its layout height linearly from startHeight toward targetHeight,
 * while its background darkens from alpha 0 to 100 on black. ImageUtil.collapseView builds it with
 * the view's current layout height as the start.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 收缩效果动画
 * 
 */
class CollapseAnimation extends Animation
{

    private final View view;
    private final int targetHeight;
    private final int startHeight;

    CollapseAnimation(View view, int targetHeight, int startHeight)
    {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        LogUtils.logWithCaller("time", "====time==" + interpolatedTime);
        // Linear step. With start 300, target 100 and time 0.5, the height is 300 - 200 * 0.5 =
        // 200.
        int newHeight = (int) (startHeight - (startHeight - targetHeight) * interpolatedTime);
        // On the last frame the exact target is used rather than the truncated float product.
        int height = interpolatedTime == 1 ? targetHeight : newHeight;
        view.getLayoutParams().height = height;

        // alpha
        int alpha = (int)(100*interpolatedTime);
        view.setBackgroundColor(Color.argb(alpha,0,0,0));
        view.requestLayout();

    }

    @Override
    public boolean willChangeBounds()
    {
        return true;
    }

}
