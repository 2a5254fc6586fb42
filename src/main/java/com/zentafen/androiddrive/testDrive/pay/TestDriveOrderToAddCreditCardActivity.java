/*
 * Prompts the user to verify a credit card while placing an order. Both "skip" and a successful
 * add return RESULT_OK to the caller. Adding goes through TestDriveCreditMainActivity, flagged
 * with EXTRA_SOURCE_FROM_ORDER. The checkbox stores whether this prompt should appear on later
 * orders.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

public class TestDriveOrderToAddCreditCardActivity extends BaseTitleActivity implements OnClickListener,OnCheckedChangeListener{
	/**
	 * When this extra is present, TestDriveCreditMainActivity finishes with RESULT_OK on its next
	 * new intent, which ends the add flow here.
	 */
	public static String EXTRA_SOURCE_FROM_ORDER = "source_from_order_to_add_credit_card_activity";

	/**
     * 请求添加信用卡的REQUEST CODE
     */
    private int REQUEST_CODE_ADD_CARD = 0xff;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_to_add_credit);
        
        initViews();
    }
    
	protected void initViews() {
		middleButton.setText("验证信用卡提示");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		
		rightButton.setText("跳过");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		CheckBox nextTimeAction = (CheckBox) findViewById(R.id.cb_next_time_action);
		nextTimeAction.setOnCheckedChangeListener(this);
		
		findViewById(R.id.btn_add_credit_card).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_coupon_tip)).setVisibility(View.INVISIBLE);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			this.finish();
			break;
		case R.id.btn_add_credit_card:
			MobclickAgent.onEvent(ZentafenApplication.getInstance(), "book_credit");
			Intent intent = new Intent(this, TestDriveCreditMainActivity.class);
            intent.putExtra(EXTRA_SOURCE_FROM_ORDER, true);
            startActivityForResult(intent,REQUEST_CODE_ADD_CARD);
			
			break;
		case R.id.button_right:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the inverse of the box: checking it saves false under
		// "show_bind_credit_card_when_create_order", so the prompt is not shown next time.
		SharedPrefsUtil.putBoolean(this, "show_bind_credit_card_when_create_order", "show_bind_credit_card_when_create_order", !isChecked);
	}
	
	 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // REQUEST_CODE_ADD_CARD is 0xff (255); only an OK result from that request closes this
        // prompt, and the OK is passed on to the order screen.
        if (requestCode == REQUEST_CODE_ADD_CARD &&
                resultCode == RESULT_OK){
        	setResult(RESULT_OK);
            finish();
        }
    }

}
