/*
 * Picks a pick-up or drop-off address on a Baidu map, with the city's common and history addresses
 * listed beneath it. onCreate reads the intent extras, then builds the views, title bar, location
 * listener and click handlers, and initCity resolves the city names and picks the first map
 * position. That first position is a passed-in address, the last location (start mode) or the city
 * center. Location fixes go through LocationListener, which either posts LocateRunnable or falls
 * back to moveToCityCenter with a tip type of 16, 17 or 18. Results from the address search
 * (request 0) and the city picker (request 110) reset the city state and reload it. centerLatLng,
 * the handler and the GeoCoder, created only when first needed, are shared across these paths, and
 * the location listener and geocoder are released in onDestroy.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.OrderCarCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址选择页面，包括地图，常用地址、历史地址、当前定位地址
 */
@SuppressLint("NewApi")
public class SelectAddressCommonActivity extends BaseMapActivity {
    final static String LOG_TAG = SelectAddressCommonActivity.class
            .getSimpleName();

    /*
     * 地图中心点图标
     */
    private ImageView centerMarker;
    private ImageView locateButton;
    TextView changeCityView;
    LinearLayout topLayout;
    private TextView searchAddressView;
    
    /*
     * dragmap tip
     */
    LinearLayout dragMapTipLayout;
    private TextView locateFailedView;
    private TextView dragMapTipView;
    com.zentafen.androiddrive.business.model.AddressInfo addressEntity;

    private String title;
    boolean isStart;
    private boolean hideCity;
    boolean locateFailed;
    private boolean showCommonAddress = false;
    private boolean showHistoryAddress = true;
    boolean autoLocate = true;
    boolean commonListShown;
    boolean historyListShown;
    String cityName;
    com.zentafen.androiddrive.config2.City selectedCity = null;
    String cityNameHan;
    boolean cityNameHanSet = false;
    AddressItem selectedAddress = null;
    /**
     * Carries the one-second delayed runnables that move the map after layout and location events.
     */
    private Handler handler = new ActivityHandler(this);
    
    /*
     * 地图当前中心点
     */
    LatLng centerLatLng;
    /**
     * Read from the "type" extra, default 1. The value 2 changes the confirm text to "发送" and the
     * center marker icon.
     */
    int addressType;
    AddressAdapter addressAdapter;
    private ListView addressList;

    /*
     * 反向地址解析
     */
    private GeoCoder geoCoder;

    /*
     * 定位控制
     */
    BDLocation lastLocation;
    /**
     * Drives the locate button image through updateLocateButton; moveToCityCenter clears it.
     */
    boolean isLocating = false;

    /* 正在拖动地图 */
    boolean isMapDragging = false;

    /* 第一次地图动画尚未处理 */
    boolean isFirstAnimate = true;

    /* 地图中心已移出所选城市 */
    boolean isMapMoved = false;

    private static Intent createIntent(Activity activity) {
        Intent intent = new Intent(activity, SelectAddressCommonActivity.class);
        return intent;
    }

