/*
 * Applies a chosen airport to the flight order once any confirmation has passed. It stores the
 * CityItem and city name on the fragment and fills the start address and coordinates of
 * orderEntity. When the city changes, it also clears the destination. It ends with
 * restoreSelection and refreshPrice so prices follow the new airport.
 */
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
        // Resetting this flag means later airport changes on this fragment go through the confirm
        // check in onCitySelected again.
        fragment.hasFlightData = false;

        // The comparison must happen before fragment.cityName is overwritten on the next lines;
        // otherwise it would always see the new name and never clear the destination.
        boolean cityChanged = !cityName.equals(fragment.cityName);
        fragment.airportInfo = address;
        fragment.orderEntity.setCity(fragment.cityName = cityName);

        fragment.cityCode = AppConfig.getCityName(fragment.cityName);
        fragment.cityAlias = AppConfig.getCityCode(fragment.cityName);
        // The item's getPinyin value is what is shown in the start field and stored as both start
        // address and fromPos.
        fragment.startAddressText.setText(address.getPinyin());

        fragment.orderEntity.setStartAddress(address.getPinyin());
        fragment.orderEntity.setStartLat(address.getLatitude() + "");
        fragment.orderEntity.setStartLng(address.getLongitude() + "");
        fragment.orderEntity.setFromPos(address.getPinyin());
        fragment.orderEntity.setAreaCode(address.getCityCode());
        // The item's city code becomes the airport key that getOrderItems uses for the price
        // lookup.
        fragment.airport = address.getCityCode();
        // A different city clears all destination fields and restores the hint, so no stale
        // address from the old city remains.
        if (cityChanged) {
            fragment.orderEntity.setDstCityName("");
            fragment.endAddressText.setText("");
            fragment.startAddressText.setHint(R.string.order_car_on_address_msg);
            fragment.orderEntity.setEndAddress("");
            fragment.orderEntity.setEndLat("");
            fragment.orderEntity.setEndLng("");
            fragment.orderEntity.setToPos("");
        }
        fragment.restoreSelection();
        fragment.refreshPrice();
    }
}
