/*
 * Passes touches on blank grid positions to the shortcut popup. A press rebuilds the popup's grid
 * lists, which turns any delete icons back into normal ones.
 */
package com.zentafen.androiddrive.view;

import android.view.MotionEvent;

class BlankTouchListener implements CustomGridView.OnTouchBlankPositionListener {
    final MoreShortcutPopup owner;

    BlankTouchListener(MoreShortcutPopup moreShortcutPopup) {
        owner = moreShortcutPopup;
    }

    @Override
    public void onBlankTouch(MotionEvent motionEvent)
    {
        switch (motionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                owner.refresh();
            }
        }
    }
}
