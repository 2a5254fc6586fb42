/*
 * Shows one address on a map as a custom marker that carries the address text. Tapping the
 * location button adds the user's last known position next to it. The address arrives in the
 * launch intent's extras under locationExtraKey. Both markers go through refreshOverlays, which
 * rebuilds the options list each time and reuses one YCAddOverlay, so the map zooms to fit
 * whatever is present. The bitmap made from the marker view is kept so it can be recycled in
 * onDestroy.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.YCLocationManager;
import com.baidu.map.YCAddOverlay;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.BaseMapActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.AddressInfo;

import java.util.ArrayList;

public class ShowBaiduActivity extends BaseMapActivity implements View.OnClickListener {
	/**
	 * Extras key for the AddressInfo. A missing entry leaves addressEntity null, and then no
	 * marker is drawn.
	 */
	public static  String locationExtraKey = "baiduloc";
	
	private AddressInfo addressEntity;
	/**
	 * Reused across refreshes and cleared at the start of each one.
	 */
	private ArrayList<OverlayOptions> overlayOptionsList = new ArrayList<OverlayOptions>();
	/**
	 * Kept after showAddressMarker so the location button can redraw the address marker together
	 * with the position marker. It stays null when no address was given.
	 */
	private OverlayOptions markerOverlay = null;
	
	private BitmapDescriptor markerIcon = null;
	
	/**
	 * Used only to read the last known location; this screen never starts or stops locating.
	 */
	private YCLocationManager locationManager2;
	
	private YCAddOverlay overlay = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_baidu);
		
		Bundle extras = getIntent().getExtras();
		addressEntity = (AddressInfo) extras.get(locationExtraKey);
		
		initViews();
		showAddressMarker();
	}

	protected void initViews() {
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(new ShowBaiduCloseListener(this));
		leftButton.setVisibility(View.VISIBLE);
		middleButton.setText("位置");
		
		mapView = (MapView) findViewById(R.id.mv_show_baidu);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, myLocationIcon));
		
		hideZoomControls();
		
		findViewById(R.id.location).setOnClickListener(this);
		
		// 初始化普通的我的位置
		locationManager2 = YCLocationManager.getInstance(this);
	}


	protected void showAddressMarker() {
			if (addressEntity != null) {
				MarkerInfoView markerInfoView = new MarkerInfoView(this);
				markerInfoView.setAddress(addressEntity.address);
				
				// Latitude and longitude are stored as strings and parsed here; for example,
				// "39.9" and "116.4" give LatLng(39.9, 116.4).
				LatLng markerLatlng = new LatLng(Double.parseDouble(addressEntity.latitude), Double.parseDouble(addressEntity.longitude));
				
				// The view is rendered into a bitmap, so the address text must be set before this
				// call.
				markerIcon = BitmapDescriptorFactory.fromView(markerInfoView);
				markerOverlay = new MarkerOptions().position(markerLatlng).icon(
						markerIcon);
				
				refreshOverlays(markerOverlay, null);
			}
	}
/**
 * @param locOverlay 当前位置
 */
	private void refreshOverlays(OverlayOptions markerOverlay, OverlayOptions locOverlay) {
		// Cleared first, so a second call replaces the markers instead of appending to them.
		overlayOptionsList.clear();
		
		if (markerOverlay != null) {
			overlayOptionsList.add(markerOverlay);
		}
		
		if (locOverlay != null) {
			overlayOptionsList.add(locOverlay);
		}
		
		// The overlay object is created on first use and reused afterwards, with new data on each
		// call.
		if (overlay == null) {
			overlay = new YCAddOverlay(baiduMap);
		}
		
		// With neither marker there is nothing to add or zoom to, so the map is left as it is.
		if (overlayOptionsList.size() > 0) {
			overlay.setData(overlayOptionsList);
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	
	/**
	 * Marker content: a translucent dark label with white 15sp text above the location icon, laid
	 * out vertically and centered.
	 */
	private class MarkerInfoView extends LinearLayout {
		private Context context;
		private TextView addressText;
		public MarkerInfoView(Context context) {
			super(context);
			this.context = context;
			initLayout();
		}
		
		private void initLayout() {
			this.setOrientation(LinearLayout.VERTICAL);
			this.setGravity(Gravity.CENTER);
			this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			addressText = new TextView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			addressText.setLayoutParams(params);
			addressText.setBackgroundColor(Color.argb(80, 0, 0, 0));
			addressText.setPadding(10, 10, 10, 10);
			addressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			addressText.setTextColor(Color.parseColor("white"));
			this.addView(addressText);
			
			ImageView bottomIcon = new ImageView(context);
			LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iconParams.setMargins(0, 10, 0, 0);
			bottomIcon.setLayoutParams(iconParams);
			bottomIcon.setImageResource(R.drawable.icon_current_location);
			this.addView(bottomIcon);
		}
		
		public void setAddress(String address) {
			addressText.setText(address);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
				// Reads only a cached fix. When none exists yet, the user is told that locating is
				// in progress and nothing is redrawn.
				BDLocation loc = locationManager2.getLastKnownLocation();
				if (loc != null) {
					
					LatLng locLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
					
					OverlayOptions locOverlay = new MarkerOptions().position(locLatLng).icon(myLocationIcon);
					
					// Passing the stored markerOverlay keeps the address marker on the map. If
					// there was no address, only the position marker is shown and zoomed to.
					refreshOverlays(markerOverlay, locOverlay);
				}
				else {
					showToast("正在定位");
				}
			break;
		
		default:
			break;
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// markerIcon is null when no address was shown, hence the check before recycling.
		if (markerIcon != null) {
			markerIcon.recycle();
		}
	}
}
