/*
 * Base activity for screens that show a Baidu map: it forwards pause, resume and destroy to the
 * MapView, offers helpers that pan or zoom the camera, and draws the first driving route of a
 * route search. Subclasses must assign mapView before onPause, onResume or onDestroy run, because
 * those calls use it without a null check. baiduMap may stay null; the camera helpers and the
 * route listener check it first. On destroy the map, location updates and the three marker icons
 * are released, and the destroyed flag ends any pending route retry.
 */
package com.zentafen.androiddrive;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.location.YCLocationManager;
import com.baidu.map.YCDrivingRouteOverlay;
import com.baidu.map.YCMyLocationLiener;
import com.baidu.map.YCOnRoutePlanResultListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.List;

public abstract class BaseMapActivity extends BaseTitleActivity {
    protected MapView mapView;
    protected OverlayManager overlayManager = null;
    protected RoutePlanSearch routeSearch = null;
    private static final String tag = BaseMapActivity.class.getSimpleName();
    public BaiduMap baiduMap;
    protected boolean locationEnabled = true;
    /**
     * Set in onDestroy and read by DrivingRouteListener, so a result that is waiting for the map
     * is not posted again after the activity ends.
     */
    private boolean destroyed = false;
    /**
     * The three icons are decoded once for each instance and recycled in onDestroy, so none of
     * them may be used after that.
     */
    protected BitmapDescriptor myLocationIcon = BitmapDescriptorFactory
                                                    .fromResource(R.drawable.icon_my_location);
    protected BitmapDescriptor startLocationIcon = BitmapDescriptorFactory
                                                       .fromResource(R.drawable.special_map_location_start);
    protected BitmapDescriptor currentLocationIcon = BitmapDescriptorFactory
                                                         .fromResource(R.drawable.icon_current_location);
    public YCLocationManager locationManager;
    public YCMyLocationLiener myLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logActivityCaller("className", "enter===");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked before the map is released: a retry already in the queue then finds baiduMap null
        // and destroyed true, and stops without posting another.
        destroyed = true;
        if (locationManager != null) {
            locationManager.stopLocation();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        // The MapView is destroyed before the references are cleared; any later helper call then
        // finds baiduMap null and does nothing.
        mapView.onDestroy();
        mapView = null;
        baiduMap = null;
        startLocationIcon.recycle();
        myLocationIcon.recycle();
        currentLocationIcon.recycle();
    }

    public void moveTo(LatLng point) {
        if (baiduMap != null) {
            // Pans the camera to the point with animation and keeps the current zoom level.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.animateMapStatus(update);
        }
    }

    protected void setZoomTo(LatLng point, int zoom) {
        if (baiduMap != null) {
            // The new center and zoom are applied at once; animateTo builds the same update but
            // animates it over the given number of milliseconds.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(point, zoom);
            baiduMap.setMapStatus(update);
        }
    }

    public void animateTo(LatLng point, int duration, int zoom) {
        if (baiduMap != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(point, zoom);
            baiduMap.animateMapStatus(update, duration);
        }
    }

    //隐藏缩放控件
    protected void hideZoomControls() {
        // Only the MapView's direct children are scanned for ZoomControls; the scale bar is turned
        // off separately after the loop.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE);

            }
        }
        mapView.showScaleControl(false);
    }

    /**
     * Route-search listener that draws the first driving route of a result on baiduMap and points
     * overlayManager at the new overlay; while the map is not ready it retries through
     * RouteRunnable.
     */
    public class DrivingRouteListener extends YCOnRoutePlanResultListener {
        /**
         * Holds the route lines of the last result that reached the drawing branch.
         */
        private List<DrivingRouteLine> routeLines;

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            super.onGetDrivingRouteResult(result);
            // Start and end points that are too close are reported with a toast (起始点太近, "start
            // point too close") and nothing is drawn.
            if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                showToast("起始点太近");

            } else if (baiduMap == null) {
                // The map is not ready yet, so the same result is delivered again one second
                // later. This repeats each second while baiduMap stays null, until the activity is
                // destroyed. The Handler uses the looper of the calling thread.
                if (!destroyed) {
                    new Handler().postDelayed(new RouteRunnable(this, result), 1000);
                }
            } else {
                DrivingRouteLine route = null;
                routeLines = result.getRouteLines();
                if (routeLines != null) {
                    // Only the first route line is drawn; any other lines in the result are
                    // ignored.
                    route = routeLines.get(0);
                }
                if (route != null) {
                    DrivingRouteOverlay overlay = new YCDrivingRouteOverlay(baiduMap);
                    overlayManager = overlay;
                    // The overlay becomes the map's marker-click listener, so taps on its route
                    // markers go to it.
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(route);
                    overlay.addToMap();
                    // zoomToSpan runs after addToMap, so the camera fits the route that was just
                    // drawn.
                    overlay.zoomToSpan();
                }
            }
        }
    }
}
