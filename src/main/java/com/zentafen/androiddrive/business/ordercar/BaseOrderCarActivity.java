/*
 * Runs the car-ordering screen: it reads a city code and an optional prefilled CommitOrderEntity
 * from the launching Intent, builds the car-type gallery, address rows, time pickers and
 * passenger/account rows, and keeps orderEntity in step with what the user picks. Subclasses
 * supply the layout, extra views, car-type list, adapter and data hooks, which onCreate calls in a
 * fixed order. Route, city and car-type changes call requestPriceEstimate, and updatePriceText
 * shows either the estimate held in priceEstimate or, while the route is incomplete, a fee taken
 * from the selected car-type item. Picker screens report back through onActivityResult by request
 * code, and submitOrder validates the entity before handing it to OrderHelper.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.YCLocationManager;
import com.baidu.map.YCLocationLiener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.adapter.CarTypeAdapter;
import com.zentafen.androiddrive.business.DateTimeInfo;
import com.zentafen.androiddrive.business.computecost.ComputeCostActivity;
import com.zentafen.androiddrive.business.computecost.PriceItem;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;
import com.zentafen.androiddrive.business.ordercar.price.FareRequest;
import com.zentafen.androiddrive.business.ordercar.price.PriceInfo;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.my.credit.OrderToAddCreditCardActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.OrderCarCache;
import com.zentafen.androiddrive.utils.OrderHelper;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;
import com.zentafen.androiddrive.utils.SpanUtil;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.wheelview.picker.DateTimePopup;
import com.zentafen.androiddrive.view.wheelview.picker.TimePickerPopup;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class BaseOrderCarActivity extends BaseTitleActivity {
    /**
     * Log tag passed to LogUtils.debug in this class.
     */
    static final String TAG = BaseOrderCarActivity.class.getSimpleName();

    /**
     * Static, so one value is shared by every instance; requireLogin sets it to true just before
     * it opens the login screen.
     */
    public static boolean loginRequired = true;

    /**
     * 费用
     */
    protected TextView carfareText;

    /**
     * updatePriceText keeps exactly one of carfareBeforeText and carfareAfterText visible,
     * choosing by which price is shown.
     */
    protected TextView carfareBeforeText;

    protected TextView carfareAfterText;
    protected LinearLayout carfareLayout;

    /**
     * 用车时间选择
     */
    protected LinearLayout selectTimeLayout;

    protected TextView selectTimeHint;
    protected TextView timeSelectTitle;
    protected TextView timeSelectTime;
    protected TextView timeSelectLaterText;

    /**
     * 乘车人
     */
    protected LinearLayout riderLayout;
    protected TextView riderText;

    /**
     * 账户
     */
    protected RelativeLayout accountLayout;
    protected TextView accountText;

    /**
     * 传入的订单信息
     */
    protected CommitOrderEntity orderEntity;
    /**
     * Chooses the analytics prefix in trackEvent and is the class handed to ClassFlagManager in
     * requireLogin; while it is null, trackEvent sends nothing.
     */
    protected Class<?> activityClass;

    /**
     * Horizontal car-type picker fed by carTypeAdapter; selection changes go to
     * SpinnerSelectionListener.
     */
    protected Gallery carGallery;

    protected LinearLayout flightNumberLayout;

    /**
     * Obtained in refreshCityIfChanged only when needLocate is true, so it can still be null in
     * onDestroy.
     */
    YCLocationManager locationManager;

    CarTypeAdapter carTypeAdapter;
    /**
     * Server estimate for the current route and car types. It is set to null by refreshCarTypes
     * and before each new request, and updatePriceText shows a bare currency sign while it is null
     * and the route is complete.
     */
    FareEstimate priceEstimate;

    /**
     * Last chosen start and end; the address picker gets them back as its starting selection,
     * while orderEntity holds the fields sent with the order.
     */
    private AddressInfo startAddress;
    private AddressInfo endAddress;

    /**
     * City code from the city_short extra, or the order's city when that extra is empty;
     * initCityData compares it with the app's shown city.
     */
    private String cityShort;

    /**
     * 上车地点
     */

    protected TextView startAddressText;

    /**
     * 下车地点
     */

    protected TextView endAddressText;

    /**
     * timeWheelPopup and laterTimeWheelPopup are built in initPopups; halfDayWheelPopup is not
     * built in this class, which is why refreshCityIfChanged checks it for null.
     */
    protected TimePickerPopup timeWheelPopup;
    protected DateTimePopup laterTimeWheelPopup;
    protected DateTimePopup halfDayWheelPopup;

    protected Button submitButton;

    protected LinearLayout startLocLayout;
    protected TextView startAddressShortText;

    protected LinearLayout tipLayout;
    protected View tipIconBefore;
    protected View tipIconAfter;
    protected TextView tipText;
    protected TextView voiceCarLocText;
    protected TextView recordCarStateText;
    protected ImageView recordPlayStopButton;

    protected LinearLayout recordLocLayout;
    protected RelativeLayout startEndLayout;

    /**
     * Only calls super; getIntent keeps returning the Intent that created the activity, so extras
     * on a new Intent are not read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Unregisters the location listener only when refreshCityIfChanged obtained a manager, which
     * happens only when needLocate was set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.unRegisterYCLocationListener(locationListener);
        }
    }

    /**
     * 是否需要定位标记,true为需要定位
     */

    protected boolean needLocate;

    /**
     * Request code for the credit-card prompt; a RESULT_OK under this code makes onActivityResult
     * call submitOrder(true), skipping the prompt on the second pass.
     */
    private int creditCardRequestCode = 0xff;
    protected boolean autoRefresh = true;

    /**
     * Set by initBookingState when the order supplied an end point and needLocate was already
     * false at that moment.
     */
    private boolean autoLocated = false;
    protected boolean isLocating = false;
    /**
     * Sent to ComputeCostActivity as business_explain.
     */
    private String explain = "";

    /**
     * submitOrder disables the submit button, and the credit-card branch leaves it disabled while
     * the prompt is open, so each resume enables it again. The city check then picks up a city
     * changed on another screen, and fillUserInfo fills the passenger after a login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        submitButton.setClickable(true);
        submitButton.setEnabled(true);
        refreshCityIfChanged();
        fillUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cityShort = getIntent().getStringExtra("city_short");
        orderEntity = (CommitOrderEntity) getIntent().getSerializableExtra(
                "BusinessCommitOrderEntity");

        // Both sources empty means no city is known, so the screen shows a toast and finishes. An
        // Intent city code wins over the order's city: city_short "a" with order city "b" gives
        // cityShort "a".
        if (TextUtils.isEmpty(cityShort)
                && (orderEntity == null || TextUtils.isEmpty(orderEntity.city))) {
            showToast("订单城市异常,请重新下单!");
            finish();
        } else if (TextUtils.isEmpty(cityShort)) {
            cityShort = orderEntity.city;
        }

        // Order matters. initViews creates the adapter and the address text views.
        // initBookingState writes to those views and replaces a null orderEntity. initCityData
        // reads orderEntity.productTypeId. The price request needs car types and a full route, so it
        // runs last.
        initBaseViews();
        initTitleBar();
        initViews();
        initBookingState();
        initCityData();
        refreshCarTypes();
        bindListeners();
        requestPriceEstimate();
    }

    /**
     * Opens the given subclass with the app's current shown city and no order; initBookingState
     * then creates an empty CommitOrderEntity.
     */
    public static Intent createIntent(Class<? extends BaseOrderCarActivity> targetClass) {
        Intent intent = new Intent(ZentafenApplication.getInstance(), targetClass);
        intent.putExtra("city_short", ZentafenApplication.getShowShort());

        return intent;
    }

    /**
     * Chooses the screen from the order: productTypeId "12" opens OrderCarRizuActivity, "11" opens
     * OrderCarBanRizuActivity, and any other value opens OrderCarRightNowActivity when isAsap is
     * "1", otherwise OrderCarReserveActivity. It returns null for a null order or an empty city,
     * and productTypeId must not be null because equals is called on it.
     */
    public static Intent createIntent(CommitOrderEntity orderEntity) {
        Intent intent = null;

        if (orderEntity != null && !TextUtils.isEmpty(orderEntity.city)) {
            String serviceType = orderEntity.productTypeId;
            if (serviceType.equals("12")) {
                intent = new Intent(ZentafenApplication.getInstance(), OrderCarRizuActivity.class);
            } else if (serviceType.equals("11")) {
                intent = new Intent(ZentafenApplication.getInstance(), OrderCarBanRizuActivity.class);
            } else {
                if ("1".equals(orderEntity.isAsap)) {
                    intent = new Intent(ZentafenApplication.getInstance(), OrderCarRightNowActivity.class);
                } else {
                    intent = new Intent(ZentafenApplication.getInstance(), OrderCarReserveActivity.class);
                }
            }
            if (intent != null) {
                intent.putExtra("BusinessCommitOrderEntity", orderEntity);
            }
        }

        return intent;
    }

    /**
     * Binds the title-bar fields inherited from BaseTitleActivity; the back arrow shown here gets
     * its click handler later in bindListeners.
     */
    private void initTitleBar() {
        leftButton = (Button) findViewById(R.id.button_left);
        rightButton = (Button) findViewById(R.id.button_right);
        middleButton = (Button) findViewById(R.id.button_middle);

        leftImage = (ImageView) findViewById(R.id.image_left);
        rightImage = (ImageView) findViewById(R.id.image_right);

        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(R.drawable.back_arrow_normal);
        rightImage.setVisibility(View.GONE);
    }

    /**
     * findExtraViews runs before createAdapter, so a subclass can look up its own views before it
     * builds the adapter. The first item is marked selected here, and refreshCarTypes later moves
     * the selection to the default car type.
     */
    protected void initViews() {
        flightNumberLayout = (LinearLayout) findViewById(R.id.btn_ordercar_select_flightnumber_layout);
        selectTimeLayout = (LinearLayout) findViewById(R.id.btn_ordercar_select_time_layout);
        riderLayout = (LinearLayout) findViewById(R.id.btn_ordercar_rider);
        accountLayout = (RelativeLayout) findViewById(R.id.btn_ordercar_account);

        riderText = (TextView) findViewById(R.id.btn_ordercar_rider_txt);
        accountText = (TextView) findViewById(R.id.btn_ordercar_account_txt);
        startLocLayout = (LinearLayout) findViewById(R.id.ll_start_loc);

        selectTimeHint = (TextView) findViewById(R.id.tv_select_time_hint);
        timeSelectTitle = (TextView) findViewById(R.id.btn_ordercar_timeselect_title);
        timeSelectTime = (TextView) findViewById(R.id.btn_ordercar_timeselect_time);
        timeSelectLaterText = (TextView) findViewById(R.id.btn_ordercar_timeselect_timelater);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        tipIconBefore = findViewById(R.id.v_tip_icon_before);
        tipIconAfter = findViewById(R.id.v_tip_icon_after);
        tipText = (TextView) findViewById(R.id.tv_tip);
        startAddressText = (TextView) findViewById(R.id.btn_ordercar_start_address_text);
        endAddressText = (TextView) findViewById(R.id.btn_ordercar_end_address_text);
        startAddressShortText = (TextView) findViewById(R.id.btn_ordercar_start_address_text1);
        submitButton = (Button) findViewById(R.id.btn_ordercar_submit);
        startEndLayout = (RelativeLayout) findViewById(R.id.rl_start_end_loc);
        recordLocLayout = (LinearLayout) findViewById(R.id.ll_reocorde_loc);
        voiceCarLocText = (TextView) findViewById(R.id.tv_voice_car_loc);
        recordCarStateText = (TextView) findViewById(R.id.tv_recorde_car_state);
        recordCarStateText.setText("");
        recordPlayStopButton = (ImageView) findViewById(R.id.iv_recorder_car_play_stop);
        // The recording row starts hidden and its state text cleared.
        recordLocLayout.setVisibility(View.GONE);

        carfareText = (TextView) findViewById(R.id.carfare_txt);
        carfareBeforeText = (TextView) findViewById(R.id.carfare_before);
        carfareAfterText = (TextView) findViewById(R.id.carfare_after);
        carfareLayout = (LinearLayout) findViewById(R.id.carfare_layout);
        carGallery = (Gallery) findViewById(R.id.carfare_gallery);

        findExtraViews();
        // carTypeAdapter is assigned inline; requestPriceEstimate, updatePriceText and the
        // car-type helpers read it after this point.
        carGallery.setAdapter(carTypeAdapter = createAdapter());
        carGallery.setUnselectedAlpha(1.0f);
        carTypeAdapter.setSelectedPosition(0);
        carGallery.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    }

    /**
     * The event id is the prefix for activityClass plus "_" plus section; for example
     * OrderCarReserveActivity with section "cost" sends "order_cost", and a class matching none of
     * the four sends "_cost".
     */
    protected void trackEvent(String section) {
        if (activityClass != null) {
            String sectionName = "";
            if (activityClass.equals(OrderCarRightNowActivity.class)) {
                sectionName = "hail";
            }
            if (activityClass.equals(OrderCarReserveActivity.class)) {
                sectionName = "order";
            }
            if (activityClass.equals(OrderCarRizuActivity.class)) {
                sectionName = "daily";
            }
            if (activityClass.equals(OrderCarBanRizuActivity.class)) {
                sectionName = "halfday";
            }
            com.umeng.analytics.MobclickAgent.onEvent(this, sectionName + "_" + section);
        }
    }

    /**
     * Each listener gets this activity and calls back into it. They are attached after city data
     * and car types are loaded.
     */
    private void bindListeners() {
        leftImage.setOnClickListener(new BackClickListener2(this));
        submitButton.setOnClickListener(new OrderClickListener(this));
        carfareLayout.setOnClickListener(new ConfirmClickListener3(this));
        riderLayout.setOnClickListener(new ChangePassengerClickListener(this));
        accountLayout.setOnClickListener(new SelectAccountClickListener(this));
    }

    /**
     * 查看费用明细
     */
    void goToComputeCost() {
        // With an incomplete route (buildPriceRequest returns null), the breakdown is built
        // locally from the car types. Otherwise the server estimate is used, and while it is still
        // null no screen opens.
        trackEvent("cost");

        FareEstimate carfare = priceEstimate;

        if (buildPriceRequest() == null) {
            carfare = buildLocalEstimate();
        }
        if (carfare != null) {
            Intent intent = new Intent(this, ComputeCostActivity.class);
            intent.putExtra("business_carfare", carfare);
            intent.putExtra("BusinessCommitOrderEntity", orderEntity);
            intent.putExtra("business_is_plande", "");
            intent.putExtra("business_explain", explain);
            intent.putExtra("city_name_short", ZentafenApplication.getShowShort());
            startActivity(intent);
        }
    }

    /**
     * Builds one PriceInfo per adapter item, each with three PriceItem rows: base fee, per-minute
     * fee and per-kilometre fee. The row labels come from AppConfig.getEstimatedCostTips keyed by
     * productTypeId, and a label is empty when the map or the entry is missing.
     * orderEntity.productTypeId must be set, since it is read on every item.
     */
    private FareEstimate buildLocalEstimate() {
        FareEstimate fareEstimate = new FareEstimate();
        PriceInfo priceInfo = null;
        ArrayList<PriceInfo> priceInfos = new ArrayList<PriceInfo>();
        Map<String, AppConfig.EstimatedCost> est_map = AppConfig.getEstimatedCostTips();
        AppConfig.EstimatedCost est = null;
        List<CarTypeItem> items = carTypeAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            priceInfo = new PriceInfo();
            CarTypeItem carTypeItem = items.get(i);
            priceInfo.setCarTypeId(carTypeItem.getCarTypeId() + "");
            PriceItem[] prices = new PriceItem[3];
            if (est_map != null) {
                est = est_map.get(orderEntity.productTypeId);
            }

            // 判断使用的是即时，预约还是日租
            if (!"1".equals(orderEntity.productTypeId)) {
                // The minimum fee wins only when it is strictly larger: minFee 30 with extraFee 25
                // gives 30 plus the minimum-charge remark, while equal values give the extraFee
                // with no remark.
                if (carTypeItem.getMinFee() > carTypeItem.getExtraFee()) {
                    priceInfo.setEstimatedPrice(carTypeItem.getMinFee());
                    priceInfo.setRemark("(按最低消费)");

                } else {
                    priceInfo.setRemark("");
                    priceInfo.setEstimatedPrice(carTypeItem.getExtraFee());

                }
                prices[0] = new PriceItem(carTypeItem.getExtraFee() + "", (est != null) ? est.startingFee
                        : "");
                String time = "";
                // The limit is in seconds. Above 3600 it is shown in whole hours with integer
                // division (5400 gives "1小时"); otherwise it is shown in minutes (3600 gives
                // "60分钟", 1800 gives "30分钟"), and 0 gives an empty string.
                if (carTypeItem.getLimit() > 60 * 60) {
                    time = carTypeItem.getLimit() != 0
                            ? carTypeItem.getLimit() / 3600 + "小时"
                            : "";
                } else {
                    time = carTypeItem.getLimit() != 0
                            ? carTypeItem.getLimit() / 60 + "分钟"
                            : "";
                }
                // The distance is truncated to an int before display, so 12.8 gives "12公里", and 0
                // gives an empty string.
                String dist = carTypeItem.getDistance() != 0
                        ? (int) carTypeItem.getDistance() + "公里"
                        : "";
                // Both parts are joined into one note, e.g. limit 7200 and distance 30 give
                // "(含2小时30公里)". When both parts are empty, no note is set.
                if (!time.equals("") || !dist.equals("")) {
                    prices[0].setDesc("(含" + time + dist + ")");
                }

            } else {
                // For productTypeId "1", the plain fee replaces extraFee in both the estimated
                // price and the base row, with the same strict minimum-fee rule.
                if (carTypeItem.getMinFee() > carTypeItem.getFee()) {
                    priceInfo.setEstimatedPrice(carTypeItem.getMinFee());
                    priceInfo.setRemark("(按最低消费)");
                } else {
                    priceInfo.setRemark("");
                    priceInfo.setEstimatedPrice(carTypeItem.getFee());
                }
                prices[0] = new PriceItem(carTypeItem.getFee() + "", (est != null) ? est.startingFee
                        : "");
            }

            if ((orderEntity.productTypeId == "1"
                    || orderEntity.productTypeId == "11"
                    || orderEntity.productTypeId == "12")
                    && orderEntity.productTypeId != "1") {
                String time = "";
                if (carTypeItem.getLimit() > 60 * 60) {
                    time = carTypeItem.getLimit() != 0
                            ? carTypeItem.getLimit() / 3600 + "小时"
                            : "";
                } else {
                    time = carTypeItem.getLimit() != 0
                            ? carTypeItem.getLimit() / 60 + "分钟"
                            : "";
                }
                String dist = carTypeItem.getDistance() != 0
                        ? (int) carTypeItem.getDistance() + "公里"
                        : "";
                if (!time.equals("") || !dist.equals("")) {
                    prices[0].setDesc("(含" + time + dist + ")");
                }
            }

            // Fees become strings by plain concatenation of the numeric value, so a double fee of
            // 2 reads "2.0".
            prices[1] = new PriceItem(carTypeItem.getFeePerMinute() + "", (est != null) ? est.feeTime : "");
            prices[2] = new PriceItem(carTypeItem.getFeePerKilometer() + "", (est != null) ? est.feeDistance
                    : "");
            priceInfo.setStandardCost(prices);
            priceInfos.add(priceInfo);
        }
        fareEstimate.setItems(priceInfos);
        return fareEstimate;
    }

    /**
     * Returns null unless the city, both coordinates of both ends and both address names are
     * non-empty; every caller treats null as an incomplete route and falls back to local pricing.
     * Coordinates and a non-empty productTypeId must be numeric strings, since they are parsed
     * without a try.
     */
    private FareRequest buildPriceRequest() {
        FareRequest request = new FareRequest();
        if (CommonUtils.hasEmptyValue(orderEntity.city, orderEntity.startLat, orderEntity.startLng,
                orderEntity.city, orderEntity.endLat, orderEntity.endLng, orderEntity.startAddress,
                orderEntity.endAddress)) {
            request = null;
        } else {
            request.setCity(orderEntity.city);
            if (!CommonUtils.hasEmptyValue(orderEntity.startLat)) {
                request.setStartLatitude(Double.parseDouble(orderEntity.startLat));
            }
            if (!CommonUtils.hasEmptyValue(orderEntity.startLng)) {
                request.setStartLongitude(Double.parseDouble(orderEntity.startLng));
            }
            if (!CommonUtils.hasEmptyValue(orderEntity.endLat)) {
                request.setEndLatitude(Double.parseDouble(orderEntity.endLat));
            }
            if (!CommonUtils.hasEmptyValue(orderEntity.endLng)) {
                request.setEndLongitude(Double.parseDouble(orderEntity.endLng));
            }
            if (!CommonUtils.hasEmptyValue(orderEntity.productTypeId)) {
                request.setServiceType(Integer.parseInt(orderEntity.productTypeId));
            }
            // A startTime of -1 marks an immediate order, so the current time in epoch seconds is
            // sent instead.
            if (orderEntity.startTime == -1) {
                request.setStartTime(System.currentTimeMillis() / 1000);
            } else {
                request.setStartTime(orderEntity.startTime);
            }
            // timeLength is divided by 3600 and truncated, so 5400 becomes 1.
            request.setTimeLength((int) (orderEntity.timeLength / 3600));
        }
        return request;

    }

    /** 车型 */
    private void refreshCarTypes() {
        // Reloads items from the subclass and selects the default car type. The estimate is
        // cleared because it priced the old list, and updatePriceText then shows the local price
        // or a bare sign. No new request is sent here; callers follow with requestPriceEstimate
        // where they need one.
        carTypeAdapter.setItems(getCarTypeList());
        selectedPosition = findCarTypePosition(getDefaultCarTypeId().intValue());

        carGallery.setSelection(selectedPosition);
        priceEstimate = null;

        updatePriceText();
    }

    /**
     * Linear search that skips null items; an id that is not found, or an empty list, gives
     * position 0, so an unknown saved id selects the first car type.
     */
    private int findCarTypePosition(int carTypeId) {
        List<CarTypeItem> items = carTypeAdapter.getItems();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            CarTypeItem carType = items.get(i);
            if (carType == null) {
                continue;
            }
            if (carType.getCarTypeId() == carTypeId) {
                return i;
            }
        }
        return 0;
    }

    /** 最近一次选择的车型id */
    protected Integer getDefaultCarTypeId() {
        // Prefers the order's car type. Otherwise it uses the id saved through saveCarTypeIds,
        // which submitOrder calls with the submitted car type id. An empty or non-numeric value
        // falls back to getNearestId over the current items.
        String carTypeId = "";
        if (CommonUtils.hasEmptyValue(orderEntity.carTypeIds)) {
            carTypeId = ZentafenApplication.getInstance().getCarTypes().trim();
        } else {
            carTypeId = orderEntity.carTypeIds;
        }
        if (!CommonUtils.hasEmptyValue(carTypeId)) {
            try {
                return Integer.valueOf(carTypeId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return CommonUtils.getNearestId(carTypeAdapter.getItems());
    }

    /**
     * An empty value is ignored, so a saved id is never cleared through this method.
     */
    protected void saveCarTypeIds(String carTypeIds) {
        if (!CommonUtils.hasEmptyValue(carTypeIds)) {
            ZentafenApplication.getInstance().setCarTypes(carTypeIds);
        }
    }

    /**
     * Index into the adapter items; updatePriceText reads the item at this index, so it must stay
     * inside the item range.
     */
    int selectedPosition = 0;

    protected String cityName = "";
    protected String cityHanName = "";

    protected String citySpell = "";
    /**
     * Defaults to 1 and is replaced by the "sms" extra from the passenger picker; it is copied
     * into orderEntity.passengerSms.
     */
    int smsFlag = 1;

    protected boolean hasInitialized = false;

    /**
     * Earliest bookable time for the current city and product type, rounded up to the next ten
     * minutes; it is the first argument of every popup setDateRange call.
     */
    protected DateTimeInfo priceHelper = null;

    /**
     * First step of initCityData, called before priceHelper exists.
     */
    abstract protected void initData();

    /**
     * Called after cityName, orderEntity.city and priceHelper are set, and before the popups are
     * built.
     */
    abstract protected void onCityDataReady();

    /**
     * Copies an end of a prefilled order into an AddressInfo and the text views only when both of
     * its coordinates are non-empty and not "0". A known start turns off needLocate, so no
     * location fix replaces it. With no order, an empty entity is created, since later steps read
     * orderEntity fields without null checks.
     */
    private void initBookingState() {
        if (orderEntity != null) {
            if (!TextUtils.isEmpty(orderEntity.startLat) && !"0".equals(orderEntity.startLat)
                    && !TextUtils.isEmpty(orderEntity.startLng) && !"0".equals(orderEntity.startLng)) {
                needLocate = false;
                startAddress = new AddressInfo();
                startAddress.name = orderEntity.startAddress;
                startAddress.address = orderEntity.fromPos;
                startAddress.latitude = orderEntity.startLat;
                startAddress.longitude = orderEntity.startLng;
                startAddressText.setText(startAddress.name);
                startAddressShortText.setText(startAddress.name);
            }
            if (!TextUtils.isEmpty(orderEntity.endLat) && !"0".equals(orderEntity.endLat)
                    && !TextUtils.isEmpty(orderEntity.endLng) && !"0".equals(orderEntity.endLng)) {
                endAddress = new AddressInfo();
                endAddress.name = orderEntity.endAddress;
                endAddress.address = orderEntity.toPos;
                endAddress.latitude = orderEntity.endLat;
                endAddress.longitude = orderEntity.endLng;
                if (!needLocate) {
                    autoLocated = true;
                }

                endAddressText.setText(endAddress.name);
                startAddressText.setHint(R.string.order_car_on_address_msg);
            }
        } else {
            orderEntity = new CommitOrderEntity();
        }
    }

    /**
     * Last step of initCityData, run after the popups exist.
     */
    abstract protected void setupSubclassViews();

    /**
     * Called first in onCreate; it must set the content layout, because initTitleBar and initViews
     * look up views right after it.
     */
    abstract public void initBaseViews();

    /**
     * Read by refreshCarTypes on create and after each city change.
     */
    abstract public List<CarTypeItem> getCarTypeList();

    /**
     * Called inside initViews, after the shared views are found and before createAdapter.
     */
    abstract protected void findExtraViews();

    /**
     * The result is installed in the gallery and must not be null.
     */
    abstract protected CarTypeAdapter createAdapter();

    /**
     * productTypeId must be a numeric string here because Integer.valueOf is called without a
     * fallback, unlike initPopups, which defaults to 1.
     */
    protected void initCityData() {
        initData();

        priceHelper = new DateTimeInfo();

        cityName = ZentafenApplication.getShowShort();
        cityHanName = ZentafenApplication.getShowHan();
        // When the screen's city differs from the app's shown city, the screen's city wins and is
        // saved app-wide; e.g. app city "a" with cityShort "b" leaves cityName "b" and saves "b".
        // citySpell is set only in this branch and otherwise stays "".
        if (!cityName.equals(cityShort) && !TextUtils.isEmpty(cityShort)) {
            cityName = cityShort;
            cityHanName = AppConfig.getCityName(cityName);
            citySpell = AppConfig.getCityCode(cityName);
            ZentafenApplication.saveShowShort(cityName);
            ZentafenApplication.saveShowHan(cityHanName);

        }

        // The entity's city is always overwritten with the resolved city, so later price requests
        // use it.
        orderEntity.city = cityName;

        priceHelper.setNow().applyServiceDetail(cityName,
                Integer.valueOf(orderEntity.productTypeId));
        priceHelper.setDate(roundToNextTenMinutes(priceHelper.toDate()));

        onCityDataReady();
        initPopups();

        setupSubclassViews();
    }

    /**
     * Does nothing without car types or with an incomplete route. Otherwise it clears the old
     * estimate, shows the bare sign while waiting, and asks for prices for the ids of every car
     * type in the adapter.
     */
    public void requestPriceEstimate() {
        if (carTypeAdapter == null || carTypeAdapter.getItems() == null
                || carTypeAdapter.getItems().size() == 0) {
            return;
        }
        FareRequest request = buildPriceRequest();
        if (request == null) {
            return;
        }
        priceEstimate = null;
        updatePriceText();
        CommonUtils.requestFareEstimate(this, request, new CarfareCallback(this),
                CommonUtils.toIdStringList(carTypeAdapter.getItems()));
    }

    /**
     * Has three display states. With an incomplete route, it shows the selected car's local price.
     * While an estimate is pending, it shows a bare sign. With an estimate, it shows the estimated
     * price when that price is at least the minimum, otherwise the minimum: estimated 42 with
     * minimum 50 shows ¥ plus formatMoney(50) with the after label.
     */
    final void updatePriceText() {
        if (carTypeAdapter == null || carTypeAdapter.getItems() == null
                || carTypeAdapter.getItems().size() == 0) {
            return;
        }
        if (buildPriceRequest() == null) {
            carfareBeforeText.setVisibility(View.GONE);
            carfareAfterText.setVisibility(View.VISIBLE);
            carfareText.setText("¥"
                    + CommonUtils.formatMoney(getLowerPrice(carTypeAdapter.getItems().get(
                            selectedPosition))));
        } else {
            if (priceEstimate == null) {
                carfareBeforeText.setVisibility(View.GONE);
                carfareAfterText.setVisibility(View.VISIBLE);
                carfareText.setText("¥");
            } else {
                PriceInfo priceInfo = priceEstimate.findItem(carTypeAdapter.getItems()
                        .get(selectedPosition)
                        .getCarTypeId());
                if (priceEstimate == null || priceInfo == null) {
                    carfareBeforeText.setVisibility(View.VISIBLE);
                    carfareAfterText.setVisibility(View.GONE);
                    carfareText.setText("¥");
                } else {
                    if (priceInfo.getEstimatedPrice() >= priceInfo.getMinimumAmount()) {
                        carfareBeforeText.setVisibility(View.VISIBLE);
                        carfareAfterText.setVisibility(View.GONE);
                        carfareText.setText("¥"
                                + CommonUtils.formatMoney(priceInfo.getEstimatedPrice()));
                    } else {
                        carfareBeforeText.setVisibility(View.GONE);
                        carfareAfterText.setVisibility(View.VISIBLE);
                        carfareText.setText("¥"
                                + CommonUtils.formatMoney(priceInfo.getMinimumAmount()));
                    }
                }
            }
        }
    }

    /**
     * Returns the larger of fee and minFee, so fee 18 with minFee 25 gives 25.
     */
    private double getLowerPrice(CarTypeItem carType) {
        double instantFare = carType.getFee();
        double minimumFare = carType.getMinFee();

        return instantFare > minimumFare ? instantFare : minimumFare;
    }

    /**
     * Set once the passenger is filled, either here or by the passenger picker, so a later resume
     * does not overwrite a passenger the user picked.
     */
    boolean userInfoLoaded = false;

    /**
     * Runs on every resume, but fills the passenger only the first time a logged-in user is seen.
     * The account row is shown only when hasCorporate is "1"; otherwise it is hidden.
     */
    private void fillUserInfo() {
        if (ZentafenApplication.getInstance().getLoggedIn() && !userInfoLoaded) {
            orderEntity.passengerName = UserSession.getInstance().userName;
            orderEntity.passengerPhone = UserSession.getInstance().phone;
            orderEntity.passengerSms = smsFlag;
            showPassengerInfo("本人", orderEntity.passengerPhone);

            if ("1".equals(UserSession.getInstance().hasCorporate)) {
                showAccountInfo("个人账户", 0);
            } else {
                accountLayout.setVisibility(View.GONE);
            }
            userInfoLoaded = true;
        }
    }

    /**
     * An empty cityName skips the city check. On a change, the earliest time is recomputed, the
     * popup ranges are reset, an immediate order's later-time popup goes back to now, and car
     * types and prices are reloaded for the new city.
     */
    protected void refreshCityIfChanged() {
        String cityNow = ZentafenApplication.getShowShort();
        if (!TextUtils.isEmpty(cityName) && !cityName.equals(cityNow)) {
            cityName = ZentafenApplication.getShowShort();
            cityHanName = ZentafenApplication.getShowHan();

            // isAsap must be non-null here.
            boolean wasAsap = orderEntity.isAsap.equals("1");
            priceHelper.setNow().applyServiceDetail(cityName, Integer.valueOf(orderEntity.productTypeId));
            priceHelper.setDate(roundToNextTenMinutes(priceHelper.toDate()));
            if (timeWheelPopup != null) {
                // Both bounds come from the current time and the city's service detail; only the
                // priceHelper bound is rounded up to ten minutes, and an empty productTypeId falls
                // back to 1.
                timeWheelPopup.setDateRange(
                        priceHelper.toDate(),
                        new DateTimeInfo(priceHelper.getZone())
                                .setNow()
                                .applyServiceDetail(cityName,
                                        CommonUtils.hasEmptyValue(orderEntity.productTypeId) ? 1 : Integer
                                                .valueOf(orderEntity.productTypeId))
                                .toDate());
            }

            if (laterTimeWheelPopup != null) {
                laterTimeWheelPopup.setDateRange(
                        priceHelper.toDate(),
                        new DateTimeInfo(priceHelper.getZone())
                                .setNow()
                                .applyServiceDetail(cityName,
                                        CommonUtils.hasEmptyValue(orderEntity.productTypeId) ? 1 : Integer
                                                .valueOf(orderEntity.productTypeId))
                                .toDate());
            }

            if (halfDayWheelPopup != null) {
                halfDayWheelPopup.setDateRange(
                        priceHelper.toDate(),
                        new DateTimeInfo(priceHelper.getZone()).setNow()
                                .applyServiceDetail(cityName, CommonUtils.hasEmptyValue(orderEntity.productTypeId) ? 1
                                        : Integer.valueOf(orderEntity.productTypeId))
                                .toDate());
            }

            if (wasAsap && laterTimeWheelPopup != null) {
                laterTimeWheelPopup.resetToNow();
            }

            orderEntity.city = cityName;

            refreshCarTypes();
            requestPriceEstimate();
        }
        // needLocate is cleared before registering, so the listener is registered only once per
        // screen. A cached fix is applied at once, and later fixes come through the listener.
        if (needLocate) {
            needLocate = false;
            locationManager = YCLocationManager.getInstance(this);
            locationManager.registerYCLocationListener(locationListener);
            BDLocation lastKnownLocation = locationManager.getLastKnownLocation();
            if (lastKnownLocation != null) {
                locationListener.onReceiveLocation(lastKnownLocation);
                LogUtils.debug(TAG, "获取到定位" + lastKnownLocation);
            }
        }
    }

    /**
     * The submit button is disabled first to block repeated taps, and each validation failure
     * enables it again. The credit-card branch leaves it disabled until onResume or the second
     * pass.
     */
    void submitOrder(boolean creditcardChecked) {
        trackEvent("select");

        submitButton.setClickable(false);
        submitButton.setEnabled(false);

        if (orderEntity.hasPosition()) {
            CommonDialog.showOkDialog(this, "请选择上车地点", "确定");
            submitButton.setClickable(true);
            submitButton.setEnabled(true);
        } else if (TextUtils.isEmpty(getSelectedCarTypeId())
                && !orderEntity.productTypeId.equals("15")) {
            // Shown when no car type is selected, except for productTypeId "15", which may be
            // submitted without one.
            CommonDialog.showOkDialog(this, "请至少选择一种车型", "确定");
            submitButton.setClickable(true);
            submitButton.setEnabled(true);
        } else if (orderEntity.corporateId == 0
                && !creditcardChecked
                && !UserSession.getInstance().bindCardStatus.equals("2")
                && SharedPrefsUtil.getBoolean(this,
                        "show_bind_credit_card_when_create_order",
                        "show_bind_credit_card_when_create_order", true)) {
            // Prompts only for a personal account (corporateId 0) on the first pass, when
            // bindCardStatus is not "2" and the stored preference, which defaults to true, allows
            // it.
            startActivityForResult(new Intent(this, OrderToAddCreditCardActivity.class),
                    creditCardRequestCode);
        } else {
            orderEntity.carTypeIds = getSelectedCarTypeId();
            int distanceKm = 0;
            int timeLengthSecond = 0;
            // Without an estimate, the info is "D0,T0". Otherwise the distance is rounded half-up
            // and the time is truncated: 12.5 and 1800.7 give "D13,T1800".
            if (priceEstimate != null) {
                distanceKm = new BigDecimal(priceEstimate.getDistance())
                        .setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                timeLengthSecond = (int) priceEstimate.getTimeLength();
            }
            HashMap<String, String> params = orderEntity.toParams();

            params.put("estimate_info",
                    String.format("D%d,T%d", distanceKm, timeLengthSecond));
            if (this instanceof OrderCarBaseActivity) {
                com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "all_selectcar");
            }

            // Stores the submitted car type so getDefaultCarTypeId picks it first on the next
            // order.
            saveCarTypeIds(orderEntity.carTypeIds + "");
            OrderHelper.submitOrder(
                    this,
                    params,
                    orderEntity.voice,
                    new OrderStatusCallback(this));
            LogUtils.debug(TAG, "createNewOrder::: entity : " + orderEntity.toString());
        }
    }

    /**
     * Returns "" when no adapter exists, which submitOrder treats as no car type selected.
     */
    protected String getSelectedCarTypeId() {
        if (carTypeAdapter != null) {
            return carTypeAdapter.getSelectedId();
        }
        return "";
    }

    /**
     * Does nothing when logged in. Otherwise it records activityClass with ClassFlagManager and
     * opens the login screen.
     */
    final void requireLogin() {
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            loginRequired = true;
            ClassFlagManager.getInstance().setLoginClass(activityClass);
            startActivity(new Intent(this, VerificationLoginActivity.class));
        }
    }

    /**
     * Dispatches by request code. 1 and 2 are the start and end address pickers, 0x11 forwards
     * data to UserDecideActivity, 273 is the passenger picker, 290 the account picker, and
     * creditCardRequestCode retries the submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AddressInfo address = (AddressInfo) data.getSerializableExtra("address");

            // An address missing its text or either coordinate is ignored, leaving the previous
            // start untouched.
            if (address == null || CommonUtils.hasEmptyValue(address.address)
                    || CommonUtils.hasEmptyValue(address.latitude)
                    || CommonUtils.hasEmptyValue(address.longitude)) {
                return;
            }

            this.startAddress = address;
            startAddressText.setText(startAddress.address);
            startAddressShortText.setText(startAddress.address);
            // The order city is reset to the app's shown city, and a new estimate is requested
            // only when the picked address's city matches cityName.
            orderEntity.setCity(ZentafenApplication.getShowShort());
            orderEntity.setStartAddress(startAddress.detail);
            orderEntity.setStartLat(startAddress.latitude);
            orderEntity.setStartLng(startAddress.longitude);
            orderEntity.setFromPos(startAddress.address);

            if (cityName.equals(startAddress.city)) {
                requestPriceEstimate();
            }
        }
        // Unlike the start branch, an end address always triggers a new estimate and also records
        // the destination city fields.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            AddressInfo address = (AddressInfo) data.getSerializableExtra("address");

            if (address == null || CommonUtils.hasEmptyValue(address.address)
                    || CommonUtils.hasEmptyValue(address.latitude)
                    || CommonUtils.hasEmptyValue(address.longitude)) {
                return;
            }

            this.endAddress = address;
            endAddressText.setText(endAddress.address);
            orderEntity.setEndAddress(endAddress.detail);
            orderEntity.setEndLat(endAddress.latitude);
            orderEntity.setEndLng(endAddress.longitude);
            orderEntity.setDestCity(endAddress.city);
            orderEntity.setDstCityName(endAddress.dstCityName);

            orderEntity.setToPos(endAddress.address);

            requestPriceEstimate();
        }
        if (requestCode == 0x11 && resultCode == 0x11) {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", data.getSerializableExtra("data"));
            i.putExtras(bundle);
            i.setClass(this, UserDecideActivity.class);
            startActivity(i);
        }
        if (requestCode == 273 && resultCode == RESULT_OK) {
            String person = data.getStringExtra("name");
            String num = data.getStringExtra("num");
            smsFlag = data.getIntExtra("sms", 1);
            // The picker must return a "num" extra, since it is trimmed without a null check. An
            // empty number aborts with a toast, an empty name falls back to the number, and the
            // user's own number is labelled as self.
            if (CommonUtils.hasEmptyValue(num.trim())) {
                showToast("选择乘车人失败");
                return;
            }
            if (CommonUtils.hasEmptyValue(person.trim())) {
                person = num;
            }
            if (num.equals(UserSession.getInstance().phone)) {
                showPassengerInfo("本人", num);
            } else {
                showPassengerInfo(person, num);
            }
            orderEntity.passengerName = person;
            orderEntity.passengerPhone = num;
            orderEntity.passengerSms = smsFlag;
            userInfoLoaded = true;
        }

        // A negative id or the account already in use is ignored; otherwise the row and
        // orderEntity.corporateId switch to the returned account.
        if (requestCode == 290 && resultCode == RESULT_CANCELED) {
            int accountId = data.getIntExtra("account_id", 0);
            if (orderEntity.corporateId == accountId || accountId < 0) {
                return;
            }
            String accountName = data.getStringExtra("account_name");
            showAccountInfo(accountName, accountId);
            orderEntity.corporateId = accountId;
        }
        if (requestCode == creditCardRequestCode && resultCode == RESULT_OK) {
            submitOrder(true);
        }
    }

    /**
     * Builds each popup only once, so a repeated call keeps the existing popups and their ranges.
     * showTimePicker and showLaterTimePicker need this to have run.
     */
    public void initPopups() {

        if (timeWheelPopup == null) {
            timeWheelPopup = new TimePickerPopup(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, this, new DateSelectedListener(this));
            timeWheelPopup.setDateRange(
                    priceHelper.toDate(),
                    new DateTimeInfo(priceHelper.getZone()).setNow()
                            .applyServiceDetail(cityName,
                                    CommonUtils.hasEmptyValue(orderEntity.productTypeId) ? 1 : Integer
                                            .valueOf(orderEntity.productTypeId))
                            .toDate());

        }
        if (laterTimeWheelPopup == null) {
            laterTimeWheelPopup = new DateTimePopup(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, this, new ImmediateDateListener(this));
            laterTimeWheelPopup.setDateRange(
                    priceHelper.toDate(),
                    new DateTimeInfo(priceHelper.getZone()).setNow()
                            .applyServiceDetail(cityName,
                                    CommonUtils.hasEmptyValue(orderEntity.productTypeId) ? 1 : Integer
                                            .valueOf(orderEntity.productTypeId))
                            .toDate());
        }
    }

    /**
     * Created with the activity, registered in refreshCityIfChanged and unregistered in onDestroy.
     */
    YCLocationLiener locationListener = new CityLocationListener(this);

    /**
     * Request code 1 matches the start branch of onActivityResult; the current start is passed so
     * the picker can preselect it.
     */
    public void selectStartAddress() {
        trackEvent("start");
        Intent intent = SelectAddressCommonActivity.createIntentWithOptions(this, true, "上车地点", cityName,
                citySpell, cityHanName, true, true, 1, this.startAddress);
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2 matches the end branch of onActivityResult.
     */
    public void selectEndAddress() {
        trackEvent("end");
        Intent intent = SelectAddressCommonActivity.createIntentWithOptions(this, false, "下车地点", cityName,
                citySpell, cityHanName, true, true, 1, this.endAddress);
        startActivityForResult(intent, 2);
    }

    /**
     * Needs initPopups to have run, since timeWheelPopup is used without a null check.
     */
    public void showTimePicker() {
        timeWheelPopup.showAtLocation(
                getLayoutInflater().inflate(R.layout.layout_ordercar_slider, null),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        timeWheelPopup.update();
        trackEvent("time");
    }

    public void showLaterTimePicker() {
        laterTimeWheelPopup.showAtLocation(
                getLayoutInflater().inflate(R.layout.layout_ordercar_slider, null),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        laterTimeWheelPopup.update();
        trackEvent("time");
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void onPickerDismissed() {
    }

    /**
     * Rounds up to the next multiple of ten minutes in the default time zone and keeps seconds and
     * milliseconds. 10:47:30 becomes 10:50:30, 10:55 becomes 11:00, and 10:50:15 is unchanged.
     */
    public Date roundToNextTenMinutes(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        if (calendar.get(Calendar.MINUTE) % 10 != 0) {
            calendar.add(Calendar.MINUTE, 10 - (calendar.get(Calendar.MINUTE) % 10));
        }
        return calendar.getTime();
    }

    /**
     * For a logged-in user, the history is filtered by city and the first saved address within 100
     * metres of the fix becomes the start. Otherwise the fix's own address string is used. Both
     * paths fill the entity and request a new estimate.
     */
    void applyLocation(BDLocation bdLocation) {
        boolean hasFound = false;

        if (ZentafenApplication.getInstance().getLoggedIn()) {
            OrderCarCache.getInstance().setFilterKey(cityName);

            List<AddressItem> addressItems = OrderCarCache.getInstance().getHistory();
            if (addressItems != null && addressItems.size() > 0) {
                LatLng startLoc = new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude());
                for (AddressItem addressItem : addressItems) {
                    LocationPoint location = addressItem.getLocation();

                    // Saved coordinates are rounded to five decimals only for the distance check;
                    // the stored start keeps the full values.
                    DecimalFormat format = new DecimalFormat("#.00000");
                    String latitude = format.format(location.latitude);
                    String longitude = format.format(location.longitude);
                    LatLng poiLoc = new LatLng(Double.valueOf(latitude),
                            Double.valueOf(longitude));
                    double distance = DistanceUtil.getDistance(startLoc, poiLoc);
                    if (distance <= 100) { // 判断定位地址与常用地址的距离
                        LogUtils.debug(TAG, "匹配到常用地址");
                        startAddress = new AddressInfo();
                        startAddress.name = addressItem.getDistrict();
                        startAddress.address = addressItem.getName();
                        startAddress.detail = addressItem.getDetail();
                        startAddress.latitude = String.valueOf(location.latitude);
                        startAddress.longitude = String.valueOf(location.longitude);

                        startAddressText.setText(addressItem.getName());
                        startAddressShortText.setText(addressItem.getName());
                        orderEntity.setStartAddress(startAddress.address);
                        orderEntity.setStartLat(startAddress.latitude);
                        orderEntity.setStartLng(startAddress.longitude);
                        orderEntity.setFromPos(addressItem.getDetail());
                        endAddressText.setHint(R.string.order_car_off_address_msg);

                        requestPriceEstimate();

                        hasFound = true;
                        break;
                    }
                }
            }
        }

        if (!hasFound) {
            String address = bdLocation.getAddrStr();
            startAddress = new AddressInfo();
            startAddress.address = address;
            startAddress.detail = address;
            startAddress.latitude = String.valueOf(bdLocation.getLatitude());
            startAddress.longitude = String.valueOf(bdLocation.getLongitude());

            startAddressText.setText(startAddress.address);
            startAddressShortText.setText(startAddress.address);
            orderEntity.setStartAddress(startAddress.detail);
            orderEntity.setStartLat(startAddress.latitude);
            orderEntity.setStartLng(startAddress.longitude);
            orderEntity.setFromPos(startAddress.detail);
            endAddressText.setHint(R.string.order_car_off_address_msg);
            requestPriceEstimate();
        }
    }

    /**
     * When the launchedFromWeb flag is set, this returns to the existing FoundWebViewActivity,
     * clearing the screens above it, and resets the static flag so later back presses just finish.
     */
    @Override
    public void onBackPressed() {
        if (FoundWebViewActivity.launchedFromWeb) {
            Intent intent = new Intent(this, FoundWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            FoundWebViewActivity.launchedFromWeb = false;
            finish();
        } else {
            finish();
        }
    }

    /**
     * Shows the label followed by "(name - number)" in a separate colour, e.g. " (本人 - 13800000000
     * ) ".
     */
    private void showPassengerInfo(String person, String num) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.clear();
        style.append("乘车人");
        style.append(SpanUtil.buildSizedColorText(" (" + person + " - " + num + " ) ", 1f,
                getResources().getColor(R.color.cor_585858)));

        riderText.setText(style);
    }

    /**
     * An empty account name falls back by type: 0 gives the 个人账户 label, and any other value gives
     * 企业账户.
     */
    private void showAccountInfo(String account, int type) {
        if (TextUtils.isEmpty(account)) {
            if (type == 0) {
                account = "个人账户";
            } else {
                account = "企业账户";
            }
        }
        StringBuilder style = new StringBuilder();
        style.append("账户").append(" ( ").append(account).append(" ) ");
        accountText.setText(style.toString());
    }

}
