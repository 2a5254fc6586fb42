/*
 * A static screen explaining coupon use: it loads a layout, sets the title and closes when the
 * back image is clicked.
 */
package com.zentafen.androiddrive.my.coupon;

import android.os.Bundle;
import android.view.View;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;

public class CouponIntroductionActivity extends BaseTitleActivity implements View.OnClickListener{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_introduction);
        
        middleButton.setText("优惠券使用说明");
        // Only the left image is wired to this listener, so image_left is the one case onClick
        // needs.
        leftImage.setOnClickListener(this);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.image_left:
                finish();
                break;
        }
    }
}
