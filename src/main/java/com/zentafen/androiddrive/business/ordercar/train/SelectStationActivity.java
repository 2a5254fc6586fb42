/*
 * Lists the train stations of one city and returns the station the user picks to the caller.
 * loadArgs reads the train type, the preselected station and the city from the intent. If no city
 * name is given, it falls back to the last shown city. refreshStations fills the list from
 * queryStations or shows a no-service message. For type 7 the right title button shows the city
 * and opens the city picker, and its reply reloads the list.
 */
package com.zentafen.androiddrive.business.ordercar.train;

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
import com.zentafen.androiddrive.config2.CityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectStationActivity extends BaseTitleActivity{
	private ListView listView;
	private TextView emptyView;
	private String cityName;
	private String cityNameHan;
	private CityInfo selectedStation = null;
	/**
	 * Defaults to 8. Judging by the empty-list text, 7 means pick-up ("接站"); every other value is
	 * treated as drop-off ("送站").
	 */
	private int trainType = 8;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_airport);
		setTitleSplitColor(35);
		// initViews must run before loadArgs, because loadArgs and refreshStations use
		// rightButton, listView and emptyView.
		initViews();
		loadArgs();
	}

	protected void initViews() {
		middleButton.setText("选择车站");
		
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(new StationFinishListener(this));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new CitySelectListener(this));
		listView = (ListView) findViewById(R.id.list_view_select_airport);
		emptyView = (TextView) findViewById(R.id.list_view_select_airport_empty);
	}

	protected void loadArgs() {
		Intent intent = getIntent();
		trainType = intent.getIntExtra("_train_type", 8);
		// The preselected station uses the class simple name as its key, the same key
		// StationResultListener uses for the result.
		selectedStation = (CityInfo) intent.getSerializableExtra(SelectStationActivity.class.getSimpleName());
		cityName = intent.getStringExtra("city_name_short");
		cityNameHan = intent.getStringExtra("city_name_han");
		// A null, empty or whitespace-only name such as "  " trims to length 0. In that case the
		// last shown short name is used, and its display name is looked up in AppConfig.
		if(null == cityName || cityName.trim().length() < 1){
			cityName = ZentafenApplication.getLastShowShort();
			cityNameHan = AppConfig.getCityName(cityName);
		}
		refreshStations();
		// Only the pick-up mode keeps the city button, labelled with the city's display name.
		if(trainType == 7){
			rightButton.setText(cityNameHan);
		}else{
			rightButton.setVisibility(View.GONE);
		}
	}
	
	private void refreshStations(){
		List<CityInfo> stations = queryStations(cityName);
		// If the list has entries, each pick goes through StationResultListener and ends this
		// screen. If it is empty, the message names the city and the mode.
		if(stations != null && stations.size() >= 1){
			final StationAdapter adapter = new StationAdapter(this, stations, selectedStation);
			listView.setAdapter(adapter);
			adapter.setListener(new StationResultListener(this));
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setText(getString(R.string.order_car_no_service, cityNameHan, (trainType == 7 ? "接站" : "送站")));
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Never returns null. An unknown city or a missing city map gives an empty list. The stations
	 * are sorted with StationComparator, because HashMap iteration order is not defined.
	 */
	public static List<CityInfo> queryStations(String cityName){
		List<CityInfo> stations = new ArrayList<CityInfo>(); 
		Map<String, City> cityMap = AppConfig.getCities();
		City city = null;
		if(cityMap != null){
			city = cityMap.get(cityName);
		}
		if(city != null){
			HashMap<String, CityInfo> map = city.getStations();
			for (String key : map.keySet()) {
				stations.add(map.get(key));
			}
		}
		Collections.sort(stations, new City.StationComparator());
		return stations;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by result code 110. If there is no data, the last shown city is
		// restored and its display name saved again. Otherwise the City in the "data" extra
		// becomes the current city. Either way, the list is rebuilt for the new city.
		switch (resultCode) {
			case 110:
				if(data == null){
					cityName = ZentafenApplication.getLastShowShort();
					cityNameHan = ZentafenApplication.getLastShowHan();
					ZentafenApplication.saveShowHan(ZentafenApplication.getLastShowHan());
					rightButton.setText(ZentafenApplication.getLastShowHan());
				}else{
					City city = (City) data.getExtras().getSerializable("data");
					cityName = city.getShortName();
					cityNameHan = city.getName();
					rightButton.setText(city.getName());
				}
				refreshStations();
				break;

			default:
				break;
		}
	}

}