    /**
     * The keys written here must match those read in onCreate. onCreate also reads "hide_city",
     * which this method does not set, so it defaults to false for intents built here.
     */
    public static Intent createIntentWithOptions(Activity activity,
            boolean isStart, String title, String cityNameShort,
            String cityNameEn, String cityNameHan, boolean showCommonAddress,
            boolean showHistoryAddress, int type,
            com.zentafen.androiddrive.business.model.AddressInfo info) {
        Intent intent = createIntent(activity);
        intent.putExtra("isStart", isStart);
        intent.putExtra("title", title);
        intent.putExtra("city_name_short", cityNameShort);
        intent.putExtra("city_name_en", cityNameEn);
        intent.putExtra("city_name_han", cityNameHan);
        intent.putExtra("entity", info);
        intent.putExtra("show_common_address", showCommonAddress);
        intent.putExtra("show_history_address", showHistoryAddress);
        intent.putExtra("type", type);
        return intent;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * 初始化参数
         */
        isStart = getIntent().getBooleanExtra("isStart", false);
        hideCity = getIntent().getBooleanExtra("hide_city", false);
        showCommonAddress = getIntent().getBooleanExtra("show_common_address",
                false);
        // History addresses default to shown when the extra is missing, while common addresses
        // default to hidden.
        showHistoryAddress = getIntent().getBooleanExtra(
                "show_history_address", true);
        // A list that was not requested counts as already shown, so these flags start as the
        // negation of the request flags.
        commonListShown = !showCommonAddress;
        historyListShown = !showHistoryAddress;
        addressType = getIntent().getIntExtra("type", 1);
        title = getIntent().getStringExtra("title");
        cityName = getIntent().getStringExtra("city_name_short");
        cityNameHan = getIntent().getStringExtra("city_name_han");
        Serializable serializable = getIntent().getSerializableExtra("entity");
        if (serializable != null) {
            addressEntity = (com.zentafen.androiddrive.business.model.AddressInfo) serializable;
        }
        initLayout();
        initCity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before location is stopped, so no late fix reaches a
        // destroyed activity. geoCoder is set to null so a later reverseGeocode call would build a
        // new one.
        if (locationManager != null) {
            locationManager.unRegisterYCLocationListener(myLocationListener);
            locationManager.stopLocation();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
            geoCoder = null;
        }
    }

    private void initLayout() {
        setContentView(R.layout.layout_select_address_common);
        bindViews();
        // updateTitleBar must run after bindViews, and the listeners are bound last, once every
        // view and the location listener exist.
        updateTitleBar();
        initLocation();
        bindListeners();
    }

