/*
 * Map screen for picking a location to send. It finds the user's position and reverse-geocodes it,
 * and the geocoder's results go to ReverseGeoCodeListener. A cached last-known location is
 * geocoded at once; otherwise the location SDK is started and only its first fix is used.
 * Addresses picked on the search screen come back through onActivityResult and are centered and
 * geocoded the same way. The order of steps in onCreate matters, because initAdapter may call the
 * location callback right away.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.YCLocationManager;
import com.baidu.map.YCMyLocationLiener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.zentafen.androiddrive.BaseMapActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.ordercar.AddressAdapter;

public class SelectLocActivity extends BaseMapActivity {
	// 图片
	private ImageView resetButton;

	// ListView
	private ListView locListView;
	/**
	 * showLoading clears this adapter's selection, so initAdapter must create the adapter before
	 * calling showLoading.
	 */
	AddressAdapter locAdapter;

	// 布局
	private LinearLayout loadingView;
	private ImageView centerImage;

	private GeoCoder geoCoder;
	
	/**
	 * Created by the field initializer, so it already exists when initLocationService attaches it
	 * to the geocoder.
	 */
	OnGetGeoCoderResultListener geoCoderListener = new ReverseGeoCodeListener(this);
	
	private TextView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_loc_activity);

		// initViews sets baiduMap and centerImage, which initLocationService and the location
		// callback need. initAdapter in turn needs locationManager and myLocationListener to be
		// set already.
		initTitleBar();
		initViews();
		initLocationService();
		initAdapter();
		bindClickListeners();
	}

	private class SelectLocListener extends YCMyLocationLiener {
		public SelectLocListener(BaiduMap baiduMap, boolean showLocMark) {
			super(baiduMap, showLocMark);
		}

		// 定位回调
		@Override
		public void onReceiveLocation(BDLocation loc) {
			super.onReceiveLocation(loc);

			// Stopping after the first fix means only one position is geocoded. The center marker
			// appears only once a location exists.
			locationManager.stopLocation();
			centerImage.setVisibility(View.VISIBLE);
			reverseGeocodeLocation(loc);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener and destroys the geocoder before the base class's teardown.
		locationManager.unRegisterYCLocationListener(myLocationListener);
		geoCoder.destroy();
		super.onDestroy();
	}

	// 点击监听
	private void bindClickListeners() {
		leftButton.setOnClickListener(new SelectLocCancelListener(this));
		rightButton.setOnClickListener(new SelectLocConfirmListener(this));
		
		locListView.setOnItemClickListener(new SearchResultItemClickListener(this));
		
		searchView.setOnClickListener(new SearchAddressClickListener(this));
		resetButton.setOnClickListener(new LocateClickListener(this));
	}

	// 初始化定位服务
	private void initLocationService() {
		// The map and a showLocMark flag of true are passed to the base listener.
		myLocationListener = new SelectLocListener(baiduMap, true);
		
		// 初始化普通的我的位置
		locationManager = YCLocationManager.getInstance(this);
		locationManager.registerYCLocationListener(myLocationListener);
		
		// 地址解析初始化
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
	}

	// 初始化Adpater
	protected void initAdapter() {
		locAdapter = new AddressAdapter(this);
		locListView.setAdapter(locAdapter);
		showLoading();
		// getLastKnownLocation may return null; in that case a fresh fix is started instead.
		BDLocation loc = locationManager.getLastKnownLocation();
		
		if (loc != null) {
			// 如果有上次定位的信息，就将上次的信息反编码，不用启动sdk定位
			myLocationListener.onReceiveLocation(loc);
		}
		else {
			// 启动百度定位服务
			locationManager.startLocation();
		}
	}

	private void initTitleBar() {
		middleButton.setText("位置");
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("发送");
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
	}

	protected void initViews() {
		loadingView = (LinearLayout) findViewById(R.id.ll_view_loadding);
		locListView = (ListView) findViewById(R.id.listview_loc);
		
		searchView = (TextView) findViewById(R.id.tv_loc_search);
		centerImage = (ImageView) findViewById(R.id.iv_loc_center);
		resetButton = (ImageView) findViewById(R.id.btn_loc_reset);
		
		mapView = (MapView) findViewById(R.id.mapview_loc);
		
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, myLocationIcon));
		
		hideZoomControls();
		
		centerImage.setImageResource(R.drawable.icon_current_location);
		

	}

	/**
	 * 查询地址选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 0 with result code 2 is acted on. The returned AddressInfo keeps
		// latitude and longitude as text, which are parsed here; "31.2" and "121.5" become
		// LatLng(31.2, 121.5).
		if (requestCode == 0
				&& resultCode == 2) {
			AddressInfo ade = (AddressInfo) data.getSerializableExtra("address");
			
			LatLng searchLatlng = new LatLng(Double.valueOf(ade.latitude), Double.valueOf(ade.longitude));
			
			// The map is centered on the chosen point before its address is looked up, the same
			// way a located position is handled.
			moveTo(searchLatlng);
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(searchLatlng));
		}
	}

	/**
	 * 已知定位，反向定位地址
	 */
	private void reverseGeocodeLocation(BDLocation loc) {
		// The location fix and the search result both feed reverseGeoCode, so the geocoder
		// listener is the one place where results arrive.
		LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude());
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
	}


	private void showLoading() {
		locAdapter.resetSelection();
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes showLoading by removing the loading view from the layout.
	 */
	final void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

}
