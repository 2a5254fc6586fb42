/*
 * Hosts a Baidu MapView and runs two stages on it, chosen by mode. In STATIC_MODE the map's
 * gestures are off and overlayLayout, a layer of plain views over the map, carries timed
 * animations: the start icon and logo, staggered car images placed through projection, a loading
 * text and an arrival badge. In DYNAMIC_MODE that layer is emptied and hidden, and drivers are
 * drawn as real map markers whose bitmaps are rendered from one shared YCMapMarker view. Helper
 * runnables and listeners in this package hold the fragment and read or write its package fields.
 * The STATIC_MODE calls must come before setMode(DYNAMIC_MODE), and projection exists only after
 * MapLoadedCallback has run.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.baidu.map.YCAddOverlay;
import com.baidu.map.YCMapMarker;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.anim.ScaleFadeAnimationSet;
import com.zentafen.androiddrive.business.ordercar.BaseFragment;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.business.ordercar.OrderCarView;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.PrimeTextView;
import com.zentafen.androiddrive.view.YCAnimationImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示百度地图、等待车主响应的动画以及车主标记
 */
public class MapOrderFragment extends BaseFragment {
    private static final String TAG = MapOrderFragment.class.getSimpleName();
    protected Button leftButton, rightButton;
    protected Button middleButton;
    protected PrimeTextView carLoadingView;
    public Marker selectedMarker;
    private MapView mapView;

    BaiduMap baiduMap;
    /**
     * Layer of views above the map, used only in STATIC_MODE; setMode(DYNAMIC_MODE) removes all
     * its children and hides it.
     */
    RelativeLayout overlayLayout;
    /**
     * Converts LatLng to screen pixels; it stays null until MapLoadedCallback stores it, and while
     * it is null showCarMarkers builds no cars and showArrival does nothing.
     */
    Projection projection;
    ImageView logoView;
    ScaleFadeAnimationSet logoAnimation;
    Marker arrivalMarker;
    /**
     * Options of the start marker from showStartMarker, kept so refreshMarkers and filterMarkers
     * can draw it again after clearing the map.
     */
    private OverlayOptions markerOptions;
    protected int mode = STATIC_MODE;
    /**
     * The same two values also serve as YCMapMarker pop styles and as the per-driver toggle state
     * stored through setMaxCount.
     */
    static final int STATIC_MODE = 32, DYNAMIC_MODE = 33;
    /**
     * Follows onAttach and onDetach; the drawing methods check it, so calls that arrive after
     * detach, including those from delayed runnables, return without effect.
     */
    private boolean attached = false;
    private YCAddOverlay overlay;
    /**
     * Whether addOverlays zooms to fit all markers; refreshMarkers lowers it only for the length
     * of its own call.
     */
    private boolean fitView = true;
    private BaiduMap.OnMapLoadedCallback onMapLoadedCallback = new MapLoadedCallback(this);

    private boolean mapLoaded = false;

    /**
     * Runs the delayed animation steps and also receives message 291 from showCarMarkers.
     */
    Handler handler = new AnimationHandler(this);
    /**
     * The one view that every marker bitmap is rendered from; only setMode(DYNAMIC_MODE) creates
     * it, so buildMarkerOptions and onMarkerClick need that call first.
     */
    private YCMapMarker mapMarker = null;
    /**
     * Parallel to carViews: showCarMarkers appends to both together, so entry k here is the
     * location of car view k.
     */
    private ArrayList<LatLng> carPositions = new ArrayList<>();
    ArrayList<ImageView> carViews = new ArrayList<>();
    /**
     * Last driver list given to refreshMarkers, which filterMarkers filters again without new
     * data.
     */
    private ArrayList<DriverInfo> orders = null;
    private BaiduMap.OnMarkerClickListener markerClickListener = new MarkerClickListener(this);

