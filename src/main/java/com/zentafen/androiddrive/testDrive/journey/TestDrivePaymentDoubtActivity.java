/*
 * Collects a dispute about an order's bill and posts it to ApiUrls.paymentDoubtUrl. onCreate loads
 * the layout, reads the order from the intent and wires up the views. The commit button runs
 * submitDoubt, which checks the boxes and the text, builds the order_id, reason and optional
 * other_reason parameters, and sends them through HttpRequestTask with a DoubtCommitCallback.
 */
package com.zentafen.androiddrive.testDrive.journey;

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

public class TestDrivePaymentDoubtActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	// ===================================
	// 界面元素
	// ===================================
	private CheckBox timeCheckBox;
	private CheckBox distanceCheckBox;
	private CheckBox feeCheckBox;
	private CheckBox otherCheckBox;
	private EditText otherReasonEdit;
	private Button commitButton;
	private OrderEntity order;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_doubt);

		intent = getIntent();
		order = (OrderEntity) intent.getSerializableExtra("borderentity_key");
		// initViews uses findViewById, so it has to run after setContentView.
		initViews();
	}

	// ===================================
	// 事件处理
	// ===================================
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_left:
			onBackPressed();
			break;
		case R.id.commitBtn:
			submitDoubt();
			break;
		}
	}

	private void submitDoubt() {
		// A checked other box with blank text is reported before the case where no box is checked
		// at all, and either case stops before any request is built.
		if (otherCheckBox.isChecked() && otherReasonEdit.getText().toString().trim().length() <= 0) {
			showToast("未填写内容");
			return;
		} else if (!timeCheckBox.isChecked() && !distanceCheckBox.isChecked() && !feeCheckBox.isChecked() && !otherCheckBox.isChecked()) {
			showToast("请选择疑议项");
			return;
		}
		// The codes are appended in a fixed order, each except 4 followed by a comma: time and
		// other give "1,4", while time and fee alone give "1,3," with a trailing comma.
		String reasons = "";
		if (timeCheckBox.isChecked()) {
			reasons += "1,";
		}
		if (distanceCheckBox.isChecked()) {
			reasons += "2,";
		}
		if (feeCheckBox.isChecked()) {
			reasons += "3,";
		}
		if (otherCheckBox.isChecked()) {
			reasons += "4";
		}
		// The same trimmed text that was checked above is what gets sent.
		String otherDetail = otherReasonEdit.getText().toString().trim();
		// 发送请求
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("order_id", String.valueOf(order.serviceOrderId));
		parameter.put("reason", reasons);
		// other_reason is sent whenever the trimmed text is non-empty, even when the other box is
		// unchecked.
		if (otherDetail.length() > 0) {
			parameter.put("other_reason", otherDetail);
		}

		HttpRequestTask httpRequestTask = new HttpRequestTask(this, new DoubtCommitCallback(this));
		httpRequestTask.setUrlAndParams(ApiUrls.paymentDoubtUrl, parameter);
		// The request goes out as a POST, and whatever happens after the reply is left to
		// DoubtCommitCallback.
		httpRequestTask.execute("post");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	protected void initViews() {
		leftButton.setText("");
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(this);
		middleButton.setText("账单疑议");
		leftButton.setVisibility(View.VISIBLE);

		commitButton = (Button) findViewById(R.id.commitBtn);
		commitButton.setOnClickListener(this);
		// Only otherCheckBox gets this activity as its check-change listener.
		timeCheckBox = (CheckBox) findViewById(R.id.timeCheck);
		distanceCheckBox = (CheckBox) findViewById(R.id.distanceCheck);
		feeCheckBox = (CheckBox) findViewById(R.id.feeCheck);
		otherCheckBox = (CheckBox) findViewById(R.id.otherCheck);
		otherCheckBox.setOnCheckedChangeListener(this);
		otherReasonEdit = (EditText) findViewById(R.id.otherEdit);
	}

}
