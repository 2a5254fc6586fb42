package com.zentafen.androiddrive.business.ordercar.flight;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.CityItem;

class CityConfirmCallback implements BaseOrderCarFragment.ConfirmCallback {

    final FlightOrderFragment fragment;

    private final String cityName;

    private final CityItem address;

    CityConfirmCallback(FlightOrderFragment fragment, String cityName, CityItem address) {
        this.fragment = fragment;
        this.cityName = cityName;
        this.address = address;
    }

    @Override
    public void onConfirm() {
        // After a manual airport change, the order no longer counts as coming from flight data.
        fragment.hasFlightData = false;

        // Must be compared before fragment.cityName is overwritten below.
        boolean cityChanged = !cityName.equals(fragment.cityName);
        fragment.airportInfo = address;
        fragment.orderEntity.setCityName(fragment.cityName = cityName);

        fragment.cityCode = AppConfig.getCityName(fragment.cityName);
        fragment.cityAlias = AppConfig.getCityCode(fragment.cityName);
        fragment.startAddressText.setText(address.getPinyin());

        fragment.orderEntity.setStartPinyin(address.getPinyin());
        fragment.orderEntity.setCityLatitude(address.getLatitude() + "");
        fragment.orderEntity.setCityLongitude(address.getLongitude() + "");
        fragment.orderEntity.setCityPinyin(address.getPinyin());
        fragment.orderEntity.setCityCode(address.getCityCode());
        // This code feeds the price lookup in getOrderItems.
        fragment.airport = address.getCityCode();
        // A different city clears all start address fields and restores the hint, so no stale
        // address from the old city remains.
        if (cityChanged) {
            fragment.orderEntity.setStartAddress("");
            fragment.orderEntity.setStartCityName("");
            fragment.endAddressText.setText("");
            fragment.startAddressText.setHint(R.string.order_car_on_address_msg);
            fragment.orderEntity.setStartName("");
            fragment.orderEntity.setStartLatitude("");
            fragment.orderEntity.setStartLongitude("");
            fragment.orderEntity.setStartShortName("");
        }
        fragment.restoreSelection();
        fragment.refreshPrice();
    }
}
