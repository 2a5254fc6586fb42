/*
 * Detail screen for a booked order. It reads an OrderEntity from the launch intent, fills text
 * fields from it and the current UserSession, and marks the planned start and end on the map.
 * Without an order the screen finishes at once. When opened from CurrentJourneyActivity, as named
 * in the activityTag extra, the markers are drawn immediately; otherwise a geocode search runs
 * first and its result goes to SubscribeRouteCallback. A RoutePlanSearch is also created and wired
 * to the base class's DrivingRouteListener.
 */
package com.zentafen.androiddrive.business.journey;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.map.YCAddOverlay;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.zentafen.androiddrive.BaseMapActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.map.search.GeoSearchClient;
import com.zentafen.androiddrive.map.search.baidu.BaiduGeoSearchClient;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;

import java.util.ArrayList;

/**
 * 预订行程单详情界面
 */
public class SubscribeOrderDetailActivity extends BaseMapActivity implements View.OnClickListener {
	private OrderEntity orderEntity;

	private TextView tv_booktime;
	private TextView tv_address_start;
	private TextView tv_address_end;
	private TextView tv_Rider;
	private TextView tv_Rider_phone;
	private TextView tv_use_car_time;
	private TextView tv_use_car_time_tip;

	private TextView tv_car_type;
	private TextView tv_car_price;

	private TextView tv_account;
	private TextView tv_coupon;

	private RelativeLayout rl_coupon;
	private RelativeLayout rl_flight;
	private TextView tv_flight_number;
	
	private GeoSearchClient geoSearchClient;
	
