/*
 * Shows the fee breakdown of one order taken from the intent and lets the user pay it or dispute
 * it. showBill adds one row per non-zero fee to ll_detail_add, fills in the total and the deposit,
 * and decides which amount rows, notes and pay button are visible from payAmount, abnormalMark,
 * corporateId, face-to-face payment and the session phone. The right title button opens
 * TestDrivePaymentDoubtActivity once canSubmitDoubt passes, and the pay button runs startPayment.
 * onActivityResult updates the screen when either screen returns OK and sets flags that
 * onBackPressed turns into a result code for the caller.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.testDrive.pay.TestDrivePaymethodChooseActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.PayManager;

import java.util.Calendar;

public class TestDrivePaymentDetailActivity extends BaseTitleActivity implements View.OnClickListener {
	private TextView useCarTypeText, totalFeeText, depositText, needPayText, payCorporateText, payOtherPeopleText;
	private Button payButton;
	private LayoutInflater inflater;

	/**
	 * Each holds only the row most recently inflated by addDetailItem.
	 */
	private RelativeLayout detail_add_item_b, detail_add_item_s;
	private Context context;
	// 费用明细列表
	private LinearLayout ll_detail_add;

	// 已支付金额的那一栏
	private RelativeLayout rl_already_pay;
	private RelativeLayout rl_need_pay;
	// =========== 数据变量===========
	OrderEntity order;

	// ==========支付回调===========
	PayManager.PayCallback payCallback = new PaymentCallback(this);
	// 是否需要显示 订单小于最低消费
	private boolean needShowOrderLessMinimum;
	/**
	 * Set when the dispute screen returns OK and read by onBackPressed.
	 */
	private boolean isHaveSubmitDoubt;
	/**
	 * Set when the pay-method screen returns OK and read by onBackPressed.
	 */
	private boolean isHavePay;
	/**
	 * The incoming intent, reused with all its extras to start both the dispute screen and the
	 * pay-method screen.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_detail_test_drive_activity);
		context = this;

		intent = getIntent();
		order = (OrderEntity) intent.getSerializableExtra("borderentity_key");

		inflater = LayoutInflater.from(this);
		initViews();
		initListeners();
		showBill();
	}

	protected void initViews() {
		this.useCarTypeText = (TextView) findViewById(R.id.tv_use_car_type);
		this.totalFeeText = (TextView) findViewById(R.id.tv_total_fee);
		this.depositText = (TextView) findViewById(R.id.tv_deposit);
		ll_detail_add = (LinearLayout) findViewById(R.id.ll_detail_add);
		needPayText = (TextView) findViewById(R.id.tv_need_pay);
		rl_already_pay = (RelativeLayout) findViewById(R.id.rl_already_pay);
		rl_need_pay = (RelativeLayout) findViewById(R.id.rl_need_pay);
		payCorporateText = (TextView) findViewById(R.id.tv_pay_corporate);
		payOtherPeopleText = (TextView) findViewById(R.id.tv_pay_otherpeople);
		payButton = (Button) findViewById(R.id.btn_bill_ensurpay);
		leftButton.setText("");
		leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
		middleButton.setText("费用信息");
		rightButton.setText("账单疑议");
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
	}

	private void initListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	protected void showBill() {
		useCarTypeText.setText(order.carType + (TextUtils.isEmpty(order.feeDesc) ? "" : ("(" + order.feeDesc + ")")));
		boolean isQibujia = false;
		isQibujia = order.productTypeId == 1;
		// The minimum-charge row appears only for product type 1 when basicFee does not exceed
		// minimumCharge, for example basicFee 30 against minimumCharge 50; the same flag later
		// suppresses the empty-drive row.
		boolean haveBasicFee = order.basicFee > order.minimumCharge;
		this.needShowOrderLessMinimum = isQibujia && !haveBasicFee;
		// 低于最低消费时显示最低消费
		if (isQibujia && !haveBasicFee)
			addDetailItem(getString(R.string.bill_at_least), order.minimumCharge, true);

		String companyNameString = "";
		if (order.businessType == 40) {
			companyNameString = "试驾";
		}

		// Built only when isYikoujia is false. In hour units, a freeTimeLength of 2 passes 120
		// minutes to formatHours. Free kilometres are appended only when the free time is
		// non-zero, and a zero free time still yields "(含)".
		String freeTimeDesciption = "";
		if (!order.isYikoujia) {
			String freeLength = CommonUtils.formatHours((order.isMinuteUnit) ? order.freeTimeLengthMinute : order.freeTimeLength * 60);
			freeTimeDesciption = "(含";
			// 免费时长为0时不显示免费里程
			freeTimeDesciption += ((order.isMinuteUnit) ? order.freeTimeLengthMinute : order.freeTimeLength) == 0.0 ? "" : String.format("%s", freeLength) + ((order.freeKilo == 0) ? "" : String.format("%s公里", order.freeKilo));
			freeTimeDesciption += ")";
		}
		// Types 11 and 12 get the bill_qibujia label plus the free-time text, 7 and 8 that label
		// alone, 15 the bill_taocan label plus the free-time text, and every other type
		// bill_taocan alone.
		switch (order.productTypeId) {

		case 7:
		case 8:
			addDetailItem(companyNameString + getString(R.string.bill_qibujia), order.fixedFee, true);
			break;
		case 11:
		case 12:
			addDetailItem(companyNameString + getString(R.string.bill_qibujia) + freeTimeDesciption, order.fixedFee, true);
			break;
		case 15:
			addDetailItem(companyNameString + getString(R.string.bill_taocan) + freeTimeDesciption, order.fixedFee, true);
			break;
		default:
			addDetailItem(companyNameString + getString(R.string.bill_taocan), order.fixedFee, true);
			break;
		}

		// In hour units the overtime is derived: realPaymentMinutes 150 with freeTimeLength 2
		// gives 150 - 120 = 30 minutes. A negative result is clamped to 0.
		double overTimeMinute = order.isMinuteUnit ? order.overTimeMinute : (order.realPaymentMinutes - order.freeTimeLength * 60);
		if (overTimeMinute < 0)
			overTimeMinute = 0;
		switch (order.productTypeId) {
		case 7:
		case 8:
		case 12:
		case 11:
			// replaceFirst drops the first literal ".0" in the formatted hours, so text such as
			// "2.0" becomes "2".
			addDetailItem(getString(R.string.bill_time_price) + highlightGray("(" + String.format("%s", CommonUtils.formatHours(overTimeMinute)).replaceFirst("\\.0", "") + ")"), order.overTimeFee, true);
			break;
		default:
			addDetailItem(getString(R.string.bill_out_time) + highlightGray("(" + String.format("%s", CommonUtils.formatHours(overTimeMinute)).replaceFirst("\\.0", "") + ")"), order.overTimeFee, true);
			break;
		}

		// realPaymentKilos 25 with freeKilo 30 gives -5, which is clamped to 0; the value is
		// printed with no decimals.
		double overKilo = order.realPaymentKilos - order.freeKilo;
		if (overKilo < 0)
			overKilo = 0;
		switch (order.productTypeId) {
		case 7:
		case 8:
		case 12:
		case 11:
			addDetailItem(getString(R.string.bill_distance) + highlightGray("(" + String.format("%.0f公里", overKilo) + ")"), order.overKiloFee, true);
			break;
		default:
			addDetailItem(getString(R.string.bill_out_distance) + highlightGray("(" + String.format("%.0f公里", overKilo) + ")"), order.overKiloFee, true);
			break;
		}
		// Night hours are shown only when nightFeeTime is positive; like every other line, the row
		// is still dropped by addDetailItem when its fee is 0.
		addDetailItem(getString(R.string.night_server_fee) + (order.nightFeeTime > 0f ? highlightGray("(" + CommonUtils.formatHours((double) order.nightFeeTime) + ")") : ""), order.nightFee, true);
		addDetailItem(getString(R.string.part_car_fee), order.parkingFee, true);
		addDetailItem(getString(R.string.speed_road_fee), order.highspeedFee, true);
		addDetailItem(getString(R.string.others_fee), order.otherFee, true);
		addDetailItem(getString(R.string.adjust_fee), order.adjustFee, true);
		// 如果需要显示订单小于最低消费，就不显示空驶费
		if (!this.needShowOrderLessMinimum)
			addDetailItem(getString(R.string.empty_drive_fee) + (order.emptyDriveKilos > 0 ? highlightGray("(" + (int) order.emptyDriveKilos + "公里)") : ""), order.emptyDriveFee, true);
		// The discount is negated so that it shows as a negative amount in the list.
		addDetailItem("优惠金额(" + order.privilegeType + ")", -order.discountFee, true);
		totalFeeText.setText("¥" + CommonUtils.roundToTwoDecimals(order.totalAmountFloat));
		depositText.setText("¥" + CommonUtils.roundToTwoDecimals(order.deposit));
		// A zero payAmount hides the amount-due row and the pay button; a corporate order also
		// hides the already-paid row and shows payCorporateText.
		if (order.payAmount == 0) {
			if (order.corporateId > 0) {
				rl_already_pay.setVisibility(View.GONE);
				rl_need_pay.setVisibility(View.GONE);
				payCorporateText.setVisibility(View.VISIBLE);
				payButton.setVisibility(View.GONE);
			} else {
				rl_need_pay.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
			}
		} else if (order.abnormalMark == 1 || order.abnormalMark == 3) {
			needPayText.setText("¥" + CommonUtils.roundToTwoDecimals(order.payAmount));
			rl_need_pay.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		} else if (order.abnormalMark == 2) {
			needPayText.setText("¥" + CommonUtils.roundToTwoDecimals(order.payAmount));
			rl_need_pay.setVisibility(View.VISIBLE);
			if (order.corporateId > 0) {
				payButton.setVisibility(View.GONE);
			} else {
				if (order.isFacePay()) {
					String passengerPhone = UserSession.getInstance().phone;
					if (!passengerPhone.equals(order.passengerPhone)) {
						payButton.setVisibility(View.GONE);
					} else {
						payButton.setVisibility(View.VISIBLE);
					}
				} else {
					payButton.setVisibility(View.VISIBLE);
				}

			}
		} else {
			// 商务卡用户
			if (order.corporateId > 0) {
				rl_already_pay.setVisibility(View.GONE);
				rl_need_pay.setVisibility(View.GONE);
				payCorporateText.setVisibility(View.VISIBLE);
				payButton.setVisibility(View.GONE);
			} else {
				// When the session phone differs from passengerPhone, a face-to-face order shows
				// payOtherPeopleText instead of the button; otherwise the button is shown.
				String passengerPhone = UserSession.getInstance().phone;

				if (!passengerPhone.equals(order.passengerPhone)) {
					needPayText.setText("¥" + CommonUtils.roundToTwoDecimals(order.payAmount));
					rl_need_pay.setVisibility(View.VISIBLE);
					payCorporateText.setVisibility(View.GONE);
					if (order.isFacePay()) {
						payButton.setVisibility(View.GONE);
						payOtherPeopleText.setVisibility(View.VISIBLE);
					} else {
						payButton.setVisibility(View.VISIBLE);
						payOtherPeopleText.setVisibility(View.GONE);
					}
				} else {
					needPayText.setText("¥" + CommonUtils.roundToTwoDecimals(order.payAmount));
					rl_need_pay.setVisibility(View.VISIBLE);
					payButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private String highlightGray(String realString) {
		// Returns HTML markup, which addDetailItem renders through Html.fromHtml.
		return String.format("<font color=\"#999999\">%s</font>", realString);
	}

	// ========================
	// 添加费用详情列表
	// ========================

	private void addDetailItem(String name, float value, boolean isFloat) {
		// A zero amount adds no row, which makes every fee line in showBill optional; every call
		// in showBill passes isFloat as true.
		if (value == 0)
			return;
		if (isFloat) {
			// A new row is inflated without a parent for each call and appended; rows are only
			// ever added, never removed.
			detail_add_item_b = (RelativeLayout) inflater.inflate(R.layout.detail_add_item_b, null);
			((TextView) detail_add_item_b.findViewById(R.id.tv_detail_itemleft)).setText(Html.fromHtml(name));
			((TextView) detail_add_item_b.findViewById(R.id.tv_detail_itemright)).setText(CommonUtils.roundToTwoDecimals(value) + "");
			ll_detail_add.addView(detail_add_item_b);
		} else {
			detail_add_item_s = (RelativeLayout) inflater.inflate(R.layout.detail_add_item_s, null);
			((TextView) detail_add_item_s.findViewById(R.id.tv_detail_itemleft)).setText(Html.fromHtml(name));
			((TextView) detail_add_item_s.findViewById(R.id.tv_detail_itemright)).setText(CommonUtils.roundToTwoDecimals(value) + "");
			ll_detail_add.addView(detail_add_item_s);
		}
	}

	// ===================================
	// 事件处理
	// ===================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			onBackPressed();
			break;
		case R.id.button_right:
			// The incoming intent is retargeted, so the dispute screen receives the same
			// borderentity_key extra; its OK result arrives under request code 1002.
			if (canSubmitDoubt(this, order)) {
				// 进行问题提交
				intent.setClass(this, TestDrivePaymentDoubtActivity.class);
				startActivityForResult(intent, 1002);
			}
			break;
		case R.id.btn_bill_ensurpay:
			startPayment();
			break;
		}

	}

	private void startPayment() {
		CommonUtils.hideKeyboard(this);
		// Face-to-face orders go to the method chooser with from=faceto. Otherwise the session
		// balance is parsed with Float.parseFloat, so it must hold a number. A balance that covers
		// payAmount, for example 100 against 80, pays directly through PayManager with payCallback
		// and returns without opening the chooser. A shortfall goes to the chooser with
		// from=noface.
		if (order.isFacePay()) {
			intent.putExtra("from", "faceto");
		} else if (Float.parseFloat(UserSession.getInstance().balance) - order.payAmount >= 0) {
			PayManager.payCorporateOrder(this, order.payAmount, String.valueOf(order.serviceOrderId), payCallback);
			return;
		} else {
			intent.putExtra("from", "noface");
		}
		// The chooser receives the original extras plus from and this class, and its result comes
		// back under request code 214 in onActivityResult.
		intent.putExtra("className", TestDrivePaymentDetailActivity.class);
		intent.setClass(context, TestDrivePaymethodChooseActivity.class);
		startActivityForResult(intent, 214);
	}

	// =============
	// 是否可以提交疑议
	// =============
	public static boolean canSubmitDoubt(Context context, OrderEntity order) {
		boolean result = false;
		// The checks run in order, and the first one that matches shows its toast and leaves the
		// result false: abnormalMark 1 or 3, then 2, then status 8, then the seven-day window.
		if (order.abnormalMark == 3 || order.abnormalMark == 1) {
			Toast.makeText(context, "本次服务结算出现异常，我们正在处理，无需提交疑议", Toast.LENGTH_SHORT).show();
		} else if (order.abnormalMark == 2) {
			Toast.makeText(context, "您已提交问题，我们正在处理中", Toast.LENGTH_SHORT).show();
		} else if (order.status == 8) {
			Toast.makeText(context, "由于服务已取消，无需提交疑议", Toast.LENGTH_SHORT).show();
		} else {
			Calendar calendar = Calendar.getInstance();
			// The window ends exactly seven days after endTime; an order that ended at 10:00 on
			// the 1st can be disputed until 10:00 on the 8th.
			calendar.setTimeInMillis(order.endTime);
			calendar.add(Calendar.DAY_OF_YEAR, 7);
			Calendar now = Calendar.getInstance();
			if (calendar.before(now)) {
				Toast.makeText(context, "很遗憾，本次服务已过7天疑议期", Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1002:
			if (resultCode == RESULT_OK) {
				// Setting abnormalMark to 2 locally makes a later canSubmitDoubt report that a
				// dispute is already being handled.
				order.abnormalMark = 2;
				payButton.setVisibility(View.GONE);
				isHaveSubmitDoubt = true;
			}
			break;
		case 214:
			if (resultCode == RESULT_OK) {
				payButton.setVisibility(View.GONE);
				needPayText.setText("");
				rl_need_pay.setVisibility(View.GONE);
				// The deposit label now shows needPayFee, written without rounding.
				depositText.setText("￥" + order.needPayFee);
				isHavePay = true;
			}
			break;
		}

	}

	/**
	 * 按回退键：提交过疑议或完成支付时设置对应结果并关闭此页面，否则按默认处理
	 */
	@Override
	public void onBackPressed() {
		// A submitted dispute takes precedence when a payment also happened; the caller gets 18 or
		// 214 instead of the default back behaviour.
		if (isHaveSubmitDoubt) {
			setResult(18);
			finish();
		} else if (isHavePay) {
			setResult(214);
			finish();
		} else {
			super.onBackPressed();
		}
	}

}