    private void updateTitleBar() {
        if (!TextUtils.isEmpty(title)) {
            middleButton.setText(title);
        }
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确认");
        // An address type of 2 replaces the "确认" label with "发送".
        if (addressType == 2) {
            rightButton.setText("发送");
        }
        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
    }
    
    
    protected void bindViews() {
        dragMapTipLayout = (LinearLayout) this.findViewById(R.id.ll_dragmap_tip);
        locateFailedView = (TextView) this.findViewById(R.id.tv_locate_failed);
        dragMapTipView = (TextView) this.findViewById(R.id.tv_dragmap_tip);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        addressList = (ListView) findViewById(R.id.listview);
        searchAddressView = (TextView) this.findViewById(R.id.tv_search_address);
        changeCityView = (TextView) this.findViewById(R.id.tv_change_city);
        centerMarker = (ImageView) findViewById(R.id.img_center_location);
        locateButton = (ImageView) findViewById(R.id.btn_location);
        // Lifts the center marker 30 pixels above its laid-out position.
        centerMarker.setY(centerMarker.getY() - 30);
        // 百度地图
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, myLocationIcon));
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);

        /*
         * 隐藏掉缩放控件
         */
        hideZoomControls();

        // Zooms to level 15 on the city's stored coordinates when there are any; otherwise the map
        // keeps its default view until initCity moves it.
        LatLng latlng = AddressInfo.getCityLatLng(cityNameHan);
        if (latlng != null) {
            setZoomTo(latlng, 15);
        }

        // The city switcher shows only when choosing a start point, and hide_city can still hide
        // it.
        changeCityView.setVisibility(isStart ? View.VISIBLE : View.GONE);
        if (hideCity) {
            changeCityView.setVisibility(View.GONE);
        }
        this.findViewById(R.id.view_fenge).setVisibility(
                isStart ? View.VISIBLE : View.GONE);
        addressAdapter = new AddressAdapter(SelectAddressCommonActivity.this);
        addressList.setAdapter(addressAdapter);
        // The marker icon depends on the mode: start mode gets the start icon; otherwise type 2
        // gets the current-location icon and any other type gets the end icon.
        centerMarker.setImageResource(isStart ? R.drawable.icon_map_start
                : addressType == 2 ? R.drawable.icon_current_location
                        : R.drawable.icon_map_end);
        centerMarker.setVisibility(View.VISIBLE);
    }

    /**
     * 定位到当前的位置
     */
    private void initLocation() {
        // Turning off first-location handling leaves the first move of the map to initCity and the
        // runnables it posts. The listener is registered on the shared manager and unregisters
        // itself on its first fix.
        myLocationListener = new LocationListener(baiduMap, true);
        myLocationListener.setFirstLoc(false);
        locationManager = YCLocationManager.getInstance(this);
        locationManager.registerYCLocationListener(myLocationListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // Unlike SearchAddressActivity, back here reports RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new CancelClickListener(this));
        rightButton.setOnClickListener(new ConfirmClickListener(this));
        addressList.setOnItemClickListener(new AddressItemClickListener(this));
        searchAddressView.setOnClickListener(new SearchClickListener2(this));
        changeCityView.setOnClickListener(new CityClickListener(this));
        locateButton.setOnClickListener(new LocateClickListener(this));
    }
    

    /**
     * 初始化时更新当前城市的显示
     */
    protected void initCity() {
        // Fills in whichever city name is missing from the other one. For example, cityName "sh"
        // with an empty cityNameHan gets the Han name from AppConfig. When both are empty, both
        // come from the application's current display city.
        if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(cityNameHan)) {
            cityName = ZentafenApplication.getShowShort();
            cityNameHan = ZentafenApplication.getShowHan();
        } else if (TextUtils.isEmpty(cityNameHan)) {
            cityNameHan = AppConfig.getCityName(cityName);
        } else if (TextUtils.isEmpty(cityName)) {
            cityName = AppConfig.getCityCodeByName(cityNameHan);
        }
        changeCityView.setText(cityNameHan);

        // A passed-in address wins over the location, and the move is delayed by one second,
        // presumably so the map is ready.
        if (addressEntity != null) {
            LatLng latLng = new LatLng(Double.valueOf(addressEntity.latitude),
                    Double.valueOf(addressEntity.longitude));
            centerMarker.setVisibility(View.VISIBLE);
            handler.postDelayed(new MoveToPointRunnable(this, latLng), 1000);
        } else if (isStart) {
            handler.postDelayed(new LastLocationRunnable(this), 1000);
        } else {
            // Drop-off mode with no given address hides the top bar and goes to the city center
            // with tip type 16.
            topLayout.setVisibility(View.GONE);
            moveToCityCenter(cityNameHan, 16);
        }
        loadAddressLists();
        updateLocateVisibility();
    }

    /**
     * 切换城市后更新当前的显示默认=当前定位位置 保存之前输入的选择 更新当前城市列表
     */
    private void refreshCity() {
        // If either name is missing, both are reset together so the pair stays consistent.
        if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(cityNameHan)) {
            cityName = ZentafenApplication.getShowShort();
            cityNameHan = ZentafenApplication.getShowHan();
        }

        changeCityView.setText(cityNameHan);
        // For the application's own city, the last known fix goes straight through the listener,
        // or a new fix is requested. Any other city goes to its center with tip type 18.
        if (cityName.equals(ZentafenApplication.getShowShort())) {
            BDLocation lastLocation = locationManager.getLastKnownLocation();
            if (lastLocation != null) {
                myLocationListener.onReceiveLocation(lastLocation);
            } else {
                locationManager.startLocation();
            }
        } else {
            moveToCityCenter(cityNameHan, 18);
        }
        loadAddressLists();
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode,
            Intent data) {
        super.onActivityResult(requestcode, resultcode, data);

        if (requestcode == 0) {
            getTitleBar().setVisibility(View.VISIBLE);

            // Result 2 from request 0 carries the address picked in search. Picking the address
            // that is already selected changes nothing beyond showing the title bar again.
            if (resultcode == 2) {
                addressEntity = (com.zentafen.androiddrive.business.model.AddressInfo) data
                        .getSerializableExtra("address");
                if (selectedAddress != null
                        && selectedAddress.getName().equals(
                                addressEntity.name)) {
                    return;
                }
                cityName = addressEntity.city;
                cityNameHan = AppConfig.getCityName(cityName);
                // centerLatLng and the saved list items are cleared so that initCity and
                // moveToCityCenter start over for the new address's city.
                centerLatLng = null;
                addressAdapter.clearSavedItems();
                initCity();
            }
        }

        // city
        if (requestcode == 110 && resultcode == 110) {
            com.zentafen.androiddrive.config2.City city = (com.zentafen.androiddrive.config2.City) data
                    .getSerializableExtra("data");
            selectedCity = city;
            // 当时当前城市与切换城市不用时，重新加载地址列表
            if (!selectedCity.getShortName().equals(cityName)) {
                cityNameHan = selectedCity.getName();
                cityName = selectedCity.getShortName();
                // 更新当前城市中心点
                centerLatLng = null;
                addressEntity = null;
                addressAdapter.clearSavedItems();
                refreshCity();
                LogUtils.debug(LOG_TAG, "切换城市成功,切换城市" + cityNameHan);
            }
            // Runs whether or not the city changed, since the locate button depends on the current
            // city.
            updateLocateVisibility();
        }
    }

    /**
     * get center location
     * 
     * @param type
     */
    private void moveToCityCenter(String cityName, int type) {
        LogUtils.debug(LOG_TAG, "执行定位到城市中心 : " + cityName);
        // The cityName parameter shadows the field. A center that is already set is kept, so
        // callers set centerLatLng to null to force a fresh lookup.
        lastLocation = null;

        if (centerLatLng == null) {
            centerLatLng = AddressInfo.getCityLatLng(cityName);
        }

        isLocating = false;
        updateLocateButton();

        dragMapTipLayout.setVisibility(View.VISIBLE);
        locateFailedView.setVisibility(View.GONE);
        // 显示提示信息
        switch (type) {
        case 17:
            locateFailed = true;
            locateFailedView.setVisibility(View.VISIBLE);
        case 16:
        case 18:
            StringBuilder builder = new StringBuilder();
            builder.append("请拖动地图或搜索选择");
            if (isStart) {
                builder.append("上车地点");
            } else {
                builder.append("下车地点");
            }

            dragMapTipView.setText(builder.toString());
        default:
            break;
        }
        // post delay to move center location of city
        handler.postDelayed(new DefaultLocateRunnable(this), 1000);
    }

    /**
     * 更新当前locate button state
     */
    final void updateLocateButton() {
        locateButton
                .setImageResource(isLocating ? R.drawable.btn_location_blue
                        : R.drawable.btn_location);
    }

    /**
     * 只有当前城市是定位城市且选择上车地点时才显示定位按钮
     */
    private void updateLocateVisibility() {
        boolean shouldShow = false;
        // The locate button shows only when the current city is the last located city and a start
        // point is being chosen.
        shouldShow = cityName.equals(ZentafenApplication.getLastLocationShort());

        if (shouldShow && isStart) {
            locateButton.setVisibility(View.VISIBLE);
        } else {
            locateButton.setVisibility(View.GONE);
        }
    }

    /**
     * 反向地址解析
     */
    OnGetGeoCoderResultListener geoCoderListener = new ReverseGeocodeListener(this);

    /**
     * 反向地址解析
     */
    void reverseGeocode(LatLng latLng) {
        LogUtils.debug(LOG_TAG, "地图状态改变,更新list数据-开始");
        // The geocoder is created and its listener registered only once, then reused until
        // onDestroy.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
        }
        geoCoder.reverseGeoCode((new ReverseGeoCodeOption()).location(latLng));
    }

    /**
     * 地图状态变化监听
     */
    private BaiduMap.OnMapStatusChangeListener mapStatusListener = new MapStatusListener(this);

    /**
     * 空实现
     */
    final void onMapStatusStub() {
    }

    /**
     * 地图定位监听
     */
    class LocationListener extends YCMyLocationLiener {
        /**
         * Holds a reference to the enclosing activity for code that is given this listener.
         */
        final SelectAddressCommonActivity activity = SelectAddressCommonActivity.this;

        public LocationListener(BaiduMap baiduMap, boolean isSaveTraffic) {
            super(baiduMap, isSaveTraffic);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            topLayout.setVisibility(View.GONE);
            lastLocation = location;
            // The listener unregisters on its first callback, so later fixes do not reach it
            // unless it is registered again.
            locationManager.unRegisterYCLocationListener(myLocationListener);
            if (location != null) {
                locateFailed = false;
                String lat = String.valueOf(location.getLatitude());
                String lng = String.valueOf(location.getLongitude());
                // The coordinates are compared as text. A latitude or longitude printing as
                // 4.9E-324, the smallest positive double, is treated like a missing fix and goes
                // to type 17.
                if ("4.9E-324".equals(lat) || "4.9E-324".equals(lng)) {
                    moveToCityCenter(cityNameHan, 17);

                } else {
                    LogUtils.error(LOG_TAG, "location:"
                            + location.getLatitude() + ","
                            + location.getLongitude());
                    super.onReceiveLocation(location);
                    dragMapTipLayout.setVisibility(View.GONE);
                    String city = location.getCity();
                    LogUtils.debug(LOG_TAG, "当前城市 : " + cityNameHan + ",定位城市 : "
                            + city);
                    // The fix is used only when its city contains the selected Han name; for
                    // example, "上海市" matches "上海". An empty city goes to type 17 and a different
                    // city goes to type 18.
                    if (TextUtils.isEmpty(city) || !city.contains(cityNameHan)) {
                        if (!TextUtils.isEmpty(city)) {
                            moveToCityCenter(cityNameHan, 18);
                        } else {
                            moveToCityCenter(cityNameHan, 17);
                        }
                    } else {
                        /*
                         * 请求地址和详细地点
                         */
                        handler.postDelayed(new LocateRunnable(this, location),
                                1000);
                    }
                }
            } else {
                moveToCityCenter(cityNameHan, 17);
            }
        }
    }

    /**
     * use for loading history, common address
     */
    private void loadAddressLists() {
        // Lists are loaded only for a logged-in user or in start mode. The cache filter key is set
        // to cityName first, so cached items follow the current city.
        if (ZentafenApplication.getInstance().getLoggedIn() || isStart) {
            if (showCommonAddress || showHistoryAddress) {
                OrderCarCache.getInstance().setFilterKey(cityName);
            }
            if (showCommonAddress) {
                // The cached getHistory list fills section 5 at once, before the server reply
                // arrives, and the request asks for page 1 with Baidu coordinates.
                List<AddressItem> cache = OrderCarCache.getInstance()
                        .getHistory();
                if (cache != null && cache.size() > 0) {
                    commonListShown = true;
                    addressAdapter.updateItems(cache, 5);
                }
                CommonAddressCallback callback = new CommonAddressCallback(this);
                HttpRequestTask request = new HttpRequestTask(callback);
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", "1");
                map.put("out_coord_type", "baidu");
                map.put("city", cityName);
                request.setUrlAndParams(ApiUrls.commonAddressUrl, map);
                request.execute(new String[]{"get"});
                com.zentafen.androiddrive.utils.LogUtils.debug(LOG_TAG,
                        "搜索城市代号" + cityName + "的常用地址");
            }
            if (showHistoryAddress) {
                // The cached getOther list fills section 6, then the history request goes out for
                // the same city.
                List<AddressItem> cache = OrderCarCache.getInstance()
                        .getOther();
                if (cache != null && cache.size() > 0) {
                    historyListShown = true;
                    addressAdapter.updateItems(cache, 6);
                }
                AddressListCallback callback = new AddressListCallback(this);
                HttpRequestTask request = new HttpRequestTask(callback);
                Map<String, String> map = new HashMap<String, String>();
                map.put("city", cityName);
                map.put("out_coord_type", "baidu");
                request.setUrlAndParams(ApiUrls.historyAddressUrl, map);
                request.execute(new String[]{"get"});
                com.zentafen.androiddrive.utils.LogUtils.debug(LOG_TAG,
                        "搜索城市代号" + cityName + "的历史地址");
            }
        }
    }

    /**
     * 根据城市初筛地址
     */
    List<AddressItem> filterCityAddresses(List<AddressItem> data) {
        // Returns null for a null or empty input, and otherwise a new list of the items whose
        // title equals cityName exactly. For example, with cityName "bj" only items titled "bj"
        // are kept.
        List<AddressItem> cityList = null;
        if (data != null && data.size() != 0) {
            cityList = new ArrayList<AddressItem>();
            for (AddressItem item : data) {
                if (cityName.equals(item.getTitle())) {
                    cityList.add(item);
                }
            }
        }
        return cityList;
    }

}
