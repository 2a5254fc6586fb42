package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.animation.Animation;

import com.zentafen.androiddrive.business.ordercar.BaseFragment;

/**
 * When the list has slid out for the map view, hides the list page on the host, so the map shows,
 * and enables the map button again for the next time the list is shown.
 */
class SortHideAnimationListener implements Animation.AnimationListener {
    final SortCarListFragment owner;

    SortHideAnimationListener(SortCarListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.rightButton.setEnabled(true);
        if (owner.attached) {
            owner.getHostActivity().hidePage(BaseFragment.PageMode.LIST);
        }
    }
}
