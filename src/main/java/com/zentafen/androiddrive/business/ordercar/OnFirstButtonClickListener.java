/*
 * Forwards a tap to the tool listener's onLocateClicked, and does nothing while no tool listener
 * is set.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

/**
 * 第一个按钮的触发事件
 */
class OnFirstButtonClickListener implements View.OnClickListener {
  final UserDecideViewTool view;

  OnFirstButtonClickListener(UserDecideViewTool view) {
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    if (view.toolListener != null) {
      view.toolListener.onLocateClicked();
    }
  }
}
