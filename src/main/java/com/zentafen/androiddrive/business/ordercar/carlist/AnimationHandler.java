/*
 * Runs a repeating logo animation. On message 291, while owner.mode is STATIC_MODE, it shows
 * logoView, plays logoAnimation over 3000 ms and posts 291 again to owner.handler 13000 ms later.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AnimationHandler extends Handler {
    final MapOrderFragment owner;

    AnimationHandler(MapOrderFragment mapOrderFragment) {
        owner = mapOrderFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // 播放动画，13 秒后再次播放
            case 291:
                if (owner.mode == MapOrderFragment.STATIC_MODE) {
                    owner.logoView.setVisibility(View.VISIBLE);
                    owner.logoAnimation.setDuration(3000L);
                    owner.logoView.startAnimation(owner.logoAnimation);
                    // The next 291 is only re-posted from inside the STATIC_MODE check, so once
                    // mode changes, the next delivery is ignored and the loop ends.
                    owner.handler.sendEmptyMessageDelayed(291, 13000L);
                }
                break;
        }
    }
}
