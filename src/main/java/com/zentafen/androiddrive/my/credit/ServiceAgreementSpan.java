package com.zentafen.androiddrive.my.credit;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zentafen.androiddrive.common.CommonWebViewActivity;

/**
 * Clickable span on the credit introduction screen that opens the test-drive service agreement in
 * the shared web view activity, passing the page URL and title as intent extras.
 */
class ServiceAgreementSpan extends ClickableSpan {
   final CreditIntroductionActivity activity;

   ServiceAgreementSpan(CreditIntroductionActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View widget) {
      Intent intent = new Intent(this.activity, CommonWebViewActivity.class);
      intent.putExtra("url", "http://www.drive-app.example/cms/page/2015/05/scsj.html");
      intent.putExtra("title", "试驾业务服务协议");
      this.activity.startActivity(intent);
   }
}
