/*
 * Collects a foreign credit card's number, expiry and CVV2 and posts them to a bind endpoint.
 * onCreate reads the order id from the intent and wires the views. setupFieldVisibility then shows
 * or hides each input row from the first configured bank group. The right title button runs
 * validateInput, which calls bindCard only when every visible field passes. RetryTask polls the
 * card-info endpoint and stops on its third run. CardNumberWatcher keeps the card number grouped
 * in fours with spaces, and cancelTasks stops requests when the screen is left.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.BankField;
import com.zentafen.androiddrive.config2.BankGroup;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CreditCardCvv2Popup;
import com.zentafen.androiddrive.view.wheelview.picker.DateDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TestDriveAbroadCreditValidaActivity extends BaseTitleActivity implements View.OnClickListener {

	static final String TAG = TestDriveAbroadCreditValidaActivity.class.getSimpleName();
	EditText cardNumberEdit;
	TextView expiryView;
	private EditText cvvEdit;

	private ViewGroup cardNumberLayout;
	private ViewGroup expiryLayout;
	private ViewGroup cvvLayout;

	Intent intent;
	/**
	 * Stays empty when the intent has no "data" entity, and bindCard then sends no order_id.
	 */
	String orderId = "";
	/**
	 * Keeps "none" unless the intent carries a "_source" extra.
	 */
	String source = "none";

	private DateDialog datePicker;
	private CreditCardCvv2Popup expiryHelpDialog;
	private CreditCardCvv2Popup cvvHelpDialog;

	/**
	 * Sent as expire_date in bindCard, but only while the expiry row is visible.
	 */
	String expireDate;
	Timer timer = null;
	RetryTask retryTask = null;
	/**
	 * Counts RetryTask runs; onResume and cancelTasks reset it to 0 so that a new cycle again
	 * allows three runs.
	 */
	private int retryCount = 0;

	/**
	 * Stays empty if no bank configuration exists, and is still sent as bank_code.
	 */
	private String bankCode = "";
	private List<List<BankField>> bankFields = null;
	HttpRequestTask creditTask = null;
	int count = 0;

	/**
	 * Receives message 1004 from RetryTask's timer thread, so the work that follows runs on the
	 * thread that created the activity.
	 */
	Handler handler = new AbroadCreditValidaHandler(this);
	private HttpRequestTask queryTask = null;
	HttpRequestTask retryQueryTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.abroad_credit_validation);

		// The intent is read before the views are wired, so orderId is already set by the time a
		// bind can be triggered.
		loadIntentData();
		initViews();
	}

	protected void loadIntentData() {
		intent = getIntent();
		// A missing or null "data" extra leaves orderId at its empty default.
		OrderEntity entity = (OrderEntity) intent.getSerializableExtra("data");
		if (entity != null) {
			orderId = entity.orderId + "";
		}

		if (intent.hasExtra("_source")) {
			source = intent.getStringExtra("_source");
		}
	}

	protected void initViews() {
		middleButton.setText("国外信用卡信息");
		
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		
		rightButton.setText("验证");
		// ARGB value with full alpha, so the text color is opaque.
		rightButton.setTextColor(0xFFEC4949);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		cardNumberEdit = (EditText) this.findViewById(R.id.et_my_abroad_credit_no_validation_num);
		expiryView = (TextView) this.findViewById(R.id.tv_my_abroad_credit_no_validation_time);
		cvvEdit = (EditText) this.findViewById(R.id.et_my_abroad_credit_no_validation_cvv);

		cardNumberLayout = (ViewGroup) this.findViewById(R.id.ll_abroad_credit_bank_num);
		expiryLayout = (ViewGroup) this.findViewById(R.id.ll_abroad_credit_time);
		cvvLayout = (ViewGroup) this.findViewById(R.id.ll_abroad_credit_cvv);

		expiryView.setOnClickListener(this);
		cardNumberEdit.setOnClickListener(this);
		findViewById(R.id.iv_ask_ccv2).setOnClickListener(this);
		findViewById(R.id.iv_ask_valid_date).setOnClickListener(this);

		cardNumberEdit.addTextChangedListener(new CardNumberWatcher());
		setupFieldVisibility();
	}

	private void setupFieldVisibility() {
		// Only the first bank group and its first field list are used. If the config returns null,
		// the three rows keep their layout visibility and bankCode stays empty.
		List<BankGroup> bankGroups = AppConfig.getGlobebillBanks();

		if (bankGroups != null) {
			BankGroup bank = bankGroups.get(0);
			bankCode = bank.getCode();
			bankFields = bank.getFields();
			// get(0) needs at least one group and one field list; an empty list throws
			// IndexOutOfBoundsException.
			List<BankField> fields = bankFields.get(0);
			for (int i = 0; i < fields.size(); i++) {
				BankField field = fields.get(i);
				// Names must match exactly. A row hidden here is also skipped by validateInput and
				// left out of bindCard's parameters, because both check visibility.
				if (field.getName().equals("card_no")) {
					if (field.getRequired() == 1) {
						cardNumberLayout.setVisibility(View.VISIBLE);
						// Seven extra characters leave room for the watcher's spaces. For example,
						// a configured length of 16 allows 23 characters, while 16 digits take up
						// only 19 once formatted.
						cardNumberEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(field.getLength() + 7) });
					} else {
						cardNumberLayout.setVisibility(View.GONE);
					}
				}
				if (field.getName().equals("pin")) {
					if (field.getRequired() == 1) {
						cvvLayout.setVisibility(View.VISIBLE);
						// The CVV limit is the configured length exactly, because this field gets
						// no spaces.
						cvvEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(field.getLength()) });
					} else {
						cvvLayout.setVisibility(View.GONE);
					}
				}
				if (field.getName().equals("expire_date")) {
					if (field.getRequired() == 1) {
						expiryLayout.setVisibility(View.VISIBLE);
					} else {
						expiryLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void showDatePicker() {
		// A new dialog is built each time, and the chosen date is delivered to DateSelectListener.
		datePicker = new DateDialog(TestDriveAbroadCreditValidaActivity.this, new DateSelectListener(this));
		datePicker.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_my_abroad_credit_no_validation_time:
			showDatePicker();
			break;
		case R.id.iv_ask_valid_date:
			// Each help popup is created once and then reused; the boolean tells the CVV popup
			// (true) from the expiry popup (false).
			if (expiryHelpDialog == null) {
				expiryHelpDialog = new CreditCardCvv2Popup(this, false);
			}
			// The token of cardNumberEdit identifies the activity window, so the keyboard is
			// hidden whichever field holds focus.
			TestDriveAbroadCreditValidaActivity.hideKeyboard(cardNumberEdit, this);
			expiryHelpDialog.showCenter();
			break;
		case R.id.iv_ask_ccv2:
			if (cvvHelpDialog == null) {
				cvvHelpDialog = new CreditCardCvv2Popup(this, true);
			}
			TestDriveAbroadCreditValidaActivity.hideKeyboard(cardNumberEdit, this);
			cvvHelpDialog.showCenter();
			break;
		case R.id.button_right:

			validateInput(cardNumberEdit.getText().toString());
			break;
		case R.id.image_left:
			this.finish();
			break;
		}
	}

	/**
	 * The checks run in order: card not blank, then 13 to 19 digits, then CVV, then expiry, then
	 * network. The first failure shows a toast and stops, so at most one message appears per tap.
	 */
	private void validateInput(String typed) {

		if (!cardNumberEdit.getText().toString().trim().equals("")) {
			char[] chars = cardNumberEdit.getText().toString().trim().toCharArray();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] != ' ')
					sb.append(chars[i]);
			}

			// The length is measured after spaces are removed, so "4111 1111 1111 1111" counts as
			// 16 and passes.
			if (sb.toString().trim().length() >= 13 && sb.toString().trim().length() <= 19) {
				if (cvvLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(cvvEdit.getText().toString().trim())) {
					TestDriveAbroadCreditValidaActivity.this.showToast("请输入CVV2号");
					return;
				} else if (cvvLayout.getVisibility() == View.VISIBLE && cvvEdit.getText().toString().trim().length() != 3) {
					TestDriveAbroadCreditValidaActivity.this.showToast("CVV2号输入错误，请重新输入");
					return;
				} else if (expiryLayout.getVisibility() != View.VISIBLE || expiryView.getText().toString().contains("/")) {
					// When offline, only a toast is shown and no request is made.
					if (CommonUtils.isNetworkConnected(TestDriveAbroadCreditValidaActivity.this)) {
						bindCard();
					} else {
						TestDriveAbroadCreditValidaActivity.this.showToast("网络有问题，请检查后重试");
					}

				} else {
					TestDriveAbroadCreditValidaActivity.this.showToast("请输入有效期");
					return;
				}

			} else {
				TestDriveAbroadCreditValidaActivity.this.showToast("您的信用卡输入有误,请重新输入");
				return;
			}

		} else {
			TestDriveAbroadCreditValidaActivity.this.showToast("请输入信用卡卡号");
			return;
		}

	}

	private void bindCard() {
		Log.v("LM", "checkMyCredit");
		DialogFacade.showToast(this, "绑定中，请稍后...");
		// A still-running earlier bind task is cancelled before the new one replaces the
		// reference, so at most one bind is in flight.
		if (creditTask != null && !creditTask.isCancelled()) {
			creditTask.cancel(true);
		}
		creditTask = new HttpRequestTask(new BindCardCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		// bank_code is always sent. The other fields are added only for visible rows, the same
		// rows validateInput checked.
		params.put("bank_code", bankCode);
		if (cardNumberLayout.getVisibility() == View.VISIBLE)
			params.put("card_no", cardNumberEdit.getText().toString().replaceAll(" ", ""));
		if (expiryLayout.getVisibility() == View.VISIBLE)
			params.put("expire_date", expireDate);
		if (cvvLayout.getVisibility() == View.VISIBLE)
			params.put("pin", cvvEdit.getText().toString());
		if (!TextUtils.isEmpty(orderId)) {
			params.put("order_id", orderId);
		}
		creditTask.setUrlAndParams(ApiUrls.BIND_ABROAD_CREDIT_CARD, params);
		// Passes "post" as the method string, where both query methods pass "get".
		creditTask.execute(new String[] { "post" });
	}

	/**
	 * Fetches the order detail for the given id and reports to AbroadCreditOrderCallback. Like
	 * bindCard, it cancels an unfinished earlier query first.
	 */
	void queryOrder(String orderId) {
		if (queryTask != null && !queryTask.isCancelled()) {
			queryTask.cancel(true);
		}
		queryTask = new HttpRequestTask(new AbroadCreditOrderCallback(this));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		queryTask.setUrlAndParams(ApiUrls.ORDER_DETAIL, params);
		queryTask.execute(new String[] { "get" });
	}

	/**
	 * Runs on a Timer thread. Runs one and two each replace any pending card-info query with a new
	 * one that has no parameters. Run three dismisses dialogs, sends 1004 and calls cancelTasks,
	 * which cancels the timer and resets retryCount to 0.
	 */
	class RetryTask extends TimerTask {
		final TestDriveAbroadCreditValidaActivity activity = TestDriveAbroadCreditValidaActivity.this;

		@Override
		public void run() {
			retryCount++;
			if (retryCount == 3) {
				DialogFacade.dismissAllDialogs();
				handler.sendEmptyMessage(1004);
				TestDriveAbroadCreditValidaActivity.this.cancelTasks();
			} else {
				if (retryQueryTask != null && !retryQueryTask.isCancelled()) {
					retryQueryTask.cancel(true);
				}
				retryQueryTask = new HttpRequestTask(new AbroadCreditInfoCallback(this));
				retryQueryTask.setUrlAndParams(ApiUrls.ABROAD_CREDIT_INFO, null);
				retryQueryTask.execute(new String[] { "get" });
			}
		}
	}
	
	/**
	 * Leaving by back cancels all requests and the timer and removes pending 1001 messages, so
	 * none of them act on a closed screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancelTasks();
		handler.removeMessages(1001);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTasks();
		handler.removeMessages(1001);
	}

	/**
	 * Cancels the bind and retry requests and the retry timer.
	 */
	public void cancelTasks() {
		if (creditTask != null && !creditTask.isCancelled()) {
			creditTask.cancel(true);
		}
		if (retryQueryTask != null && !retryQueryTask.isCancelled()) {
			retryQueryTask.cancel(true);
		}
		if (timer != null) {
			timer.cancel();
		}
		retryCount = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting the count on return gives any retry started after this the full three runs.
		retryCount = 0;
		
	}

	/***************************************************************************
	 * 点击空白处隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isTouchOutside(ev, cardNumberEdit, cvvEdit)) {
			hideKeyboard(cardNumberEdit, TestDriveAbroadCreditValidaActivity.this);
			clearFocus(getCurrentFocus());
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns false as soon as the pointer lies strictly inside any view's on-screen rectangle,
	 * otherwise true. Edges count as outside: for a view at left 0 with width 100, x = 0 and x =
	 * 100 are both outside.
	 */
	private boolean isTouchOutside(MotionEvent event, View... views) {
		boolean flag = true;
		for (int i = 0; i < views.length; i++) {
			View v = views[i];
			int location[] = new int[2];
			v.getLocationOnScreen(location);
			int left = location[0], top = location[1], right = left + v.getWidth(), bottom = top + v.getHeight();
			// The pointer index comes from the action, so for multi-touch the pointer that caused
			// this event is tested.
			final int index = event.getActionIndex();
			if (event.getX(index) > left && event.getX(index) < right && event.getY(index) > top && event.getY(index) < bottom) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
	 */
	public static void hideKeyboard(EditText edtText, Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(edtText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Focus goes to the parent so the edit field loses it. Nothing happens when no view is focused
	 * or the parent is not a ViewGroup.
	 */
	public void clearFocus(View view) {
		ViewGroup mainLayout = null;
		if (view == null || !(view.getParent() instanceof ViewGroup)) {
			return;
		}
		mainLayout = (ViewGroup) view.getParent();
		// Making the parent focusable in touch mode is what lets requestFocus succeed on a touch
		// screen.
		mainLayout.setFocusable(true);
		mainLayout.setFocusableInTouchMode(true);
		mainLayout.requestFocus();
	}

	/**
	 * Rewrites the card number into groups of four separated by spaces. beforeTextChanged clears
	 * the buffer and counts the old spaces, onTextChanged copies the new text and decides whether
	 * to reformat, and afterTextChanged rebuilds the text and moves the cursor.
	 */
	class CardNumberWatcher implements TextWatcher {
		int prevLength = 0, pending = 0, newLength = 0;
		boolean editing = false;
		int cursor = 0;
		private StringBuffer buffer = new StringBuffer();
		private char[] chars;
		int spacesDeleted;

		@Override
		public void afterTextChanged(Editable s) {
			// setText below fires this watcher again while editing is still true. In that inner
			// pass onTextChanged resets editing to false, so the inner afterTextChanged does
			// nothing and no loop arises.
			if (editing) {
				cursor = cardNumberEdit.getSelectionEnd();
				// The index advances only when no character is deleted, so runs of spaces are all
				// removed.
				for (int i = 0; i < buffer.length();) {
					if (buffer.charAt(i) == ' ')
						buffer.deleteCharAt(i);
					else
						i++;
				}
				int spacesCount = 0;
				// Positions are checked against the growing buffer. For example, 16 digits get
				// spaces at 4, 9 and 14, giving "1234 5678 9012 3456" (length 19), and the loop
				// ends before 19; a 17th digit would add one more space at 19.
				for (int i = 0; i < buffer.length(); i++) {
					if (i == 4 || i == 9 || i == 14 || i == 19) { // 4,9,14,19
																	// 为添加空格的位置
						buffer.insert(i, ' ');
						spacesCount++;
					}
				}
				// The cursor moves right only by the spaces newly added. For example, typing the
				// fifth digit into "1234" gives "1234 5", so the cursor goes from 5 to 6.
				// Deletions leave the cursor where it is.
				if (spacesCount > spacesDeleted) {
					cursor += spacesCount - spacesDeleted;
				}
				chars = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), chars, 0);
				String str = buffer.toString();
				// The cursor is clamped to the rebuilt text, since removing spaces can make it
				// shorter than the old selection.
				if (cursor > str.length()) {
					cursor = str.length();
				} else if (cursor < 0) {
					cursor = 0;
				}
				cardNumberEdit.setText(str);
				Selection.setSelection(cardNumberEdit.getText(), cursor);
				editing = false;
				return;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			prevLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			spacesDeleted = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					spacesDeleted++;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			newLength = s.length();
			buffer.append(s.toString());

			// Text of 3 characters or fewer is never reformatted, because the first space goes in
			// before the fifth digit; an unchanged length also skips reformatting.
			if (newLength != prevLength && newLength > 3 && !editing) {
				editing = true;
			} else {
				editing = false;
			}
		}
	}

}
