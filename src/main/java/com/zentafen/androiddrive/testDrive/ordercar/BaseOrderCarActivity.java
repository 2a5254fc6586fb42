/*
 * Runs the screen for ordering a test-drive car. onCreate reads a city code and an optional order
 * entity from the intent, builds the views, restores any saved addresses, sets the city and the
 * time window, loads the car types and asks for a fare estimate. The shared orderEntity collects
 * the address picks, the location fix, and the passenger and account choices, and submitOrder
 * turns it into request parameters. The fare shown depends on whether buildPriceRequest can build
 * a request: without one it uses the locally configured car type fees, and with one it uses the
 * estimate held in priceDetail. Subclasses supply onReloadData. onResume re-checks the city and
 * may start location tracking once.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.app.Activity;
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
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.adapter.CarTypeAdapter;
import com.zentafen.androiddrive.adapter.CarTypeGalleryAdapter;
import com.zentafen.androiddrive.business.DateTimeInfo;
import com.zentafen.androiddrive.business.computecost.PriceItem;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.AddressItem;
import com.zentafen.androiddrive.business.ordercar.SelectAddressCommonActivity;
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;
import com.zentafen.androiddrive.business.ordercar.price.FareRequest;
import com.zentafen.androiddrive.business.ordercar.price.PriceInfo;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.testDrive.computecost.TestDriveComputeCostActivity;
import com.zentafen.androiddrive.testDrive.order.OrderSubmitter;
import com.zentafen.androiddrive.testDrive.pay.TestDriveOrderToAddCreditCardActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.OrderCarCache;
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

/**
 * Abstract: subclasses implement onReloadData and may override initViews, initTexts, initCity,
 * getCarType and the other protected hooks; trackEvent and submitOrder also check for two concrete
 * subclasses by type.
 */
public abstract class BaseOrderCarActivity extends BaseTitleActivity {
    /**
     * Tag passed to LogUtils.debug for this class and every subclass.
     */
    static final String TAG = BaseOrderCarActivity.class.getSimpleName();
    /**
     * Static, so the flag is shared by all instances; requireLogin sets it to true before opening
     * the login screen.
     */
    public static boolean needLogin = true;
    protected LinearLayout carfareLayout;
    protected TextView carfareText;
    protected TextView carfareBeforeText;
    protected TextView carfareAfterText;
    protected LinearLayout selectTimeLayout;
    protected TextView selectTimeHint;
    protected TextView timeSelectTitle;
    protected TextView timeSelectTime;
    protected TextView timeSelectLater;
    protected LinearLayout riderLayout;
    protected RelativeLayout accountLayout;
    protected TextView accountText;
    protected TextView riderText;
    /**
     * Comes from the intent extra "BusinessCommitOrderEntity"; restoreAddress replaces it with a
     * new entity when the intent carried none.
     */
    protected CommitOrderEntity orderEntity;
    protected boolean isReady;
    protected Gallery carfareGallery;
    /**
     * Assigned only in checkCityChanged when needLocate is set, and null otherwise, which is why
     * onDestroy checks it before unregistering.
     */
    YCLocationManager locationManager;
    CarTypeAdapter carTypeAdapter;
    /**
     * A null value means no estimate is available; refreshCarList and refreshPrice clear it, and
     * updatePriceText and submitOrder read it.
     */
    FareEstimate priceDetail;
    private String cityShort;
    private AddressInfo startAddress;
    private AddressInfo endAddress;
    protected TextView startAddressText;
    protected TextView endAddressText;
    protected TimePickerPopup cityWheel;
    protected DateTimePopup dateWheel;
    protected DateTimePopup timeWheel;
    protected Button submitButton;
    protected LinearLayout startLocLayout;
    protected TextView startAddressText1;

    protected LinearLayout tipLayout;

    protected View tipIconBefore;

    protected View tipIconAfter;

    protected TextView tipText;

    protected TextView voiceCarLocText;
    protected TextView recordCarStateText;
    protected ImageView recordPlayButton;
    protected LinearLayout recordLocLayout;
    protected RelativeLayout startEndLayout;
    /**
     * Request code for the card-binding screen; onActivityResult compares against it to resubmit
     * the order.
     */
    private int creditCardRequestCode = 255;

    protected boolean showTip = true;

    /**
     * Becomes true only when restoreAddress restores both a start and an end point from the
     * incoming entity.
     */
    private boolean addressSet = false;

    protected boolean isNowOrder = false;

    private String businessExplain = "";

    protected String cityName = "";
    protected String cityHan = "";
    protected String cityDistrict = "";
    /**
     * Defaults to 1 and is overwritten by the "sms" extra of the passenger result; it is copied
     * into orderEntity.passengerSms.
     */
    int smsFlag = 1;

    /**
     * Cleared by restoreAddress when the entity already has start coordinates, so a location fix
     * cannot overwrite them. checkCityChanged also clears it the first time it starts locating.
     */
    protected boolean needLocate = true;

    /**
     * Created in initCity. Its date, rounded up to ten minutes, is the lower bound of every time
     * wheel's range.
     */
    protected DateTimeInfo cityConfig = null;

    /**
     * Index into carTypeAdapter's items of the car type whose price updatePriceText shows.
     */
    int selectedIndex = 0;
    /**
     * Makes showAccountInfo fill in the default passenger only once. It is also set after a
     * passenger is picked, so a later onResume keeps that choice.
     */
    boolean accountChecked = false;

