/*
 * Shows a cancelled test-drive order. The order arrives as a serialized extra. A map shows its
 * start marker and, when known, its end marker, and text views show the times, addresses, rider,
 * account and car. The tip text and pay button follow one of three money cases in bindData. The
 * pay button opens the pay-method screen with request code 214, and a successful result moves the
 * outstanding amount into the deposit and hides the button. onCreate must run initViews before
 * bindData, because bindData writes to the views that initViews looks up.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout.LayoutParams;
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

public class TestDriveCancelJourneyActivity extends BaseMapActivity implements
		View.OnClickListener {

	private ScrollView orderInfoScroll;
	private TextView bookTimeText;
	private TextView bookTipText;
	private TextView startAddressText,endAddressText;
	private TextView riderText,riderPhoneText,useCarTimeText;
	private TextView accountText;
	
	private TextView carTypeText,carPriceText;
	private Button payButton;

	/**
	 * Set once in onCreate from the borderentity_key extra. Later methods read it without a null
	 * check, which holds because onCreate skips the layout and all setup when it is null.
	 */
	private OrderEntity orderEntity;
	private View lineView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.orderEntity = (OrderEntity) intent
				.getSerializableExtra("borderentity_key");
		// A missing order ends the screen before any view is set up, so initViews, bindData and
		// addMapMarkers never see a null order.
		if (orderEntity == null) {
			this.finish();
		} else {
			this.setContentView(R.layout.cancel_order_activity);
			initViews();
			bindData();
		}
	}

	/**
	 * middleButton, leftButton, mapView and baiduMap are not declared here; they come from
	 * BaseMapActivity. baiduMap must be assigned before addMapMarkers runs, because the overlay is
	 * built on it.
	 */
	protected void initViews() {
		middleButton.setText("行程取消");
		leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		orderInfoScroll = (ScrollView) findViewById(R.id.sv_order_info);

		bookTimeText = (TextView) findViewById(R.id.tv_book_time);
		bookTipText = (TextView) findViewById(R.id.tv_book_tip1);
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
		
		mapView = (MapView) findViewById(R.id.bmapView);
		lineView = findViewById(R.id.v_line);
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);
		
		addMapMarkers();
	}
	
	/**
	 * Collects up to two marker options, start first and then end. It only touches the map when at
	 * least one exists, and zoomToSpan then frames the added markers.
	 */
	private void addMapMarkers() {

		ArrayList<OverlayOptions> mAddMarkersOptions = new ArrayList<OverlayOptions>();

		if (orderEntity != null) {
			BitmapDescriptor mStartBitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_start);
			// The start marker is added whenever an order is present, so expectStartPosition must
			// be non-null here.
			LatLng startPoint = new LatLng(
					orderEntity.expectStartPosition.latitude,
					orderEntity.expectStartPosition.longitude);
			OverlayOptions overlayOptions = new MarkerOptions().position(startPoint).icon(mStartBitmapDescriptor);
			mAddMarkersOptions.add(overlayOptions);
			
			LocationPoint endPoint = orderEntity.expectArrivePosition;
			// A zero latitude or a zero longitude counts as no destination, so such an order gets
			// only the start marker.
			if (endPoint != null && endPoint.longitude != 0
					&& endPoint.latitude != 0) {
				BitmapDescriptor mEndBitmapDescriptor = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_map_end);
				LatLng endMarker = new LatLng(
						orderEntity.expectArrivePosition.latitude,
						orderEntity.expectArrivePosition.longitude);
				overlayOptions = new MarkerOptions().position(endMarker).icon(mEndBitmapDescriptor);
				mAddMarkersOptions.add(overlayOptions);
				
			}
		}

		if (mAddMarkersOptions.size() > 0) {
			YCAddOverlay addOverlay = new YCAddOverlay(baiduMap);
			addOverlay.setData(mAddMarkersOptions);
			addOverlay.addToMap();
			addOverlay.zoomToSpan();
		}
	}

	protected void bindData() {

		bookTimeText.setText("预订时间："
				+ DateFormatUtils.formatDateTime(orderEntity.createTime));

		// Three cases by amount. Nothing due and no deposit hides both the tip and the button.
		// Nothing due with a deposit shows the paid minimum. Any nonzero payAmount shows what is
		// still owed, together with the pay button.
		if (orderEntity.payAmount == 0 && orderEntity.deposit == 0) {
			//未支付，不需要支付推合
			bookTipText.setVisibility(View.GONE);
			payButton.setVisibility(View.GONE);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.bottomMargin = ImageUtil.dipToPx(this, 5.0F);
			orderInfoScroll.setLayoutParams(params);
		} else if (orderEntity.payAmount == 0 && orderEntity.deposit != 0) {
			//已支付，不需要推合
			bookTipText.setText(String.format("距用车时间不足%d小时取消本行程，已支付最低消费金额%.2f元",orderEntity.minCancelTime / 60,orderEntity.deposit).replaceFirst("\\.00", ""));
			// The tip above shows minCancelTime / 60 as whole hours, so integer division makes 90
			// give 1. The deposit is shown with two decimals, and replaceFirst drops the first
			// ".00", so a deposit of 20 reads 20 while 20.5 stays 20.50.
			bookTipText.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			params.bottomMargin = ImageUtil.dipToPx(this, 5.0F);
			orderInfoScroll.setLayoutParams(params);
		} else {
			//需要支付推合
			bookTipText.setText(String.format("距用车时间不足%d小时取消本行程，需支付最低消费金额%.2f元，还需支付%.2f元",orderEntity.minCancelTime / 60,orderEntity.cancelOrderPay,orderEntity.payAmount).replaceFirst("\\.00", "").replaceFirst("\\.00", ""));
			// Above, two replaceFirst calls strip up to two ".00" endings, so cancelOrderPay 30
			// and payAmount 12.5 read as 30 and 12.50.
			bookTipText.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.VISIBLE);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			// The bottom margin is 60 dp here against 5 dp in the other branches; this is the only
			// branch where the pay button is visible.
			params.bottomMargin = ImageUtil.dipToPx(this, 60.0F);
			orderInfoScroll.setLayoutParams(params);
		}

		startAddressText.setText(orderEntity.startPosition);
		// A null or empty end address is shown as 无.
		if (orderEntity.endPosition == null
				|| "".equals(orderEntity.endPosition)) {
			endAddressText.setText("无");
		} else {
			endAddressText.setText(orderEntity.endPosition);
		}

		UserSession userSession = UserSession.getInstance();
		// Compares the session phone with the passenger phone. On a match the screen shows 本人乘车
		// instead of the passenger name.
		if (userSession.phone.equals(orderEntity.passengerPhone)) {
			riderText.setText("本人乘车");
		} else {
			riderText.setText(orderEntity.passengerName);
		}
		riderPhoneText.setText(orderEntity.passengerPhone);
		
		String dateString = "";
		// 现在 replaces the start time only for immediate orders whose status is 3, 4 or 5; every
		// other order shows its formatted expected start time.
		boolean isAsap = orderEntity.isAsap && (orderEntity.status == 3 || orderEntity.status == 4 || orderEntity.status == 5);
		if (isAsap) {
			dateString = "现在";
		} else {
			dateString = DateFormatUtils
					.formatDateTime(orderEntity.expectStartTimeMs);
		}
		// A flight number is appended in full-width brackets after either form of the time.
		if (!TextUtils.isEmpty(orderEntity.flightNumber)) {
			dateString =  dateString + "（" + orderEntity.flightNumber + "）";
		}
		useCarTimeText.setText(dateString);

		// A positive corporateId shows the corporate name. Otherwise the screen shows the session
		// user name, or 乘车人 when hasEmptyValue reports that name empty.
		if (orderEntity.corporateId > 0) {
			accountText.setText(orderEntity.corporateName);
		} else {
			accountText
					.setText(CommonUtils.hasEmptyValue(userSession.userName) ? "乘车人"
							: userSession.userName);
		}
		
		// With no car brand, both car lines and the divider are hidden. Otherwise the price line
		// joins carType with the per-minute and per-kilometre fees.
		if (TextUtils.isEmpty(orderEntity.carBrand)) {
			carPriceText.setVisibility(View.GONE);
			carTypeText.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			carTypeText.setText(orderEntity.carBrand);
			carPriceText.setText(orderEntity.carType + "(" + orderEntity.perMinuteFee + "元/分钟+" + orderEntity.perKiloFee + "元/公里"  + ")");
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bill_ensurpay:

			//结行程款
			Intent payIntent = new Intent();
			payIntent.setClass(this, TestDrivePaymethodChooseActivity.class);
			// from is faceto when isFacePay is true and noface otherwise. Request code 214 is the
			// one matched in onActivityResult.
			payIntent.putExtra("from",  orderEntity.isFacePay() ? "faceto" : "noface");
			payIntent.putExtra("borderentity_key", orderEntity);
			startActivityForResult(payIntent, 214);

			break;
		case R.id.button_left:
			this.onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 214 && resultCode == RESULT_OK) {
			// A successful payment is applied locally. The paid amount joins the deposit and
			// payAmount drops to zero, which matches the deposit-only case of bindData; for
			// example, deposit 0 and payAmount 30 become deposit 30.
			orderEntity.deposit = orderEntity.deposit + orderEntity.payAmount;
			orderEntity.payAmount = 0.0F;
			bookTipText.setText(String.format("距用车时间不足%d小时取消本行程，已支付最低消费金额%.2f元",orderEntity.minCancelTime / 60,orderEntity.deposit));
			bookTipText.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
		}
	}

}
