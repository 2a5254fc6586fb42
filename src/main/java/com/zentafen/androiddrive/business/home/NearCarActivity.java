/*
 * Map screen that shows cars near a pickup point and sends a logged-in user on to order one.
 * onCreate binds views and map listeners and registers CityChangeReceiver. initData then centers
 * on a car passed in the intent, if any, and obtains the device location, either by replaying the
 * last known fix or by registering for updates. City changes, from the select-city screen or the
 * broadcast, flow through applyCity, which pans after 300 ms and reverse-geocodes the new center.
 * The use-car button builds a CommitOrderEntity only when pickupAddress, pickupLat and pickupLng
 * are set.
 */
package com.zentafen.androiddrive.business.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.YCLocationManager;
import com.baidu.map.YCLocationLiener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.zentafen.androiddrive.BaseMapActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.NearCarInfo;
import com.zentafen.androiddrive.business.ordercar.BaseOrderCarActivity;
import com.zentafen.androiddrive.business.selectcity.SelectCityRouter;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.service.geo.GeoApi;
import com.zentafen.androiddrive.service.api.impl.CarQueryApiImpl;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.utils.AudioRecorder;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.TravelTimeFormatter;
import com.zentafen.androiddrive.view.YCAnimationImageView;

import java.util.ArrayList;
import java.util.Iterator;

public class NearCarActivity extends BaseMapActivity implements View.OnClickListener {

