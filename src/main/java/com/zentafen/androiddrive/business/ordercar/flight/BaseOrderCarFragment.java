/*
 * Shared base for the airport car-order screens: it inflates one order form, fills a
 * CommitOrderEntity from intent extras, airport and address picks and the time picker, and keeps
 * the fare line in step with the selected car type. The subclass supplies the car types and
 * handles city and address picks, while the package-private listener and callback classes reach
 * back into fields such as selectedPosition, carfareInfo and submitButton. A price comes from
 * buildCarfareEntity and a remote estimate whose callback stores carfareInfo and redraws; when no
 * request can be built, it comes from the car type's own fees. Submitting disables the button
 * until a result callback, onResume or an early return enables it again.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.adapter.CarTypeAdapter;
import com.zentafen.androiddrive.adapter.CarTypeListAdapter;
import com.zentafen.androiddrive.business.DateTimeInfo;
import com.zentafen.androiddrive.business.computecost.ComputeCostActivity;
import com.zentafen.androiddrive.business.computecost.PriceItem;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;
import com.zentafen.androiddrive.business.ordercar.price.FareRequest;
import com.zentafen.androiddrive.business.ordercar.price.PriceInfo;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.CityItem;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.my.credit.OrderToAddCreditCardActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.OrderHelper;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.wheelview.picker.TimePickerPopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseOrderCarFragment extends Fragment{

    /**
     * Inflated form. Every lookup in initViews goes through it, and showTimePicker anchors its
     * popup to it.
     */
    private View rootView;
    protected Context context;
    protected CarTypeAdapter carTypeAdapter;
    protected TextView carfareText;
    protected TextView carfareBeforeText;
    protected TextView carfareAfterText;

    //行程参数
    protected CityItem airportInfo = null;
    /**
     * Non-airport end of the trip, filled by readIntentData from a passed-in order. It stays null
     * when the intent carries no order.
     */
    protected AddressInfo commitInfo = null;
    protected DateTimeInfo timeInfo=null;

    /**
     * Read by goToLogin, where 7 selects the plane-order flag 0, and by showTimePicker through
     * applyServiceDetail.
     */
    protected int carType;

    //订单相关
    protected CommitOrderEntity orderEntity;
    protected LinearLayout riderLayout;
    protected RelativeLayout accountLayout;
    protected TextView riderText;
    protected TextView accountText;

    protected LinearLayout flightNumberLayout;
    protected TextView flightNumberText;
    protected LinearLayout timeLayout;
    protected TextView timeHintText;
    protected TextView timeTitleText;
    protected TextView timeText;
    protected TextView timeLaterText;

    protected LinearLayout startLocLayout;
    protected RelativeLayout startEndLayout;
    protected TextView startAddressText;
    protected TextView endAddressText;

    protected String cityName;
    protected String cityCode;
    protected String cityAlias;

    protected LinearLayout songJiLayout;
    protected LinearLayout tipLayout;

    protected Button submitButton;

    //价格
    protected Gallery carfareGallery;
    protected LinearLayout carfareLayout;
    /**
     * Latest server estimate, written by CarfareCallback. It is null while no estimate has loaded
     * or while a new request is pending, and updateCarfareText then shows a bare yuan sign.
     */
    FareEstimate carfareInfo;
    private FareEstimate cachedCarfareInfo = null;

    /**
     * Returns null unless startAddress, endAddress, productTypeId and city are all non-empty.
     * Callers treat null as the cue to fall back to local car-type fees. Each coordinate is set
     * only when present, and a non-numeric coordinate or productTypeId string throws
     * NumberFormatException from the parse.
     */
    protected FareRequest buildCarfareEntity(){

        FareRequest carfareEntity = null;

        if ( !CommonUtils.hasEmptyValue(orderEntity.startAddress, orderEntity.endAddress, orderEntity.productTypeId, orderEntity.city) ){
            carfareEntity = new FareRequest();

            if(!CommonUtils.hasEmptyValue(orderEntity.city))
                carfareEntity.setCity(orderEntity.city);
            if(!CommonUtils.hasEmptyValue(orderEntity.startLat))
                carfareEntity.setStartLatitude(Double.parseDouble(orderEntity.startLat));
            if(!CommonUtils.hasEmptyValue(orderEntity.startLng))
                carfareEntity.setStartLongitude(Double.parseDouble(orderEntity.startLng));
            if(!CommonUtils.hasEmptyValue(orderEntity.endLat))
                carfareEntity.setEndLatitude(Double.parseDouble(orderEntity.endLat));
            if(!CommonUtils.hasEmptyValue(orderEntity.endLng))
                carfareEntity.setEndLongitude(Double.parseDouble(orderEntity.endLng));

            if(!CommonUtils.hasEmptyValue(orderEntity.productTypeId))
                carfareEntity.setServiceType(Integer.parseInt(orderEntity.productTypeId));

            // A startTime of -1 stands for "now", so the request uses the current epoch seconds.
            if(orderEntity.startTime == -1){
                carfareEntity.setStartTime(System.currentTimeMillis()/1000);
            }else{
                carfareEntity.setStartTime(orderEntity.startTime);
            }

            if(!CommonUtils.hasEmptyValue(orderEntity.areaCode))
                carfareEntity.setAirportCode(orderEntity.areaCode);
            // timeLength is in seconds and the request wants whole hours, truncated: 3600 gives 1
            // and 5400 also gives 1.
            carfareEntity.setTimeLength((int) (orderEntity.timeLength / 3600));
        }

        return carfareEntity;
    }

    protected abstract List<CarTypeItem> getOrderItems();
    protected abstract void onCitySelected(CityItem cityItem);
    protected abstract void onAddressSelected(AddressInfo addressInfo);

    /**
     * Request code for the credit-card screen. onActivityResult matches it to resubmit with force
     * set.
     */
    private int PARAM_REQUEST_CODE = 255;

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the disabling done by submitOrder when the user returns from a screen it opened,
        // such as login, which does not enable the button itself.
        submitButton.setClickable(true);
        submitButton.setEnabled(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Toast.makeText(context, "hidden:" + hidden, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        // The views must exist before bindSubmitButton and initData, which use submitButton and
        // carfareGallery.
        rootView = inflater.inflate(R.layout.layout_ordercar, null);
        initViews();
        bindSubmitButton();
        initData();
        return rootView;
    }

    protected void initViews() {
        rootView.findViewById(R.id.header_layout).setVisibility(View.GONE);
        riderLayout = (LinearLayout) rootView.findViewById(R.id.btn_ordercar_rider);
        accountLayout = (RelativeLayout) rootView.findViewById(R.id.btn_ordercar_account);
        riderText = (TextView) rootView.findViewById(R.id.btn_ordercar_rider_txt);
        accountText = (TextView) rootView.findViewById(R.id.btn_ordercar_account_txt);
        flightNumberLayout = (LinearLayout) rootView.findViewById(R.id.btn_ordercar_select_flightnumber_layout);
        flightNumberText = (TextView) rootView.findViewById(R.id.btn_ordercar_select_flightnumber);
        timeLayout = (LinearLayout) rootView.findViewById(R.id.btn_ordercar_select_time_layout);
        timeHintText = (TextView) rootView.findViewById(R.id.tv_select_time_hint);
        timeTitleText = (TextView) rootView.findViewById(R.id.btn_ordercar_timeselect_title);
        timeText = (TextView) rootView.findViewById(R.id.btn_ordercar_timeselect_time);
        timeLaterText = (TextView) rootView.findViewById(R.id.btn_ordercar_timeselect_timelater);

        startLocLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_loc);
        startEndLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_end_loc);
        startAddressText = (TextView) rootView.findViewById(R.id.btn_ordercar_start_address_text);
        startAddressText.setHint(R.string.order_car_on_address_msg);
        endAddressText = (TextView) rootView.findViewById(R.id.btn_ordercar_end_address_text);
        endAddressText.setHint(R.string.order_car_off_address_msg);
        songJiLayout = (LinearLayout) rootView.findViewById(R.id.plane_song_ji_cip);
        tipLayout   = (LinearLayout) rootView.findViewById(R.id.ll_tip);
        submitButton = (Button) rootView.findViewById(R.id.btn_ordercar_submit);
        startLocLayout.setVisibility(View.GONE);
        startEndLayout.setVisibility(View.VISIBLE);

        carfareText = (TextView) rootView.findViewById(R.id.carfare_txt);
        carfareBeforeText = (TextView) rootView.findViewById(R.id.carfare_before);
        carfareAfterText = (TextView) rootView.findViewById(R.id.carfare_after);

        carfareLayout = (LinearLayout) rootView.findViewById(R.id.carfare_layout);
        // A tap on the fare area opens the cost breakdown.
        carfareLayout.setOnClickListener(new CarfareClickListener(this));

        carfareGallery = (Gallery) rootView.findViewById(R.id.carfare_gallery);
        carfareGallery.setUnselectedAlpha(1);//设置未选中项的透明度
        // Keeps selectedPosition, the adapter highlight, the fare text and orderEntity.carTypeIds
        // in step with the gallery.
        carfareGallery.setOnItemSelectedListener( new CarTypeItemSelectedListener(this)  );
    }

    /**
     * The first redraw handles the case where no request can be built, which shows local fees.
     * With no car types nothing is requested.
     */
    public void refreshPrice(){
        updateCarfareText();
        if (carTypeAdapter == null || carTypeAdapter.getItems() == null || carTypeAdapter.getItems().size() == 0){
            return;
        }
        FareRequest carfareEntity = buildCarfareEntity();
        if (carfareEntity != null){
            // Clearing the old estimate before the call makes the fare line show only the currency
            // sign until CarfareCallback stores the new one.
            carfareInfo = null;
            updateCarfareText();
            CommonUtils.requestFareEstimate(getActivity(), carfareEntity, new CarfareCallback(this), CommonUtils.toIdStringList(carTypeAdapter.getItems()) );
        }
    }

    protected int smsFlag = 1;
    /**
     * Index into carTypeAdapter's items for the fare line. It must stay within the item count,
     * since updateCarfareText reads that index directly.
     */
    int selectedPosition = 0;

    /**
     * Chooses one of three displays: with no buildable request, the local fee of the selected
     * type; while a request is pending, the bare sign; with an estimate, that type's estimated
     * price. For example, an estimate of 88 for the selected type id shows the sign followed by
     * the formatted 88, with the "before" label visible.
     */
    void updateCarfareText() {
        if ( !(carTypeAdapter == null || carTypeAdapter.getItems() == null || carTypeAdapter.getItems().size() == 0) ){
            FareRequest carfareRequest = buildCarfareEntity();
            String price = "";
            // No request can be built yet, so the price comes from the car type itself through
            // pickCarfare.
            if (carfareRequest == null){
                carfareBeforeText.setVisibility(View.GONE);
                carfareAfterText.setVisibility(View.VISIBLE);
                price = "\u00a5";
                double originalPrice = pickCarfare(carTypeAdapter.getItems().get(selectedPosition));
                price += CommonUtils.formatMoney(originalPrice);
                carfareText.setText(price);
            }
            else if ( carfareInfo == null ){
                carfareBeforeText.setVisibility(View.GONE);
                carfareAfterText.setVisibility(View.VISIBLE);
                price = "\u00a5";
                carfareText.setText(price);
            }else{
                // The estimate is matched to the selected car type by id. A type missing from the
                // estimate shows only the sign.
                PriceInfo selItem = carfareInfo.findItem(carTypeAdapter.getItems().get(selectedPosition).getCarTypeId());
                if (carfareInfo == null || selItem == null){
                    carfareBeforeText.setVisibility(View.VISIBLE);
                    carfareAfterText.setVisibility(View.GONE);
                    price = "\u00a5";
                    carfareText.setText(price);
                }else{
                    carfareBeforeText.setVisibility(View.VISIBLE);
                    carfareAfterText.setVisibility(View.GONE);
                    price = "\u00a5";
                    price += CommonUtils.formatMoney(selItem.getEstimatedPrice());
                    carfareText.setText(price);
                }
            }
        }

    }

    /**
     * Larger of extraFee and minFee, so the minimum charge wins when it is higher: extraFee 30 and
     * minFee 45 gives 45.
     */
    private double pickCarfare(CarTypeItem carTypeItem) {
        double max = carTypeItem.getExtraFee();
        double min = carTypeItem.getMinFee();
        return max > min ? max : min;
    }

    /**
     * The Umeng event name is a prefix plus the action. OrderCarFlightFragment gives "trans",
     * FlightOrderFragment gives "meet", and any other subclass gives an empty prefix, for example
     * "meet_select" or "_cost".
     */
    protected void trackEvent(BaseOrderCarFragment fragment, String actionName) {
        if (fragment != null) {
            String meetPrefix = fragment instanceof FlightOrderFragment ? "meet" : "";
            String eventPrefix = fragment instanceof OrderCarFlightFragment ? "trans" : meetPrefix;
            com.umeng.analytics.MobclickAgent.onEvent(context, eventPrefix + "_" + actionName);
        }
    }

    /**
     * An empty string means no car type is chosen, and submitOrder stops on it.
     */
    protected String getCarTypeId() {
        return carTypeAdapter != null ? carTypeAdapter.getSelectedId() : "";
    }

    protected CityItem getAirportInfo(){
        return airportInfo;
    }

    /**
     * Rebuilds the trip from an order passed in the activity intent. "_current_frag_key" says
     * which end is the airport. When any airport field is empty, only the city name is kept, and
     * initData later looks up the city's airports.
     */
    private void readIntentData() {
        CommitOrderEntity entity = null;
        if(getActivity().getIntent().hasExtra("_order_data_key")) {
            entity = (CommitOrderEntity) getActivity().getIntent().getSerializableExtra("_order_data_key");
        }

        if(entity !=null){
            int currentFrag=getActivity().getIntent().getIntExtra("_current_frag_key", 0);
            // Mode 0: the airport is the start (fromPos and start coordinates), and the typed
            // address becomes the destination.
            if(currentFrag==0){
                if(!TextUtils.isEmpty(entity.city)){
                    if(TextUtils.isEmpty(entity.areaCode)||TextUtils.isEmpty(entity.fromPos)||TextUtils.isEmpty(entity.startLng)||TextUtils.isEmpty(entity.startLat)){
                        cityName = entity.city;
                    }else{
                        airportInfo = new CityItem(entity.areaCode, entity.city, entity.fromPos, entity.startLng, entity.startLat,0,0);
                    }
                }
                commitInfo=new AddressInfo();
                commitInfo.address =entity.toPos;
                commitInfo.latitude=entity.endLat;
                commitInfo.longitude=entity.endLng;
                commitInfo.name=entity.toPos;
                commitInfo.city=entity.city;
            }else if(currentFrag==1){
                if(!TextUtils.isEmpty(entity.city)){
                    if(TextUtils.isEmpty(entity.areaCode)||TextUtils.isEmpty(entity.toPos)||TextUtils.isEmpty(entity.endLng)||TextUtils.isEmpty(entity.endLat)){
                        cityName =entity.city;
                    }else{
                        airportInfo = new CityItem(entity.areaCode, entity.city, entity.toPos, entity.endLng, entity.endLat,0,0);
                    }
                }
                commitInfo=new AddressInfo();
                commitInfo.address =entity.fromPos;
                commitInfo.latitude=entity.startLat;
                commitInfo.longitude=entity.startLng;
                commitInfo.name=entity.fromPos;
                commitInfo.city=entity.city;
            }
        }
    }

    /**
     * Needs initViews to have run first. The entity and timeInfo are created before
     * readIntentData, and the adapter is attached before the subclass callbacks run. The fare text
     * is drawn last, after the city and address have been applied.
     */
    protected void initData() {
        orderEntity = new CommitOrderEntity();

        timeInfo = new DateTimeInfo();

        readIntentData();

        carTypeAdapter = new CarTypeListAdapter(getActivity());
        carTypeAdapter.setSelectedPosition(0);
        carfareGallery.setAdapter(carTypeAdapter);


        // With no passed-in order, the city falls back to the last one shown in the app, and both
        // city lookups are filled from AppConfig.
        if ( airportInfo == null && commitInfo == null ) {
            if (TextUtils.isEmpty(cityName)){
                cityName = ZentafenApplication.getLastShowShort();
            }
            cityCode = AppConfig.getCityName(cityName);
            cityAlias= AppConfig.getCityCode(cityName);
        }
        // FlightOrderFragment uses product type "7" and applies the airport before the address.
        // Every other subclass uses "8" and applies the address first.
        if (this instanceof FlightOrderFragment) {
            orderEntity.productTypeId = "7";
            if (airportInfo != null && !TextUtils.isEmpty(airportInfo.getId())) {
                onCitySelected(airportInfo);
            } else {
                List<CityItem> cityItems = SelectAirportActivity.getAirportsByCity(cityName);
                if (cityItems.size() > 0) {
                    airportInfo = cityItems.get(0);
                }
                // A city with no airports closes the hosting activity.
                if(airportInfo == null || cityItems.size()<1){
                    getActivity().finish();
                }
                if(cityItems.size()>0){
                    onCitySelected(cityItems.get(0));
                }
            }
            if (commitInfo != null) {
                onAddressSelected(commitInfo);
            }
        }else{
            orderEntity.productTypeId = "8";
            if (commitInfo != null){
                onAddressSelected(commitInfo);
            }
            if (airportInfo != null && !TextUtils.isEmpty(airportInfo.getId()) ) {
                onCitySelected(airportInfo);
            } else {
                List<CityItem> cityItems = SelectAirportActivity.getAirportsByCity(cityName);
                if (cityItems.size() > 0) {
                    onCitySelected(cityItems.get(0));
                }
            }
        }
        updateCarfareText();
    }

    private void bindSubmitButton() {
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Uses the server estimate when a request can be built. That estimate may still be null, for
     * example while a request is pending, and then nothing opens. Otherwise it uses a fare made
     * from local car-type fees.
     */
    void showComputeCost(){
        trackEvent(this, "cost");
        FareEstimate currentFare = carfareInfo;
        if (buildCarfareEntity() == null){
            currentFare = buildLocalCarfare();
        }
        if (currentFare != null ) {
            Intent intent = new Intent(getActivity(),ComputeCostActivity.class);
            intent.putExtra("business_carfare", currentFare);
            intent.putExtra("BusinessCommitOrderEntity", orderEntity);
            // Assumes airportInfo has been set, because its city code is read directly.
            intent.putExtra("business_is_plande", this.getAirportInfo().getCityCode());
            intent.putExtra("city_name_short",cityName);
            startActivity(intent);
        }
    }

    /**
     * Builds one PriceInfo per car type, in adapter order, without a network call. The three price
     * rows are base fee, per-minute fee and per-kilometre fee. Their labels come from AppConfig's
     * tips for the current product type and are empty when no tip exists.
     */
    private FareEstimate buildLocalCarfare(){
        FareEstimate fare = new FareEstimate();
        ArrayList<PriceInfo> infoList = new ArrayList<>();
        Map<String,AppConfig.EstimatedCost> cost = AppConfig.getEstimatedCostTips();
        List<CarTypeItem> typeList = carTypeAdapter.getItems();
        for (int i = 0;i < typeList.size();i++){
            PriceInfo info = new PriceInfo();
            CarTypeItem item = typeList.get(i);
            info.setCarTypeId(""+item.getCarTypeId());
            PriceItem[] priceItem = new PriceItem[3];
            AppConfig.EstimatedCost oneCost = null;
            if (cost != null){
                oneCost = cost.get(orderEntity.productTypeId);
            }
            // The minimum fee wins only when it is strictly higher, and it is then flagged with
            // the minimum-charge remark.
            if (item.getMinFee() > item.getExtraFee()){
                info.setEstimatedPrice(item.getMinFee());
                info.setRemark("(按最低消费)");
            }else{
                info.setEstimatedPrice(item.getExtraFee());
                info.setRemark("");
            }
            priceItem[0] = new PriceItem(""+item.getExtraFee(),oneCost != null ? oneCost.startingFee : "");
            String time = "";
            // The included time is given in hours only above one hour: 7200 seconds gives "2小时",
            // while exactly 3600 falls to minutes as "60分钟", and 0 gives nothing.
            if (item.getLimit() > 60*60){
                time += item.getLimit() == 0 ? "" : ""+(item.getLimit() / 3600)+"小时";
            }else{
                time += item.getLimit() == 0 ? "" : ""+(item.getLimit() / 60)+"分钟";
            }
            String distance = "";
            // Distance is truncated to whole kilometres, so 10.7 becomes "10公里". Together with the
            // time this gives a description such as "(含2小时10公里)", and none is set when both parts
            // are empty.
            distance += item.getDistance() == 0 ? "" : ""+((int)item.getDistance())+"公里";
            if (!time.equals("") || !distance.equals("")){
                String desc = "(含" + time + distance+ ")";
                priceItem[0].setDesc(desc);
            }

            priceItem[1] = new PriceItem(""+item.getFeePerMinute(),oneCost != null ? oneCost.feeTime : "");

            priceItem[2] = new PriceItem(""+item.getFeePerKilometer(),oneCost != null ? oneCost.feeDistance : "");
            info.setStandardCost(priceItem);
            infoList.add(info);
        }
        fare.setItems(infoList);
        return fare;
    }

    /**
     * Preferred car type is the order's carTypeIds, else the value saved app-wide by saveCarTypeIds.
     * Anything Integer.valueOf cannot parse, e.g. "1,2", is logged and falls through to
     * CommonUtils.getNearestId.
     */
    protected Integer getSelectedCarTypeValue() {
        String carTypes = "";
        // The stored app-wide value is trimmed, while the order's own value is used as is.
        if(CommonUtils.hasEmptyValue(orderEntity.carTypeIds)){
            carTypes = ZentafenApplication.getInstance().getCarTypes().trim();
        }else{
            carTypes = orderEntity.carTypeIds;
        }
        if (!CommonUtils.hasEmptyValue(carTypes)){
            try{
                return Integer.valueOf(carTypes );
            }
            catch ( Exception e)
            {
                e.printStackTrace();
            }
        }
        return CommonUtils.getNearestId(carTypeAdapter.getItems());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        submitButton.setClickable(true);
        // A RESULT_OK from the card screen resubmits with force true, so the card prompt is
        // skipped the second time.
        if (requestCode == PARAM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            submitOrder(true);
        }
    }

    /**
     * Disables the submit button first so that repeated taps cannot send twice. Each early return
     * enables it again, the login path relies on onResume, and the network path relies on
     * OrderResultCallback. With force false, the credit-card screen may open instead of
     * submitting.
     */
    protected void submitOrder(boolean force) {
        trackEvent(this, "select");

        submitButton.setClickable(false);
        submitButton.setEnabled(false);
        // When hasPosition() returns true, the pickup-point dialog is shown and submission stops.
        if ( orderEntity.hasPosition() ) {
            CommonDialog.showOkDialog(context, "请选择上车地点", "确定");
            submitButton.setClickable(true);
            submitButton.setEnabled(true);
            return;
        }

        // The card prompt shows only when corporateId is 0, force is false, the card status is not "2"
        // and the preference is true; the preference defaults to true.
        if (orderEntity.corporateId == 0 && !force && !UserSession.getInstance().bindCardStatus.equals("2") && SharedPrefsUtil.getBoolean(ZentafenApplication.getInstance(), "show_bind_credit_card_when_create_order", "show_bind_credit_card_when_create_order", true)) {
            final Intent addCreditCardIntent = new Intent(ZentafenApplication.getInstance(), OrderToAddCreditCardActivity.class);
            startActivityForResult(addCreditCardIntent, PARAM_REQUEST_CODE);
        } else {
            String carTypeIds = this.getCarTypeId();
            if (TextUtils.isEmpty(carTypeIds) ) {
                CommonDialog.showOkDialog(context, "请至少选择一种车型", "确定");
                submitButton.setClickable(true);
                submitButton.setEnabled(true);
                return;
            }

            orderEntity.carTypeIds = carTypeIds;
            // Login is required only when both the session phone and the access token are blank.
            if(UserSession.getInstance().phone.trim().length()<1&&ZentafenApplication.getInstance().getAccessToken().trim().length() < 1){

                goToLogin();
                return;
            }
            int estimatedDistance = 0;
            int estimatedTime = 0;

            // Without an estimate, the order carries "D0,T0". Otherwise the distance is rounded
            // half up, so 12.5 gives 13, and with a time length of 1800 the result is "D13,T1800".
            if (carfareInfo != null){
                BigDecimal distance = new BigDecimal(carfareInfo.getDistance());
                estimatedDistance = distance.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                estimatedTime = (int) carfareInfo.getTimeLength();
            }

            String estimatedInfo = String.format("D%d,T%d", estimatedDistance, estimatedTime);
            HashMap<String,String> params = orderEntity.toParams();
            params.put("estimate_info",estimatedInfo);
            // Remembers the chosen type app-wide, so getSelectedCarTypeValue can preselect it next
            // time.
            saveCarTypeIds(orderEntity.carTypeIds + "");
            OrderHelper.submitOrder( getActivity(), params, new OrderResultCallback(this) );
        }
    }

    protected void goToLogin() {
        // Records which order screen to return to, then passes the current order to login so the
        // form can be rebuilt through readIntentData.
        ClassFlagManager.getInstance().setPlaneOrder(carType == 7 ? 0 : 1);
        Intent loginIntent = new Intent(context, VerificationLoginActivity.class);
        loginIntent.putExtra("_order_data_key", orderEntity);
        startActivity(loginIntent);
    }

    /**
     * Loads the subclass's car types and moves the gallery to the preferred type. That also fires
     * CarTypeItemSelectedListener when the position changes.
     */
    protected void restoreSelection() {
        carTypeAdapter.setItems(getOrderItems());
        selectedPosition =findPositionByCode(getSelectedCarTypeValue());
        carfareGallery.setSelection(selectedPosition);
    }

    /**
     * Returns the first item whose id matches, skipping null items. It returns 0 when nothing
     * matches, so the first car type becomes the fallback selection.
     */
    private int findPositionByCode(int carTypeId) {
        List<CarTypeItem> list = carTypeAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            CarTypeItem item = list.get(i);
            if (item != null && item.getCarTypeId() == carTypeId) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Empty values are ignored, so an earlier saved choice is kept.
     */
    protected void saveCarTypeIds(String carTypeIds) {
        if (!CommonUtils.hasEmptyValue(carTypeIds)){
            ZentafenApplication.getInstance().setCarTypes(carTypeIds);
        }
    }

    /**
     * Opens a bottom popup whose date range runs between timeInfo's current date and a fresh
     * DateTimeInfo in the same zone, set to now and adjusted by applyServiceDetail for the city
     * and car type.
     */
    public void showTimePicker() {
        TimePickerPopup timePickerPopup = new TimePickerPopup(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, context, new DateSelectAdapter(this), 1);
        timePickerPopup.setDateRange(timeInfo.toDate(), new DateTimeInfo(timeInfo.getZone()).setNow().applyServiceDetail(cityName, carType).toDate());
        timePickerPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        timePickerPopup.update();

    }

    /**
     * Applies a chosen time to both the display and the order. The order gets a fixed one-hour
     * length (3600 seconds), a start time in epoch seconds and the not-immediate flag "0". The
     * fare is refreshed afterwards because the estimate request includes the start time.
     */
    protected void onTimeSelected(Date date) {
        timeHintText.setVisibility(View.GONE);
        timeInfo.setDate(date);
        timeInfo.setHour(date.getHours() + "");
        timeInfo.setMinute(date.getMinutes() + "");
        timeInfo.setAmount(1);//默认为1
        orderEntity.timeLength = (long)(timeInfo.getAmount()*3600);
        orderEntity.startTime = timeInfo.toDate().getTime()/1000;//单位秒
        orderEntity.setIsAsap("0");

        StringBuilder timeTextBuilder = new StringBuilder();
        String dayLabel = timeInfo.getDayLabel();
        // Today and tomorrow show a day title and time above the date on two lines. Any other day
        // folds the date and time into the single "later" text.
        if ("今天".equals(dayLabel)
                || "明天".equals(dayLabel)) {
            timeTitleText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            timeLaterText.setVisibility(View.GONE);
            timeTitleText.setText(dayLabel);
            timeTextBuilder.append(timeInfo.getHour()).append(":")
                    .append(timeInfo.getMinute());
            timeTextBuilder.append("\n").append(timeInfo.getMonth())
                    .append("月").append(timeInfo.getDay())
                    .append("日");
            timeText.setText(timeTextBuilder.toString());

        } else {
            timeTitleText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            timeLaterText.setVisibility(View.VISIBLE);
            timeTextBuilder.append(timeInfo.getMonth()).append("月").append(timeInfo.getDay()).append("日") //时间显示
                    .append(timeInfo.getHour())
                    .append(":")
                    .append(timeInfo.getMinute());
            timeLaterText.setText(timeTextBuilder.toString());
        }
        refreshPrice();
    }

    /**
     * 将时间向上取整到10分钟
     */
    public Date roundUpToTenMinutes(Date date) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        int minutes = cd.get(Calendar.MINUTE);
        // Only minutes are rounded: 14:23 has an offset of 3, so 7 minutes are added to give
        // 14:30, while 14:30 is returned unchanged. Seconds and milliseconds are left as they
        // were.
        int offset = minutes % 10;
        if (offset != 0) {
            cd.add(Calendar.MINUTE, 10 - cd.get(Calendar.MINUTE) % 10);
        }
        return cd.getTime();
    }

    /**
     * The first button gets the cancel label and DialogDismissListener. The second gets the OK
     * label and a CallbackClickListener wrapping the callback.
     */
    public static void showCancelDialog(String message,
                                        final Context context,
                                        final ConfirmCallback callback) {
        CommonDialog.showDialog(context, message,
                context.getString(R.string.app_cancel),
                context.getString(R.string.app_ok),
                new DialogDismissListener(),
                new CallbackClickListener(callback));
    }

    protected interface ConfirmCallback {
        public void onConfirm();
    }

    protected void showRiderText( String riderName, String phone){
        StringBuilder builder = new StringBuilder();
        builder.append("乘车人").append(" ( ").append(riderName).append(" - ").append(phone).append(" ) ");
        riderText.setText(builder.toString());
    }

    protected void showAccountText(String accountName,int type){
        // When the name is empty, type 0 gets the personal-account label and any other type gets
        // the corporate one.
        if(TextUtils.isEmpty(accountName)){
            if(type==0){
                accountName = "个人账户";
            }else{
                accountName = "企业账户";;
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append("账户").append(" ( ").append(accountName).append(" ) ");
        accountText.setText(builder.toString());
    }
}
