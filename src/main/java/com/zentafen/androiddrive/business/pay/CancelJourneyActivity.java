/*
 * Shows a cancelled trip's details and any cancellation charge, with map markers for the planned
 * start and end points. onCreate reads the OrderEntity from the "borderentity_key" extra and
 * closes the screen if it is absent. Otherwise initViews binds the views and draws the markers,
 * and showOrderInfo fills in the text. The tip line and the pay button depend on payAmount and
 * deposit. Tapping pay opens PaymethodChooseActivity with request code 214, and a successful
 * result moves payAmount into deposit and hides the button. mapView, baiduMap, leftButton and
 * middleButton are not declared here, so they are inherited from BaseMapActivity.
 */
package com.zentafen.androiddrive.business.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.map.YCAddOverlay;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.BaseMapActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.ImageUtil;

import java.util.ArrayList;

public class CancelJourneyActivity extends BaseMapActivity implements View.OnClickListener{

  private ScrollView orderScrollView;
  private TextView tipText;
  private TextView bookTimeText;
  private TextView startAddressText;
  private TextView endAddressText;
  private TextView riderText;
  private TextView riderPhoneText;
  private TextView useCarTimeText;
  private TextView accountText;
  private TextView carTypeText;
  private TextView carPriceText;
  private View lineView;
  private Button payButton;

  private OrderEntity order;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The screen finishes before setContentView when no order was passed, so initViews and
    // showOrderInfo, which both dereference order, never run.
    order = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");
    if( order == null ) {
      this.finish();
      return;
    }
    
    setContentView(R.layout.cancel_order_activity);
    
