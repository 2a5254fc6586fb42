/*
 * Unbind button in the card list. It closes the swiped-open row, then asks for confirmation in a
 * dialog whose confirm button runs ConfirmUnbindClickListener.
 */
package com.zentafen.androiddrive.my.credit;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

class UnbindClickListener implements View.OnClickListener {
   final CreditMainActivity.CardListAdapter host;

   UnbindClickListener(CreditMainActivity.CardListAdapter host) {
      this.host = host;
   }

   @Override
   public void onClick(View v) {
      // The row is closed before the dialog opens, so it is closed whichever button the user
      // picks.
      this.host.activity.listView.hideRightView();
      CommonDialog.showDialog(this.host.activity, "确定要解除？解除后您将失去先用车后付费服务", "保留", "解除", null, new ConfirmUnbindClickListener(this));
   }
}
