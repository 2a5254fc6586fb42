/*
 * Toggles the locate button by message: what 1 hides it, 2 shows it, and any other value does
 * nothing. It runs on the thread of the Looper the handler was created with.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class LoadingHandler extends Handler {
  final UserDecideViewTool view;

  LoadingHandler(UserDecideViewTool view) {
    this.view = view;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        view.locateButton.setVisibility(View.GONE);
        break;
      case 2:
        view.locateButton.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }
}
