/*
 * Turns a tap on a row of the city list into a result for SelectCitySJActivity by looking up the
 * City at that row position.
 */
package com.zentafen.androiddrive.testDrive.selectcity;

import android.view.View;
import android.widget.AdapterView;

import com.zentafen.androiddrive.config2.City;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    final SelectCitySJActivity activity;

    CityItemClickListener(SelectCitySJActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes the activity's sorted cities list directly, which is the same list
        // the adapter displays.
        City city = activity.cities.get(position);
        activity.returnSelectedCity(city);
    }
}
