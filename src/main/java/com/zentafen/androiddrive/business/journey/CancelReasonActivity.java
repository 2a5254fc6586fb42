/*
 * Collects why the user cancels an order and posts it to the server. The reasonType extra decides
 * which optional reason buttons appear. Listeners are attached to the radio group and to the text
 * box. submit checks that a reason id was set before sending it with the orderId extra. Reason 107
 * also needs typed text, sent as other_reason, and the close button and the back key both leave
 * through goHome to the main screen.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 取消原因 */
public class CancelReasonActivity extends BaseTitleActivity implements
		View.OnClickListener {

	// ScrollView
	private ScrollView scrollView;

	private RadioGroup reasonGroup;
	private RadioButton reasonButton1, reasonButton2, reasonButton3,
			reasonButton4, reasonButton5, reasonButton6, reasonButton7;

	/** 取消原因输入框 */
	RelativeLayout reasonLayout;
	EditText reasonInput;
	private TextView countText;

	// 确定按钮
	private Button submitButton;

	/** Reason编码 */
	int reasonId = 0;

	/** 订单Id */
	private long orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_reason_activity);
		
		//初始化头部
		leftButton.setVisibility(View.GONE);
		middleButton.setText("取消原因");
		rightButton.setText("关闭");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		//各取消原因结点
		scrollView = (ScrollView) findViewById(R.id.sv);
		reasonGroup = (RadioGroup) findViewById(R.id.rg_reason);
		reasonButton1 = (RadioButton) findViewById(R.id.raBtn1);
		reasonButton2 = (RadioButton) findViewById(R.id.raBtn2);
		reasonButton3 = (RadioButton) findViewById(R.id.raBtn3);
		reasonButton4 = (RadioButton) findViewById(R.id.raBtn4);
		reasonButton5 = (RadioButton) findViewById(R.id.raBtn5);
		reasonButton6 = (RadioButton) findViewById(R.id.raBtn6);
		reasonButton7 = (RadioButton) findViewById(R.id.raBtn7);
		reasonLayout = (RelativeLayout) findViewById(R.id.rl_reason);
		reasonInput = (EditText) findViewById(R.id.et_reason);
		countText = (TextView) findViewById(R.id.tv_num);
		// Counts characters against a limit of 100 and warns once that limit is reached.
		reasonInput.addTextChangedListener(new TextLimitWatcher(100,
				reasonInput, countText));
		reasonInput.setOnEditorActionListener(new CancelReasonEditorActionListener(this));
		// 提交
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, and that value is still posted with the cancel
		// request.
		orderId = intent.getLongExtra("orderId", 0l);
		
		// 监听
		reasonGroup.setOnCheckedChangeListener(new CancelReasonCheckedListener(this));
		showReasonButtons(intent);

	}

	/**
	 * 显示原因标签
	 */
	private void showReasonButtons(Intent intent) {
		// A missing extra counts as type 1. Type 1 reveals button 3, type 2 reveals buttons 4 and
		// 5, and type 3 reveals button 6; other values reveal none of these.
		int reasonType = intent.getIntExtra("reasonType", 1);
		if (reasonType == 1) {
			reasonButton3.setVisibility(View.VISIBLE);
		} else if (reasonType == 2) {
			reasonButton4.setVisibility(View.VISIBLE);
			reasonButton5.setVisibility(View.VISIBLE);
		} else if (reasonType == 3) {
			reasonButton6.setVisibility(View.VISIBLE);
		}
	}

	/** 监听事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_right:
			goHome();
			break;
		case R.id.btn_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/** 提交取消原因，Format reason_id other_reason */
	final void submit() {
		// 校验理由
		if (reasonId == 0) {
			// A reasonId of 0 means no reason has been chosen yet, so nothing is sent.
			Toast.makeText(this, "请选择一项原因", Toast.LENGTH_SHORT).show();
		} else if (reasonId == 107) {
			// 你选择的是 其他原因
			String reason = reasonInput.getText().toString().trim();
			// The text is trimmed first, so text made only of spaces counts as empty and is
			// refused.
			if (TextUtils.isEmpty(reason)) {
				Toast.makeText(this, "请填写您的理由", Toast.LENGTH_SHORT).show();
			} else {
				postCancelRequest(reasonInput.getText().toString().trim());
			}
		} else {
			postCancelRequest(null);
		}
	}

	/** 提交数据到服务器 */
	private void postCancelRequest(String otherReason) {
		DialogFacade.showToast(this, "提交中，请稍候...");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// other_reason is added only for the free-text reason; the reason id and order id are
		// always sent.
		if (otherReason != null) {
			params.add(new BasicNameValuePair("other_reason", otherReason));
		}
		params.add(new BasicNameValuePair("reason_id", reasonId + ""));
		params.add(new BasicNameValuePair("order_id", orderId + ""));
		HttpRequestTask request = new HttpRequestTask(
				new CancelReasonSubmitCallback(this));
		request.setUrlAndParams(ApiUrls.cancelOrderUrl,
				CommonUtils.nameValuePairsToMap(params));
		// The server reply is handled by CancelReasonSubmitCallback, which is given this activity.
		request.execute("post");
	}

	/** 去往MainActivity */
	final void goHome() {
		// Opens the main screen and closes this one instead of returning to whatever screen was
		// underneath.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		this.finish();
	}

	/** 键盘监听，默认返回操作为关闭 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through the close button's click, so it ends in goHome. Returning
			// true stops the default back handling from also finishing the activity.
			rightButton.performClick();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/** 隐藏键盘 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window that holds the reason box.
		imm.hideSoftInputFromWindow(reasonInput.getWindowToken(), 0);
	}

	/**
	 * Shows a running character count and toasts a warning whenever the text length is at or above
	 * the limit. It does not block further input itself.
	 */
	public class TextLimitWatcher implements TextWatcher {
		private int limit = 0;
		private EditText editText = null;
		private TextView countView;

		public TextLimitWatcher(int limit, EditText editText, TextView countView) {
			this.limit = limit;
			this.editText = editText;
			this.countView = countView;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The suffix is fixed at 100, matching the limit passed in onCreate. At 100 characters
			// the view reads 100/100, and every further change at or beyond that length warns
			// again.
			countView.setText(s.length() + "/100");
			if (s.length() >= limit) {
				showToast(String.format("最多输入%s个字", limit));
			}
		}
	}

}