	/**
	 * Serves as the extra's key; the caller puts its own simple class name under it, and onCreate
	 * compares that value.
	 */
	public static final String activityTag = SubscribeOrderDetailActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_car_detail_activity);

		orderEntity = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");
		// Returning right after finish() matters, because finish only schedules the close and the
		// rest of onCreate would dereference the null order.
		if (orderEntity == null) {
			finish();
			return;
		}

		// initViews must run first, because bindOrderData writes to the views it looks up and
		// showOrderMarkers needs baiduMap.
		initViews();
		bindOrderData();
		
		routeSearch = RoutePlanSearch.newInstance();
		DrivingRouteListener routePlanListener = new BaseMapActivity.DrivingRouteListener();
		routeSearch.setOnGetRoutePlanResultListener(routePlanListener);
		
		// A null or different tag takes the geocode branch.
		String actTag = getIntent().getStringExtra(SubscribeOrderDetailActivity.activityTag);
		
		// 从当前行程界面进入时，直接绘制地图
		if (CurrentJourneyActivity.class.getSimpleName().equals(actTag)) {
			showOrderMarkers();
		}
		else {
			// 其它情况先发起请求
			geocodeAddress(orderEntity.serviceOrderId + "");
		}
	}

	protected void initViews() {
		// The title comes from the caller's extra; if the extra is missing, the title is null and
		// no text is shown.
		String title = getIntent().getStringExtra("reserve_titl");
		middleButton.setText(title);

		leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		tv_booktime = (TextView) findViewById(R.id.tv_book_time);
		tv_address_start = (TextView) findViewById(R.id.tv_start_address);
		tv_address_end = (TextView) findViewById(R.id.tv_end_address);
		tv_Rider = (TextView) findViewById(R.id.tv_rider);
		tv_Rider_phone = (TextView) findViewById(R.id.tv_rider_phone);
		tv_use_car_time = (TextView) findViewById(R.id.tv_use_car_time);
		tv_use_car_time_tip = (TextView) findViewById(R.id.tv_use_car_time_tip);
		
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_car_price = (TextView) findViewById(R.id.tv_car_price);
		tv_coupon = (TextView) findViewById(R.id.tv_coupon);

		rl_flight = (RelativeLayout) findViewById(R.id.rl_fligth_number);
		rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
		tv_flight_number = (TextView) findViewById(R.id.tv_flight_number);
		
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);
	}

	protected void bindOrderData() {
		tv_booktime.setText("预订时间：" + DateFormatUtils.formatDateTime(orderEntity.createTime));
		tv_address_start.setText(orderEntity.startAddress);
		// A null or empty end address is shown as "无".
		if (orderEntity.endAddress == null || "".equals(orderEntity.endAddress)) {
			tv_address_end.setText("无");
		} else {
			tv_address_end.setText(orderEntity.endAddress);
		}

		// 乘车人
		UserSession session = UserSession.getInstance();
		// The passenger is the logged-in user when the session phone equals the order's passenger
		// phone. orderType 40 then picks the test-drive wording and any other type the riding
		// wording; otherwise the passenger's name is shown.
		if (session.phone.equals(orderEntity.passengerPhone)) {
			if (orderEntity.orderType == 40) {
				tv_Rider.setText("本人试驾");
			} else {
				tv_Rider.setText("本人乘车");
			}
		} else {
			tv_Rider.setText(orderEntity.passengerName);
		}

		tv_Rider_phone.setText(orderEntity.passengerPhone);

		
		String useCarTimeStr = "";
		// "现在" is shown only when the order is ASAP and its status is 3, 4 or 5; every other case
		// shows the formatted expected start time. Example: isAsap true with status 4 gives "现在",
		// while isAsap true with status 2, or isAsap false with status 4, gives the formatted
		// time.
		if (!orderEntity.isAsap || !(orderEntity.status == 3 || orderEntity.status == 4 || orderEntity.status == 5)) {
			useCarTimeStr = DateFormatUtils.formatDateTime(orderEntity.expectStartTimeMs);
		}else{
			 // 用车时间文本改为"现在"
			useCarTimeStr = "现在";
		}
		
		String tiptext;
		// The label uses the same orderType 40 test as the passenger text.
		if (orderEntity.orderType == 40) {
			tiptext = "试驾时间";
		}
		else {
			tiptext = "用车时间";
		}
		
		tv_use_car_time_tip.setText(tiptext);
		tv_use_car_time.setText(useCarTimeStr);
		
		// A positive corporate id shows the order's corporate name; otherwise the user's name, or
		// "乘车人" when that is empty.
		if (orderEntity.corporateId > 0) {
			tv_account.setText(orderEntity.corporateName);
		} else {
			String name = session.userName;
			String accountStr = null;
			if (CommonUtils.hasEmptyValue(name)) {
				accountStr = "乘车人";
			} else {
				accountStr = name;
			}
			tv_account.setText(accountStr);
		}
		
		// Coupon and flight rows are hidden entirely when there is nothing to show. couponId must
		// be positive, and the flight number must be non-null and non-empty.
		if (orderEntity.couponId > 0) {
			rl_coupon.setVisibility(View.VISIBLE);
			tv_coupon.setText(orderEntity.couponName);
		} else {
			rl_coupon.setVisibility(View.GONE);
		}
		
		if (orderEntity.flightNumber != null && !"".equals(orderEntity.flightNumber)) {
			rl_flight.setVisibility(View.VISIBLE);
			tv_flight_number.setText(orderEntity.flightNumber);
		} else {
			rl_flight.setVisibility(View.GONE);
		}
		
		tv_car_type.setText(orderEntity.carBrand);
		tv_car_price.setText(orderEntity.feeDesc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's left button is handled, and it acts like the system back key.
		case R.id.button_left:
			onBackPressed();
			break;
		}
	}

	
	private void showOrderMarkers() {
		
		ArrayList<OverlayOptions> tmpList = new ArrayList<OverlayOptions>();

		// Each point is drawn only when it exists and both coordinates are non-zero, so 0 counts
		// as unset. A point with latitude 0 and longitude 120 is skipped.
		if (orderEntity != null) {
			LocationPoint orderStartPoint = orderEntity.expectStartPosition;
			// 订单出发点
			if (orderStartPoint != null && orderStartPoint.longitude != 0 && orderStartPoint.latitude != 0) {
				// start position
				BitmapDescriptor bitmapStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start);
					
				// Start and end each get their own marker icon resource.
				LatLng tmpLatLng = new LatLng(orderEntity.expectStartPosition.latitude, orderEntity.expectStartPosition.longitude);
				
				OverlayOptions tmpOverlay = new MarkerOptions().position(tmpLatLng).icon(bitmapStart);
				
				tmpList.add(tmpOverlay);
			}

			// 订单终点
			LocationPoint orderEndPoint = orderEntity.expectArrivePosition;
			if (orderEndPoint != null && orderEndPoint.longitude != 0 && orderEndPoint.latitude != 0) {
				// end position
				BitmapDescriptor bitmapEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end);
				
				LatLng tmpLatlng = new LatLng(orderEntity.expectArrivePosition.latitude, orderEntity.expectArrivePosition.longitude);
				
				OverlayOptions tmpOverlay = new MarkerOptions().position(tmpLatlng).icon(bitmapEnd);
				
				tmpList.add(tmpOverlay);
			}
		}

		// With no usable point nothing is added and the map keeps its current view. Otherwise each
		// call builds a new YCAddOverlay and zooms to fit the markers.
		if (tmpList.size() > 0) {
			YCAddOverlay overlay = new YCAddOverlay(baiduMap);
			overlay.setData(tmpList);
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	
	/**
	 * 地址解析
	 */
	private void geocodeAddress(String addressName) {
		// The search client is created once and reused on later calls.
		if (geoSearchClient == null) {
			geoSearchClient = new BaiduGeoSearchClient(this);
		}
		// The search term is the order's serviceOrderId turned into text, sent with the Baidu
		// provider. SubscribeRouteCallback receives the result.
		geoSearchClient.search(addressName, MapProvider.BAIDU, new SubscribeRouteCallback(this));
	}
}
