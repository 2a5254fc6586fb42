/*
 * Clickable span on the credit introduction screen. A tap opens the payment authorization page in
 * the shared web view activity, passing its URL and page title as extras.
 */
package com.zentafen.androiddrive.my.credit;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zentafen.androiddrive.common.CommonWebViewActivity;

class PaymentAuthSpan extends ClickableSpan {
   final CreditIntroductionActivity activity;

   PaymentAuthSpan(CreditIntroductionActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View widget) {
      Intent intent = new Intent(this.activity, CommonWebViewActivity.class);
      intent.putExtra("url", "http://www.drive-app.example/cms/page/2013/11/18174612.html");
      intent.putExtra("title", "支付授权书");
      this.activity.startActivity(intent);
   }
}
