/*
 * Forwards a city picked in the CitySelectAdapter list to the activity's returnCity, which sends
 * it back as the result and closes the page.
 */
package com.zentafen.androiddrive.business.selectcity;

import com.zentafen.androiddrive.config2.City;

class CityClickBridge implements CitySelectAdapter.OnCitySelectListener {
    final SelectCityZCActivity activity;

    CityClickBridge(SelectCityZCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCitySelected(City city) {
        activity.returnCity(city);
    }
}
