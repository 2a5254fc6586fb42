/*
 * Closes the message-center popup window once a dismiss animation has ended, and does nothing if
 * the window is no longer showing.
 */
package com.zentafen.androiddrive.business.home.adapter;

class DismissDialogTask implements Runnable {
    final PanelDismissListener listener;

    DismissDialogTask(PanelDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.panel.popupWindow.isShowing()) {
            listener.panel.popupWindow.dismiss();
        }
    }
}
