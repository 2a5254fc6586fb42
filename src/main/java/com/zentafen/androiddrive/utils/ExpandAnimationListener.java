/*
 * Finishes an expand animation. When it ends, the view is made visible, its background goes fully
 * transparent and it is given the target height with full parent width through new layout params.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class ExpandAnimationListener implements Animation.AnimationListener
{

    private final View view;
    private final int targetHeight;

    ExpandAnimationListener(View v, int tHeight)
    {
        this.view = v;
        this.targetHeight = tHeight;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }


    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        view.setVisibility(View.VISIBLE);

        // background color
        view.setBackgroundColor(Color.argb(0,0,0,0));
        // The cast requires the view's parent to be a LinearLayout; other parent types give
        // LayoutParams that fail this cast.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = targetHeight;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // setLayoutParams is needed, not only a field change, so the new size triggers a layout
        // pass after the animation stops.
        view.setLayoutParams(params);
        LogUtils.logWithCaller("time", "==end===" + System.currentTimeMillis());
    }
}
