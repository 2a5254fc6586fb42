/*
 * Handles taps in the common-city grid: the tapped entry's short name is looked up in AppConfig's
 * city map, and that configured City is returned through the activity.
 */
package com.zentafen.androiddrive.business.selectcity;

import android.view.View;
import android.widget.AdapterView;

import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.City;

import java.util.List;

class RecentCityClickListener implements AdapterView.OnItemClickListener {
    final SelectCityZCActivity activity;
    private final List commonCities;

    RecentCityClickListener(SelectCityZCActivity activity, List commonCities) {
        this.activity = activity;
        this.commonCities = commonCities;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City clickedCity = (City)commonCities.get(position);
        // If the short name is not a key of the map, get returns null and a null city is returned.
        City city = AppConfig.getCities().get(clickedCity.getShortName());
        activity.returnCity(city);
    }
}
