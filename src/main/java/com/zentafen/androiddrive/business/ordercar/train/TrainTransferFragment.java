/*
 * Builds the station drop-off order (product type 8), where the start point is a free address and
 * the end point is a station. onViewCreated sets the time selector and binds the row listeners.
 * When the shown city equals the located city and no address is bound, it fills the pick-up point
 * from the last known location, then fills in the logged-in user once. A picked address goes
 * through bindReservation; when the address's city differs from cityName, that method also binds
 * the first station of the new city through bindRoute. A picked station goes through bindRoute,
 * which sets only the destination. Both methods write into the shared orderEntity and then reload
 * the car types and the fare.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.YCLocationManager;
import com.baidu.map.YCLocationLiener;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.SelectAddressCommonActivity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.CityInfo;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.List;

/**
 * 送站订单Fragment
 */
public class TrainTransferFragment
         extends BaseOrderCarFragment
{

    /**
     * Short code of the bound station. It is null until bindRoute runs, and getOrderList filters
     * prices by it.
     */
    private String stationCode;

    public static TrainTransferFragment newInstance() {
        TrainTransferFragment fragment = new TrainTransferFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        return super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // serviceType becomes 8 inside the call; the no-service toast in onActivityResult later
        // reads it to choose its label.
        timeSelector.setNow().applyServiceDetail(cityName, serviceType = 8);
        timeSelector.setDate(roundToTenMinutes(timeSelector.toDate()));

        orderEntity.setProductTypeId("8");

        bindListeners();
        // prefill the pick-up address when the shown city is the located one
        if (ZentafenApplication.getLastShowShort().equals(ZentafenApplication.getLastLocationShort())
                && reservationInfo == null)
        {
            // Runs only when no pick-up address is bound yet, so an address already set is not
            // replaced by the location.
            fillFromLastKnownLocation();
        }
        applySelfAccount();
    }

    /**
     * Set after the session fill or a passenger pick, so applySelfAccount fills the passenger at
     * most once per fragment instance.
     */
    boolean selfAccountAdded = false;
    private void bindListeners() {
        startAddressText.setOnClickListener(new TransferStartClickListener(this));
        endAddressText.setOnClickListener(new TransferEndClickListener(this));
        timeSelectLayout.setOnClickListener(new TransferTimeClickListener(this));
        riderLayout.setOnClickListener(new ChangePassengerListener(this));
        accountLayout.setOnClickListener(new SelectAccountListener(this));
    }
    
    /**
     * Takes the location manager's last fix and, if it has a city, removes every "市" from the city
     * name before looking up its city code. The address string serves as both address and name,
     * and the result is bound as the pick-up point. Without a fix or a city, nothing changes.
     */
    private void fillFromLastKnownLocation()
    {
        BDLocation loc = YCLocationManager.getInstance(context).getLastKnownLocation();
        if (loc != null
            && !TextUtils.isEmpty(loc.getCity()))
        {
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.city = AppConfig.getCityCodeByName(loc.getCity().replace("市", ""));
            addressInfo.address = loc.getAddrStr();
            addressInfo.name = loc.getAddrStr();
            addressInfo.latitude = String.valueOf(loc.getLatitude());
            addressInfo.longitude = String.valueOf(loc.getLongitude());
            bindReservation(addressInfo);
        }
    }

    @Override
    public void onDestroy()
    {
        // The listener is unregistered only when both it and the manager are set; the superclass
        // teardown runs afterwards.
        if (locationManager != null && locationListener != null)
        {
            locationManager.unRegisterYCLocationListener(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Opens the shared address picker titled "pick-up point" for the current city. The result
     * returns under request code 1.
     */
    public void openPickupPicker() {
        startActivityForResult(SelectAddressCommonActivity
                .createIntentWithOptions(getActivity(), true, "上车地点", cityName, cityDomain, cityCode, true, true, 1, null),
                1);
    }

    /**
     * Opens the station selector for the current city with _change_city set to false, plus the
     * bound station if there is one. The pick returns under 171 to bindRoute.
     */
    public void openStationSelector() {
        Intent intent = new Intent(context, SelectStationActivity.class);
        intent.putExtra("city_name_short", cityName);
        intent.putExtra("city_name_han", cityCode);
        intent.putExtra("_change_city", false);
        if (routeInfo != null) {
            intent.putExtra(SelectStationActivity.class.getSimpleName(), routeInfo);
        }
        startActivityForResult(intent, 171);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Same fill as on the pick-up form: the session user becomes the passenger, and the personal
     * account (id 0) is shown only when hasCorporate is "1"; otherwise the account row is hidden.
     */
    private void applySelfAccount() {
        if (ZentafenApplication.getInstance().getLoggedIn() == true && !selfAccountAdded) {
            orderEntity.passengerName = UserSession.getInstance().userName;
            orderEntity.passengerPhone = UserSession.getInstance().phone;
            orderEntity.passengerSms = smsFlag;
            setPassengerText("本人", orderEntity.passengerPhone);
            // 个人账户设置
            if ("1".equals(UserSession.getInstance().hasCorporate)) {
                setAccountText("个人账户", 0);
            } else {
                accountLayout.setVisibility(View.GONE);
            }
            selfAccountAdded = true;
        }
    }

    /**
     * The listener hands location fixes to bindReservation, and onDestroy uses this pair to
     * unregister.
     */
    private TransferLocationListener locationListener;
    private YCLocationManager locationManager;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
        case 1:
            AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");
            // An address without a city is dropped before the service check.
            if (addressInfo == null ||addressInfo.city == null) {
                return;
            }
            // The city must offer service type "8". Otherwise a toast names the city together with
            // the label chosen from serviceType.
            if (CommonUtils.queryServiceAvailable(addressInfo.city, "8", false)) {
                // Unparsable coordinates stay 0 instead of aborting the pick: a latitude of "abc"
                // saves 0.
                double latitude = 0;
                try {
                    latitude = Double.parseDouble(addressInfo.latitude);
                } catch (NumberFormatException e) {
                }
                double longitude = 0;
                try {
                    longitude = Double.parseDouble(addressInfo.longitude);
                } catch (NumberFormatException e) {
                }
                
                // The picked city and coordinates are saved as the last shown location before
                // binding, so later fallbacks to getLastShowShort return this city.
                ZentafenApplication.saveLastShowShort(addressInfo.city);
                ZentafenApplication.saveLastShowHan(AppConfig.getCityName(addressInfo.city));
                ZentafenApplication.saveLastShowLat(latitude);
                ZentafenApplication.saveLastShowLng(longitude);
                
                bindReservation(addressInfo);
            } else {
                Toast.makeText(context,
                        getString(R.string.order_car_no_service, AppConfig.getCityName(addressInfo.city),
                                serviceType == 7 ? "接站" : "送站"), Toast.LENGTH_SHORT).show();
            }
            break;
             
        case 171:
            bindRoute((CityInfo) data.getSerializableExtra(SelectStationActivity.class.getSimpleName()));
            break;
            
        case 273:
            // Same passenger rules as on the pick-up form: a blank phone rejects the pick, a blank
            // name takes the phone, and the user's own phone shows as self.
            if (resultCode == Activity.RESULT_OK) {
                String name = data.getStringExtra("name");
                String num = data.getStringExtra("num");
                // The sms flag is taken before the phone check, so it is kept even when the pick is
                // rejected.
                smsFlag = data.getIntExtra("sms", 1);
                if (CommonUtils.hasEmptyValue(num.trim())) {
                    Toast.makeText(getActivity(), "选择乘车人失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (CommonUtils.hasEmptyValue(name.trim())) {
                    name = num;
                }

                if (num.equals(UserSession.getInstance().phone)) {
                    setPassengerText("本人", num);
                } else {
                    setPassengerText(name, num);
                }

                orderEntity.passengerName = name;
                orderEntity.passengerPhone = num;
                orderEntity.passengerSms = smsFlag;
                selfAccountAdded = true;
            }
            break;
        case 290:
            // resultCode 0 is required here as well; a missing id reads as 0, and only a changed,
            // non-negative id is applied.
            if (resultCode == 0) {
                int accountId = data.getIntExtra("account_id", 0);                
                if (orderEntity.corporateId != accountId && accountId >= 0) {
                    setAccountText(data.getStringExtra("account_name"), accountId);
                    orderEntity.corporateId = accountId;
                }
            }
            break;
        default:
            break;
        }
    }
    

    @Override
    protected void bindRoute(CityInfo routeInfo) {
        // A station lacking pinyin, latitude or longitude is ignored.
        if (routeInfo == null || CommonUtils.hasEmptyValue(routeInfo.getPinyin())
                || CommonUtils.hasEmptyValue(routeInfo.getLatitude())
                || CommonUtils.hasEmptyValue(routeInfo.getLongitude())) {
            return;
        }

        // A station here fills only the destination fields; cityName and the start fields are
        // never touched.
        this.routeInfo = routeInfo;

        String city = routeInfo.getName();
        // A blank station name falls back to the last shown city for the destination city.
        city = (city == null || city.trim().length() < 1) ? ZentafenApplication.getLastShowShort()
                : routeInfo.getName();

        orderEntity.setDestCity(city);
        orderEntity.setDstCityName(AppConfig.getCityName(city));

        endAddressText.setText(routeInfo.getPinyin());
        orderEntity.setEndAddress(routeInfo.getPinyin());
        orderEntity.setEndLat(routeInfo.getLongitude() + "");
        orderEntity.setEndLng(routeInfo.getLatitude() + "");
        orderEntity.setToPos(routeInfo.getPinyin());
        orderEntity.setAreaCode(routeInfo.getShortCode());
        // stationCode feeds the price lookup, so the car-type list is reloaded before the fare
        // request.
        stationCode = routeInfo.getShortCode();
        
        refreshOrderList();
        requestCarfare();
    }


    @Override
    protected void bindReservation(AddressInfo reservation) {
        // An address missing its name, latitude or longitude is ignored.
        if (reservation == null || CommonUtils.hasEmptyValue(reservation.name)
                || CommonUtils.hasEmptyValue(reservation.latitude)
                || CommonUtils.hasEmptyValue(reservation.longitude)) {
                return;
        }
        reservationInfo = reservation;
        // A blank address city falls back to the last shown city.
        String city = reservation.city;
        city = (city == null || city.trim().length() < 1) ? ZentafenApplication.getLastShowShort()
                : city;
        CommitOrderEntity orderEntity = this.orderEntity;
        // in a new city, pick the first station of that city
        if (!city.equals(cityName))
        {
            // cityName is updated before bindRoute, so the car-type reload that bindRoute triggers
            // already uses the new city. An empty station list keeps the old station.
            List<CityInfo> lst = SelectStationActivity.queryStations(city);
            cityName = city;
            if (lst.size() > 0)
            {
                bindRoute(lst.get(0));
            }
        }
        
        
        // Set again so that the unchanged-city path also recomputes the code and domain from
        // cityName.
        cityName = city;
        orderEntity.setCity(cityName);
        cityCode = AppConfig.getCityName(cityName);
        cityDomain = AppConfig.getCityCode(cityName);

        // The address fills the start text and the start fields of the order.
        startAddressText.setText(reservation.name);
        orderEntity.setCity(cityName);
        orderEntity.setStartAddress(reservation.name);
        orderEntity.setStartLat(reservation.latitude);
        orderEntity.setStartLng(reservation.longitude);
        orderEntity.setFromPos(reservation.name);

        // Reloaded on every call, because cityName may have changed above.
        refreshOrderList();
        requestCarfare();
    }

    @Override
    public List<CarTypeItem> getOrderList() {
        return CommonUtils.sortItems(PriceConfigCache.getInstance().getPrices(cityName,
                "8", stationCode));
    }

    /**
     * Turns an incoming location fix into an address and binds it as the pick-up point through its
     * owner, stopping further location updates once a fix arrives.
     */
    private class TransferLocationListener extends YCLocationLiener
    {
        TrainTransferFragment owner;
        
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Open dialogs are dismissed even when the fix is null.
            DialogFacade.dismissAllDialogs();
            if (location != null)
            {
                owner.locationManager.stopLocation();
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.city = AppConfig.getCityCodeByName(location.getCity().replace("市", ""));
                addressInfo.address = location.getAddrStr();
                addressInfo.name = location.getAddrStr();
                addressInfo.latitude = String.valueOf(location.getLatitude());
                addressInfo.longitude = String.valueOf(location.getLongitude());
                owner.bindReservation(addressInfo); 
            }
        }
    }

}
