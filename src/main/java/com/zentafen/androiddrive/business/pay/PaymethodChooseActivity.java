/*
 * Lets the user choose how to settle an order: bound credit card, Alipay, WeChat or payment
 * collected by the driver. The order and the caller's flow arrive in the start intent. A from
 * value containing faceto marks a face-to-face payment that charges the whole payAmount. Other
 * flows first refresh the account balance and split the charge between the balance and the
 * external payment. Results come back through PayManager callbacks or through the static payState
 * and payResultCode, which onResume reads to move on to PayCompleteActivity, return RESULT_OK or
 * show a toast.
 */
package com.zentafen.androiddrive.business.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.journey.PaymentDetailActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.PayManager;
import com.zentafen.androiddrive.wxapi.WxPayHelper;

public class PaymethodChooseActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Read from borderentity_key in onCreate. applyBalance lowers its payAmount in place.
     */
    private OrderEntity order = null;

    private TextView shouldPayText, leftPayText;

    /**
     * Balance share for this order, -1 until a balance has been applied. The Alipay and card paths
     * clamp it to 0 with Math.max.
     */
    float leftPayAmount = -1;

    RelativeLayout creditCardLayout;
    private RelativeLayout weixinLayout,
            alipayLayout, driverAgentLayout;

    private TextView creditCardNumText;

    Intent intent;
    Context context;
    /**
     * Static, so it can be set without a reference to this instance. onCreate clears it to -1, and
     * onResume acts only on 1 and then resets it.
     */
    public static int payState = -1;
    /**
     * Read only when payState is 1: 0 is success, -2 is a cancel and any other value is a failure.
     */
    public static int payResultCode;

    boolean isFaceToFace;

    private String fromSource;
    /**
     * Caller-supplied class from the className extra. PaymentDetailActivity or
     * OrderConfirmActivity make a successful non-face-to-face payment continue to
     * PayCompleteActivity instead of finishing.
     */
    Class targetClass;

    Activity activity;

    /**
     * Set when the card row is tapped, together with making the row unclickable, so a second tap
     * cannot start another card payment.
     */
    boolean creditCardClicked = false;

    /** Request and result code used for the driver-collected payment page. */
    private static final int REQUEST_FOR_DRIVER_PAY = 17;

    private boolean driverPayDone = false;
    
    /**
     * Set by applyBalance, after payAmount has already been reduced by the balance spent. The card
     * is then charged payAmount alone.
     */
    private boolean balanceDeducted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymethod_choose_activity);

        activity = this;
        context = this;
        
        // Cleared on each create so that a result left over from an earlier screen is not acted on
        // in onResume.
        payState = -1;
        intent = getIntent();
        
        targetClass = (Class) getIntent().getSerializableExtra("className");

        fromSource = intent.getStringExtra("from");

        // Without a from extra the activity returns before initViews, so the views stay unbound
        // and order stays null.
        if (null == fromSource) {
            return;
        } else {
            isFaceToFace = fromSource.contains("faceto");
        }
        order = (OrderEntity) intent.getSerializableExtra("borderentity_key");

        initViews();

        // Face-to-face payment shows its choices at once. The other flow hides the card row and
        // asks UserInfoUpdater for the current balance, which reports back through refreshHandler.
        if (isFaceToFace) {
            setupPayViews();
        } else {
            creditCardLayout.setVisibility(View.GONE);
            UserInfoUpdater.updateUserInfo(activity, refreshHandler, "更新用户账户余额...");
        }

    }
    
    /**
     * Field initialisers run during construction, before onCreate, so this handler exists when
     * onCreate passes it on.
     */
    Handler refreshHandler = new AccountDataHandler(this);

    /**
     * Shared by the Alipay and card paths. WeChat results come through the callbacks created in
     * payWithWeixin.
     */
    PayManager.PayCallback payCallback=new RechargeResultListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        
        if (payState == 1) {
            payState = -1;
            switch (payResultCode) {
                // Success goes to PayCompleteActivity with the start intent and its extras. The
                // exception is a non-face-to-face flow started by another caller, which is treated
                // as a top-up and returns RESULT_OK.
                case 0:
                    if (isFaceToFace) {
                        intent.setClass(context, PayCompleteActivity.class);
                        startActivity(intent);
                    } else {
                        if (targetClass == PaymentDetailActivity.class || targetClass == OrderConfirmActivity.class) {
                            intent.setClass(context, PayCompleteActivity.class);
                            startActivity(intent);
                        } else {
                            showToast("充值成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    break;
                case -2:
                    showToast("取消支付");
                    break;
                default:
                    showToast("支付失败");
                    break;
            }
        }
    }

    protected void setupPayViews() {
        updatePayAmount();
        bindClickListeners();
    }

    protected void initViews() {
        leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        middleButton.setText(R.string.pay_tip2);

        shouldPayText = (TextView) findViewById(R.id.tv_should_pay);

        leftPayText = (TextView) findViewById(R.id.tv_left_pay);
        leftPayText.setVisibility(View.INVISIBLE);
        creditCardLayout = (RelativeLayout) findViewById(R.id.rl_credit_card);
        creditCardNumText = (TextView) findViewById(R.id.tv_creditcar_num);
        weixinLayout = (RelativeLayout) findViewById(R.id.rl_wei_xin);
        weixinLayout.setVisibility(View.GONE);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_a_li);
        driverAgentLayout = (RelativeLayout) findViewById(R.id.rl_driver_agent);
        // Status 8 hides the driver-collected option in every flow. Otherwise the option is
        // offered only face to face.
        if (order.status == 8){
			driverAgentLayout.setVisibility(View.GONE);
        }else{
            if (isFaceToFace) {
                driverAgentLayout.setVisibility(View.VISIBLE);
            } else {
                driverAgentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the amount to pay, the account balance and the bound credit card.
     */
    private void updatePayAmount() {

        if (isFaceToFace) {
            shouldPayText.setText(String.format(getString(R.string.shouldpay)
                    + "%s元", CommonUtils.roundToTwoDecimals(order.payAmount)));
        } else {
            shouldPayText.setText(String.format(getString(R.string.shouldpay)
                    + "%s元", CommonUtils.roundToTwoDecimals(order.payAmount)));
            // %.0f rounds the balance to whole yuan, so 12.6 shows as 13. The line stays hidden
            // while the balance is zero or still the -1 default.
            leftPayText.setText(Html.fromHtml(String.format("(%s"
                    + "<font color=red>%.0f</font> 元)", ""
                    + getString(R.string.bill_left_dpay), leftPayAmount)));
            if (leftPayAmount > 0) {
                leftPayText.setVisibility(View.VISIBLE);
            } else {
                leftPayText.setVisibility(View.INVISIBLE);
            }
        }

        // The card row depends only on whether a card is bound, so it can reappear here after
        // onCreate hid it.
        if (UserSession.hasBoundCard()) {
            creditCardLayout.setVisibility(View.VISIBLE);
            creditCardNumText.setText((String.format(
                    this.getString(R.string.method_creditcar_pay),
                    UserSession.getInstance().cardNumSuffix)));
        } else {
            creditCardLayout.setVisibility(View.GONE);
        }

    }

    private void bindClickListeners() {
        creditCardLayout.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        driverAgentLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_left: {
                onBackPressed();
            }
            break;
            case R.id.rl_credit_card: {
                MobclickAgent.onEvent(context, "payselect_credit");
                creditCardLayout.setClickable(false);
                creditCardClicked = true;
                payWithCreditCard();
            }
            break;
            case R.id.rl_a_li: {
                MobclickAgent.onEvent(context, "payselect_alipay");
                payWithAlipay();
            }
            break;
            case R.id.rl_wei_xin: {
                payWithWeixin();
            }
            break;
            case R.id.rl_driver_agent: {
                MobclickAgent.onEvent(context, "payselect_driver");
                startDriverPay();
            }
            break;
            default:
                break;
        }
    }

    /**
     * The start intent is redirected with a driver_pay flag. The result comes back through
     * onActivityResult under request code 17.
     */
    private void startDriverPay() {
        intent.setClass(context, PayCompleteActivity.class);
        intent.putExtra("driver_pay", true);
        startActivityForResult(intent, REQUEST_FOR_DRIVER_PAY);
    }

    private void payWithAlipay() {

        if (null == order || order.payAmount < 0) {
            showToast("账单有异常，请稍后重试");
            return;
        }

        // Face-to-face pays the whole payAmount. Otherwise the external payment gets the amount
        // left after the balance and the balance share is passed separately, so 100 with a balance of
        // 30 sends 70 and 30.
        if (isFaceToFace) {
            PayManager.payPrepaid(activity, order.payAmount, order.serviceOrderId+"",payCallback);
        } else {
            // the account balance covers part of the amount
            PayManager.payWithAccount(activity, order.payAmount - Math.max(leftPayAmount, 0), Math.max(leftPayAmount, 0), order.serviceOrderId+"",payCallback);
        }
    }

    private void payWithWeixin() {
        if (null == order || order.payAmount < 0) {
            showToast("账单有异常，请稍后重试");
            return;
        }

        if (isFaceToFace) {
            // Face to face passes 0 as the balance share, so WeChat is asked for the full amount.
            WxPayHelper.pay(activity, order.payAmount, 0, order.serviceOrderId+"",
                    new WxPayMessageCallback(this), PaymethodChooseActivity.class.getSimpleName());
        } else {
            // Splits payAmount into an external part and the balance share leftPayAmount, and the
            // two parts add up to payAmount.
            WxPayHelper.pay(activity, order.payAmount-leftPayAmount, leftPayAmount, order.serviceOrderId+"",
                    new WxPayAlertCallback(this), PaymethodChooseActivity.class.getSimpleName());
        }
    }

    private void payWithCreditCard() {
        if (null == order || order.payAmount < 0) {
            showToast("账单有异常，请稍后重试");
            return;
        }

        if (isFaceToFace) {
            PayManager.payWithCard(activity, order.payAmount, order.serviceOrderId+"", payCallback);
        } else {
        	// If the balance was already taken off payAmount, only the card is charged. Otherwise
        	// the card pays payAmount minus any applied balance and the account pays that balance.
        	if(balanceDeducted)
        		PayManager.payWithCard(activity, order.payAmount, String.valueOf(order.serviceOrderId),payCallback);
        	else
        		PayManager.payWithCardAndAccount(activity, order.payAmount-Math.max(leftPayAmount, 0), Math.max(leftPayAmount, 0),order.serviceOrderId+"", payCallback);
        }
    }

	private HttpRequestTask pendingRequest=null;

    Handler balanceHandler=new AccountRefreshHandler(this);

    /**
     * Last balance snapshot that applyBalance compares against. Each applied user replaces it.
     */
    UserSession userAccount;

    /**
     * user is applied only when userAccount's balance is higher than user's; both balances
     * are parsed with Float.valueOf. userAccount must be non-null whenever user is
     * non-null. payAmount goes down by the balance spent since the last call: 100 with a balance
     * that fell from 30 to 10 gives 80.
     */
    final void applyBalance(UserSession user) {
        // Once set, the flag stays true for this activity, so later calls subtract whatever
        // difference they see, including zero.
        if (user != null
                && (Float.valueOf(userAccount.balance) - Float.valueOf(user.balance) > 0))
            balanceDeducted = true;

        if (balanceDeducted && user != null) {
            order.payAmount = order.payAmount - (Float.valueOf(userAccount.balance) - Float.valueOf(user.balance));
            userAccount = user;
            // The new balance becomes the account share in later split payments.
            leftPayAmount = Float.valueOf(user.balance);

            // A balance of exactly zero removes the balance line from the layout, and any other
            // value shows it.
            if (Float.valueOf(userAccount.balance) == 0) {
                leftPayText.setVisibility(View.GONE);
            } else
                leftPayText.setVisibility(View.VISIBLE);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Driver payment counts as done only when the child returns result code 17, the same value
		// as the request code. The order is then marked as commented.
		if (requestCode == REQUEST_FOR_DRIVER_PAY) {
			if (resultCode == REQUEST_FOR_DRIVER_PAY) {
				order.isCommented = true;
				this.driverPayDone = true;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// After a driver payment the caller receives result 17 instead of the default back result,
		// so that outcome reaches it.
		if (driverPayDone) {
			setResult(REQUEST_FOR_DRIVER_PAY);
			finish();
		} else {
			super.onBackPressed();
		}
	}

}