    private BaiduMap.OnMapClickListener mapClickListener = new MapClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_user_decide_fragment_map, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Must run before bindListeners and before the lifecycle forwards below, all of which use
     * mapView or baiduMap set here.
     */
    protected void initViews(View view) {
        mapView = (MapView) view.findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();

        leftButton = (Button) view.findViewById(R.id.button_left);
        rightButton = (Button) view.findViewById(R.id.button_right);
        middleButton = (Button) view.findViewById(R.id.button_middle);
        overlayLayout = (RelativeLayout) view.findViewById(R.id.llview);
        // 隐藏地图的缩放控件
        int childCount = mapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
            }
        }
        // Starts locked in STATIC_MODE; setMode acts only when attached, which holds by the time
        // the view exists.
        setMode(STATIC_MODE);
    }

    protected void bindListeners() {
        // projection gets filled in only through this callback.
        baiduMap.setOnMapLoadedCallback(onMapLoadedCallback);
    }

    @Override
    public void onResume() {
        // MapView needs its host's lifecycle passed on; the pause and destroy overrides below do
        // the same so the map releases its resources.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    public void showPickupPoint(LatLng point) {
        if (this.attached) {
            // The two steps are timed against each other: the point step at 1000 ms, then the
            // refresh at 2500 ms.
            handler.postDelayed(new ShowLatLngRunnable(this, point), 1000);
            handler.postDelayed(new RefreshRunnable(this), 2500);
        }
    }

    final void moveMap(LatLng point) {
        if (this.attached) {
            // Zoom 15 over 1200 ms; centerMap uses the same zoom over 500 ms and skips a null
            // point, while this passes the point through unchecked.
            MapStatusUpdate target = MapStatusUpdateFactory.newLatLngZoom(point, 15.0f);
            baiduMap.animateMapStatus(target, 1200);
        }
    }

    public void centerMap(LatLng point) {
        if (this.attached) {
            if (point != null) {
                MapStatusUpdate target = MapStatusUpdateFactory.newLatLngZoom(point, 15.0f);
                baiduMap.animateMapStatus(target, 500);
            }
        }
    }

    void startEntryAnimation() {
        // Runs while the map isn't marked loaded, or in STATIC_MODE; as long as mapLoaded is false
        // the mode doesn't matter.
        if (this.attached && (!mapLoaded || mode == STATIC_MODE)) {
            // The 20 px fallback sizes apply only when the start drawable is missing.
            int imgHeight, imgWidth = 20;
            // 1. 起点图标
            Drawable startDrawable = getResources().getDrawable(R.drawable.icon_map_start);
            if (startDrawable != null) {
                imgHeight = startDrawable.getIntrinsicHeight();
                imgWidth = startDrawable.getIntrinsicWidth();
            } else {
                imgHeight = 20;
            }
            LogUtils.error(TAG, "height:" + startDrawable.getIntrinsicHeight() + ";width:" + startDrawable.getIntrinsicWidth());
            // Centers the icon on the map's target screen point using integer halves: a 40x60 icon
            // at (540, 960) is placed at (520, 930).
            Point center = baiduMap.getMapStatus().targetScreen;
            YCAnimationImageView animIcon = new YCAnimationImageView(getActivity());
            animIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            animIcon.setImageDrawable(startDrawable);
            overlayLayout.addView(animIcon);
            animIcon.setX(center.x - imgWidth / 2);
            animIcon.setY(center.y - imgHeight / 2);

            // 2. 居中的水滴图片
            logoView = new ImageView(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            logoView.setLayoutParams(params);
            logoView.setBackgroundResource(R.drawable.realtime_voice_call_ready);
            // Stays hidden until ShowLogoRunnable makes it visible and starts logoAnimation.
            logoView.setVisibility(View.GONE);
            overlayLayout.addView(logoView);

            logoAnimation = new ScaleFadeAnimationSet(true, getActivity());
            logoAnimation.setDuration(600);
            logoAnimation.setAnimationListener(new LogoAnimationListener(this));

            // Timeline from this call: icon animation at 100 ms, ShowViewRunnable at 300 ms, logo
            // at 900 ms; logoView and logoAnimation are set above, so they exist before
            // ShowLogoRunnable reads them.
            handler.postDelayed(new StartAnimationRunnable(this, animIcon), 100);

            handler.postDelayed(new ShowViewRunnable(this), 300);
            handler.postDelayed(new ShowLogoRunnable(this), 900);
        }
    }

    public void setMode(int mode) {
        if (this.attached) {
            this.mode = mode;
            // 拖动功能的禁用
            baiduMap.getUiSettings().setAllGesturesEnabled(mode != STATIC_MODE);
            if (mode == DYNAMIC_MODE) {
                // Entering DYNAMIC_MODE drops every overlay view, hides the layer, wires marker
                // and map clicks, and creates the shared mapMarker.
                overlayLayout.removeAllViews();
                overlayLayout.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                baiduMap.setOnMarkerClickListener(markerClickListener);
                baiduMap.setOnMapClickListener(mapClickListener);
                mapMarker = new YCMapMarker(getActivity());
            }
        }
    }

    public void showWaiting(int num) throws Exception {
        if (this.attached) {
            if (mode == STATIC_MODE) {
                // At most one loading text stays in the layer: any earlier one is removed first;
                // WaitingResponseFragment sets the text after this returns.
                if (carLoadingView != null) {
                    overlayLayout.removeView(carLoadingView);
                }
                carLoadingView = new PrimeTextView(getActivity());
                overlayLayout.addView(carLoadingView);
            } else {
                // In the wrong mode this throws; while detached it returns quietly instead.
                throw new Exception("mode error");
            }
        }
    }

    public void showCarMarkers(ArrayList<LatLng> carPositions) throws Exception {
        if (this.attached) {
            if (mode == STATIC_MODE) {
                // i counts the scheduled car views for the stagger below; at most 20 on-screen
                // cars are taken, in list order.
                int i = 0, maxPointCount = 20;
                int screenWidth = ZentafenApplication.getInstance().getScreenWidth();
                int screenHeight = ZentafenApplication.getInstance().getScreenHeight();
                if (this.projection != null) {
                    Drawable carDrawable = getResources().getDrawable(R.drawable.map_car_1_00015);
                    // Half the car frame's size, so each image is centered on its screen point.
                    int halfImgWidth = carDrawable.getIntrinsicWidth() / 2;
                    int halfImgHeight = carDrawable.getIntrinsicHeight() / 2;
                    int shownCount = 0;
                    for (LatLng car : carPositions) {
                        if (shownCount >= maxPointCount) {
                            break;
                        }
                        Point point = this.projection.toScreenLocation(car);
                        // 过滤屏幕外的车辆
                        if (point.x >= 0 && point.y >= 0 && point.x <= screenWidth && point.y <= screenHeight) {
                            ImageView imageView = new ImageView(this.getActivity());
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            imageView.setImageResource(R.drawable.animation_car);
                            imageView.setX(point.x - halfImgWidth);
                            imageView.setY(point.y - halfImgHeight);
                            // Built hidden and not yet added to the layer; ShowCarRunnable adds
                            // and shows it later.
                            imageView.setVisibility(View.GONE);
                            carViews.add(imageView);
                            this.carPositions.add(car);
                            shownCount++;
                        }
                    }
                }
                for (ImageView img : carViews) {
                    // Car view k appears at k*1200 ms: with three cars at 0, 1200 and 2400 ms,
                    // message 291 follows at 3*1200+100 = 3700 ms, after the last one.
                    handler.postDelayed(new ShowCarRunnable(this, img), i++ * 1200);
                }
                handler.sendEmptyMessageDelayed(291, i * 1200 + 100);
            } else {
                throw new Exception("mode error");
            }
        }
    }

    /**
     * Picks the middle car at index count/2 (five cars give index 2), falls back to the first car
     * while that middle view is still hidden, and returns null when no car was recorded.
     */
    private LatLng findCarPosition(int count) {
        int carCount = carPositions.size();
        if (carCount == 0) {
            return null;
        }
        int index = count / 2;
        if (carViews.get(index).getVisibility() == View.GONE) {
            return carPositions.get(0);
        }
        return carPositions.get(index);
    }

    public void showArrival(LatLng myPosition, int duration) {
        if (this.attached) {
            if (projection != null) {
                // When no position is given, the middle car from findCarPosition is used.
                if (myPosition == null) {
                    myPosition = findCarPosition(carPositions.size());
                }
                if (myPosition == null) {
                    // No car yet: try again in 2000 ms with the same duration; retries go on until
                    // a car exists and stop once detached or without a projection, since nothing
                    // is posted then.
                    handler.postDelayed(new RetryShowArrivalRunnable(this, duration), 2000);
                } else {
                    Point point = this.projection.toScreenLocation(myPosition);
                    ImageView imageView = new ImageView(getActivity());
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(params);
                    Drawable ok = getResources().getDrawable(R.drawable.img_map_ok);
                    imageView.setImageDrawable(ok);
                    // Places the badge above the point: a 40x50 badge at (300, 400) goes to (300 +
                    // 20 - 20, 400 - 50 - 20) = (300, 330).
                    imageView.setX(point.x + ok.getIntrinsicWidth() / 2 - 20);
                    imageView.setY(point.y - ok.getIntrinsicHeight() - 20);
                    overlayLayout.addView(imageView);

                    // 中心位置伸缩动画
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                    // Height grows from half to full with width unchanged, while alpha rises from
                    // 0.1 to 1, both over duration ms set on the set.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setDuration(duration);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(scaleAnimation);
                    imageView.startAnimation(animationSet);
                }
            }
        }
    }

    public void showStartMarker(LatLng center) throws Exception {
        if (this.attached) {
            if (mode == DYNAMIC_MODE) {
                // 用Marker 显示起点
                int resStartId = R.drawable.icon_map_start;
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(resStartId);
                // Kept in markerOptions so the start marker can be restored after each clear(); it
                // gets the high zIndex 99.
                markerOptions = new MarkerOptions().position(center).icon(descriptor).zIndex(99);

                // Zoom 16, one level closer than moveMap and centerMap.
                MapStatusUpdate target = MapStatusUpdateFactory.newLatLngZoom(center, 16.0f);
                baiduMap.animateMapStatus(target, 1200);
                arrivalMarker = (Marker) baiduMap.addOverlay(markerOptions);
            } else {
                throw new Exception("mode error");
            }
        }
    }

    public void showOrderMarkers(ArrayList<DriverInfo> decides, List<Integer> selectedIds) throws Exception {
        if (this.attached) {
            if (mode == DYNAMIC_MODE) {
                if (decides != null) {
                    LogUtils.debug(TAG, "decide Size:" + decides.size());
                    OverlayOptions option;
                    ArrayList<OverlayOptions> drivers = new ArrayList<>();
                    for (DriverInfo decide : decides) {
                        // 显示当前选中的type
                        if (selectedIds == null || selectedIds.contains(decide.getCarTypeId())) {
                            option = buildMarkerOptions(decide);
                            drivers.add(option);
                        }
                    }
                    // An empty result adds no overlay and leaves the zoom as it is (see
                    // addOverlays).
                    addOverlays(drivers);
                }
            } else {
                throw new Exception("mode error");
            }
        }
    }

    public void resetButtons() {
        if (this.attached) {
            leftButton.setText("");
            leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
            rightButton.setBackgroundDrawable(null);
        }
    }

    public void refreshMarkers(ArrayList<DriverInfo> decides, boolean toFitView, List<Integer> selectedIds) throws Exception {
        if (this.attached) {
            if (mode == DYNAMIC_MODE) {
                // clear() drops every overlay, the start marker included, so it is added again
                // from markerOptions right after.
                baiduMap.clear();
                this.orders = decides;
                if (markerOptions != null) {
                    arrivalMarker = (Marker) baiduMap.addOverlay(markerOptions);
                }
                // fitView is lowered only for this call and set back to true afterwards, so other
                // paths into addOverlays still zoom to fit.
                fitView = toFitView;
                showOrderMarkers(decides, selectedIds);
                fitView = true;

            } else {
                throw new Exception("mode error");
            }
        }
    }

    public void filterMarkers(List<Integer> filteredIds) throws Exception {
        if (this.attached) {
            if (mode == DYNAMIC_MODE) {
                baiduMap.clear();
                if (markerOptions != null) {
                    arrivalMarker = (Marker) baiduMap.addOverlay(markerOptions);
                }
                if (orders != null) {
                    ArrayList<OverlayOptions> filteredDrivers = new ArrayList<>();
                    for (DriverInfo driverInfo : orders) {
                        // Unlike showOrderMarkers, null here doesn't mean all: filteredIds must be
                        // non-null whenever orders has entries.
                        if (filteredIds.contains(driverInfo.getCarTypeId())) {
                            filteredDrivers.add(buildMarkerOptions(driverInfo));
                        }
                        // clear() above removed the old markers, so selectedMarker can't stay
                        // pointing at one of them.
                        selectedMarker = null;
                    }
                    addOverlays(filteredDrivers);
                }
            } else {
                throw new Exception("mode error");
            }
        }
    }

    public int getMode() {
        return this.mode;
    }

    private void addOverlays(ArrayList<OverlayOptions> orders) {
        // only add overlays if there are any
        if (orders.size() != 0) {
            // One YCAddOverlay is created per fragment and reused on later calls.
            if (overlay == null) {
                overlay = new YCAddOverlay(baiduMap);
            }
            // add overlays to the map, then zoom to show all markers unless the view is kept
            overlay.setData(orders);
            overlay.addToMap();
            if (fitView) {
                overlay.zoomToSpan();
            }
        }
    }

    private OverlayOptions buildMarkerOptions(DriverInfo bean) {
        // Every call reuses the one mapMarker view; BitmapDescriptorFactory.fromView renders it to
        // a bitmap, so each options object keeps its own image.
        YCMapMarker markerView = this.mapMarker;
        markerView.setPopStyle(STATIC_MODE);
        // Each driver starts in pop style STATIC_MODE (32), the state that onMarkerClick toggles
        // from.
        bean.setMaxCount(STATIC_MODE);
        // Strips the 车型 text from the car type before it goes to the icon.
        String carType = bean.getCarType().replace("车型","");
        markerView.setCarBrand(bean.getBrand());
        markerView.setCarTypeIcon(carType);
        markerView.showCollectImage(bean.getCollect() == 1);
        markerView.setCarPrice(String.format("%d元起", bean.getOriginPrice()));
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
        LatLng position = new LatLng(bean.getLatitude(), bean.getLongitude());
        Bundle extras = new Bundle();
        // The driver travels in the marker's extra info under "data", where onMarkerClick reads it
        // back.
        extras.putSerializable("data", bean);
        return new MarkerOptions().position(position).icon(bitmap).extraInfo(extras)
                .perspective(true);
    }

    /**
     * Reads the driver from selectedMarker, not from the marker argument, so selectedMarker must
     * be set first. Static style expands and tells the host expandDriverRow. Dynamic style collapses
     * and tells the host collapseDriverRow.
     */
    void onMarkerClick(Marker marker) {
        int cmd = DYNAMIC_MODE;
        DriverInfo bean = (DriverInfo) selectedMarker.getExtraInfo().getSerializable("data");
        // A driver at 32 flips to 33: the marker is redrawn in pop style 33 and the host's
        // expandDriverRow gets the driver; a second click sets 32 again and calls
        // collapseDriverRow.
        boolean isReturn = bean.getMaxCount() == STATIC_MODE;
        // 在两种弹出样式之间切换
        cmd =  isReturn ? DYNAMIC_MODE : STATIC_MODE;
        bean.setMaxCount(isReturn ? DYNAMIC_MODE : STATIC_MODE);
        YCMapMarker markerView = this.mapMarker;
        // 设置pop style
        markerView.setPopStyle(cmd);
        String carType = bean.getCarType().replace("车型","");
        // 设置图标内容
        markerView.setCarBrand(bean.getBrand());

        markerView.setCarTypeIcon(carType);
        // 设置收藏图标
        markerView.showCollectImage(bean.getCollect() == 1);
        markerView.setCarPrice(String.format("%d元起", bean.getOriginPrice()));
        // toBitmap
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
        // The old icon is recycled before the new bitmap is set, to free its memory.
        selectedMarker.getIcon().recycle();
        selectedMarker.setIcon(bitmap);
        OrderCarView activity = getHostActivity();
        if (cmd == DYNAMIC_MODE) {
            activity.expandDriverRow(bean);
        } else {
            activity.collapseDriverRow();
        }
    }
}
