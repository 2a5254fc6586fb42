/*
 * Shows estimated fares for a list of car types and draws the driving route between the trip's
 * start and end on the map. onCreate reads the car-type list, sets up the title bar and icon
 * options, finds the views, and then reads the FareRequest; that request starts the route search
 * and sets the tip and CIP visibility. After the car-type scroll view is laid out,
 * CarTypeLayoutListener calls showCarTypes, which builds one item per car type and requests the
 * estimate. ActivityFareCallback stores the result in fareEstimate, and CarTypeClickListener
 * redraws it for the chosen selectedIndex. The helper listener classes read and write
 * package-visible fields such as carTypes, fareRequest, carTypeViews and selectedIndex.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.androiddrive.BaseMapActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预估车费, 以及百度地图上的路线
 */
public class CarfareActivity extends BaseMapActivity {

    private final String tag = CarfareActivity.class.getSimpleName();

    private View cipView;
    private LinearLayout carTypeItemsLayout;
    private TextView totalFareText;
    private TextView totalFareTip;
    private TextView timeFareText;
    private TextView timeOverFareText;
    private TextView distanceFareText;
    private TextView distanceOverFareText;
    private TextView airportFareText;
    private TextView nightFareText;
    private TextView emptyFareText;
    private TextView packageFareTitle;
    private TextView packageFareText;
    private TextView mapViewTip;
    private ImageView fareInfoIcon;
    private Button locationButton;
    private LinearLayout timeFareLayout;
    private LinearLayout timeOverFareLayout;
    private LinearLayout distanceFareLayout;
    private LinearLayout distanceOverFareLayout;
    private LinearLayout airportFareLayout;
    private LinearLayout nightFareLayout;
    private LinearLayout emptyFareLayout;
    private LinearLayout packageFareLayout;

