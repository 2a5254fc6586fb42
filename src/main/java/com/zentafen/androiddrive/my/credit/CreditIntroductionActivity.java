/*
 * Shows the credit card help text and turns two phrases in the fourth tip into coloured, tappable
 * links, one for the service agreement and one for the payment authorization.
 */
package com.zentafen.androiddrive.my.credit;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.BaseTitleActivity;

public class CreditIntroductionActivity extends BaseTitleActivity implements View.OnClickListener {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_introduction);
        initViews();
        initTipsText();
    }
    
    protected void initViews() {
        middleButton.setText("信用卡相关信息");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
    }
    
    /**
     * Each phrase is located with indexOf and gets a click span plus a blue colour span over the
     * same range, e.g. the 8-character agreement phrase found at index 10 covers [10, 18). The
     * string resource must contain both phrases; if one is absent, indexOf gives -1 and setSpan
     * throws.
     */
    protected void initTipsText() {
    	TextView tipsFourText = (TextView) findViewById(R.id.tv_tips_four);
        String tipsFourSource = this.getResources().getString(R.string.credit_add_tips_four);
        SpannableString span = new SpannableString(tipsFourSource);
        
        String serviceAgreementStr = "试驾业务服务协议";
        int startPoint = tipsFourSource.indexOf(serviceAgreementStr);
        span.setSpan(new ServiceAgreementSpan(this), startPoint, startPoint + serviceAgreementStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(0xFF1E82E6), startPoint, startPoint + serviceAgreementStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        String paymentAuthStr = "支付授权书";
        startPoint = tipsFourSource.indexOf(paymentAuthStr);
        span.setSpan(new PaymentAuthSpan(this), startPoint, startPoint + paymentAuthStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(0xFF1E82E6), startPoint, startPoint + paymentAuthStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsFourText.setText(span);
        // LinkMovementMethod makes the TextView pass taps on the text to its clickable spans.
        tipsFourText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes the screen, and other ids are ignored.
        switch (v.getId()) {
          case R.id.image_left:
              finish();
              break;
        }
    }
}