    initViews();
    showOrderInfo();
  }
  
  protected void initViews() {
    middleButton.setText("行程取消");
    leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setOnClickListener(this);

    orderScrollView = (ScrollView) findViewById(R.id.sv_order_info);
    bookTimeText = (TextView) findViewById(R.id.tv_book_time);
    tipText = (TextView) findViewById(R.id.tv_book_tip1);
    startAddressText = (TextView) findViewById(R.id.tv_start_address);
    endAddressText = (TextView) findViewById(R.id.tv_end_address);
    riderText = (TextView) findViewById(R.id.tv_rider);
    riderPhoneText = (TextView) findViewById(R.id.tv_rider_phone);
    useCarTimeText = (TextView) findViewById(R.id.tv_use_car_time);
    
    accountText = (TextView) findViewById(R.id.tv_account);
    carTypeText = (TextView) findViewById(R.id.tv_car_type);
    carPriceText = (TextView) findViewById(R.id.tv_car_price);
    
    payButton = (Button) findViewById(R.id.btn_bill_ensurpay);
    payButton.setOnClickListener(this);
    
    // mapView must be bound before baiduMap is read from it and before addMarkers hands baiduMap
    // to the overlay.
    mapView = (MapView) findViewById(R.id.bmapView);
    lineView = findViewById(R.id.v_line);
    baiduMap = mapView.getMap();
    mapView.showZoomControls(false);
    addMarkers();
  }
  
  /**
   * Builds one or two marker options. The start marker is added whenever order is set. The end
   * marker is added only when expectArrivePosition is non-null and both of its coordinates are
   * nonzero, so a zero latitude or longitude is drawn as no destination.
   */
  private void addMarkers(){
    ArrayList<OverlayOptions> options = new ArrayList<OverlayOptions>();
    
    if(order != null){
      BitmapDescriptor startMark = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start);
      LatLng startPoint = new LatLng(order.expectStartPosition.latitude,order.expectStartPosition.longitude);
      OverlayOptions startOption = new MarkerOptions().position(startPoint).icon(startMark);
      options.add(startOption);
      
      LocationPoint endLocation = order.expectArrivePosition;
      if(endLocation != null && endLocation.longitude != 0 && endLocation.latitude != 0){
        BitmapDescriptor endMark = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end);
        LatLng endPoint = new LatLng(order.expectArrivePosition.latitude,order.expectArrivePosition.longitude);
        OverlayOptions endOption = new MarkerOptions().position(endPoint).icon(endMark);
        options.add(endOption);
      }
    }
    
    // The options are put on baiduMap through YCAddOverlay, and zoomToSpan is then called on that
    // overlay. The size check skips both calls when there are no markers.
    if(options.size() > 0){
      YCAddOverlay overlay = new YCAddOverlay(baiduMap);
      overlay.setData(options);
      overlay.addToMap();
      overlay.zoomToSpan();
    }
    
  }
  
  /**
   * Picks one of three layouts. Nothing paid and nothing owed hides the tip and the button. A paid
   * deposit with nothing owed shows an "already paid" tip. Any nonzero payAmount shows the amount
   * owed and the pay button. minCancelTime/60 uses integer division, so 120 shows 2 hours and 90
   * shows 1. "%.2f" followed by replaceFirst drops a trailing ".00", so a deposit of 30.00 reads
   * "30" while 30.50 stays "30.50".
   */
  protected void showOrderInfo() {
    bookTimeText.setText("预订时间：" + DateFormatUtils.formatDateTime(order.createTime));
    
    if (order.payAmount == 0 && order.deposit == 0){
      tipText.setVisibility(View.GONE);
      payButton.setVisibility(View.GONE);
      // A fresh RelativeLayout.LayoutParams carries no layout rules, so it replaces whatever
      // params the XML gave the scroll view. The 5dp bottom margin applies when no button is
      // shown.
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.bottomMargin = ImageUtil.dipToPx(this, 5);
      orderScrollView.setLayoutParams(lp);
    } else if (order.payAmount == 0 && order.deposit != 0){
      tipText.setText(String.format("距用车时间不足%d小时取消本行程，已支付最低消费金额%.2f元", order.minCancelTime/60, order.deposit).replaceFirst("\\.00", ""));
      tipText.setVisibility(View.VISIBLE);
      payButton.setVisibility(View.GONE);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.bottomMargin = ImageUtil.dipToPx(this, 5);
      orderScrollView.setLayoutParams(lp);
    }else {
      // Each replaceFirst removes only the first remaining ".00". With 50.00 and 20.00, the first
      // call gives "50" and the second gives "20". With 50.50 and 20.00, the first call strips the
      // second amount and the second call finds nothing.
      tipText.setText(String.format("距用车时间不足%d小时取消本行程，需支付最低消费金额%.2f元，还需支付%.2f元", order.minCancelTime/60, order.cancelOrderPay, order.payAmount).replaceFirst("\\.00", "").replaceFirst("\\.00", ""));
      tipText.setVisibility(View.VISIBLE);
      payButton.setVisibility(View.VISIBLE);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // A 60dp margin leaves room below the scroll view for the visible pay button.
      lp.bottomMargin = ImageUtil.dipToPx(this, 60);
      orderScrollView.setLayoutParams(lp);
    }
    
    // 出发地
    startAddressText.setText(order.startPosition);
    
    String destText = "";
    // A null or empty endPosition shows "无" instead.
    if (!TextUtils.isEmpty(order.endPosition) && !"".equals(order.endPosition)) {
      destText = order.endPosition;
      endAddressText.setText(destText);
    } else {
      destText =  "无";
      endAddressText.setText(destText);
    }
    
    UserSession userSession = UserSession.getInstance();
    // The rider line reads "本人乘车" only when the logged-in user's phone equals the passenger phone.
    // Otherwise it shows the passenger's name.
    if (userSession.phone.equals(order.passengerPhone)) {
      riderText.setText("本人乘车");
    } else {
      riderText.setText(order.passengerName);
    }
    riderPhoneText.setText(order.passengerPhone);
    
    // "现在" is shown only for asap orders with status 3, 4 or 5. Every other order shows its
    // formatted expected start time. A flight number, if present, is appended in full-width
    // parentheses.
    boolean isAsap = order.isAsap && (order.status == 3 || order.status == 4 || order.status == 5); 
    String time = isAsap ? "现在" : DateFormatUtils.formatDateTime(order.expectStartTimeMs);
    if(!TextUtils.isEmpty(order.flightNumber)){
      time = time + "（"+order.flightNumber+"）";
    }
    useCarTimeText.setText(time);
    
    // A positive corporateId shows the company name. Otherwise the user's name is shown, or "乘车人"
    // when CommonUtils reports the name as empty.
    if (order.corporateId > 0) {
      accountText.setText(order.corporateName);
    } else {
      accountText.setText(CommonUtils.hasEmptyValue(userSession.userName) ? 
          "乘车人" : userSession.userName);
    }
    
    // Without a car brand, both car rows and the divider line are hidden.
    if(TextUtils.isEmpty(order.carBrand)){
      carPriceText.setVisibility(View.GONE);
      carTypeText.setVisibility(View.GONE);
      lineView.setVisibility(View.GONE);
    }else{
      carTypeText.setText(order.carBrand);
      carPriceText.setText(order.carType+"("+order.perMinuteFee+"元/分钟+"+order.perKiloFee+"元/公里"+")");
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_left:
        onBackPressed();
        break;
      case R.id.btn_bill_ensurpay:
        Intent intent = new Intent();
        // The "from" extra is "faceto" or "noface" according to isFacePay. The order travels under
        // the same key this screen reads in onCreate.
        intent.setClass(this, PaymethodChooseActivity.class);
        if(order.isFacePay()){
          intent.putExtra("from", "faceto");
        }else{
          intent.putExtra("from", "noface");
        }
        intent.putExtra("borderentity_key", order);
        startActivityForResult(intent, 214);
        break;
      default:
        break;
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    // On success the owed amount is folded into deposit. For example, deposit 0 and payAmount 20
    // become deposit 20 and payAmount 0, which matches the "already paid" case of showOrderInfo.
    // This text is not passed through replaceFirst, so it shows "20.00".
    if ((requestCode == 214) && (resultCode == RESULT_OK)) {
      order.deposit += order.payAmount;
      order.payAmount = 0;
      tipText.setText(String.format("距用车时间不足%d小时取消本行程，已支付最低消费金额%.2f元", order.minCancelTime/60, order.deposit));
      tipText.setVisibility(View.VISIBLE);
      payButton.setVisibility(View.GONE);
    }
  }
}
