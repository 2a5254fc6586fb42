/*
 * Lists the airports of one city so that one can be picked. The city comes from the
 * city_name_short and city_name_han extras, or from the application's last shown city when the
 * short name is blank. getAirportsByCity collects that city's airports from AppConfig, sorted with
 * City.AirportComparator. refreshList then shows either the list or an empty message. When
 * _plane_type is 7, the right title button shows the city name and gets a CitySelectClickListener;
 * for any other value it is hidden. A result code of 110 changes the current city and reloads the
 * list.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.config2.CityItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAirportActivity extends BaseTitleActivity {

    private ListView airportList;
    private TextView emptyText;
    private CityItem selectedAirport = null;
    private String cityName;
    private String cityNameHan ;
    /**
     * Defaults to 8 when the extra is absent. This class only ever tests for the value 7.
     */
    private int planeType = 8;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_select_airport);
        setTitleSplitColor(35);
        initViews();
        initData();
    }

    protected void initViews() {
        middleButton.setText("选择机场");
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
        leftButton.setOnClickListener(new FinishClickListener(this));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new CitySelectClickListener(this));
        airportList = (ListView) findViewById(R.id.list_view_select_airport);
        emptyText = (TextView) findViewById(R.id.list_view_select_airport_empty);
    }

    protected void initData() {
        Intent intent = getIntent();
        planeType = intent.getIntExtra("_plane_type", 8);
        selectedAirport = (CityItem) intent.getSerializableExtra(SelectAirportActivity.class.getSimpleName());
        cityName = intent.getStringExtra("city_name_short");
        cityNameHan = intent.getStringExtra("city_name_han");
        // Only the short name is checked. When it is blank, both names are replaced, with the
        // Chinese name looked up from the short one, so a han name supplied in the extras is
        // discarded.
        if (cityName == null || cityName.trim().length() < 1){
            cityName = ZentafenApplication.getLastShowShort();
            cityNameHan = AppConfig.getCityName(cityName);
        }
        // refreshList needs cityName and cityNameHan, which are both settled above this call.
        refreshList();
        if(planeType == 7){
            rightButton.setText(cityNameHan);
        }else{
            rightButton.setVisibility(View.GONE);
        }
    }

    private void refreshList(){
        List<CityItem> items = getAirportsByCity(this.cityName);
        // For the empty case, cityNameHan and a label chosen by planeType (7 gives the first,
        // anything else the second) are formatted into R.string.order_car_no_service.
        if (items == null || items.size() < 1) {
            emptyText.setText(getString(R.string.order_car_no_service, this.cityNameHan, planeType == 7 ? "接机" : "送机"));
            emptyText.setVisibility(View.VISIBLE);
            airportList.setVisibility(View.GONE);
        } else {
            // A new adapter is built on every refresh. It carries the airport passed in the intent
            // so that its row shows the arrow.
            AirportAdapter adapter = new AirportAdapter(this, items, selectedAirport);
            airportList.setAdapter(adapter);
            adapter.setOnAirportClickListener(new AirportPickListener(this));
            emptyText.setVisibility(View.GONE);
            airportList.setVisibility(View.VISIBLE);
        }
    }

    public static  List<CityItem> getAirportsByCity(String cityShortName) {
        // Never returns null. A missing city map or an unknown short name yields an empty list,
        // and sorting an empty list leaves it unchanged.
        List<CityItem> items = new ArrayList<CityItem>();
        Map<String, City> cs = AppConfig.getCities();
        City city = null;
        if (cs != null) {
            city = cs.get(cityShortName);
        }
        if (city != null) {
            HashMap<String, CityItem> airports = city.getAirports();
            for (String airport : airports.keySet())
                items.add(airports.get(airport));
        }
        // HashMap iteration order is unspecified, so sorting gives the airports a consistent
        // display order.
        Collections.sort(items, new City.AirportComparator());
        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so any started activity that returns 110
        // triggers this reload.
        switch (resultCode) {
            case 110:
                // Without data, the city falls back to the application's last shown short and
                // Chinese names, and the Chinese name is saved back.
                if (data == null) {
                    this.cityName = ZentafenApplication.getLastShowShort();
                    cityNameHan = ZentafenApplication.getLastShowHan();
                    ZentafenApplication.saveShowHan(ZentafenApplication.getLastShowHan());
                    rightButton.setText(ZentafenApplication.getLastShowHan());
                } else {
                    // With data, the extras must hold a City under "data". Its short name and full
                    // name replace the current ones.
                    City city = (City) data.getExtras().getSerializable(
                            "data");
                    this.cityName = city.getShortName();
                    this.cityNameHan = city.getName();
                    rightButton.setText(city.getName());
                }
                // Reloads the list for the newly set city.
                refreshList();
                break;
            default:
                break;
        }
    }
}
