/*
 * Location listener that pushes each fix into the BaiduMap my-location layer and logs it through
 * LogUtils. While isFirstLoc is true it also animates the camera to the fix at zoom 18 over 1000
 * ms. In once mode the first fix clears isFirstLoc, so the camera moves a single time; otherwise
 * it follows every fix. reset turns once mode off and sets isFirstLoc, so recentering then repeats
 * on every fix until setFirstLoc(false).
 */
package com.baidu.map;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.utils.LogUtils;

public class YCMyLocationLiener extends YCLocationLiener{

	private static final String TAG = YCMyLocationLiener.class.getSimpleName();
	
	private boolean isFirstLoc = true;
	private boolean isLocOnece = false;

	protected BaiduMap mBaiduMap;

	public YCMyLocationLiener(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public YCMyLocationLiener(BaiduMap baiduMap, boolean isOnce) {
		mBaiduMap = baiduMap;
		isLocOnece = isOnce;
	}

	public void reset(){
		isFirstLoc = true;
		isLocOnece = false;
	}

	public void setFirstLoc(boolean isFirstLocation) {
		this.isFirstLoc = isFirstLocation;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The base method's early return on null only exits that method, so this one checks null
		// again.
		super.onReceiveLocation(location);
		if (location == null) {
			return;
		}

		// Accuracy comes from the fix radius, and latitude and longitude are copied straight from
		// the fix.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 方向固定为100
				.direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);

		LogUtils.debug(
				TAG,
				"location.lat:" + location.getLatitude()
						+ ";lng:" + location.getLongitude()
						+ ";address:" + location.getAddrStr()
						+ ";city:" + location.getCity()
						+ ";cityCode:" + location.getCityCode()
						+ ";locType:" + location.getLocType()
						+ ";radius" + location.getRadius()
						+ ";direction:" + location.getDirection());

		// 第一次定位
		if (isFirstLoc) {
			// In once mode the flag drops here, so later fixes only update the location layer.
			if (isLocOnece) {
				isFirstLoc = false;
			}
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 18);
			mBaiduMap.animateMapStatus(u, 1000);
		}
	}
}
