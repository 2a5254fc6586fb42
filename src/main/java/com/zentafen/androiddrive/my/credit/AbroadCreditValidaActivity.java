/*
 * Screen where the user enters an overseas credit card's number, expiry date and CVV2. The first
 * bank group from AppConfig decides which of the three rows show and how long the number and CVV2
 * may be. The verify button checks the visible fields in order, then posts only those fields with
 * the bank code and an optional order id. CreditPollTask can poll the card-info endpoint on a
 * Timer and gives up on its third tick. cancelTasks, onBackPressed and onDestroy cancel the
 * requests and timer that are still pending.
 */
package com.zentafen.androiddrive.my.credit;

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

public class AbroadCreditValidaActivity extends BaseTitleActivity implements
		View.OnClickListener {
	static final String TAG = AbroadCreditValidaActivity.class.getSimpleName();
	private CreditCardCvv2Popup cvvHelpDialog;
	private CreditCardCvv2Popup validDateHelpDialog;
	EditText cardNumberEdit;
	TextView expireDateView;
	private EditText cvvEdit;
	private ViewGroup cardNumberLayout;
	private ViewGroup expireDateLayout;
	private ViewGroup cvvLayout;
	private DateDialog wheelPicker;
	Intent intent;
	String expireDate;
	/**
	 * Stays empty unless the launching intent carries an order, and it is only sent with the bind
	 * request when non-empty.
	 */
	String orderId = "";
	String source = "none";
	Timer timer = null;
	CreditPollTask timerTask = null;
	/**
	 * Counts poll ticks. onResume and cancelTasks both reset it to zero, so each new polling round
	 * starts fresh.
	 */
	private int retryCount = 0;
	private String bankCode = "";
	private List<List<BankField>> cardInfoGroups = null;
	HttpRequestTask checkTask = null;
	int pollCount = 0;
	/**
	 * Message 1001 is removed on back press and destroy. Message 1004 is sent when polling gives
	 * up.
	 */
	Handler handler = new AbroadCreditHandler(this);
	private HttpRequestTask orderTask = null;
	HttpRequestTask pollTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abroad_credit_validation);
		readIntentExtras();
		initViews();
	}

	/**
	 * 获取活动将要传递的参数
	 */
	protected void readIntentExtras() {
		intent = getIntent();
		OrderEntity order = (OrderEntity) intent
				.getSerializableExtra("data");
		if (order != null) {
			// Concatenating with an empty string turns the service order id into text.
			orderId = order.serviceOrderId + "";
		}
		// Only overwritten when the extra is present, so it otherwise keeps the default "none".
		if (intent.hasExtra("_source")) {
			source = intent.getStringExtra("_source");
		}
	}

	/**
	 * 初始化控件并绑定事件
	 */
	protected void initViews() {
		middleButton.setText("国外信用卡信息");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		rightButton.setText("验证");
		rightButton.setTextColor(-1291959);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		cardNumberEdit = (EditText) findViewById(R.id.et_my_abroad_credit_no_validation_num);
		expireDateView = (TextView) findViewById(R.id.tv_my_abroad_credit_no_validation_time);
		cvvEdit = (EditText) findViewById(R.id.et_my_abroad_credit_no_validation_cvv);
		cardNumberLayout = (ViewGroup) findViewById(R.id.ll_abroad_credit_bank_num);
		expireDateLayout = (ViewGroup) findViewById(R.id.ll_abroad_credit_time);
		cvvLayout = (ViewGroup) findViewById(R.id.ll_abroad_credit_cvv);
		expireDateView.setOnClickListener(this);
		cardNumberEdit.setOnClickListener(this);
		findViewById(R.id.iv_ask_ccv2).setOnClickListener(this);
		findViewById(R.id.iv_ask_valid_date).setOnClickListener(this);

		cardNumberEdit.addTextChangedListener(new CardNumberWatcher());
		applyBankConfig();
	}

	private void applyBankConfig() {
		// When the config returns null, the three rows keep the visibility set in the layout file
		// and bankCode stays empty. Only the first group and its first field list are read.
		List<BankGroup> globebillBanks = AppConfig.getGlobebillBanks();
		if (globebillBanks != null) {
			bankCode = globebillBanks.get(0).getCode();
			cardInfoGroups = globebillBanks.get(0).getFields();
			List<BankField> fields = cardInfoGroups.get(0);
			for (int i = 0; i < fields.size(); i++) {
				BankField field = fields.get(i);
				if (field.getName().equals("card_no")) {
					// 卡号
					if (field.getRequired() == 1) { // 必填
						cardNumberLayout.setVisibility(View.VISIBLE);
						// The number limit is the configured length plus 7, which leaves room for
						// the spaces CardNumberWatcher inserts. For example, a length of 16 allows
						// 23 characters.
						cardNumberEdit
								.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										field.getLength() + 7) });
					} else {
						cardNumberLayout.setVisibility(View.GONE);
					}
				}
				if (field.getName().equals("pin")) {
					if (field.getRequired() == 1) { // 必填
						cvvLayout.setVisibility(View.VISIBLE);
						// The configured CVV2 length only caps input; validateInput still requires
						// exactly 3 characters.
						cvvEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								field.getLength()) });
					} else {
						cvvLayout.setVisibility(View.GONE);
					}
				}
				if (field.getName().equals("expire_date")) {
					if (field.getRequired() == 1) { // 必填
						expireDateLayout.setVisibility(View.VISIBLE);
					} else {
						expireDateLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	private void showWheelPicker() {
		wheelPicker = new DateDialog(AbroadCreditValidaActivity.this, new AbroadDateChangeListener(
				this));
		wheelPicker.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_abroad_credit_no_validation_time:
			// 有效期
			showWheelPicker();
			break;
		case R.id.iv_ask_valid_date:
			// 有效期帮助
			if (validDateHelpDialog == null) {
				validDateHelpDialog = new CreditCardCvv2Popup(
						AbroadCreditValidaActivity.this, false);
			}
			// The keyboard is hidden through the card number field's window token, which closes it
			// for the whole window whichever field had focus.
			hideKeyboard(cardNumberEdit, AbroadCreditValidaActivity.this);
			validDateHelpDialog.showCenter();
			break;
		case R.id.iv_ask_ccv2:
			// cvv帮助
			if (cvvHelpDialog == null) {
				cvvHelpDialog = new CreditCardCvv2Popup(
						AbroadCreditValidaActivity.this, true);
			}
			hideKeyboard(cardNumberEdit, AbroadCreditValidaActivity.this);
			cvvHelpDialog.showCenter();
			break;
		case R.id.button_right:// 验证
			validateInput(cardNumberEdit.getText().toString());
			break;
		case R.id.image_left:
			finish();
			break;
		}
	}

	/**
	 * Counts the digits with spaces removed and accepts 13 to 19 of them. For example, "6222 0000
	 * 1111 2222" yields 16 digits and passes. It then checks CVV2 presence, CVV2 length, expiry
	 * and network in that order. The first failure shows a toast and stops before any request is
	 * made.
	 */
	private void validateInput(String number) {
		if (!cardNumberEdit.getText().toString().trim().equals("")) {
			// 截去空格
			char[] trim_num = cardNumberEdit.getText().toString().trim()
					.toCharArray();
			StringBuffer new_num = new StringBuffer();
			for (int i = 0; i < trim_num.length; i++) {
				if (trim_num[i] != ' ') {
					new_num.append(trim_num[i]);
				}
			}

			if (!(new_num.toString().trim().length() < 13 || new_num.toString()
					.trim().length() > 19)) {
				if (cvvLayout.getVisibility() == View.VISIBLE
						&& TextUtils.isEmpty(cvvEdit.getText().toString().trim())) {
					showToast("请输入CVV2号");
					return;
				}
				if (cvvLayout.getVisibility() == View.VISIBLE
						&& cvvEdit.getText().toString().trim().length() != 3) {
					showToast("CVV2号输入错误，请重新输入");
					return;
				}

				// The expiry only counts as chosen once the view's text contains a slash.
				if (expireDateLayout.getVisibility() == View.VISIBLE
						&& !expireDateView.getText().toString().contains("/")) {
					showToast("请输入有效期");
					return;
				}

				if (!CommonUtils.isNetworkConnected(this)) {
					showToast("网络有问题，请检查后重试");
					return;
				}

				submitBinding();
				return;
			} else {
				showToast("您的信用卡输入有误,请重新输入");
				return;
			}
		} else {
			showToast("请输入信用卡卡号");
		}
	}

	/**
	 * 提交绑定信息
	 */
	private void submitBinding() {
		Log.v("LM", "checkMyCredit");
		DialogFacade.showToast(this, "绑定中，请稍后...");
		// Any earlier bind request still running is cancelled first, so repeated taps leave a
		// single request in flight.
		if (checkTask != null && !checkTask.isCancelled()) {
			checkTask.cancel(true);
		}

		checkTask = new HttpRequestTask(new AbroadBindCardCallback(this));
		Map<String, String> query = new HashMap<String, String>();
		query.put("bank_code", bankCode);
		// Only visible rows are sent, matching which fields the bank config marked as required.
		// The card number has its formatting spaces stripped.
		if (cardNumberLayout.getVisibility() == View.VISIBLE) {
			query.put("card_no",
					cardNumberEdit.getText().toString().replaceAll(" ", ""));
		}
		if (expireDateLayout.getVisibility() == View.VISIBLE) {
			query.put("expire_date", expireDate);
		}
		if (cvvLayout.getVisibility() == View.VISIBLE) {
			query.put("pin", cvvEdit.getText().toString());
		}
		if (!TextUtils.isEmpty(orderId)) {
			query.put("order_id", orderId);
		}
		checkTask.setUrlAndParams(ApiUrls.ABROAD_CARD_BIND, query);
		checkTask.execute("post");
	}

	/**
	 * Fetches the order detail for the given id, cancelling any earlier order query first. The
	 * result goes to AbroadOrderStatusCallback.
	 */
	void queryOrder(String orderId) {
		if (orderTask != null && !orderTask.isCancelled()) {
			orderTask.cancel(true);
		}

		orderTask = new HttpRequestTask(new AbroadOrderStatusCallback(this));
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("order_id", orderId);
		orderTask.setUrlAndParams(ApiUrls.ORDER_DETAIL, query);
		orderTask.execute("get");
	}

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
		// cancelTasks leaves the order query alone, so it is cancelled separately here.
		if (orderTask != null && !orderTask.isCancelled()) {
			orderTask.cancel(true);
		}
		handler.removeMessages(1001);
	}

	/**
	 * Cancelling the Timer stops any further poll ticks. Resetting retryCount lets a later polling
	 * round count from zero again.
	 */
	public void cancelTasks() {
		if (checkTask != null && !checkTask.isCancelled()) {
			checkTask.cancel(true);
		}
		if (pollTask != null && !pollTask.isCancelled()) {
			pollTask.cancel(true);
		}

		if (timer != null) {
			timer.cancel();
		}
		retryCount = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		retryCount = 0;
	}

	/**
	 * 对输入框进行监听
	 */
	class CardNumberWatcher implements TextWatcher {
		int prevLength = 0;
		int groupCount = 0;
		int newLength = 0;
		boolean formatting = false;
		int cursor = 0;
		private char[] chars;
		private StringBuffer digitBuffer = new StringBuffer();
		int prevSpaces = 0;

		/**
		 * Reformats the number into groups of four. beforeTextChanged clears digitBuffer and
		 * counts the old spaces, and onTextChanged copies the new text and decides whether to
		 * format. This method strips the spaces, reinserts them, shifts the cursor and writes the
		 * text back. setText re-enters the watcher while formatting is still true, so the nested
		 * onTextChanged takes the else branch and the nested pass does nothing.
		 */
		public void afterTextChanged(Editable s) {
			if (formatting) {
				cursor = cardNumberEdit.getSelectionEnd();
				int i = 0;
				while (i < digitBuffer.length()) {
					if (digitBuffer.charAt(i) == ' ') {
						digitBuffer.deleteCharAt(i);
					} else {
						i++;
					}
				}

				int currSpaces = 0;
				for (int j = 0; j < digitBuffer.length(); j++) {
					// Indexes are checked against the growing buffer, so each inserted space
					// pushes the next group along. For example, "12345678" becomes "1234 5678",
					// and a ninth digit gives "1234 5678 9".
					if (j == 4 || j == 9 || j == 14 || j == 19) {
						digitBuffer.insert(j, ' ');
						currSpaces++;
					}
				}

				// The cursor only moves when spaces were added. Typing "12345" with the cursor at
				// 5 adds one space and puts the cursor at 6, while deleting leaves it in place.
				if (currSpaces > prevSpaces) {
					cursor = cursor + currSpaces - prevSpaces;
				}

				chars = new char[digitBuffer.length()];
				digitBuffer.getChars(0, digitBuffer.length(), chars, 0);
				String str = digitBuffer.toString();
				// The cursor is clamped to the new text so setSelection never gets an out-of-range
				// index.
				if (cursor > str.length()) {
					cursor = str.length();
				} else if (cursor < 0) {
					cursor = 0;
				}
				cardNumberEdit.setText(str);
				Selection.setSelection(cardNumberEdit.getText(), cursor);
				formatting = false;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			prevLength = s.length();
			if (digitBuffer.length() > 0)
				digitBuffer.delete(0, digitBuffer.length());

			prevSpaces = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					prevSpaces++;
				}
			}
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			newLength = s.length();
			digitBuffer.append(s.toString());
			// Formatting only runs when the length changed and is above 3, since four or fewer
			// characters need no space.
			if (newLength != prevLength && newLength > 3 && !formatting) {
				formatting = true;
			} else {
				formatting = false;
			}

		}

	}

	/**
	 * 轮询3次
	 */
	class CreditPollTask extends TimerTask {
		final AbroadCreditValidaActivity activity = AbroadCreditValidaActivity.this;

		@Override
		public void run() {
			// Runs on the Timer thread. Ticks one and two each send a GET to the card-info
			// endpoint, replacing any unfinished poll. On the third tick it dismisses dialogs,
			// posts 1004 and calls cancelTasks, which stops the timer, so at most two info
			// requests go out.
			retryCount++;
			if (retryCount == 3) {
				DialogFacade.dismissAllDialogs();
				handler.sendEmptyMessage(1004);
				cancelTasks();
			} else {
				if (pollTask != null && !pollTask.isCancelled()) {
					pollTask.cancel(true);
				}
				pollTask = new HttpRequestTask(new AbroadCreditInfoCallback(this));
				pollTask.setUrlAndParams(ApiUrls.ABROAD_CARD_INFO, null);
				pollTask.execute("get");
			}
		}
	}

	/**
	 * Every touch is checked before normal dispatch. A touch outside both editable fields hides
	 * the keyboard and hands focus to the parent of the focused view.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isTouchOutside(ev, cardNumberEdit, cvvEdit)) {
			hideKeyboard(cardNumberEdit, this);
			clearFocus(getCurrentFocus());
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isTouchOutside(MotionEvent ev, View... views) {
		boolean outside = true;
		for (int i = 0; i < views.length; i++) {
			View v = views[i];
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();

			// The coordinates come from the pointer that caused this event, so a second finger is
			// tested at its own position.
			int index = ev.getActionIndex();
			// The comparisons are strict, so a touch exactly on a field's edge counts as outside
			// it.
			if (ev.getX(index) > left && ev.getX(index) < right
					&& ev.getY(index) > top && ev.getY(index) < bottom) {
				return false; // 有一个包含住即返回
			}
		}

		return outside;
	}

	/**
	 * 隐藏系统键盘
	 */
	public static void hideKeyboard(EditText v, Context ctx) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Making the parent focusable and requesting focus on it draws focus away from the edit field.
	 */
	public void clearFocus(View v) {
		// 没有焦点或已到根视图时不处理
		if (v == null || !(v.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		parent.setFocusable(true);
		parent.setFocusableInTouchMode(true);
		parent.requestFocus();
	}
}