	/**
	 * Pickup point for an order; the use-car button accepts it only when the address is non-empty
	 * and both coordinates are above zero.
	 */
	String pickupAddress;
	Context context;
	ImageView voiceStateIcon;
	AnimationDrawable voiceAnimation;
	double pickupLat;
	double pickupLng;
	TextView introText;
	TextView moveCancelText;
	ImageView voiceAniSecond;
	private TextView nearestText;
	TextView addressText;
	YCAnimationImageView centerMarker;
	GeoCoder geoCoder;
	private ImageView voiceAniFirst;
	private TextView nearCountText;
	private ImageView locationButton;
	private Button useCarButton;
	/**
	 * True until scheduleInitialPan first runs, so NearCarShowRadarTask is posted at most once per
	 * activity.
	 */
	private boolean firstLocate = true;
	protected BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);
	/**
	 * Registered for action_change_city in initViews and unregistered in onDestroy.
	 */
	private BroadcastReceiver cityReceiver = new CityChangeReceiver(this);
	private IntentFilter cityFilter;
	private NearCarInfo selectedCar = null;
	boolean locating = true;
	/**
	 * Taken from isLocationSameAsShow; when true, the last device fix replaces the chosen city's
	 * center and the locate button is shown.
	 */
	boolean useDeviceLocation = true;
	private YCLocationLiener locationListener = new NearCarLocationListener(this);
	private LinearLayout voiceLayout;
	boolean pendingCityPick = false;
	private OnGetGeoCoderResultListener geoListener = new NearCarGeoCodeListener(this);
	private BaiduMap.OnMapStatusChangeListener mapStatusListener = new NearCarMapStatusListener(this);
	private Handler handler = new Handler();
	boolean cityChanged = false;
	String voiceFilePath = null;
	private boolean mapReady = false;
	AudioRecorder audioRecorder = null;
	private final int msgLocate = 101;
	private final int msgCars = 100;
	private final int msgCity = 102;
	private final int msgRetry = 103;
	private final int msgPan = 104;
	private final int msgFade = 105;
	private final int msgShowCars = 106;
	private final int msgTimeout = 107;
	private final int msgRefresh = 108;
	private final int msgClear = 109;
	private View topBar;
	Handler uiHandler = new NearCarHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.layout_near_car, true);
		this.context = this;
		// initViews must run first, because initData calls updateLocateButton, which reads
		// locationButton, and that field is assigned in initViews.
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// locationManager is assigned only in requestLocation, hence the null check.
		if (this.locationManager != null)
			this.locationManager.unRegisterYCLocationListener(this.locationListener);
		unregisterReceiver(this.cityReceiver);
		// Paired with GeoCoder.newInstance in initData.
		if (this.geoCoder != null)
			this.geoCoder.destroy();
	}

	protected void initViews() {
		bindVoiceViews();
		this.mapView = ((MapView) findViewById(R.id.bmapView));
		this.baiduMap = this.mapView.getMap();
		this.baiduMap.setMyLocationEnabled(true);
		// Draws the device position with myLocationIcon in NORMAL mode, with direction display
		// off.
		this.baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, this.myLocationIcon));
		this.baiduMap.setOnMapStatusChangeListener(this.mapStatusListener);
		this.nearCountText = ((TextView) findViewById(R.id.near));
		this.nearestText = ((TextView) findViewById(R.id.nearest));
		this.addressText = ((TextView) findViewById(R.id.address));
		this.locationButton = ((ImageView) findViewById(R.id.btn_location));
		this.useCarButton = ((Button) findViewById(R.id.use_car));
		this.centerMarker = ((YCAnimationImageView) findViewById(R.id.location));
		this.useCarButton.setOnClickListener(this);
		this.locationButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);
		this.leftImage.setOnClickListener(this);
		// "-.-" marks an unknown value; showCars and showDistance fall back to the same
		// placeholder.
		this.nearCountText.setText("-.-");
		this.nearestText.setText("-.-");
		this.addressText.setText("");
		this.leftImage.setBackgroundResource(R.drawable.back_arrow_normal);
		this.leftImage.setVisibility(View.VISIBLE);
		this.middleButton.setText(R.string.title_near_car);
		this.rightButton.setText(ZentafenApplication.getShowHan());
		this.rightButton.setVisibility(View.VISIBLE);
		setTitleSplitColor(34);
		// hide the map's built-in zoom buttons
		int i = this.mapView.getChildCount();
		for (int j = 0; j < i; ++j) {
			View child = this.mapView.getChildAt(j);
			if (child instanceof ZoomControls)
				child.setVisibility(View.GONE);
		}
		// Moves the center marker 30 pixels up from its laid-out position, since setY works in
		// pixels, not dp.
		centerMarker.setY(centerMarker.getY() - 30);
		this.topBar = findViewById(R.id.top);
		this.cityFilter = new IntentFilter("action_change_city");
		registerReceiver(this.cityReceiver, this.cityFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void initData() {
		// Created before any reverseGeoCode call below and destroyed in onDestroy; results go to
		// NearCarGeoCodeListener.
		this.geoCoder = GeoCoder.newInstance();
		this.geoCoder.setOnGetGeoCodeResultListener(this.geoListener);
		Bundle extras = getIntent().getExtras();
		boolean noExtras = extras == null;
		// Read before updateLocateButton so the locate button's visibility matches the current
		// city choice.
		this.useDeviceLocation = ZentafenApplication.getInstance().isLocationSameAsShow();
		updateLocateButton();
		if (!noExtras) {
			// An optional NearCarInfo under "data" sets the first view: the radar task is
			// scheduled, the map moves to the car, nearby cars are queried and the car's address
			// is reverse-geocoded.
			this.selectedCar = ((NearCarInfo) extras.getSerializable("data"));
			if (this.selectedCar != null) {
				LatLng carLatLng = this.selectedCar.getLatLng();
				scheduleInitialPan(carLatLng);
				animateTo(carLatLng, 1200, 16);
				loadNearCars(carLatLng);
				this.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(carLatLng));
			}
		}
		requestLocation();
	}

	private void requestLocation() {
		this.locationManager = YCLocationManager.getInstance(this);
		BDLocation lastLocation = this.locationManager.getLastKnownLocation();
		// With useDeviceLocation set and a cached fix, the fix is fed straight to the listener and
		// nothing is registered; otherwise the listener is registered to wait for a fix.
		if ((lastLocation != null) && (this.useDeviceLocation))
			this.locationListener.onReceiveLocation(lastLocation);
		else
			this.locationManager.registerYCLocationListener(this.locationListener);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.button_right:
			// Request code 110 is matched in onActivityResult.
			startActivityForResult(SelectCityRouter.createIntent(this), 110);
			return;
		case R.id.image_left:
			onBackPressed();
			return;
		case R.id.use_car:
			if (ZentafenApplication.getInstance().getLoggedIn()) {

				// An empty address, or a zero or negative coordinate, counts as no fix; then no
				// order starts and a toast asks the user to drag the map.
				if (!TextUtils.isEmpty(this.pickupAddress) && (this.pickupLat > 0.0D) && (this.pickupLng > 0.0D)) {
					CommitOrderEntity order = new CommitOrderEntity();
					LogUtils.logWithCaller("fuck", "===" + this.pickupAddress);
					order.setStartAddress(this.pickupAddress);
					order.setStartLat(String.valueOf(this.pickupLat));
					order.setStartLng(String.valueOf(this.pickupLng));
					order.setFromPos(this.pickupAddress);
					// The order takes the shown city's short name and is marked immediate, with
					// isAsap "1" and productTypeId "1".
					order.city = ZentafenApplication.getShowShort();
					order.isAsap = "1";
					order.productTypeId = "1";

					com.umeng.analytics.MobclickAgent.onEvent(this.context, "map_hail");
					com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "allorder");
					startActivity(BaseOrderCarActivity.createIntent(order));
					return;
				}
				showToast("定位失败，请拖动地图重试");
				break;
			}

			// When not logged in, MainActivity is recorded as the login target before the login
			// screen opens.
			ClassFlagManager.getInstance().setLoginClass(MainActivity.class);
			startActivity(new Intent(this.context, VerificationLoginActivity.class));
			return;
		case R.id.btn_location:
			// The locate button switches back to the device location: a cached fix is replayed
			// through the listener at once, otherwise a new fix is requested.
			this.useDeviceLocation = true;
			this.locating = true;
			BDLocation lastLocation = this.locationManager.getLastKnownLocation();
			if (lastLocation != null) {
				this.locationListener.onReceiveLocation(lastLocation);
				return;
			}
			this.locationManager.startLocation();
			return;
		default:
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 110:
			// Set even when the picker returned no data.
			this.pendingCityPick = true;
			if (data != null) {
				// A returned Intent is expected to carry extras; a City under "data" is applied
				// the same way as a broadcast one.
				City city = (City) data.getExtras().getSerializable("data");
				if (city != null)
					applyCity(city);
			}
			break;
		default:
			return;
		}
	}

	void applyCity(City city) {
		// Saves the city's short and display names app-wide; orders and car queries read the short
		// name back through getShowShort.
		ZentafenApplication.saveShowShort(city.getShortName());
		ZentafenApplication.saveShowHan(city.getName());
		this.rightButton.setText(city.getName());
		this.useDeviceLocation = ZentafenApplication.getInstance().isLocationSameAsShow();
		updateLocateButton();
		double lat = city.getLatitude();
		double lng = city.getLongitude();
		// Either coordinate being exactly 0 counts as missing, and both are then looked up from
		// the city name through AddressInfo.
		if ((0.0D == lat) || (lng == 0.0D)) {
			LatLng cityLatLng = AddressInfo.getLatLngByName(city.getName());
			lat = cityLatLng.latitude;
			lng = cityLatLng.longitude;
		}
		BDLocation lastLocation;
		// When the shown city matches the device location, the last fix overrides the city center
		// and also moves the my-location dot; with no fix, the city center is kept.
		if (this.useDeviceLocation) {

			lastLocation = this.locationManager.getLastKnownLocation();
			if (lastLocation != null) {
				lat = lastLocation.getLatitude();
				lng = lastLocation.getLongitude();
				this.baiduMap.setMyLocationData(new MyLocationData.Builder().latitude(lat).longitude(lng).build());
			}
		}
		LatLng center = new LatLng(lat, lng);
		// The pan waits 300 ms through NearCarLocateTask, while the reverse geocode of the same
		// center starts at once.
		this.handler.postDelayed(new NearCarLocateTask(this, center), 300L);
		this.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(center));
	}

	private void updateLocateButton() {
		this.locationButton.setVisibility(this.useDeviceLocation ? View.VISIBLE : View.GONE);
	}

	void loadNearCars(LatLng target) {

		GeoApi geoApi = new CarQueryApiImpl(this);
		// Queries around target in the shown city, passing longitude before latitude and
		// MapProvider.BAIDU for both provider arguments; NearCarNearbyCallback receives the result
		// together with target.
		geoApi.estimateWithCount(ZentafenApplication.getShowShort(), "", target.longitude, target.latitude, MapProvider.BAIDU, MapProvider.BAIDU, "11", 1, new NearCarNearbyCallback(this, target));
	}

	void showDistance(LatLng from, LatLng to) {

		if ((from == null) || to == null) {
			this.nearestText.setText("-.-");
			return;
		}
		String distance = TravelTimeFormatter.formatTravelTime(from, to);
		this.nearestText.setText(distance);
	}

	private void scheduleInitialPan(LatLng target) {
		if (this.firstLocate) {

			this.handler.postDelayed(new NearCarShowRadarTask(this), 100L);
			// Flips true to false, so only the first call posts NearCarShowRadarTask, 100 ms
			// later.
			this.firstLocate = (!this.firstLocate);
		}
	}

	void showCars(int count, ArrayList<NearCarInfo> cars, int maxShow) {

		// While baiduMap is null, the call retries itself 1 s later with the same arguments.
		if (this.baiduMap != null) {
			String str;
			// count is shown as given, not as cars.size(): 0 shows the placeholder, 3 shows "3辆".
			if (count == 0)
				str = "-.-";
			else
				str = String.format("%d辆", count);
			this.nearCountText.setText(str);
			// Removes every overlay, so markers from an earlier call do not pile up.
			this.baiduMap.clear();
			int i = 0;
			Iterator iterator = cars.iterator();
			while (true) {
				if (!iterator.hasNext())
					return;
				NearCarInfo car = (NearCarInfo) iterator.next();
				MarkerOptions marker = new MarkerOptions().position(car.getLatLng()).icon(this.carIcon).zIndex(9);
				this.baiduMap.addOverlay(marker);
				// Each marker is added before this test and i grows after it, so up to maxShow + 2
				// markers appear: with maxShow 1, markers are added at i = 0, 1 and 2, and the
				// test 2 > 1 stops the loop.
				if (i > maxShow)
					break;
				++i;
			}
		} else {
			// map not ready yet, try again later
			this.handler.postDelayed(new NearCarRefreshTask(this, count, cars, maxShow),1000L);
		}
    }

	/**
	 * The voice panel starts hidden, and onPause hides it again.
	 */
	protected void bindVoiceViews() {

		this.voiceStateIcon = ((ImageView) findViewById(R.id.iv_recorder_voice_state));
		this.introText = ((TextView) findViewById(R.id.tv_recorde_introduction));
		this.moveCancelText = ((TextView) findViewById(R.id.tv_recorde_move_cancel));
		this.voiceAniFirst = ((ImageView) findViewById(R.id.iv_recorder_voice_state_ani_01));
		this.voiceAniSecond = ((ImageView) findViewById(R.id.iv_recorder_voice_state_ani_02));
		this.voiceLayout = ((LinearLayout) findViewById(R.id.ll_recorde_voice));
		this.voiceLayout.setVisibility(android.view.View.GONE);
	}

	@Override
	protected void onPause() {

		super.onPause();
		if (this.voiceLayout != null)
			this.voiceLayout.setVisibility(View.GONE);
	}

	void playPulseAnimation(ImageView imageView) {

		// Scales from 1x to 5x about its own center (RELATIVE_TO_SELF at 0.5) while
		// fading, over 1 s.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 5.0F, 1.0F, 5.0F,Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		scaleAnimation.setDuration(1000L);
		scaleAnimation.setRepeatCount(0);
		// RESTART has no effect with a repeat count of 0.
		scaleAnimation.setRepeatMode(Animation.RESTART);
		// The fade comes from a resource, but its duration is forced to 1000 ms so it ends
		// together with the scale.
		Animation fadeAnimation = AnimationUtils.loadAnimation(this.context,R.anim.recorde_fade_out);
		fadeAnimation.setDuration(1000L);
		fadeAnimation.setRepeatCount(0);
		fadeAnimation.setRepeatMode(Animation.RESTART);
		// true makes both animations share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(fadeAnimation);
		imageView.startAnimation(animationSet);
	}

}
