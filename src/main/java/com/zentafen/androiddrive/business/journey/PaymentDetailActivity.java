/*
 * Shows an order's fee breakdown and deposit, and lets the passenger pay or open a bill dispute.
 * onCreate reads the OrderEntity from the "borderentity_key" extra, finds the views, binds the
 * listeners, and calls fillData. fillData decides which amount rows and buttons show from
 * payAmount, corporateId, abnormalMark, face-to-face payment, and whether the session phone
 * matches the passenger phone. The received intent is reused for the dispute screen (request 1002)
 * and the payment chooser (request 214), so the order extra travels with it. Results from those
 * screens update the views and flags, and onBackPressed reports them as result codes 18 or 214.
 */
package com.zentafen.androiddrive.business.journey;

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
import com.zentafen.androiddrive.business.pay.PaymethodChooseActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.PayManager;

import java.util.ArrayList;
import java.util.Calendar;

public class PaymentDetailActivity extends BaseTitleActivity implements
		View.OnClickListener{
	private Context context;
	/**
	 * The launching intent, kept so it can be retargeted and sent on with its extras.
	 */
	private Intent intent;
	OrderEntity order;
	private LayoutInflater inflater;
	private TextView useCarTypeText;
	private TextView totalFeeText;
	private TextView depositText;
	private TextView needPayText;
	private LinearLayout detailContainer;
	private RelativeLayout alreadyPayLayout;
	private RelativeLayout needPayLayout;
	private TextView corporatePayText;
	private TextView otherPeoplePayText;

	private Button payButton;
	/**
	 * Created in a field initializer holding this activity; handed to PayManager when the balance
	 * covers the bill.
	 */
	PayManager.PayCallback paymentCallback = new PayCompleteCallback(this);



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_detail_activity);
		context = this;
		intent = getIntent();
		order = (OrderEntity) intent.getSerializableExtra("borderentity_key");
		inflater = LayoutInflater.from(context);

		initViews();
		bindListeners();
		fillData();
	}

	protected void initViews() {
		useCarTypeText = (TextView) findViewById(R.id.tv_use_car_type);
		totalFeeText = (TextView) findViewById(R.id.tv_total_fee);
		depositText = (TextView) findViewById(R.id.tv_deposit);
		detailContainer = (LinearLayout) findViewById(R.id.ll_detail_add);
		needPayText = (TextView) findViewById(R.id.tv_need_pay);
		alreadyPayLayout = (RelativeLayout) findViewById(R.id.rl_already_pay);
		needPayLayout = (RelativeLayout) findViewById(R.id.rl_need_pay);
		corporatePayText = (TextView) findViewById(R.id.tv_pay_corporate);
		otherPeoplePayText = (TextView) findViewById(R.id.tv_pay_otherpeople);
		payButton = (Button) findViewById(R.id.btn_bill_ensurpay);

		leftButton.setText("");
		leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
		middleButton.setText("费用信息");
		rightButton.setText("账单疑议");
        leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

	}

	private void bindListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}

	protected void fillData() {
		// The car type, followed by feeDesc in parentheses when feeDesc is non-empty.
		useCarTypeText.setText(order.carType + (TextUtils.isEmpty(order.feeDesc) ? "" : "(" + order.feeDesc + ")"));
		ArrayList<OrderEntity.FeeItem> feeItems = order.feeItems;
		if (feeItems != null) {
			for (int i = 0; i < feeItems.size(); i++) {
				// The last fee item is taken as the total and every earlier item becomes a detail
				// row; three items give two rows plus the total, and an empty or null list adds
				// nothing.
				if ((i +1) == feeItems.size()) {
					totalFeeText.setText(feeItems.get(i).fee);
				}else {
					OrderEntity.FeeItem item = feeItems.get(i);
					// The subtitle is wrapped in gray font markup that addDetailItem renders
					// through Html.fromHtml.
					String lefttext = item.title + grayText(item.subTitle);
					addDetailItem(lefttext, item.fee, true);
				}
			}
		}
		depositText.setText("¥" + CommonUtils.roundToTwoDecimals(order.deposit));


		// Nothing to pay: a corporate order shows only the corporate note; otherwise only the
		// need-pay row and button are hidden, leaving the already-paid row as laid out.
		if(order.payAmount == 0){//don't need to pay
			if(order.corporateId > 0){//企业预支付
				alreadyPayLayout.setVisibility(View.GONE);
				needPayLayout.setVisibility(View.GONE);
				corporatePayText.setVisibility(View.VISIBLE);
				payButton.setVisibility(View.GONE);
			}else{
				needPayLayout.setVisibility(View.GONE);
				payButton.setVisibility(View.GONE);
			}
		}else{//需要支付
			// Abnormal marks 1 and 3 show the amount without a pay button.
			if(order.abnormalMark == 1 || order.abnormalMark == 3){
				needPayText.setText("¥"+ CommonUtils.roundToTwoDecimals(order.payAmount));
				needPayLayout.setVisibility(View.VISIBLE);
				payButton.setVisibility(View.GONE);
			}else if(order.abnormalMark == 2) {//账单疑议中
				needPayText.setText("¥"+ CommonUtils.roundToTwoDecimals(order.payAmount));
				needPayLayout.setVisibility(View.VISIBLE);
				if(order.corporateId > 0){
					payButton.setVisibility(View.GONE);
				}else{
					if (order.isFacePay()) {
						if(UserSession.getInstance().phone.equals(order.passengerPhone)){
							payButton.setVisibility(View.VISIBLE);
						}else{
							payButton.setVisibility(View.GONE);
						}
					}else{
						payButton.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// Any other mark: corporate orders show only the corporate note. The passenger
				// themselves sees amount and button. Anyone else sees the amount, and for
				// face-to-face payment the other-payer note replaces the button.
				if(order.corporateId > 0){//企业预支付
					alreadyPayLayout.setVisibility(View.GONE);
					needPayLayout.setVisibility(View.GONE);
					corporatePayText.setVisibility(View.VISIBLE);
					payButton.setVisibility(View.GONE);
				}else{
					if(UserSession.getInstance().phone.equals(order.passengerPhone)){
						needPayText.setText("¥"+ CommonUtils.roundToTwoDecimals(order.payAmount));
						needPayLayout.setVisibility(View.VISIBLE);
						payButton.setVisibility(View.VISIBLE);
					}else{
						needPayText.setText("¥"+ CommonUtils.roundToTwoDecimals(order.payAmount));
						needPayLayout.setVisibility(View.VISIBLE);
						corporatePayText.setVisibility(View.GONE);
						if (order.isFacePay()) {//当面支付时隐藏付款按钮
							payButton.setVisibility(View.GONE);
							otherPeoplePayText.setVisibility(View.VISIBLE);
						}else{
							payButton.setVisibility(View.VISIBLE);
							otherPeoplePayText.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	private String grayText(String grayString) {
		return String.format("<font color=\"#999999\">%s</font>", grayString);
	}

	private void addDetailItem(String leftString, String rightString, boolean isBigItem) {
		// isBigItem picks between two row layouts; rows are inflated without a parent and appended
		// in call order.
		RelativeLayout view = (RelativeLayout) inflater.inflate(isBigItem ? R.layout.detail_add_item_b :
				R.layout.detail_add_item_s, null);
		TextView leftText = (TextView) view.findViewById(R.id.tv_detail_itemleft);
		leftText.setText(Html.fromHtml(leftString));
		TextView rightText = (TextView) view.findViewById(R.id.tv_detail_itemright);
		rightText.setText(rightString);
		detailContainer.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_right:
				// canSubmitDoubt shows its own toast whenever it refuses.
				if (canSubmitDoubt(this, order )) {
					intent.setClass(this, PaymentDoubtActivity.class);
					startActivityForResult(intent, 1002);
				}
				break;
			case R.id.btn_bill_ensurpay:
				startPayment();

				break;
			case R.id.button_left:     //返回上一级
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Face-to-face orders skip the balance check and go to the chooser. Otherwise, if the parsed
	 * balance covers payAmount, PayManager pays directly and the chooser is not opened. For
	 * example, balance "50" with payAmount 30 leaves 20 and pays directly; payAmount 80 leaves -30
	 * and opens the chooser with from="noface".
	 */
	private void startPayment() {
		CommonUtils.hideKeyboard(this);

		if (order.isFacePay()) {//当面支付不判断余额
			intent.putExtra("from", "faceto");
		}else {
			float myMount = Float.parseFloat(UserSession.getInstance().balance);
			if (myMount-order.payAmount>=0) {//余额足够，直接用余额支付
				PayManager.payCorporateOrder(this, order.payAmount, String.valueOf(order.serviceOrderId), paymentCallback);
				return;
			}
			intent.putExtra("from", "noface");
		}

		// These extras stay on the reused intent, so a later dispute launch also carries them.
		intent.putExtra("className",PaymentDetailActivity.class);
		intent.setClass(context, PaymethodChooseActivity.class);
		startActivityForResult(intent, 214);
	}

	private boolean doubtSubmitted;

	/**
	 * Static so other screens can run the same check. It returns true only when abnormalMark is
	 * not 1, 2 or 3, status is not 8, and now is not later than endTime plus seven days. For
	 * example, an endTime at noon on day 1 allows a dispute until noon on day 8, and the exact
	 * boundary still passes.
	 */
	public static boolean canSubmitDoubt(Context context, OrderEntity orderEntity) {
		boolean canSubmitDoubt = false;
		// 结算异常或疑议处理中时不可再次提交疑议
		if (orderEntity.abnormalMark == 3 || orderEntity.abnormalMark == 1) {
			Toast.makeText(context, "本次服务结算出现异常，我们正在处理，无需提交疑议", Toast.LENGTH_SHORT).show();
		} else if (orderEntity.abnormalMark == 2) {
			Toast.makeText(context, "您已提交问题，我们正在处理中", Toast.LENGTH_SHORT).show();
		} else {
			// 服务已取消，无需提交疑议
			if (orderEntity.status == 8) {
				Toast.makeText(context, "由于服务已取消，无需提交疑议", Toast.LENGTH_SHORT).show();
			} else {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(orderEntity.endTime);
				calendar.add(Calendar.DAY_OF_YEAR, 7);
				Calendar now = Calendar.getInstance();
				if (calendar.before(now)) { // 7天疑议日期已过，无法提交疑议
					Toast.makeText(context, "很遗憾，本次服务已过7天疑议期", Toast.LENGTH_SHORT).show();
				} else {
					canSubmitDoubt = true;
				}
			}
		}
		return canSubmitDoubt;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Setting abnormalMark to 2 locally makes a second attempt show the already-submitted
		// toast.
		if (requestCode == 1002 && resultCode == RESULT_OK) {
			order.abnormalMark = 2;
			payButton.setVisibility(View.GONE);
			doubtSubmitted = true;
		}

		if (requestCode == 214 && resultCode == RESULT_OK) {
			payButton.setVisibility(View.GONE);
			needPayText.setText("");
			needPayLayout.setVisibility(View.GONE);
			// Shows realTotalAmount as is, without the two-decimal rounding used for the other
			// amounts.
			depositText.setText("¥" + order.realTotalAmount);
			paymentChanged = true;
		}

	}

	private boolean paymentChanged;

	@Override
	public void onBackPressed() {
		// A dispute takes precedence: when both happened, the caller gets 18, not 214.
		if (doubtSubmitted) {
			setResult(18);
			finish();
		} else if (paymentChanged) {
			setResult(214);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}



}