    /**
     * Given to locationManager when location tracking starts, and also called directly with the
     * last known fix.
     */
    YCLocationLiener locationListener = new CityLocationListener(this);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent's "city_short" wins; the entity's city is only a fallback. For example, an
        // empty extra with orderEntity.city "sh" gives cityShort "sh".
        cityShort = getIntent().getStringExtra("city_short");
        orderEntity = (CommitOrderEntity) getIntent().getSerializableExtra("BusinessCommitOrderEntity");
        // Both sources empty means there is no city to order in, so the user is told and the
        // activity finishes.
        if (TextUtils.isEmpty(cityShort) && (orderEntity == null || TextUtils.isEmpty(orderEntity.city))) {
            showToast("订单城市异常,请重新下单!");
            finish();
        } else {
            if (TextUtils.isEmpty(cityShort)) {
                cityShort = orderEntity.city;
            }
        }
        // The order matters. The views must exist before restoreAddress writes address text.
        // initCity sets productTypeId before refreshCarList loads car types for it. refreshPrice
        // runs last because it needs both the car list and the restored coordinates.
        setContentWithTitle(R.layout.layout_ordercar, false);
        findViews();
        initViews();
        restoreAddress();
        initCity();
        refreshCarList();
        bindListeners();
        refreshPrice();

    }

    /**
     * Each listener is given this activity so its clicks can call back into the methods here.
     */
    private void bindListeners() {
        leftImage.setOnClickListener(new ReturnToWebViewClickListener(this));
        submitButton.setOnClickListener(new OrderActionClickListener(this));
        carfareLayout.setOnClickListener(new RefreshClickListener(this));
        riderLayout.setOnClickListener(new ChangePassengerClickListener(this));
        accountLayout.setOnClickListener(new SelectAccountClickListener(this));
    }

    /**
     * Binds the title-bar controls declared in BaseTitleActivity. It must run before
     * bindListeners, which uses leftImage.
     */
    private void findViews() {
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
     * Hides the flight-number row and the recording row, which this screen does not use, binds the
     * remaining views and installs the car type gallery adapter.
     */
    protected void initViews() {
        findViewById(R.id.btn_ordercar_select_flightnumber_layout).setVisibility(View.GONE);

        selectTimeLayout = (LinearLayout) findViewById(R.id.btn_ordercar_select_time_layout);
        riderLayout = (LinearLayout) findViewById(R.id.btn_ordercar_rider);
        accountLayout = (RelativeLayout) findViewById(R.id.btn_ordercar_account);
        riderText = (TextView) findViewById(R.id.btn_ordercar_rider_txt);
        accountText = (TextView) findViewById(R.id.btn_ordercar_account_txt);
        startLocLayout = (LinearLayout) findViewById(R.id.ll_start_loc);
        selectTimeHint = (TextView) findViewById(R.id.tv_select_time_hint);
        timeSelectTitle = (TextView) findViewById(R.id.btn_ordercar_timeselect_title);
        timeSelectTime = (TextView) findViewById(R.id.btn_ordercar_timeselect_time);
        timeSelectLater = (TextView) findViewById(R.id.btn_ordercar_timeselect_timelater);

        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        tipIconBefore = findViewById(R.id.v_tip_icon_before);
        tipIconAfter = findViewById(R.id.v_tip_icon_after);
        tipText = (TextView) findViewById(R.id.tv_tip);

        startAddressText = (TextView) findViewById(R.id.btn_ordercar_start_address_text);
        endAddressText = (TextView) findViewById(R.id.btn_ordercar_end_address_text);
        startAddressText1 = (TextView) findViewById(R.id.btn_ordercar_start_address_text1);
        submitButton = (Button) findViewById(R.id.btn_ordercar_submit);
        startEndLayout = (RelativeLayout) findViewById(R.id.rl_start_end_loc);
        recordLocLayout = (LinearLayout) findViewById(R.id.ll_reocorde_loc);
        voiceCarLocText = (TextView) findViewById(R.id.tv_voice_car_loc);
        recordCarStateText = (TextView) findViewById(R.id.tv_recorde_car_state);
        recordCarStateText.setText("");
        recordPlayButton = (ImageView) findViewById(R.id.iv_recorder_car_play_stop);
        recordLocLayout.setVisibility(View.GONE);

        carfareText = (TextView) findViewById(R.id.carfare_txt);
        carfareBeforeText = (TextView) findViewById(R.id.carfare_before);
        carfareAfterText = (TextView) findViewById(R.id.carfare_after);
        carfareLayout = (LinearLayout) findViewById(R.id.carfare_layout);
        carfareGallery = (Gallery) findViewById(R.id.carfare_gallery);

        // initTexts writes to submitButton, tipLayout and selectTimeHint, so it must follow the
        // findViewById calls above.
        initTexts();
        // This is where carTypeAdapter is created. refreshCarList, buildCarfare and
        // updatePriceText all depend on initViews having run first.
        carfareGallery.setAdapter(carTypeAdapter = new CarTypeGalleryAdapter(this));
        carfareGallery.setUnselectedAlpha(1);
        carTypeAdapter.setSelectedPosition(0);
        carfareGallery.setOnItemSelectedListener(new TimeItemSelectedListener(this));
    }

    /**
     * Protected so subclasses can replace the button label, the tip line and the time hint; the
     * tip is shown left-aligned with both icons hidden.
     */
    protected void initTexts() {
        submitButton.setText("确定");
        tipLayout.setVisibility(View.VISIBLE);
        tipIconBefore.setVisibility(View.GONE);
        tipIconAfter.setVisibility(View.GONE);
        tipText.setTextColor(getResources().getColor(R.color.cor_49a1ec));
        tipText.setGravity(Gravity.LEFT);
        tipText.setText("试驾前请主动出示您本人的驾照");
        selectTimeHint.setHint("请选择试驾时间");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is registered only when checkCityChanged started locating, hence the null
        // guard.
        if (locationManager != null)
            locationManager.unRegisterYCLocationListener(locationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // submitOrder disables the button while it works; re-enabling it here lets the user try
        // again after returning from another screen.
        submitButton.setClickable(true);
        submitButton.setEnabled(true);
        // Picks up a city switched elsewhere in the app, then fills in the logged-in user as the
        // default passenger.
        checkCityChanged();
        showAccountInfo();
    }

    /**
     * Puts the app's current city code under "city_short", which onCreate prefers over the
     * entity's city.
     */
    public static Intent createIntent(Class<? extends BaseOrderCarActivity> cls) {
        Intent intent = new Intent(ZentafenApplication.getInstance(), cls);
        intent.putExtra("city_short", ZentafenApplication.getShowShort());

        return intent;
    }

    /**
     * The event name takes a prefix from the concrete subclass. OrderCarShiJiaReserveActivity with
     * key "cost" sends "testorder_cost", and any other subclass sends "_cost".
     */
    protected void trackEvent(String key) {
        String prefix = "";
        if (this instanceof OrderCarShiJiaRightNowActivity) {
            prefix = "testhail";
        }
        if (this instanceof OrderCarShiJiaReserveActivity) {
            prefix = "testorder";
        }
        MobclickAgent.onEvent(this, prefix + "_" + key);
    }

    /**
     * Opens the cost breakdown. When a request can be built it passes the server estimate in
     * priceDetail, and if that is still null nothing opens. When no request can be built it passes
     * an estimate built locally from the car types.
     */
    private void goComputeCost() {
        trackEvent("cost");
        FareEstimate carfare = priceDetail;
        if (buildPriceRequest() == null) {
            carfare = buildCarfare();
        }
        if (carfare != null) {
            Intent intent = new Intent(this, TestDriveComputeCostActivity.class);
            intent.putExtra("business_carfare", carfare);
            intent.putExtra("BusinessCommitOrderEntity", orderEntity);
            intent.putExtra("business_explain", businessExplain);
            intent.putExtra("city_name_short", ZentafenApplication.getShowShort());
            startActivity(intent);
        }
    }

    /**
     * Builds one PriceInfo per car type with three lines: the start price, the per-minute rate and
     * the per-kilometre rate. The estimated price is the larger of the minimum fee and the start
     * price, and a remark is added when the minimum fee applies.
     */
    private FareEstimate buildCarfare() {
        FareEstimate carfare = new FareEstimate();
        ArrayList<PriceInfo> items = new ArrayList<PriceInfo>();

        List<CarTypeItem> carTypes = carTypeAdapter.getItems();
        for (int i = 0; i < carTypes.size(); ++i) {
            PriceInfo priceInfo = new PriceInfo();
            CarTypeItem carType = carTypes.get(i);
            priceInfo.setCarTypeId("" + carType.getCarTypeId());
            PriceItem[] standardCost = new PriceItem[3];
            // One branch bases the start price on extraFee and describes the included time and
            // distance; the other uses fee with no description.
            if (orderEntity.productTypeId != "1") {
                if (carType.getMinFee() > carType.getExtraFee()) {
                    priceInfo.setEstimatedPrice(carType.getMinFee());
                    priceInfo.setRemark("(按最低消费)");
                } else {
                    priceInfo.setRemark("");
                    priceInfo.setEstimatedPrice(carType.getExtraFee());
                }
                standardCost[0] = new PriceItem("" + carType.getExtraFee(), "起步价");

                String subTimeLength = "";
                // Limits above 3600 are shown in whole hours and anything else in whole minutes,
                // truncated. 7200 gives "2小时", 3600 gives "60分钟", 90 gives "1分钟", and 0 gives an
                // empty string.
                if (carType.getLimit() > 3600) {
                    subTimeLength = "" + ((carType.getLimit() != 0)
                            ? carType.getLimit() / 3600 + "小时" : "");
                } else {
                    subTimeLength = "" + ((carType.getLimit() != 0)
                            ? carType.getLimit() / 60 + "分钟" : "");
                }
                // Distance is truncated to an int, so 10.7 gives "10公里". With 7200 and 10.7 the
                // description becomes "(含2小时10公里)"; it is left unset when both parts are empty.
                String subDistance = "" +
                        ((carType.getDistance() != 0) ? (int) carType.getDistance() + "公里" : "");
                if (!subTimeLength.equals("") || !subDistance.equals(""))
                    standardCost[0].setDesc("(含" + subTimeLength + subDistance + ")");
            } else {
                if (carType.getMinFee() > carType.getFee()) {
                    priceInfo.setEstimatedPrice(carType.getMinFee());
                    priceInfo.setRemark("(按最低消费)");
                } else {
                    priceInfo.setRemark("");
                    priceInfo.setEstimatedPrice(carType.getFee());
                }
                standardCost[0] = new PriceItem("" + carType.getFee(), "起步价");
            }

            if (orderEntity.productTypeId == "1" || orderEntity.productTypeId == "11" || orderEntity.productTypeId == "12") {
                standardCost[0].setName("起步价");
                if (orderEntity.productTypeId != "1") {
                    String subTimeLength = "";
                    if (carType.getLimit() > 3600) {
                        subTimeLength = "" + ((carType.getLimit() != 0)
                                ? carType.getLimit() / 3600 + "小时" : "");
                    } else {
                        subTimeLength = "" + ((carType.getLimit() != 0)
                                ? carType.getLimit() / 60 + "分钟" : "");
                    }
                    String subDistance = "" +
                            ((carType.getDistance() != 0) ? (int) carType.getDistance() + "公里" : "");
                    if (!subTimeLength.equals("") || !subDistance.equals(""))
                        standardCost[0].setDesc("(含" + subTimeLength + subDistance + ")");
                }
            }
            // The per-minute and per-kilometre rates use their unit text as the item name.
            standardCost[1] = new PriceItem("" + carType.getFeePerMinute(), "元/分钟");
            standardCost[2] = new PriceItem("" + carType.getFeePerKilometer(), "元/公里");
            priceInfo.setStandardCost(standardCost);
            items.add(priceInfo);
        }
        carfare.setItems(items);
        return carfare;
    }

    /**
     * Returns null when the city, any start or end coordinate, fromPos or toPos is empty. A null
     * result therefore means the trip is not fully specified, and the callers use that to choose
     * between the server estimate and the local price.
     */
    private FareRequest buildPriceRequest() {
        FareRequest request = new FareRequest();
        if (CommonUtils.hasEmptyValue(orderEntity.city, orderEntity.startLat, orderEntity.startLng, orderEntity.city, orderEntity.endLat, orderEntity.endLng, orderEntity.fromPos, orderEntity.toPos)) {
            return null;
        }

        request.setCity(orderEntity.city);

        // The coordinate strings are parsed as doubles and the product type as an int; each field
        // is set only when its string is present.
        if (!CommonUtils.hasEmptyValue(orderEntity.startLat))
            request.setStartLatitude(Double.parseDouble(orderEntity.startLat));

        if (!CommonUtils.hasEmptyValue(orderEntity.startLng))
            request.setStartLongitude(Double.parseDouble(orderEntity.startLng));

        if (!CommonUtils.hasEmptyValue(orderEntity.endLat))
            request.setEndLatitude(Double.parseDouble(orderEntity.endLat));

        if (!CommonUtils.hasEmptyValue(orderEntity.endLng))
            request.setEndLongitude(Double.parseDouble(orderEntity.endLng));

        if (!CommonUtils.hasEmptyValue(orderEntity.productTypeId))
            request.setServiceType(Integer.parseInt(orderEntity.productTypeId));

        // A start time of -1 means now, sent as epoch seconds.
        if (orderEntity.startTime == -1) {
            request.setStartTime(System.currentTimeMillis() / 1000);
        } else
            request.setStartTime(orderEntity.startTime);

        // timeLength is turned into whole hours by truncation, so 5400 becomes 1 and 3599 becomes
        // 0.
        request.setTimeLength((int) (orderEntity.timeLength / 3600));
        return request;
    }

    /**
     * Copies the start and end points from the incoming entity into AddressInfo objects. A
     * coordinate that is empty or exactly "0" counts as missing.
     */
    private void restoreAddress() {
        if (orderEntity != null) {
            if (!TextUtils.isEmpty(orderEntity.startLat) && !"0".equals(orderEntity.startLat)
                    && !TextUtils.isEmpty(orderEntity.startLng) && !"0".equals(orderEntity.startLng)) {
                // A restored start point turns off automatic location, so handleLocation cannot
                // replace it.
                needLocate = false;
                startAddress = new AddressInfo();
                startAddress.district = orderEntity.fromPos;
                startAddress.title = orderEntity.startAddress;
                startAddress.latitude = orderEntity.startLat;
                startAddress.longitude = orderEntity.startLng;
                // The text fields show the entity's fromPos (stored as district), not the street
                // address.
                startAddressText.setText(startAddress.district);
                startAddressText1.setText(startAddress.district);
            }
            if (!TextUtils.isEmpty(orderEntity.endLat) && !"0".equals(orderEntity.endLat)
                    && !TextUtils.isEmpty(orderEntity.endLng) && !"0".equals(orderEntity.endLng)) {
                endAddress = new AddressInfo();
                endAddress.district = orderEntity.toPos;
                endAddress.title = orderEntity.endAddress;
                endAddress.latitude = orderEntity.endLat;
                endAddress.longitude = orderEntity.endLng;
                // addressSet becomes true only when both ends were restored. The start check runs
                // first, so needLocate is already false if the start was restored.
                if (!needLocate) {
                    addressSet = true;
                }
                endAddressText.setText(endAddress.district);
                startAddressText.setHint(R.string.order_car_on_address_msg);
            }
        } else {
            // With no entity in the intent, an empty one is created so later code can write into
            // it.
            orderEntity = new CommitOrderEntity();
        }
    }

    /**
     * Forces product type "15". It then takes the city from the app, or from the intent when that
     * is non-empty and differs. The choice is saved app-wide, so checkCityChanged on resume finds
     * no difference. Finally it sets the time window and calls the subclass's onReloadData.
     */
    protected void initCity() {
        orderEntity.productTypeId = "15";
        cityConfig = new DateTimeInfo();
        cityName = ZentafenApplication.getShowShort();
        cityHan = ZentafenApplication.getShowHan();
        if (!cityName.equals(cityShort) && !TextUtils.isEmpty(cityShort)) {
            cityName = cityShort;
            // cityDistrict is filled only in this branch, so it stays "" when the app's city is
            // kept.
            cityHan = AppConfig.getCityName(cityName);
            cityDistrict = AppConfig.getCityCode(cityName);
            ZentafenApplication.saveShowShort(cityName);
            ZentafenApplication.saveShowHan(cityHan);
        }
        orderEntity.city = cityName;
        // The base time is now, adjusted by applyServiceDetail for the city and product type, then
        // rounded up to the next ten minutes.
        cityConfig.setNow().applyServiceDetail(cityName, Integer.valueOf(orderEntity.productTypeId));
        cityConfig.setDate(roundToTenMinutes(cityConfig.toDate()));
        initTimeWheel();
        onReloadData();

    }

    /**
     * Builds the wheel once. Its range runs from cityConfig's rounded date to a fresh DateTimeInfo
     * in the same zone, set to now and adjusted for the city; the product type defaults to 15 when
     * it is empty.
     */
    public void initTimeWheel() {
        if (timeWheel == null) {
            timeWheel = new DateTimePopup(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, this, new DateSelectedListener(this));
            timeWheel.setDateRange(cityConfig.toDate(), new DateTimeInfo(
                    cityConfig.getZone()).setNow().applyServiceDetail(
                    cityName,
                    CommonUtils.hasEmptyValue(orderEntity.productTypeId) ? 15
                            : Integer.valueOf(orderEntity.productTypeId))
                    .toDate());
        }
    }

    /**
     * Reloads the car types for the current product type and selects the second one when there are
     * several (3 items give position 1). Any previous estimate is cleared so it cannot be shown
     * against the new list.
     */
    private void refreshCarList() {
        carTypeAdapter.setItems(loadCarTypes());
        if (carTypeAdapter.getCount() > 1)
            carfareGallery.setSelection(1);
        else
            carfareGallery.setSelection(0);
        priceDetail = null;
        updatePriceText();
    }

    /**
     * Looks up prices by the app's shown city, which initCity and checkCityChanged keep equal to
     * cityName, and returns them in the order given by CommonUtils.sortItems.
     */
    public List<CarTypeItem> loadCarTypes() {
        List<CarTypeItem> carTypeItems = PriceConfigCache.getInstance().getTdPrices(ZentafenApplication.getShowShort(),
                orderEntity.productTypeId, null);
        return CommonUtils.sortItems(carTypeItems);
    }

    /**
     * Stores the string on the application only when it is non-empty; an empty value leaves the
     * earlier one in place.
     */
    protected void saveOrderRemark(String savedString) {
        if (!CommonUtils.hasEmptyValue(savedString)) {
            ZentafenApplication.getInstance().setCarTypes(savedString);
        }
    }

    /**
     * Does nothing when there are no car types or the trip is incomplete. Otherwise it clears the
     * old estimate and redraws the "¥" placeholder before the asynchronous request for every
     * listed car type id.
     */
    public void refreshPrice() {
        if (carTypeAdapter == null || carTypeAdapter.getItems() == null
                || carTypeAdapter.getItems().size() == 0)
            return;
        FareRequest request = buildPriceRequest();
        if (request != null) {
            priceDetail = null;
            updatePriceText();
            CommonUtils.requestFareEstimate(this, request, new CarfareCallback(this),
                    CommonUtils.toIdStringList(carTypeAdapter.getItems()));
        }
    }

    /**
     * Draws the selected car type's fare in one of three states. With no buildable request it
     * shows the local price. With a request but no estimate it shows only "¥". With an estimate it
     * shows the estimated or the minimum amount, and toggles the before and after labels to match.
     */
    final void updatePriceText() {
        if (carTypeAdapter == null || carTypeAdapter.getItems() == null
                || carTypeAdapter.getItems().size() == 0)
            return;

        if (buildPriceRequest() == null) {
            carfareBeforeText.setVisibility(View.GONE);
            carfareAfterText.setVisibility(View.VISIBLE);
            // Local case: fee 30 and minFee 50 show "¥" plus formatMoney(50), with the after label
            // visible.
            carfareText.setText("¥"
                    + CommonUtils.formatMoney(minPrice(carTypeAdapter.getItems().get(selectedIndex))));
        } else {
            if (priceDetail == null) {
                carfareBeforeText.setVisibility(View.GONE);
                carfareAfterText.setVisibility(View.VISIBLE);
                carfareText.setText("¥");
            } else {
                // Looks up the estimate by the selected car type's id; if the estimate has no
                // entry for it, only "¥" is shown.
                PriceInfo price = priceDetail.findItem(carTypeAdapter.getItems()
                        .get(selectedIndex).getCarTypeId());
                if (priceDetail == null || price == null) {
                    carfareBeforeText.setVisibility(View.VISIBLE);
                    carfareAfterText.setVisibility(View.GONE);
                    carfareText.setText("¥");
                    return;
                }
                // Estimated 80 against minimum 60 shows 80 with the before label. Estimated 40
                // against minimum 60 shows 60 with the after label.
                if (price.getEstimatedPrice() >= price.getMinimumAmount()) {
                    carfareBeforeText.setVisibility(View.VISIBLE);
                    carfareAfterText.setVisibility(View.GONE);
                    carfareText.setText("¥" + CommonUtils.formatMoney(price.getEstimatedPrice()));
                } else {
                    carfareBeforeText.setVisibility(View.GONE);
                    carfareAfterText.setVisibility(View.VISIBLE);
                    carfareText.setText("¥" + CommonUtils.formatMoney(price.getMinimumAmount()));
                }
            }
        }
    }

    /**
     * Returns the larger of the fee and the minimum fee. For example, 30 and 50 return 50, and
     * equal values return the minimum fee.
     */
    private double minPrice(CarTypeItem carTypeItem) {

        double price1 = carTypeItem.getFee();
        double price2 = carTypeItem.getMinFee();
        if (price1 > price2)
            return price1;
        return price2;
    }

    private void showAccountInfo() {
        // Runs only once per activity after login. It sets the session user's name and phone as
        // the passenger and shows them as "本人".
        if (ZentafenApplication.getInstance().getLoggedIn() && !accountChecked) {
            orderEntity.passengerName = UserSession.getInstance().userName;
            orderEntity.passengerPhone = UserSession.getInstance().phone;
            orderEntity.passengerSms = smsFlag;
            showPassenger("本人", orderEntity.passengerPhone);
            // The account row ends hidden in both branches; the personal-account label is written
            // only when hasCorporate is "1".
            if ("1".equals(UserSession.getInstance().hasCorporate)) {
                showAccount("个人账户", 0);

                accountLayout.setVisibility(View.GONE);
            } else {
                accountLayout.setVisibility(View.GONE);
            }
            accountChecked = true;
        }
    }

    /**
     * When the app's city differs from cityName, it adopts the new city, recomputes the earliest
     * time, resets each existing wheel's range, returns the date wheel to now for asap orders, and
     * reloads the car list and price. An empty cityName skips all of this.
     */
    protected void checkCityChanged() {
        String originalKey = cityName;
        String key = ZentafenApplication.getShowShort();
        if (!TextUtils.isEmpty(originalKey)) {
            if (!originalKey.equals(key)) {
                cityName = ZentafenApplication.getShowShort();
                cityHan = ZentafenApplication.getShowHan();

                // The asap flag is read before the wheels are reset, so resetToNow is applied to
                // the date wheel after its new range is set.
                boolean asap = orderEntity.isAsap.equals("1");
                cityConfig.setNow().applyServiceDetail(cityName,
                        Integer.valueOf(orderEntity.productTypeId));
                cityConfig.setDate(roundToTenMinutes(cityConfig.toDate()));
                if (cityWheel != null) {
                    // In this method the product type fallback for an empty id is 1, whereas
                    // initTimeWheel falls back to 15.
                    cityWheel.setDateRange(cityConfig.toDate(), new DateTimeInfo(
                            cityConfig.getZone()).setNow()
                            .applyServiceDetail(
                                    cityName,
                                    CommonUtils
                                            .hasEmptyValue(orderEntity.productTypeId) ? 1
                                            : Integer
                                            .valueOf(orderEntity.productTypeId))
                            .toDate());
                }
                if (dateWheel != null) {
                    dateWheel
                            .setDateRange(
                                    cityConfig.toDate(),
                                    new DateTimeInfo(cityConfig.getZone())
                                            .setNow()
                                            .applyServiceDetail(
                                                    cityName,
                                                    CommonUtils
                                                            .hasEmptyValue(orderEntity.productTypeId) ? 1
                                                            : Integer
                                                            .valueOf(orderEntity.productTypeId))
                                            .toDate());
                }
                if (timeWheel != null) {
                    timeWheel.setDateRange(
                            cityConfig.toDate(),
                            new DateTimeInfo(cityConfig.getZone()).setNow()
                                    .applyServiceDetail(
                                            cityName,
                                            CommonUtils
                                                    .hasEmptyValue(orderEntity.productTypeId) ? 1
                                                    : Integer
                                                    .valueOf(orderEntity.productTypeId))
                                    .toDate());
                }
                if (asap && dateWheel != null) {
                    dateWheel.resetToNow();
                }

                orderEntity.city = cityName;
                refreshCarList();
                refreshPrice();
            }
        }
        // Location starts at most once. needLocate is cleared before registering so later resumes
        // do not register again, and the last known fix, if any, is handled at once instead of
        // waiting for a callback.
        if (this.needLocate) {
            this.needLocate = false;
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
     * Validates the order, may first route through card binding, then sends the entity's
     * parameters together with a travel estimate. The button is disabled at the start to block
     * repeat taps and re-enabled on every path that stops early.
     */
    void submitOrder(boolean skipBindCheck) {
        MobclickAgent.onEvent(this, "sj_select");
        trackEvent("select");
        submitButton.setClickable(false);
        submitButton.setEnabled(false);
        // A dialog asks for a pickup point whenever hasPosition() returns true, and the order is
        // not sent.
        if (orderEntity.hasPosition()) {
            CommonDialog.showOkDialog(this, "请选择上车地点", "确定");
            submitButton.setClickable(true);
            submitButton.setEnabled(true);
        } else {
            // The card-binding prompt appears only for the personal account (corporateId 0), only
            // when not skipped, only when bindStatus is not "2", and only while the preference
            // allows it (default true). It is started with creditCardRequestCode.
            if (0 == orderEntity.corporateId
                    && !skipBindCheck
                    && !UserSession.getInstance().bindCardStatus.equals("2")
                    && SharedPrefsUtil.getBoolean(this,
                    "show_bind_credit_card_when_create_order",
                    "show_bind_credit_card_when_create_order", true)) {
                // When the card screen returns RESULT_OK, onActivityResult calls this method again
                // with skipBindCheck set to true.
                startActivityForResult(new Intent(this, TestDriveOrderToAddCreditCardActivity.class),
                        creditCardRequestCode);
            } else {
                String ids = getCarType();
                // An empty car type selection is allowed only for product type "15", which
                // initCity sets.
                if (TextUtils.isEmpty(ids) && !orderEntity.productTypeId.equals("15")) {
                    CommonDialog.showOkDialog(this, "请至少选择一种车型", "确定");
                    submitButton.setClickable(true);
                    submitButton.setEnabled(true);
                } else {
                    orderEntity.carTypeIds = ids;
                    int estimatedMileage = 0;
                    int estimatedDuration = 0;
                    if (priceDetail != null) {
                        // Distance is rounded half up and duration truncated: 12.5 and 1800.9 give
                        // mileage 13 and duration 1800. Without an estimate both stay 0.
                        BigDecimal dec = new BigDecimal(priceDetail.getDistance());
                        estimatedMileage = dec.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                        estimatedDuration = (int) priceDetail.getTimeLength();
                    }

                    HashMap<String, String> params = orderEntity.toParams();
                    // The estimate is encoded as "D<mileage>,T<duration>", for example
                    // "D13,T1800".
                    params.put("estimate_info", String.format("D%d,T%d", estimatedMileage,
                            estimatedDuration));
                    if (this instanceof OrderCarShiJiaRightNowActivity) {
                        MobclickAgent.onEvent(ZentafenApplication.getInstance(), "sj_nowicon");
                    } else if (this instanceof OrderCarShiJiaReserveActivity) {
                        MobclickAgent.onEvent(ZentafenApplication.getInstance(), "sj_yuyueicon");
                    }
                    // Keeps the chosen car type ids on the application before the order goes out.
                    saveOrderRemark(orderEntity.carTypeIds + "");
                    OrderSubmitter.submitOrder(this, params, orderEntity.voice,
                            new OrderStatusCallback(this));
                    LogUtils.debug(TAG, "createNewOrder::: entity : " + orderEntity);
                }

            }
        }
    }

    /**
     * Returns the adapter's selected id, or "" when there is no adapter.
     */
    protected String getCarType() {
        return carTypeAdapter != null ? carTypeAdapter.getSelectedId() : "";
    }

    /**
     * Only acts when logged out: it records this activity's class with ClassFlagManager and then
     * opens the login screen.
     */
    final void requireLogin() {
        if (!ZentafenApplication.getInstance().getLoggedIn()) {
            needLogin = true;
            ClassFlagManager.getInstance().setLoginClass(this.getClass());
            startActivity(new Intent(this, VerificationLoginActivity.class));
        }
    }

    /**
     * Request codes are 1 for the start address, 2 for the end address, 17 (with result 17), 273
     * for the passenger, 290 for the account (answered with RESULT_CANCELED) and
     * creditCardRequestCode for card binding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Start address: it is accepted only with a title and both coordinates. The entity takes
        // the app's city, the street address and coordinates, and the title as fromPos. The price
        // is refreshed only when the picked address is in cityName.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AddressInfo address = (AddressInfo) data.getSerializableExtra("address");
            if (address != null
                    && !CommonUtils.hasEmptyValue(address.title)
                    && !CommonUtils.hasEmptyValue(address.latitude)
                    && !CommonUtils.hasEmptyValue(address.longitude)) {
                startAddress = address;
                startAddressText.setText(startAddress.title);
                startAddressText1.setText(startAddress.title);
                orderEntity.setCity(ZentafenApplication.getShowShort());
                orderEntity.setStartAddress(startAddress.address);
                orderEntity.setStartLat(startAddress.latitude);
                orderEntity.setStartLng(startAddress.longitude);
                orderEntity.setFromPos(startAddress.title);
                if (cityName.equals(startAddress.city))
                    refreshPrice();
            }
        }
        // End address: it has the same checks, and also records the destination city code and
        // name. The price is always refreshed here.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            AddressInfo address = (AddressInfo) data.getSerializableExtra("address");
            if (address != null
                    && !CommonUtils.hasEmptyValue(address.title)
                    && !CommonUtils.hasEmptyValue(address.latitude)
                    && !CommonUtils.hasEmptyValue(address.longitude)) {
                endAddress = address;
                endAddressText.setText(endAddress.title);
                orderEntity.setEndAddress(endAddress.address);
                orderEntity.setEndLat(endAddress.latitude);
                orderEntity.setEndLng(endAddress.longitude);
                orderEntity.setDestCity(endAddress.city);
                orderEntity.setDstCityName(endAddress.cityName);
                orderEntity.setToPos(endAddress.title);
                refreshPrice();
            }
        }
        if (requestCode == 17 && resultCode == 17) {
            Intent intent = new Intent();
            // Passes the result's "data" extra on to UserDecideActivity.
            intent.putExtra("data", data.getSerializableExtra("data"));
            intent.setClass(this, UserDecideActivity.class);
            startActivity(intent);
        }
        if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
            String passengerName = data.getStringExtra("name");
            String passengerPhone = data.getStringExtra("num");
            smsFlag = data.getIntExtra("sms", 1);
            // An empty phone rejects the selection with a toast and leaves the passenger on the
            // entity unchanged.
            if (CommonUtils.hasEmptyValue(passengerPhone.trim())) {
                showToast("选择乘车人失败");
                return;
            }

            // A blank name falls back to the phone, so choosing ("", "13800000000") stores the
            // number as both name and phone.
            if (CommonUtils.hasEmptyValue(passengerName.trim())) {
                passengerName = passengerPhone;
            }
            // A phone equal to the session user's is shown as "本人"; any other phone is shown with
            // the given name.
            if (passengerPhone.equals(UserSession.getInstance().phone)) {
                showPassenger("本人", passengerPhone);
            } else {
                showPassenger(passengerName, passengerPhone);
            }
            orderEntity.passengerName = passengerName;
            orderEntity.passengerPhone = passengerPhone;
            orderEntity.passengerSms = smsFlag;
            // Marks the passenger as chosen so showAccountInfo on the next resume does not put the
            // session user back.
            accountChecked = true;
        }
        // The account picker answers with RESULT_CANCELED. A missing id reads as 0, and an id
        // equal to the current one or negative is ignored.
        if (requestCode == 290 && resultCode == Activity.RESULT_CANCELED) {
            int accountId = data.getIntExtra("account_id", 0);

            if (orderEntity.corporateId == accountId || accountId < 0) {
                return;
            }
            String accountName = data.getStringExtra("account_name");
            showAccount(accountName, accountId);
            orderEntity.corporateId = accountId;
        }
        // Binding finished, so the order is sent again without the binding prompt.
        if (requestCode == creditCardRequestCode && resultCode == Activity.RESULT_OK) {
            submitOrder(true);
        }

    }

    /**
     * Opens the address picker for the pickup point in the current city under request code 1,
     * passing the current start so it can be shown.
     */
    public void chooseStartAddress() {
        trackEvent("start");
        startActivityForResult(
                SelectAddressCommonActivity.createIntentWithOptions(this, true, "上车地点", cityName,
                        cityDistrict, cityHan, true, true, 1, startAddress),
                1);
    }

    /**
     * Same as chooseStartAddress, but for the drop-off point under request code 2.
     */
    public void chooseEndAddress() {
        trackEvent("end");
        startActivityForResult(
                SelectAddressCommonActivity.createIntentWithOptions(this, false, "下车地点", cityName,
                        cityDistrict, cityHan, true, true, 1, endAddress),
                2);
    }

    /**
     * timeWheel must already exist, which initTimeWheel ensures from initCity; the popup is
     * anchored at the bottom of a freshly inflated view.
     */
    public void showTimePicker() {
        timeWheel.showAtLocation(getLayoutInflater().inflate(R.layout.layout_ordercar_slider, null),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        timeWheel.update();
        trackEvent("time");
    }

    /**
     * Rounds up to the next whole ten minutes, with Calendar carrying into the hour. 14:23 gives
     * 14:30, 14:57 gives 15:00, and 14:30 stays as it is. Seconds and milliseconds are not
     * changed.
     */
    public Date roundToTenMinutes(Date orig) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(orig);
        if (cal.get(Calendar.MINUTE) % 10 != 0) {
            cal.add(Calendar.MINUTE, 10 - (cal.get(Calendar.MINUTE) % 10));
        }
        return cal.getTime();

    }

    /**
     * For a logged-in user it looks for a saved address in cityName near the fix and uses the
     * first match as the pickup point. Otherwise, or with no match, it uses the fix's own address
     * string. Either way it fills the entity, sets the drop-off hint and refreshes the price.
     */
    void handleLocation(BDLocation location) {
        boolean matched = false;
        if (ZentafenApplication.getInstance().getLoggedIn()) {
            OrderCarCache.getInstance().setFilterKey(cityName);
            List<AddressItem> items = OrderCarCache.getInstance().getHistory();
            if (items != null && items.size() > 0) {
                LatLng current = new LatLng(location.getLatitude(), location.getLongitude());
                for (AddressItem item : items) {
                    LocationPoint historyLocation = item.getLocation();
                    // Saved coordinates are rounded to five decimals for the distance check only,
                    // for example 31.2304567 to 31.23046. The unrounded values are what get
                    // stored.
                    DecimalFormat myFormat = new DecimalFormat("#.00000");
                    String strPlat = myFormat.format(historyLocation.latitude);
                    String strPLon = myFormat.format(historyLocation.longitude);
                    LatLng point = new LatLng(Double.valueOf(strPlat), Double.valueOf(strPLon));
                    double distance = DistanceUtil.getDistance(current, point);
                    // A DistanceUtil distance of 100 or less counts as a match, and the loop stops
                    // at the first one found.
                    if (distance <= 100) {
                        LogUtils.debug(TAG, "匹配到常用地址");
                        matched = true;
                        startAddress = new AddressInfo();
                        startAddress.district = item.getDistrict();
                        startAddress.title = item.getName();
                        startAddress.address = item.getDetail();
                        startAddress.latitude = String.valueOf(historyLocation.latitude);
                        startAddress.longitude = String.valueOf(historyLocation.longitude);
                        startAddressText.setText(item.getName());
                        startAddressText1.setText(item.getName());
                        // The entity's startAddress takes the saved name and its fromPos the saved
                        // detail.
                        orderEntity.setStartAddress(startAddress.title);
                        orderEntity.setStartLat(startAddress.latitude);
                        orderEntity.setStartLng(startAddress.longitude);
                        orderEntity.setFromPos(item.getDetail());
                        endAddressText.setHint(R.string.order_car_off_address_msg);
                        refreshPrice();
                        break;
                    }
                }
            }
        }
        // The fallback fills only title, address and coordinates; district stays unset, and
        // startAddress and fromPos both hold the raw address string.
        if (!matched) {
            String fromPos = location.getAddrStr();
            startAddress = new AddressInfo();
            startAddress.title = fromPos;
            startAddress.address = fromPos;
            startAddress.latitude = String.valueOf(location.getLatitude());
            startAddress.longitude = String.valueOf(location.getLongitude());
            startAddressText.setText(startAddress.title);
            startAddressText1.setText(startAddress.title);
            orderEntity.setStartAddress(startAddress.address);
            orderEntity.setStartLat(startAddress.latitude);
            orderEntity.setStartLng(startAddress.longitude);
            orderEntity.setFromPos(startAddress.address);
            endAddressText.setHint(R.string.order_car_off_address_msg);
            refreshPrice();
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from the web view, it brings the existing web view to the
        // front, clearing anything above it. The flag is then reset so a later back press simply
        // finishes.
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
     * Called at the end of initCity, after the city, time window and time wheel are set up.
     */
    protected abstract void onReloadData();

    /**
     * Renders "乘车人" followed by " (name - phone ) " in the text style from
     * SpanUtil.buildSizedColorText and color cor_585858.
     */
    private void showPassenger(String name, String phone) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.clear();
        sb.append("乘车人");
        sb.append(SpanUtil.buildSizedColorText(" (" + name + " - " + phone + " ) ", 1, getResources().getColor(R.color.cor_585858)));
        riderText.setText(sb);
    }

    /**
     * An empty name is replaced by the personal label for id 0 and by the enterprise label for any
     * other id; the result is shown as "账户 ( name ) ".
     */
    private void showAccount(String corporateName, int corporateId) {
        if (TextUtils.isEmpty(corporateName)) {
            if (corporateId == 0) {
                corporateName = "个人账户";
            } else {
                corporateName = "企业账户";
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("账户").append(" ( ").append(corporateName).append(" ) ");
        accountText.setText(sb.toString());
    }
}
