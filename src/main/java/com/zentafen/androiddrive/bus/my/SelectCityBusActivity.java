/*
 * Lets the user pick a service city for custom bus lines and hands the choice back to the caller.
 * onCreate lays out the view, binds CitySelectItemClickListener and then loads the cities. The
 * order matters because loadCities needs the list view created by initView. The list is built from
 * the configured bus city map, sorted and given to CityListAdapter. A tap calls returnCity, which
 * sets result code 110 with the city under data and finishes.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.home.NearCarNameComparator;
import com.zentafen.androiddrive.business.selectcity.SelectCityRouter;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.testDrive.selectcity.CityListAdapter;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/***
 * 定制线路的服务城市选择
 */
public class SelectCityBusActivity extends SelectCityRouter implements View.OnClickListener  {

	private ListView cityListView;
	
	private CityListAdapter cityAdapter;
	
	private LayoutInflater listInflater;

	List<City> cities;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		bindListener();
		loadCities();
	}
	
	
	protected void initView(){
		setContentView(R.layout.city_select_list_bus);
		
		listInflater = LayoutInflater.from(this);
		cityListView = (ListView) findViewById(R.id.city_select_list_view);
		initTitle();
		
	}

	
	private void initTitle(){
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(this);
		
		rightButton.setVisibility(View.GONE);
		
		middleButton.setText("服务城市");
	}
	private void bindListener(){
		cityListView.setOnItemClickListener(new CitySelectItemClickListener(this));
	}
	
	protected void loadCities(){

		Map<String, City> matches = AppConfig.getBusCityMatches();
		// With no configured bus cities, the screen closes at once, before cities or the adapter
		// are created.
		if (matches == null || matches.size() <= 0) {
			showToast("获取城市列表失败");
			finish();
			return;
		}
		cities = new ArrayList<City>();
		for (String key : matches.keySet()) {
			Log.d("bus","key:"+key);
			City tempCity = matches.get(key);
			cities.add(tempCity);
			// A city whose phonetic spelling is set and differs from its English name gets a
			// second entry. That entry uses the phonetic spelling as its English name and copies
			// the name, code, coordinates and other listed fields. For example, one map entry with
			// English name X and phonetic Y yields rows X and Y with the same name and code.
			if (CommonUtils.hasEmptyValue(tempCity.getPhonetic())
					|| tempCity.getEnglishName().equals(tempCity.getPhonetic())) {
				continue;
			}
			City pinyinCity = new City();
			pinyinCity.setEnglishName(tempCity.getPhonetic());
			pinyinCity.setName(tempCity.getName());
			pinyinCity.setShortName(tempCity.getShortName());
			pinyinCity.setPhonetic(tempCity.getPhonetic());
			pinyinCity.setActive(tempCity.getActive());
			pinyinCity.setAirports(tempCity.getAirports());
			pinyinCity.setStations(tempCity.getStations());
			pinyinCity.setCityCode(tempCity.getCityCode());
			pinyinCity.setLatitude(tempCity.getLatitude());
			pinyinCity.setLongitude(tempCity.getLongitude());

			cities.add(pinyinCity);
		}

		Collections.sort(cities, new NearCarNameComparator());
		cityAdapter = new CityListAdapter(listInflater);
		cityListView.setAdapter(cityAdapter);
		cityAdapter.setCities(cities);
	}

	void returnCity(City city) {
		Intent intent = new Intent();
		intent.putExtra("data", city);
		setResult(110, intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			// Back goes through onBackPressed, so no result is set here.
			onBackPressed();
			break;
		}
	}

}
