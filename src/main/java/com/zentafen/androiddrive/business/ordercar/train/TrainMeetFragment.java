/*
 * Builds the station pick-up order (product type 7), where the start point is a station and the
 * end point is a free address. onViewCreated sets the time selector, binds one click listener per
 * row and fills in the logged-in user as passenger once. Each listener starts a picker activity,
 * and onActivityResult routes each answer by request code to bindRoute, bindReservation, the
 * passenger branch or the account branch. All of these write into the shared orderEntity and the
 * on-screen text. A station change also reloads the car-type list, because prices are filtered by
 * the station's short code, and every route or address change ends by requesting the fare.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

import java.util.List;

/**
 * 接站订单Fragment
 */
public class TrainMeetFragment
         extends BaseOrderCarFragment
{

    /**
     * Request code for the station selector; results under it go to bindRoute.
     */
    private final static int REQUEST_START_ADDRESS_CITY = 171;

    /**
     * Short code of the bound station, set only in bindRoute. getOrderList passes it to the price
     * lookup, so it is null until a station is picked.
     */
    private String stationCode;

    /**
     * An empty arguments bundle is still attached, so getArguments returns a bundle rather than
     * null.
     */
    public static TrainMeetFragment newInstance() {
        TrainMeetFragment fragment = new TrainMeetFragment();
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

        // serviceType is assigned 7 inside the call, so the field and the selector's service
        // details agree before the date is changed.
        timeSelector.setNow().applyServiceDetail(cityName, serviceType = 7);
        // The date is read back after the service details are applied, passed through
        // roundToTenMinutes, and then stored, so the first time shown is the adjusted one.
        timeSelector.setDate(roundToTenMinutes(timeSelector.toDate()));

        // The product type is the string "7", which getOrderList also uses for the price lookup.
        orderEntity.setProductTypeId("7");

        // Listeners attach to row views supplied by the base class, so this runs after
        // super.onViewCreated.
        bindListeners();

        applySelfAccount();
    }

    /**
     * Set once the passenger is filled, either from the session or from a passenger pick, so
     * applySelfAccount cannot overwrite a passenger the user chose.
     */
    boolean selfAccountAdded = false;
    private void bindListeners() {
        startAddressText.setOnClickListener(new MeetStartClickListener(this));
        endAddressText.setOnClickListener(new MeetEndClickListener(this));
        timeSelectLayout.setOnClickListener(new MeetSelectClickListener(this));
        riderLayout.setOnClickListener(new PassengerClickListener(this));
        accountLayout.setOnClickListener(new AccountClickListener(this));

    }

    /**
     * Sends the current city name, its code and the service type to the station selector, plus the
     * bound station if there is one; the picked station returns under 171.
     */
    public void openStationSelector() {
        Intent intent = new Intent(context, SelectStationActivity.class);
        intent.putExtra("city_name_short", cityName);
        intent.putExtra("city_name_han", cityCode);
        intent.putExtra("_train_type", serviceType);
        if (routeInfo != null) {
            intent.putExtra(SelectStationActivity.class.getSimpleName(), routeInfo);
        }
        startActivityForResult(intent, REQUEST_START_ADDRESS_CITY);
    }

    /**
     * Opens the shared address picker titled "drop-off point" for the current city, domain and
     * code. The result returns under request code 2 and goes to bindReservation.
     */
    public void openDropoffPicker() {
        startActivityForResult(SelectAddressCommonActivity
                .createIntentWithOptions(getActivity(), false, "下车地点", cityName, cityDomain, cityCode, true, true, 3, null),
                2);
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
     * Fills the passenger with the session user, labelled as self. When the session's hasCorporate
     * is "1", it shows the personal account with id 0; otherwise it hides the account row. It does
     * nothing when logged out or when a passenger is already set.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is dropped before the switch, so a picker closed without an answer
        // leaves the form unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
        case REQUEST_START_ADDRESS_CITY:
            bindRoute((CityInfo) data.getSerializableExtra(SelectStationActivity.class.getSimpleName()));
            break;
             
        case 2:
            bindReservation((AddressInfo) data.getSerializableExtra("address"));
            break;
            
        case 273:
            // The passenger pick is applied only on RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                String name = data.getStringExtra("name");
                String num = data.getStringExtra("num");
                // The sms flag is taken before the phone check, so it is kept even when the pick is
                // rejected.
                smsFlag = data.getIntExtra("sms", 1);
                // A phone that is empty after trimming rejects the whole pick with a toast
                // ("passenger selection failed") and leaves the order's passenger unchanged.
                if (CommonUtils.hasEmptyValue(num.trim())) {
                    Toast.makeText(getActivity(), "选择乘车人失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A blank name falls back to the phone: name "  " with num "555" stores and shows
                // "555" as the name.
                if (CommonUtils.hasEmptyValue(name.trim())) {
                    name = num;
                }

                // A phone equal to the session user's phone shows the self label, while the name
                // from the picker is still stored in the order.
                if (num.equals(UserSession.getInstance().phone)) {
                    setPassengerText("本人", num);
                } else {
                    setPassengerText(name, num);
                }

                orderEntity.passengerName = name;
                orderEntity.passengerPhone = num;
                orderEntity.passengerSms = smsFlag;
                // Marks the passenger as set so a later applySelfAccount does not replace this
                // pick.
                selfAccountAdded = true;
            }
            break;
        case 290:
            // The account answer is taken when resultCode is 0, the value of
            // Activity.RESULT_CANCELED.
            if (resultCode == 0) {
                // A missing account_id reads as 0, the same id applySelfAccount uses for the
                // personal account.
                int accountId = data.getIntExtra("account_id", 0);                
                // Only a changed, non-negative id updates the label and the order. With a current
                // id of 0, a returned 12 switches accounts and a returned -1 is ignored.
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
        // A station without pinyin, latitude or longitude is ignored, and the previous route stays
        // bound.
        if (routeInfo == null || CommonUtils.hasEmptyValue(routeInfo.getPinyin())
                || CommonUtils.hasEmptyValue(routeInfo.getLatitude())
                || CommonUtils.hasEmptyValue(routeInfo.getLongitude())) {
            return;
        }
        boolean cityChanged = false;
        // A blank station name falls back to the last shown city.
        String city = (routeInfo.getName() == null || routeInfo.getName().trim().length() < 1) ?
                ZentafenApplication.getLastShowShort() : routeInfo.getName();

        // Compared before cityName is overwritten, so it tells whether the new station lies in a
        // different city from the previous one.
        cityChanged = !city.equals(this.cityName);
        this.routeInfo = routeInfo;
        final CommitOrderEntity orderEntity = this.orderEntity;
        this.cityName = city;
        this.orderEntity.setCity(this.cityName);
        // Both lookups are keyed by the new city name.
        this.cityCode = AppConfig.getCityName(cityName);
        this.cityDomain = AppConfig.getCityCode(cityName);
        
        // The station's pinyin becomes the start text, start address and from position, and its
        // short code becomes the area code and stationCode.
        startAddressText.setText(routeInfo.getPinyin());
        orderEntity.setStartAddress(routeInfo.getPinyin());
        orderEntity.setStartLat(routeInfo.getLongitude() + "");
        orderEntity.setStartLng(routeInfo.getLatitude() + "");
        orderEntity.setFromPos(routeInfo.getPinyin());
        orderEntity.setAreaCode(routeInfo.getShortCode());
        stationCode = routeInfo.getShortCode();
        
        // a station in another city invalidates the chosen drop-off address
        if (cityChanged) {
            orderEntity.setDestCity("");
            orderEntity.setDstCityName("");
            endAddressText.setText("");
            startAddressText.setHint(R.string.order_car_on_address_msg);
            orderEntity.setEndAddress("");
            orderEntity.setEndLat("");
            orderEntity.setEndLng("");
            orderEntity.setToPos("");
        }

        // The car-type list is reloaded because getOrderList depends on stationCode; the fare
        // request follows.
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
        this.reservationInfo = reservation;
        // A blank address city falls back to the last shown city. It sets only the destination
        // city fields, never cityName.
        String city = (reservation.city == null || reservation.city.trim().length() < 1) ?
                ZentafenApplication.getLastShowShort() : reservation.city;

        orderEntity.setDestCity(city);
        orderEntity.setDstCityName(AppConfig.getCityName(city));

        endAddressText.setText(reservation.name);
        orderEntity.setEndAddress(reservation.name);
        orderEntity.setEndLat(reservation.latitude);
        orderEntity.setEndLng(reservation.longitude);
        orderEntity.setToPos(reservation.name);

        // Only the fare is refreshed, because the car-type list depends on the station, not on the
        // drop-off.
        requestCarfare();
    }

    @Override
    public List<CarTypeItem> getOrderList() {
        // Prices are fetched by city, product type "7" and station code, then ordered by
        // CommonUtils.sortItems.
        return CommonUtils.sortItems(PriceConfigCache.getInstance().getPrices(cityName,
                "7", stationCode));
    }

}
