/*
 * Confirm button of the unbind dialog. It logs the analytics event, then asks the card list
 * adapter reached through UnbindClickListener to unbind the card.
 */
package com.zentafen.androiddrive.my.credit;

import android.view.View;

class ConfirmUnbindClickListener implements View.OnClickListener {
   final UnbindClickListener parent;

   ConfirmUnbindClickListener(UnbindClickListener parent) {
      this.parent = parent;
   }

   @Override
   public void onClick(View v) {
      com.umeng.analytics.MobclickAgent.onEvent(this.parent.host.activity, "my_discredit");
      this.parent.host.unbindCard();
   }
}
