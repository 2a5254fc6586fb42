/*
 * Shows a booked order's details and its route on a Baidu map. onCreate reads the order from the
 * intent and finishes when it is missing; otherwise it wires the views and fills them from the
 * order and the user session. The map gets the order's expected start and end markers when the TAG
 * extra names CurrentJourneyActivity. Otherwise it gets a route fetched by service order id.
 * RouteResponseCallback draws through the baiduMap field, so initViews must run before the fetch.
 */
package com.zentafen.androiddrive.testDrive.journey;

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
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.zentafen.androiddrive.BaseMapActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.map.search.GeoSearchClient;
import com.zentafen.androiddrive.map.search.baidu.BaiduGeoSearchClient;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;

import java.util.ArrayList;

public class TestDriveSubscribeOrderDetailActivity extends BaseMapActivity implements View.OnClickListener {
    /**
     * Also used as the intent extra key whose value tells onCreate which screen opened this one.
     */
    public static final String TAG = TestDriveSubscribeOrderDetailActivity.class.getSimpleName();

    private TextView tvBookTime;
    private TextView tvStartAddress;
    private TextView tvEndAddress;
    //预约上车时间
    private TextView tvUseCarTime;
    //预约上车标题
    private TextView tvUseCarTimeTip;
    private TextView tvRider;
    private TextView tvRiderPhone;
    private TextView tvAccount;
    /** 航班号码 */
    private TextView tvFlightNumber;
    /** 优惠券 */
    private TextView tvCoupon;
    private TextView tvCarType;
    private TextView tvCarPrice;
    /**
     * Set once in onCreate from the serialized "borderentity_key" extra, and read by every bind
     * and marker step.
     */
    private OrderEntity order;
    private RelativeLayout rlFlightNumber;
    private RelativeLayout rlCoupon;

