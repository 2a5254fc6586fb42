/*
 * Returns the tapped city to the caller. The position indexes cities directly, in the sorted order
 * the adapter received.
 */
package com.zentafen.androiddrive.bus.my;

import android.view.View;
import android.widget.AdapterView;

import com.zentafen.androiddrive.config2.City;

class CitySelectItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final SelectCityBusActivity activity;

    CitySelectItemClickListener(SelectCityBusActivity activity)
    {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        City city = (City) activity.cities.get(position);
        activity.returnCity(city);
    }
}
