/*
 * Forwards a tap to the tool listener's onFilterClicked, and ignores it while no tool listener is
 * set.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

/**
 * 第二个按钮的触发事件
 */
class OnSecondButtonClickListener implements View.OnClickListener {
  final UserDecideViewTool parent;

  OnSecondButtonClickListener(UserDecideViewTool view) {
    parent = view;
  }

  @Override
  public void onClick(View v) {
    if (parent.toolListener != null) {
      parent.toolListener.onFilterClicked();
    }
  }
}