    /**
     * Created on the first route fetch and reused afterwards.
     */
    private GeoSearchClient geocodeService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_car_detail_activity);
        // A missing extra gives null. finish() does not end this method, so the else branch is
        // what keeps views unbound in that case.
        order = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");
        if (order == null) {
            finish();
        } else {
            initViews();
            bindData();
            routeSearch = RoutePlanSearch.newInstance();// 路线规划对象
            OnGetRoutePlanResultListener drivingListener = new DrivingRouteListener();
            routeSearch.setOnGetRoutePlanResultListener(drivingListener);
            String from = CurrentJourneyActivity.class.getSimpleName();
            String startFrom = getIntent().getStringExtra(TAG);
            // Equal names mean the current journey screen opened this one. In that case only the
            // expected-position markers are drawn and no route request is made.
            if (from.equals(startFrom)) {
                addRouteMarkers();
                return;
            }
            // String concatenation turns the id into text whatever its type.
            fetchRoute(order.serviceOrderId + "");
        }
    }

    protected void initViews() {
        // The screen title comes from the intent extra under this exact key.
        String title = getIntent().getStringExtra("reserve_titl");
        middleButton.setText(title);
        leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        tvBookTime = (TextView) findViewById(R.id.tv_book_time);
        tvStartAddress = (TextView) findViewById(R.id.tv_start_address);
        tvEndAddress = (TextView) findViewById(R.id.tv_end_address);
        tvRider = (TextView) findViewById(R.id.tv_rider);
        tvRiderPhone = (TextView) findViewById(R.id.tv_rider_phone);
        tvUseCarTime = (TextView) findViewById(R.id.tv_use_car_time);
        tvUseCarTimeTip = (TextView) findViewById(R.id.tv_use_car_time_tip);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        tvCarType = (TextView) findViewById(R.id.tv_car_type);
        tvCarPrice = (TextView) findViewById(R.id.tv_car_price);
        tvCoupon = (TextView) findViewById(R.id.tv_coupon);
        rlFlightNumber = (RelativeLayout) findViewById(R.id.rl_fligth_number);
        rlCoupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tvFlightNumber = (TextView) findViewById(R.id.tv_flight_number);

        // baiduMap is set here and later used by addRouteMarkers and the route callback, so both
        // depend on this method having run.
        mapView = (MapView) findViewById(R.id.bmapView);//获取地图控件引用
        baiduMap = mapView.getMap();
        //隐藏缩放控件
        mapView.showZoomControls(false);
    }

    protected void bindData() {
        tvBookTime.setText("预订时间：" + DateFormatUtils.formatDateTime(order.createTime));
        tvStartAddress.setText(order.startPosition);
        // A null or empty end address shows a fixed placeholder instead.
        if (order.endPosition == null || "".equals(order.endPosition)) {
            tvEndAddress.setText("无");
        } else {
            tvEndAddress.setText(order.endPosition);
        }
        UserSession session = UserSession.getInstance();
        // The rider is the account holder when the session phone equals the passenger phone.
        // Business type 40 then shows the self test-drive text and other types show the self ride
        // text. Otherwise the passenger's name is shown.
        if (session.phone.equals(order.passengerPhone)) {
            if (order.businessType == 40) {
                tvRider.setText("本人试驾");
            } else {
                tvRider.setText("本人乘车");
            }
        } else {
            tvRider.setText(order.passengerName);
        }
        tvRiderPhone.setText(order.passengerPhone);
        //即时单在状态为3、4、5时，用车时间显示为‘现在’
        boolean isAsapNow = (order.isAsap && (order.status == 3 || order.status == 4
                || order.status == 5));
        // Example: an ASAP order in status 4 shows the "now" text, while the same order in status
        // 2 shows its formatted expected start time.
        String useCarTime = isAsapNow ? "现在" : DateFormatUtils.formatDateTime(order.expectStartTimeMs);
        String useCarTimeTip = "用车时间";
        // Business type 40 also switches the label to the test-drive time text.
        if (order.businessType == 40) {
            useCarTimeTip = "试驾时间";
        }
        tvUseCarTimeTip.setText(useCarTimeTip);
        tvUseCarTime.setText(useCarTime);
        // A positive corporate id shows the company name as the account. Otherwise it shows the
        // session user name, or a rider placeholder when that name is empty.
        if (order.corporateId > 0) {
            tvAccount.setText(order.corporateName);
        } else {
            tvAccount.setText(CommonUtils.hasEmptyValue(session.userName) ? "乘车人" : session.userName);
        }
        // The coupon row shows only for a positive coupon id, and the flight row only for a
        // non-empty flight number.
        if (order.couponId > 0) {
            rlCoupon.setVisibility(View.VISIBLE);
            tvCoupon.setText(order.couponName);
        } else {
            rlCoupon.setVisibility(View.GONE);
        }
        if (order.flightNumber == null || "".equals(order.flightNumber)) {
            rlFlightNumber.setVisibility(View.GONE);
        } else {
            rlFlightNumber.setVisibility(View.VISIBLE);
            tvFlightNumber.setText(order.flightNumber);
        }
        tvCarType.setText(order.carBrand);
        tvCarPrice.setText(order.feeDesc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled; other ids do nothing.
            case R.id.button_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Builds up to two markers from the order's expected start and arrive positions. A position
     * that is null or has a zero latitude or longitude is skipped. If neither position qualifies,
     * nothing is drawn and the map is left as it was. Otherwise zoomToSpan fits the view to the
     * markers that were added.
     */
    private void addRouteMarkers() {
        ArrayList<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (order != null) {
            LocationPoint expectStartPosition = order.expectStartPosition;
            if (expectStartPosition != null && expectStartPosition.longitude != 0
                    && expectStartPosition.latitude != 0) {
                BitmapDescriptor startBitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_map_start);
                // 位置
                LatLng point = new LatLng(order.expectStartPosition.latitude, order.expectStartPosition.longitude);
                OverlayOptions option = new MarkerOptions().position(point).icon(startBitmap);
                options.add(option);
            }
            LocationPoint expectArrivePosition = order.expectArrivePosition;
            if (expectArrivePosition != null && expectArrivePosition.longitude != 0
                    && expectArrivePosition.latitude != 0) {
                BitmapDescriptor endBitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_map_end);
                // 位置
                LatLng point = new LatLng(order.expectArrivePosition.latitude, order.expectArrivePosition.longitude);
                OverlayOptions option = new MarkerOptions().position(point).icon(endBitmap);
                options.add(option);
            }
        }
        if (options.size() > 0) {
            YCAddOverlay ycAddOverlay = new YCAddOverlay(baiduMap);
            ycAddOverlay.setData(options);
            ycAddOverlay.addToMap();
            ycAddOverlay.zoomToSpan();
        }
    }

    private void fetchRoute(String orderId) {
        // Repeated fetches share one client, and each reply is handled by a new
        // RouteResponseCallback on this activity.
        geocodeService = geocodeService == null ? new BaiduGeoSearchClient(this) : geocodeService;
        geocodeService.requestRoute(orderId, MapProvider.BAIDU,
                new RouteResponseCallback(this));
    }

}
