/*
 * Lets the user choose how to cover an order's minimum charge: the credit row uses the account
 * balance, and the alipay and weixin rows open AccountActivity with payWhat 1 or 2. The order
 * arrives in the "data" extra. The optional "_source" extra (UserDecideActivity or
 * ConfirmOrderFragment) chooses the analytics event names, whether the order tip is shown, which
 * class ClassFlagManager stores before the credit screen, and whether back asks to cancel. The
 * incoming Intent itself is retargeted with setClass to launch the next screen, so all of its
 * extras are forwarded. When "identify" is 1 that screen is started for result 17, and a 17/17
 * result is passed upward.
 */
package com.zentafen.androiddrive.business.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.journey.AccountActivity;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.my.credit.CreditMainActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.PayManager;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.HashMap;

public class PayMethodActivity extends BaseTitleActivity implements View.OnClickListener {
  
  private static final String TAG = PayMethodActivity.class.getSimpleName();
  
  private TextView payAmountText;
  /** 个人当前余额 */
  TextView balanceText;
  
  private LinearLayout orderTipLayout;
  private RelativeLayout creditLayout;
  private RelativeLayout alipayLayout;
  private RelativeLayout  weixinLayout;
  /** 需要支付的订单 */
  OrderEntity order;
  UserSession user;
  Intent intent;
  int payType;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.pay_method);

    intent = getIntent();
    if (intent == null) { 
      finish();
    } else {
      order = (OrderEntity) intent.getSerializableExtra("data");
    }
    
    initViews();
    showOrderTip();
  }
  protected void initViews() {
    // 标题
    leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
    leftButton.setVisibility(View.VISIBLE);
    // The back arrow uses PayMethodBackListener, not this activity's onClick.
    leftButton.setOnClickListener(new PayMethodBackListener(this));

    middleButton.setText(R.string.pay_tip7);

    payAmountText = (TextView) findViewById(R.id.paymethod_pay_amount);
    balanceText = (TextView) findViewById(R.id.paymethod_balance);
    
    creditLayout = (RelativeLayout) findViewById(R.id.paymethod_credit_layout);
    creditLayout.setOnClickListener(this);
    
    alipayLayout = (RelativeLayout) findViewById(R.id.paymethod_alipay_layout);
    alipayLayout.setOnClickListener(this);
    
    weixinLayout = (RelativeLayout) findViewById(R.id.paymethod_weixin_layout);
    weixinLayout.setOnClickListener(this);
    
    orderTipLayout = (LinearLayout) findViewById(R.id.paymethod_order_tip1);
    
  }
  
  /**
   * 弹出取消支付dailog
   */
  public void showCancelDialog() {
    // The "取消" and "确定" buttons are wired to PayMethodDismissListener and PayMethodDriverListener
    // respectively.
    CommonDialog.showUntitledDialog(this, getString(R.string.cancel_order_request), "取消", "确定",
      new PayMethodDismissListener(this),
      new PayMethodDriverListener(this), false);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
    // Runs on every resume, including a return from a charge or credit screen. UserInfoUpdater
    // reloads user data with the given loading text and reports to refreshHandler.
    UserInfoUpdater.updateUserInfo(this, refreshHandler, "用户数据更新中...");
  }
  
  @Override
  public void onBackPressed() {
    // Without "_source" this is a normal back. With it, the cancel-order dialog is shown instead.
    if (!intent.hasExtra("_source")) {
      super.onBackPressed();
    } else {
      showCancelDialog();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.paymethod_credit_layout:
      if(intent.hasExtra("_source")){
        if(UserDecideActivity.class.getSimpleName().equals(intent.getStringExtra("_source"))){
          com.umeng.analytics.MobclickAgent.onEvent(PayMethodActivity.this,"prepay_addcredit");
        }else if(ConfirmOrderFragment.class.getSimpleName().equals(intent.getStringExtra("_source"))){
          com.umeng.analytics.MobclickAgent.onEvent(PayMethodActivity.this,"folpay_addcredit");
        }
      }
      // balance is the server's decimal amount, e.g. "0.00"; parseDouble throws on null.
      if (Double.parseDouble(UserSession.getInstance().balance) > 0) {
        // A positive balance goes to onPayTypeSelected(1) and then loadPayInfo. "0.00" parses to 0
        // and falls through to the credit screen.
        onPayTypeSelected(1);
      } else {
        if(intent.hasExtra("_source")){
          if(UserDecideActivity.class.getSimpleName().equals(intent.getStringExtra("_source"))){
            // The stored class depends on the source: UserDecideActivity keeps itself, and
            // ConfirmOrderFragment maps to CurrentJourneyActivity.
            ClassFlagManager.getInstance().setCreditClass(UserDecideActivity.class);
          }else if(ConfirmOrderFragment.class.getSimpleName().equals(intent.getStringExtra("_source"))){
            ClassFlagManager.getInstance().setCreditClass(CurrentJourneyActivity.class);
          }
        }
        // intent is the same object as getIntent(), so setClass changes this activity's own
        // intent. A later click reuses it with the new class and any payWhat already added.
        intent.setClass(this, CreditMainActivity.class);
        if(getIntent().getIntExtra("identify", 0) == 1){
          this.startActivityForResult(intent, 17);
        }else{
          startActivity(intent);
        }
      }
      break;
    case R.id.paymethod_weixin_layout:
      if(intent.hasExtra("_source")){
        if(UserDecideActivity.class.getSimpleName().equals(intent.getStringExtra("_source"))){
          com.umeng.analytics.MobclickAgent.onEvent(PayMethodActivity.this,"prepay_charge");
        }else if(ConfirmOrderFragment.class.getSimpleName().equals(intent.getStringExtra("_source"))){
          com.umeng.analytics.MobclickAgent.onEvent(PayMethodActivity.this,"folpay_charge");
        }
      }
      // Weixin sets payWhat 2 and alipay sets payWhat 1. The extra stays on the reused intent.
      intent.putExtra("payWhat", 2);
      intent.setClass(this, AccountActivity.class);
      if(getIntent().getIntExtra("identify", 0) == 1){
        this.startActivityForResult(intent, 17);
      }else{
        startActivity(intent);
      }
      break;
    case R.id.paymethod_alipay_layout:
      if(intent.hasExtra("_source")){
        if(UserDecideActivity.class.getSimpleName().equals(intent.getStringExtra("_source"))){
          com.umeng.analytics.MobclickAgent.onEvent(PayMethodActivity.this,"prepay_charge");
        }else if(ConfirmOrderFragment.class.getSimpleName().equals(intent.getStringExtra("_source"))){
          com.umeng.analytics.MobclickAgent.onEvent(PayMethodActivity.this,"folpay_charge");
        }
      }
      intent.putExtra("payWhat", 1);
      intent.setClass(this, AccountActivity.class);
      if(getIntent().getIntExtra("identify", 0) == 1){
        this.startActivityForResult(intent, 17);
      }else{
        startActivity(intent);
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * A payType of 0 pays the minimum charge for serviceOrderId through
   * PayManager.payCorporateOrder, with the result going to payCallback. Any other value fetches
   * pay info. Only 1 is passed within this class.
   */
  private void onPayTypeSelected(int payType) {

    if (payType == 0) {
      PayManager.payCorporateOrder(this, order.minimumCharge, 
          String.valueOf(order.serviceOrderId), payCallback);
    } else {
      loadPayInfo();
    }
  }
  
  /**
   * 获取支付所需信息
   */
  private void loadPayInfo() {

    // Without a network connection this shows a toast and sends no request.
    if (!CommonUtils.isNetworkConnected(this)) {
      showToast("网络异常,请稍后重试");
      return;
    }

    DialogFacade.showToast(this, "数据获取中...");
    // A GET to payInfoUrl with no parameters, whose result goes to PayMethodInfoCallback.
    HttpRequestTask requestTask = new HttpRequestTask(new PayMethodInfoCallback(this));
    requestTask.setUrlAndParams(ApiUrls.payInfoUrl, null);
    requestTask.execute("get");
  }
  
  final void cancelOrder() {
    HttpRequestTask requestTask =
      new HttpRequestTask(this, new CancelPayCallback(this));
    HashMap<String, String> params = new HashMap<String, String>();
    // order_id is sent only when an order exists. The request is a DELETE to cancelOrderUrl,
    // handled by CancelPayCallback.
    if (order != null) {
      params.put("order_id", String.valueOf(order.serviceOrderId));
    }
    requestTask.setUrlAndParams(ApiUrls.cancelOrderUrl, params);
    requestTask.execute("delete");
  }
  
  
  /**
   * Field initializers run when the activity is constructed, before onCreate and onResume, so
   * payCallback and refreshHandler already exist when onResume passes refreshHandler on.
   */
  PayManager.PayCallback payCallback = new PayMethodPayCallback(this);
  
  Handler refreshHandler = new PayMethodHandler(this);
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    // If the child returned no data, a new Intent carrying this order under "data" is built, so
    // the caller always receives an order with result 17.
    if ((resultCode == 17) && (requestCode == 17)) {
      if (data == null) { 
        data = new Intent();
        data.putExtra("data", order);
      } 

      setResult(17, data);
      finish();
    }
  }
  /**
   * 订单信息
   */
  protected void showOrderTip(){
    
    // "%.0f" rounds half up, so 29.5 shows "30" and 12.4 shows "12".
    payAmountText.setText(String.format("%.0f", order.minimumCharge));
    
    // The tip is hidden when the source is UserDecideActivity and shown when it is
    // ConfirmOrderFragment. With no or another source, the layout's own visibility stands.
    if( intent.hasExtra("_source") ){
      if (UserDecideActivity.class.getSimpleName().equals(intent.getStringExtra("_source"))) {
        orderTipLayout.setVisibility(View.GONE);
      } else if (ConfirmOrderFragment.class.getSimpleName().equals(intent.getStringExtra("_source"))) {
        orderTipLayout.setVisibility(View.VISIBLE);
      }
    }
  }
}
