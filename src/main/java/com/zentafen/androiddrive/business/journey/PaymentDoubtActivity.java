/*
 * Collects the reasons a user disputes an order's bill and posts them to
 * ApiUrls.SUBMIT_BILL_DOUBT. onCreate reads the OrderEntity from the "borderentity_key" extra and
 * wires four reason checkboxes, a free-text field, and the commit button. On commit, submitDoubt
 * validates the form, builds order_id, reason and optional other_reason parameters, and starts an
 * HttpRequestTask. The response is handled by a PaymentDoubtCallback holding this activity.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import java.util.HashMap;

public class PaymentDoubtActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private CheckBox timeCheck;
	private CheckBox distanceCheck;
	private CheckBox feeCheck;
	private CheckBox otherCheck;
	private Button commitButton;
	private EditText reasonEdit;
	private OrderEntity order;
    private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_doubt);
        intent = getIntent();
		order = (OrderEntity) intent.getSerializableExtra("borderentity_key");
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			onBackPressed();
			break;
		case R.id.commitBtn:
			submitDoubt();
			break;
		default:
			break;
		}
	}

	private void submitDoubt() {
		// The "other" box with blank text is checked first; only then is the case of no box
		// checked reported.
		if (otherCheck.isChecked() && reasonEdit.getText().toString().trim().length() <=0) {
			showToast("未填写内容");
		}else if (!timeCheck.isChecked()&&!distanceCheck.isChecked()&&!feeCheck.isChecked()&&!otherCheck.isChecked()) {
			showToast("请选择疑议项");
		}else {
			// Each checked box adds its code in the fixed order 1 to 4, with commas after 1 to 3
			// only. Time plus fee gives "1,3,", and time plus other gives "1,4".
			String reasons = "";
			if (timeCheck.isChecked()) {
				reasons = reasons + "1,";
			}if (distanceCheck.isChecked()) {
				reasons = reasons + "2,";
			}if (feeCheck.isChecked()) {
				reasons = reasons + "3,";
			}if (otherCheck.isChecked()) {
				reasons = reasons + "4";
			}
			String otherDetail = reasonEdit.getText().toString().trim();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("order_id", String.valueOf(order.serviceOrderId));
			params.put("reason", reasons);
			// Non-blank text is sent as other_reason even when the "other" box is unchecked.
			if (otherDetail.length() > 0) {
				params.put("other_reason", otherDetail);
			}
			HttpRequestTask task = new HttpRequestTask(this, new PaymentDoubtCallback(this));
			task.setUrlAndParams(ApiUrls.SUBMIT_BILL_DOUBT, params);
			// The "post" argument selects the HTTP method for HttpRequestTask.
			task.execute("post");
		}
	}

	protected void initViews() {
		leftButton.setText("");
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(this);
		middleButton.setText("账单疑议");
        leftButton.setVisibility(View.VISIBLE);
        commitButton = (Button) findViewById(R.id.commitBtn);
        commitButton.setOnClickListener(this);
        timeCheck = (CheckBox) findViewById(R.id.timeCheck);
        distanceCheck = (CheckBox) findViewById(R.id.distanceCheck);
        feeCheck = (CheckBox) findViewById(R.id.feeCheck);
        otherCheck = (CheckBox) findViewById(R.id.otherCheck);
        otherCheck.setOnCheckedChangeListener(this);
        reasonEdit = (EditText) findViewById(R.id.otherEdit);
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
}
