/*
 * Lets the user pick a service city. onCreate builds the title bar and list, then loads cities
 * from AppConfig into the package-visible cities field, sorts them and hands them to a
 * CityListAdapter. CityItemClickListener reads that same list by row position and calls
 * returnSelectedCity, which returns the chosen City under result code 110 and closes the screen.
 */
package com.zentafen.androiddrive.testDrive.selectcity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.home.NearCarNameComparator;
import com.zentafen.androiddrive.business.selectcity.SelectCityRouter;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectCitySJActivity extends SelectCityRouter implements View.OnClickListener {

    private ListView cityListView;
    private CityListAdapter adapter; 
    List<City> cities;
	private LayoutInflater inflater;
	

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, because setupItemClick needs cityListView and loadCities needs
        // inflater, and both are set there.
        super.onCreate(savedInstanceState);
        initViews();
        setupItemClick();
        loadCities();
    }


    protected void initViews() {
        setContentView(R.layout.city_select_list_shijia);
        inflater = LayoutInflater.from(this);
        cityListView = (ListView) findViewById(R.id.city_select_list_view);
        initTitleBar();
    }
    
    /**
     * leftButton, rightButton and middleButton come from SelectCityRouter; only the back arrow is
     * shown, and it is wired to onClick.
     */
    private void initTitleBar(){
    	leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);
		middleButton.setText("服务城市");
    }

    private void setupItemClick() {
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
    }

    protected void loadCities() {
    	Map<String, City> cityMap = AppConfig.getCitiesMatching("15");
        // With no matching cities there is nothing to choose, so the screen shows a toast and
        // finishes without setting a result.
        if (null == cityMap || cityMap.size() <= 0) {
        	showToast("获取城市列表失败");
            this.finish();
        } else {
        	cities = new ArrayList<City>();     
        	for (Iterator<String> iterator = cityMap.keySet().iterator();iterator.hasNext();){
        		String cityname = iterator.next();
              
                City city = cityMap.get(cityname); 
                cities.add(city); 
                // A city gets a second row only when it has a non-empty phonetic spelling
                // different from its English name; that copy keeps the display name and other
                // fields but uses the phonetic spelling as its English name.
                if(CommonUtils.hasEmptyValue(city.getPhonetic())
        				|| (city.getEnglishName().equals(city.getPhonetic()))) {
        			continue;
        		}
        		
        		// extra entry listed under the phonetic spelling
        		City phoneticCity = new City();
        		phoneticCity.setEnglishName(city.getPhonetic());
        		phoneticCity.setName(city.getName());
        		phoneticCity.setShortName(city.getShortName());
        		phoneticCity.setPhonetic(city.getPhonetic());
        		phoneticCity.setActive(city.getActive());
        		phoneticCity.setAirports(city.getAirports());
        		phoneticCity.setCityCode(city.getCityCode());
        		phoneticCity.setLatitude(city.getLatitude());
        		phoneticCity.setLongitude(city.getLongitude());
        		phoneticCity.setRegionCode(city.getRegionCode());
        		cities.add(phoneticCity);
            }  
            // Sorting happens before the list reaches the adapter, because CityItemClickListener
            // maps row positions back into this same list.
            Collections.sort(cities, new NearCarNameComparator());            
            adapter = new CityListAdapter(inflater);
            cityListView.setAdapter(adapter);
            adapter.setCities(cities);
        }
    }
    
    void returnSelectedCity(City city) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The chosen City travels as a Serializable extra under the key "data", returned with
        // result code 110.
        bundle.putSerializable("data", city);
        intent.putExtras(bundle);
        SelectCitySJActivity.this.setResult(110, intent);
        finish();
    }


	@Override
	public void onClick(View v) {
		// Only the left title button is handled, and it acts like the hardware back key.
		switch (v.getId()) {
		case R.id.button_left:
			onBackPressed();
			break;
		}
	}

}
