/*
 * Locks the message-center panel while per-item list animations run. On start it disables panel
 * animation, suppresses notifications, clears MainActivity.flagReady and makes the container
 * unclickable. Each end releases the animation and notify flags and counts one finished item. Only
 * when every list item has ended are the container, the header's more button and flagReady
 * restored. suppressNotify and flagReady are static, so every instance shares them.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.util.Log;
import android.view.animation.Animation;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.bus.order.card.BusMsgCenterView;
import com.zentafen.androiddrive.testDrive.entry.MessageCenterView;

class ListMoreAnimationListener implements Animation.AnimationListener {
    final MsgCenterWindow panel;

    ListMoreAnimationListener(MsgCenterWindow panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.animationDisabled = true;
        MsgCenterWindow.suppressNotify = true;
        MainActivity.flagReady = false;
        panel.container.setClickable(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Log.i("TAG", "onAnimationRepeat");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // These two flags are released at each item's end, before the last one finishes, while
        // clickability waits for the full count.
        panel.animationDisabled = false;
        MsgCenterWindow.suppressNotify = false;
        // When the count of finished item animations reaches the list count, e.g. 3 of 3,
        // everything is released and the counter resets.
        panel.finishedItemAnimations += 1;
        if (panel.listView.getCount() == panel.finishedItemAnimations) {
            panel.finishedItemAnimations = 0;
            panel.container.setClickable(true);
            // Only these three header types get setMoreClickable; any other header is left as it
            // is.
            if (panel.headerView instanceof MsgCenterView) {
                ((MsgCenterView) panel.headerView).setMoreClickable(true);
            } else if (panel.headerView instanceof MessageCenterView) {
                ((MessageCenterView) panel.headerView).setMoreClickable(true);
            } else if (panel.headerView instanceof BusMsgCenterView) {
                ((BusMsgCenterView) panel.headerView).setMoreClickable(true);
            }
            MainActivity.flagReady = true;
        }
    }
}
