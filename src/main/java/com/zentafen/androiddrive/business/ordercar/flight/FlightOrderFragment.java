/*
 * Builds the airport pickup order form on top of BaseOrderCarFragment, with the car type set to 7.
 * onViewCreated sets the default time, shows the flight number row, fills in the passenger from
 * the session and attaches click listeners that call back into this fragment. Picker screens
 * answer through onActivityResult under request codes 2, 141, 273 and 290, and each answer writes
 * into the shared orderEntity before refreshPrice runs. An airport change made while a flight
 * number is set, and any time picked in the flight time picker, goes through confirmAndRun, which
 * can ask for confirmation first.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.DateTimeInfo;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.FlightInfo;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.SelectAddressCommonActivity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.CityItem;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.wheelview.picker.TimePickerPopup;

import java.util.Date;
import java.util.List;

public class FlightOrderFragment extends BaseOrderCarFragment {

    /**
     * This is set from the chosen CityItem's city code by CityConfirmCallback, and getOrderItems
     * passes it as the third price lookup key.
     */
    String airport;

    // 是否有航班数据
    boolean hasFlightData = false;

    /**
     * 创建Fragment
     *
     * @return 订单Fragment
     */
    public static FlightOrderFragment newInstance() {
        // The Bundle is empty; this fragment reads no arguments.
        FlightOrderFragment fragment = new FlightOrderFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * This becomes true once the passenger comes from the session or the passenger screen, so
     * setupPassengerInfo never overwrites that choice.
     */
    boolean accountLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Service detail must be applied before the default time is derived, because toDate
        // depends on it.
        timeInfo.setNow().applyServiceDetail(cityName, carType = 7);
        timeInfo.setDate(roundUpToTenMinutes(timeInfo.toDate()));
        // This string matches carType and the car type key used in getOrderItems.
        orderEntity.setCarTypeIds("7");

        // Views are prepared before bindListeners attaches the click listeners.
        initViews(view);

        bindListeners();
    }

    private void initViews(final View rootView) {
        flightNumberLayout.setVisibility(View.VISIBLE);
        flightNumberText.setHint("航班号");
        // The passenger is filled only after the flight number row is made visible.
        setupPassengerInfo();
    }

    private void bindListeners() {
        // 设置出发地址回调处理
        startAddressText.setOnClickListener(new StartClickListener(this));
        // 设置点击目的地监听
        endAddressText.setOnClickListener(new EndClickListener(this));
        // 设置查询航班表的点击事件监听
        flightNumberLayout.setOnClickListener(new FlightListClickListener(this));
        timeLayout.setOnClickListener(new TimeClickListener2(this));
        riderLayout.setOnClickListener(new PassengerClickListener(this));
        accountLayout.setOnClickListener(new AccountClickListener(this));
    }

    /**
     * 显示时间选择框
     */
    public void showFlightTimePicker() {
        // Dates chosen here reach DateSelectListener, so each one needs confirmation before it is
        // applied.
        TimePickerPopup timePicker = new TimePickerPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, context,
                new DateSelectListener(this), 1);

        // The range starts at the currently chosen time and ends at a fresh current time with the
        // city's service detail for carType applied.
        DateTimeInfo max = new DateTimeInfo(timeInfo.getZone()).setNow();
        timePicker.setDateRange(timeInfo.toDate(), max.applyServiceDetail(cityName, carType).toDate());
        timePicker.showAtLocation(getActivity().getLayoutInflater().inflate(R.layout.layout_ordercar, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        timePicker.update();
    }

    public void selectAirport() {
        Intent intent = new Intent(context, SelectAirportActivity.class);
        intent.putExtra("city_name_short", cityName);
        intent.putExtra("city_name_han", cityCode);
        intent.putExtra("_plane_type", carType);
        // The airport already chosen is sent along so the airport screen can start from it.
        if (airportInfo != null)
            intent.putExtra(SelectAirportActivity.class.getSimpleName(), airportInfo);

        startActivityForResult(intent, 141);
    }

    public void selectEndAddress() {
        Intent intent = SelectAddressCommonActivity.createIntentWithOptions(
                getActivity(), false, "下车地点", cityName, cityAlias, cityCode, true, true, 3, null);
        // Request code 2 is handled in onActivityResult by calling onAddressSelected.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Fills the order from a flight picked elsewhere, given either as a FlightInfo under
     * _flight_data or as separate _flight_num and _flight_time extras.
     */
    protected void applyIntentExtras(Intent extras) {
        if (extras != null) {
            if (extras.hasExtra("_flight_data")) {
                FlightInfo flightInfo = (FlightInfo) extras.getSerializableExtra("_flight_data");
                if (flightInfo != null) {
                    flightNumberText.setText(orderEntity.flightNumber = flightInfo.getFlightNumber());
                    // The arrival city must be set before onCitySelected runs, because
                    // CityConfirmCallback compares against cityName to decide whether to clear the
                    // destination.
                    cityName = flightInfo.getFlightArrCity();
                    cityCode = flightInfo.getFlightArr();
                    // With this flag set, confirmAndRun in onCitySelected skips the dialog;
                    // CityConfirmCallback then sets the flag back to false.
                    hasFlightData = true;
                    onCitySelected(flightInfo.getArrAirport());
                    // getFlightSta is read as seconds and multiplied by 1000 to get milliseconds,
                    // so "1700000000" becomes 1700000000000.
                    onTimeSelected(new Date(Long.valueOf(flightInfo.getFlightSta()) * 1000));
                }
            } else {
                if (extras.hasExtra("_flight_num"))
                    flightNumberText.setText(orderEntity.flightNumber = extras.getStringExtra("_flight_num"));
                // In this branch the flight time is already in milliseconds, so it is used as is.
                if (extras.hasExtra("_flight_time"))
                    onTimeSelected(new Date(extras.getLongExtra("_flight_time", 0)));
            }
        } else {
            // With no extras at all, the user only sees an error toast and the order stays as it
            // was.
            Toast.makeText(getActivity(), "航班数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupPassengerInfo() {
        // Nothing is filled when the user is logged out or the passenger has already been set.
        if (!ZentafenApplication.getInstance().getLoggedIn() || accountLoaded)
            return;

        orderEntity.passengerName = UserSession.getInstance().userName;
        orderEntity.passengerPhone = UserSession.getInstance().phone;
        orderEntity.passengerSms = smsFlag;
        showRiderText("本人", orderEntity.passengerPhone);
        // When hasCorporate is "1", the account starts as the personal account with id 0;
        // otherwise the account row is hidden if it exists.
        if ("1".equals(UserSession.getInstance().hasCorporate))
            showAccountText("个人账户", 0);
        else if (accountLayout != null)
            accountLayout.setVisibility(View.GONE);
        accountLoaded = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent is ignored for every request code.
        if (data != null)
            switch (requestCode) {
                case 2:
                    onAddressSelected((AddressInfo) data.getSerializableExtra("address"));
                    break;
                case 273:
                    if (resultCode == Activity.RESULT_OK) {
                        String riderName = data.getStringExtra("name");
                        String riderPhone = data.getStringExtra("num");
                        // If the sms extra is missing, the flag defaults to 1; it is stored before
                        // the phone check below, so it changes even when the selection is
                        // rejected.
                        smsFlag = data.getIntExtra("sms", 1);
                        // An empty phone rejects the selection, and the previous passenger stays
                        // in orderEntity.
                        if (CommonUtils.hasEmptyValue(riderPhone.trim())) {
                            Toast.makeText(getActivity(), "选择乘车人失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When the name is blank, the phone number stands in for it.
                        if (CommonUtils.hasEmptyValue(riderName.trim()))
                            riderName = riderPhone;
                        // A phone equal to the session phone is shown with the self label instead
                        // of the returned name.
                        if (riderPhone.equals(UserSession.getInstance().phone))
                            showRiderText("本人", riderPhone);
                        else
                            showRiderText(riderName, riderPhone);

                        orderEntity.passengerName = riderName;
                        orderEntity.passengerPhone = riderPhone;
                        orderEntity.passengerSms = smsFlag;
                        accountLoaded = true;
                    }
                    break;
                case 290:
                    // Only result code 0 is acted on here.
                    if (resultCode == 0) {
                        int selectedId = data.getIntExtra("account_id", 0);
                        // The account changes only when the id differs and is not negative: going
                        // from 0 to 5 updates both the text and corporateId, while -1 is ignored.
                        if (orderEntity.corporateId != selectedId && selectedId >= 0) {
                            showAccountText(data.getStringExtra("account_name"), selectedId);
                            orderEntity.corporateId = selectedId;
                        }
                    }
                    break;
                case 141:
                    onCitySelected((CityItem) data.getSerializableExtra(SelectAirportActivity.class.getSimpleName()));
                    break;
            }
    }

    @Override
    protected void onCitySelected(CityItem airport) {
        // An airport with no pinyin name or no coordinates is dropped without any change.
        if (airport == null ||
                CommonUtils.hasEmptyValue(airport.getPinyin()) ||
                CommonUtils.hasEmptyValue(airport.getLongitude()) ||
                CommonUtils.hasEmptyValue(airport.getLatitude()))

            return;

        // A blank airport name falls back to ZentafenApplication.getLastShowShort().
        String title = airport.getName() != null && airport.getName().trim().length() >= 1 ? airport.getName() : ZentafenApplication
                .getLastShowShort();

        // The dialog is shown only when a flight number is set and the airport did not just come
        // from flight data; otherwise CityConfirmCallback runs at once.
        confirmAndRun(!hasFlightData && orderEntity.flightNumber != null && orderEntity.flightNumber.trim().length() > 0, new CityConfirmCallback(this, title, airport));
        // These run right after confirmAndRun returns, whether or not the callback has run yet,
        // and CityConfirmCallback calls both again when it runs.
        restoreSelection();
        refreshPrice();
    }

    @Override
    protected void onAddressSelected(AddressInfo address) {
        // The address needs a name, a latitude and a longitude; if any is empty, nothing changes.
        if (address == null || CommonUtils.hasEmptyValue(address.name) || CommonUtils.hasEmptyValue(address.latitude)
                || CommonUtils.hasEmptyValue(address.longitude))
            return;

        commitInfo = address;
        // The destination city comes from the address text, or from getLastShowShort when that
        // text is blank.
        String title = address.address != null && address.address.trim().length() >= 1 ? address.address : ZentafenApplication.getLastShowShort();
        orderEntity.setDstCityName(AppConfig.getCityName(title));
        endAddressText.setText(address.name);
        orderEntity.setEndAddress(address.name);
        orderEntity.setEndLat(address.latitude);
        orderEntity.setEndLng(address.longitude);
        orderEntity.setToPos(address.name);
        refreshPrice();
    }

    /**
     * If should is true, the user confirms in a dialog warning that the flight number will be
     * cleared, and the callback runs through ClearingCallback; otherwise it runs at once.
     */
    protected void confirmAndRun(boolean should, final ConfirmCallback callback) {
        if (should)
            showCancelDialog("确认要修改用车信息?修改后将清除航班号", context, new ClearingCallback(this, callback));
        else
            callback.onConfirm();
    }

    @Override
    public List<CarTypeItem> getOrderItems() {
        LogUtils.logWithCaller("morgan", "morgan   airport " + airport);
        // Prices are looked up by city name, car type "7" and the airport key set by
        // CityConfirmCallback.
        List<CarTypeItem> sum = PriceConfigCache.getInstance().getPrices(cityName, "7", airport);
        if (sum == null || sum.size() == 0) {
            LogUtils.logWithCaller("morgan", "morgan   airport " + airport);
        }
        CommonUtils.sortItems(sum);
        return sum;
    }
}
