/*
 * Maps a tap in the hot-city grid to the City at the same position in the given list and returns
 * it through the activity.
 */
package com.zentafen.androiddrive.business.selectcity;

import android.view.View;
import android.widget.AdapterView;

import com.zentafen.androiddrive.config2.City;

import java.util.List;

class HotCityClickListener implements AdapterView.OnItemClickListener {
    final SelectCityZCActivity activity;
    private final List hotCities;

    HotCityClickListener(SelectCityZCActivity activity, List hotCities) {
        this.activity = activity;
        this.hotCities = hotCities;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions match list positions, because the grid's adapter is built from the names
        // of this same list, in order.
        City city = (City) hotCities.get(position);
        activity.returnCity(city);
    }
}