    /**
     * Car types passed in the intent. They are read in onCreate, and later drive showCarTypes and
     * the id list sent with the fare request.
     */
    List<CarTypeItem> carTypes;
    /**
     * Trip parameters from the intent, set by loadIntentData. The route search reads them, and so
     * does FareDetailClickListener through buildDetailUrl.
     */
    FareRequest fareRequest;
    private RoutePlanSearch routePlanSearch;
    /**
     * Package-visible so that CarTypeLayoutListener can remove itself from this view's tree
     * observer and calcItemWidth can read its measured width.
     */
    HorizontalScrollView itemsScroll;
    /**
     * Shared by every car-type icon that showCarTypes creates.
     */
    DisplayImageOptions imageOptions;
    /**
     * Set from the carfare_from extra. It only matters in buildDetailUrl, where it picks between
     * the two page suffixes for service types 7 and 8.
     */
    private boolean fromCarfare = false;
    /**
     * Set from the showCip extra. It decides whether the CIP entry or the total-fare tip is
     * visible.
     */
    private boolean showCip;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Latest estimate, stored by ActivityFareCallback. It stays null until the request answers,
     * and CarTypeClickListener passes it to showFareEstimate as it stands.
     */
    FareEstimate fareEstimate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_car_fare);

        // The cast assumes the extra is an ArrayList of CarTypeItem. A missing or empty list
        // closes the screen before any view setup or listener registration, so later code can
        // count on at least one car type.
        carTypes = (ArrayList<CarTypeItem>) getIntent().getSerializableExtra("_SELECTED_CAR_PRICES");
        if (carTypes == null || carTypes.size() == 0) {
            finish();
            return;
        }

        // These title-bar views are not declared in this class; they come from BaseMapActivity.
        middleButton.setText("车费预估");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new BackClickListener(this));
        rightButton.setVisibility(View.GONE);

        // Missing or failed icon URLs fall back to the default car image. Results are cached in
        // memory and on disk, and ImageViewDisplayer sets the bitmap directly.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.car_type_default)
                .showImageOnFail(R.drawable.car_type_default)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new ImageViewDisplayer(this))
                .build();

        // initViews has to run before loadIntentData, because loadIntentData writes to
        // totalFareTip and cipView.
        initViews();
        loadIntentData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the route search is not created when the page closes early
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
    }

    protected void initViews() {
        itemsScroll = (HorizontalScrollView) findViewById(R.id.car_type_items_scroll);
        carTypeItemsLayout = (LinearLayout) findViewById(R.id.car_type_items_ll);
        cipView = findViewById(R.id.car_fare_cip);
        timeFareLayout = (LinearLayout) findViewById(R.id.car_fare_time_fare_ll);
        timeOverFareLayout = (LinearLayout) findViewById(R.id.car_fare_time_over_fare_ll);
        distanceFareLayout = (LinearLayout) findViewById(R.id.car_fare_distance_fare_ll);
        distanceOverFareLayout = (LinearLayout) findViewById(R.id.car_fare_distance_over_fare_ll);
        airportFareLayout = (LinearLayout) findViewById(R.id.car_fare_airport_fare_ll);
        nightFareLayout = (LinearLayout) findViewById(R.id.car_fare_night_fare_ll);
        emptyFareLayout = (LinearLayout) findViewById(R.id.car_fare_empty_fare_ll);
        packageFareLayout = (LinearLayout) findViewById(R.id.car_fare_package_fare_ll);
        packageFareTitle = (TextView) findViewById(R.id.car_fare_package_fare_title);
        packageFareText = (TextView) findViewById(R.id.car_fare_package_fare_txt);
        totalFareText = (TextView) findViewById(R.id.car_fare_total_txt);
        totalFareTip = (TextView) findViewById(R.id.car_fare_total_tip);
        timeFareText = (TextView) findViewById(R.id.car_fare_time_fare_txt);
        timeOverFareText = (TextView) findViewById(R.id.car_fare_time_over_fare_txt);
        distanceFareText = (TextView) findViewById(R.id.car_fare_distance_fare_txt);
        distanceOverFareText = (TextView) findViewById(R.id.car_fare_distance_over_fare_txt);
        airportFareText = (TextView) findViewById(R.id.car_fare_airport_fare_txt);
        nightFareText = (TextView) findViewById(R.id.car_fare_night_fare_txt);
        emptyFareText = (TextView) findViewById(R.id.car_fare_empty_fare_txt);
        fareInfoIcon = (ImageView) findViewById(R.id.car_fare_i_icon);
        // mapView and baiduMap are assigned here but are not declared in this class.
        mapView = (MapView) findViewById(R.id.car_fare_map_view);
        baiduMap = mapView.getMap();
        hideZoomControls();
        mapViewTip = (TextView) findViewById(R.id.car_fare_map_view_tip);
        locationButton = (Button) findViewById(R.id.car_fare_location_btn);

        // Building the strip on the first global layout gives itemsScroll a measured width before
        // calcItemWidth uses it.
        itemsScroll.getViewTreeObserver().addOnGlobalLayoutListener(new CarTypeLayoutListener(this));
        fareInfoIcon.setOnClickListener(new FareDetailClickListener(this));
    }

    void showFareEstimate(FareEstimate fareEstimate) {

    }

    /**
     * Picks the pricing-rules page for the request's service type. Type 15 keeps the trial page
     * with the city query. Types 7 and 8 get _jsz or _jsj, depending on fromCarfare. Types 11 and
     * 12 both get _rz. Type 1 and every other positive type get _sz. Zero or negative types get
     * the base page with no suffix. For example, city value c with type 8, opened with fromCarfare
     * true, gives the base page ending in #c_jsz.
     */
    String buildDetailUrl(FareRequest fareRequest) {
        String url = null;
        String baseUrl = "http://www.ridefare.example/app/jijia.html#" + fareRequest.getCity();
        url = "http://www.ridefare.example/app/trial.html?city=" + fareRequest.getCity();

        if (fareRequest != null && fareRequest.getServiceType() > 0) {
            // service type 15 keeps the trial page
            if (15 != fareRequest.getServiceType()) {
                if (1 == fareRequest.getServiceType()) {
                    url = baseUrl + "_sz";
                } else if (7 == fareRequest.getServiceType() ||
                        8 == fareRequest.getServiceType()) {
                    if (fromCarfare) {
                        url = baseUrl + "_jsz";
                    } else {
                        url = baseUrl + "_jsj";
                    }
                } else if (11 == fareRequest.getServiceType()) {
                    url = baseUrl + "_rz";
                } else if (12 == fareRequest.getServiceType()) {
                    url = baseUrl + "_rz";
                } else {
                    url = baseUrl + "_sz";
                }
            }
        } else {
            url = baseUrl;
        }

        return url;
    }

    /**
     * Reads the request extras and starts the work that depends on them. A missing FareRequest
     * shows a toast and closes the screen, returning before the route search is created; that is
     * why onDestroy checks routePlanSearch for null.
     */
    protected void loadIntentData() {
        Intent intent = getIntent();
        fareRequest = (FareRequest) intent.getSerializableExtra(FareRequest.class.getSimpleName());
        if (fareRequest == null) {
            showToast("车资预估需要的数据不完整，页面关闭！");
            finish();
            return;
        }

        // 1) 提示
        int carType = intent.getIntExtra("car_type", -1);
        showFareTip(carType);

        fromCarfare = intent.getBooleanExtra("carfare_from", false);
        // 画里程路线
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new DrivingRouteListener());
        PlanNode startNode = PlanNode.withLocation(new LatLng(fareRequest.getStartLatitude(), fareRequest.getStartLongitude()));
        PlanNode endNode = PlanNode.withLocation(new LatLng(fareRequest.getEndLatitude(), fareRequest.getEndLongitude()));
        routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(startNode)
                .to(endNode)
        );
        //CIP
        showCip = intent.getBooleanExtra("showCip", false);
        // The CIP entry and the total-fare tip are shown in turn: when one is visible the other is
        // hidden.
        cipView.setVisibility(showCip ? View.VISIBLE : View.GONE);
        if(showCip){
            totalFareTip.setVisibility(View.GONE);
        }else{
            totalFareTip.setVisibility(View.VISIBLE);
        }
        cipView.setOnClickListener(new ServiceClickListener(this));
    }

    /**
     * One selection underline per car type, in list order. showCarTypes refills this list, and
     * CarTypeClickListener scans it to clear the previous selection.
     */
    List<View> carTypeViews = new ArrayList<View>();
    /**
     * Position in carTypes of the selected type; 0 is the first item.
     */
    int selectedIndex = 0;

    /**
     * Splits the scroll view's measured width across up to five items. With zero items, or six or
     * more, it divides by five, so the strip becomes wider than the view and scrolls. Example: a
     * 1000 px view with 3 types gives 333 px per item; with 8 types it gives 200 px per item.
     */
    private int calcItemWidth(int numberOfItems) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return itemsScroll.getMeasuredWidth() / (numberOfItems < 6 && numberOfItems > 0 ? numberOfItems : 5);
    }

    void showCarTypes(List<CarTypeItem> carTypes) {
        carTypeViews.clear();

        int w = calcItemWidth(carTypes.size());
        // The inner layout gets the combined width of all items. With 8 items of 200 px that is
        // 1600 px, wider than the 1000 px scroll view.
        carTypeItemsLayout.getLayoutParams().width = carTypes.size() * w;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;

        int i = 0;
        for (CarTypeItem carType : carTypes) {
            LinearLayout itemOne = new LinearLayout(this);
            itemOne.setOrientation(LinearLayout.VERTICAL);
            itemOne.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutParams lp = new LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemOne.setLayoutParams(lp);
            carTypeItemsLayout.addView(itemOne);

            ImageView icon = new ImageView(this);
            // Icon side is 45 dp converted with the display density; at density 2.0 that is 90 px.
            int carTypeimglength = (int) (45 * density);
            // The icon URL is looked up in AppConfig.extras using the car type id as a string. An
            // empty URL shows the default image set in imageOptions.
            imageLoader.displayImage(AppConfig.extras.get(carType.getCarTypeId() + ""), icon, imageOptions);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            lp = new LayoutParams(carTypeimglength, carTypeimglength);
            // These margins are plain pixels and are not scaled by density, unlike the sizes
            // around them.
            lp.setMargins(0, 20, 0, 5);
            icon.setLayoutParams(lp);
            icon.setPadding(0, (int) (5 * density), 0, (int) (5 * density));

            itemOne.addView(icon);

            TextView name = new TextView(this);
            name.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            name.setTextColor(Color.BLACK);
            name.setText(carType.getName());
            name.setTextSize(12);
            name.setPadding(0, 0, 0, (int) (5 * density));

            itemOne.addView(name);

            View selectedLine = new View(this);
            selectedLine.setLayoutParams(new ViewGroup.LayoutParams(
                    (int) (40 * density), (int) (2 * density)));
            selectedLine.setBackgroundColor(Color.RED);
            selectedLine.setVisibility(View.GONE);

            carTypeViews.add(selectedLine);
            itemOne.addView(selectedLine);

            // The tag carries the item's index, which CarTypeClickListener reads back as
            // selectedIndex.
            selectedLine.setTag(i++);

            // The listener gets the underline rather than the item, because the underline is what
            // it shows and what carries the index tag.
            itemOne.setOnClickListener(new CarTypeClickListener(this, selectedLine));
        }

        // The estimate is requested once the views exist. The first underline is then shown
        // without a click, so selection starts at index 0; carTypes cannot be empty here because
        // onCreate closes the screen otherwise.
        requestFareEstimate();
        carTypeViews.get(0).setVisibility(View.VISIBLE);
        selectedIndex = 0;
    }

    /**
     * 加载预佔
     */
    private void requestFareEstimate() {
        // Sends the trip parameters together with the id of every car type in carTypes; the result
        // is delivered to ActivityFareCallback.
        CommonUtils.requestFareEstimate(this, fareRequest, new ActivityFareCallback(this), CommonUtils.toIdStringList(carTypes));
    }

    /**
     * Sets the disclaimer under the total for car types 1, 2 and 3, where 2 and 3 share the same
     * text. Any other value, including the -1 default, closes the screen.
     */
    private void showFareTip(int carType) {
        if (1 == carType) {
            totalFareTip.setText("车费预估仅供参考，最终用车服务费用以实际账单为准。");
        } else if (3 == carType) {
            totalFareTip.setText("车费估算仅供参考,因交通、天气等原因而异\n以上费用由出租车行业收费标准估算。");
        } else if (2 == carType) {
            totalFareTip.setText("车费估算仅供参考,因交通、天气等原因而异\n以上费用由出租车行业收费标准估算。");
        } else {
            finish();
        }
    }

    /**
     * Receives the outcome of an estimate request; ActivityFareCallback is the implementation this
     * screen passes in.
     */
    public interface FareCallback {
        void onFareLoaded(FareEstimate fareEstimate);

        void onFareError(int code, String msg);
    }
}
