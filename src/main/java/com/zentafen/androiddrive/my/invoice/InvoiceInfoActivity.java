/*
 * Read-only detail screen for one invoice. It takes a Receipt from the launching intent under the
 * entityExtra key and copies its status, date, amount, title, content, receiver, phone, address
 * and postcode into fixed TextViews. The title-bar back arrow finishes the screen.
 */
package com.zentafen.androiddrive.my.invoice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.Receipt;
import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * 开票信息
 * 
 */
public class InvoiceInfoActivity extends BaseTitleActivity implements View.OnClickListener {
	
	/**
	 * Callers must put a serializable Receipt under this key before starting the activity.
	 */
	public static String entityExtra = "entity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_info);
		initViews();
	}

	protected void initViews() {
		middleButton.setText("开票信息");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		
		TextView tvStatus = (TextView) findViewById(R.id.tv_invoice_status);
		TextView tvTime = (TextView) findViewById(R.id.tv_invoice_time);
		TextView tvAmmount = (TextView) findViewById(R.id.tv_invoice_ammount);
		TextView tvHeader = (TextView) findViewById(R.id.tv_invoice_header);
		TextView tvContent = (TextView) findViewById(R.id.tv_invoice_content);
		TextView tvReceiver = (TextView) findViewById(R.id.tv_invoice_receiver);
		TextView tvPhone = (TextView) findViewById(R.id.tv_invoice_phone);
		TextView tvAddress = (TextView) findViewById(R.id.tv_invoice_address);
		TextView tvPostalcode = (TextView) findViewById(R.id.tv_invoice_postalcode);
		
		// The Receipt is a precondition, because its getters are called below without a null
		// check.
		Receipt entity = (Receipt) getIntent().getSerializableExtra(entityExtra);
		
		tvStatus.setText(entity.getStatus());
		// The creation time is multiplied by 1000 for the millisecond-based formatter and shown in
		// Chinese year-month-day form.
		tvTime.setText(CommonUtils.formatDate(entity.getCreateTime() * 1000L, "yyyy年MM月dd日"));
		tvAmmount.setText("¥" + entity.getAmount());
		tvHeader.setText(entity.getTitle());
		tvContent.setText(entity.getContent());
		tvReceiver.setText(entity.getName());
		tvPhone.setText(entity.getCellphone());
		tvAddress.setText(entity.getAddress());
		tvPostalcode.setText(entity.getPostcode());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_left: {
			finish();
			break;
		}
		}
	}
}
