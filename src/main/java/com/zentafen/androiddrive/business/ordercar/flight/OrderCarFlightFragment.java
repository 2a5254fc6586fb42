/*
 * Runs the airport car-order form, product type "8", on top of BaseOrderCarFragment's views and
 * order state. onViewCreated sets the start time, wires the click listeners and may prefill the
 * pickup from the last known location. Picked addresses (request 1) go through onAddressSelected,
 * which also picks the city's first airport when the city changes, and picked airports (request
 * 141) go through onCitySelected; both write into orderEntity and end with restoreSelection and
 * refreshPrice. getOrderItems then looks prices up by cityName and the airportCode set by the last
 * airport pick, while rider (273) and account (290) results fill the passenger and corporate
 * fields.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.YCLocationManager;
import com.baidu.map.YCLocationLiener;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.SelectAddressCommonActivity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.config2.CityItem;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.List;

public class OrderCarFlightFragment extends BaseOrderCarFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 创建一个实例
	 */
	public static OrderCarFlightFragment newInstance() {
		OrderCarFlightFragment fragment = new OrderCarFlightFragment();
	    Bundle args = new Bundle();
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// carType is assigned 8 inside the call, so selectAirport and the no-service toast see it;
		// the time is then replaced by roundUpToTenMinutes of itself.
		timeInfo.setNow().applyServiceDetail(cityName, carType = 8);
		timeInfo.setDate(roundUpToTenMinutes(timeInfo.toDate()));
		orderEntity.setProductTypeId("8");
		setupViews(view);
		bindListeners();
		// 首页城市未更改且尚未选择上车点时，用当前位置填充上车点
		if (ZentafenApplication.getLastShowShort().equals(
				ZentafenApplication.getLastLocationShort())
				&& commitInfo == null) {
			preFillCurrentLocation();
		}
	}

	/**
	 * 初始化视图
	 */
	private void setupViews(View view) {
		tipLayout.setOnClickListener(new OpenHelpClickListener(this));

		flightNumberLayout.setVisibility(View.GONE);
		// onAddressSelected recomputes this visibility after the city changes.
		tipLayout.setVisibility(isCityFlagged() ? View.VISIBLE : View.GONE);

		initPassengerInfo();
	}

	/**
	 * 判断当前城市的配置是否开启，用于控制提示入口的显示
	 * @return
	 */
	private boolean isCityFlagged() {
		// False when the city table is empty or has no entry for cityName.
		if (!CommonUtils.hasEmptyValue(AppConfig.getCities())) {
			if (!CommonUtils.hasEmptyValue(AppConfig.getCities().get(cityName))) {
				City city = AppConfig.getCities().get(cityName);
				return city.isFlagged();
			}
		}
		// 默认不可用
		return false;
	}

	/**
	 * 设置各个条目的点击监听器
	 */
	private void bindListeners() {
		startAddressText.setOnClickListener(new PickupClickListener(this));
		
		endAddressText.setOnClickListener(new DropoffClickListener(this));

		timeLayout.setOnClickListener(new TimeClickListener(this));

		riderLayout.setOnClickListener(new ChangePassengerClickListener(this));

		accountLayout.setOnClickListener(new SelectAccountClickListener(this));
	}

	/**
	 * Set from the last picked airport's city code and passed to the price lookup in
	 * getOrderItems; null until an airport is picked.
	 */
	private String airportCode;
	private YCLocationManager locationManager = null;
	private LocationReceiver locationListener = null;

	private void preFillCurrentLocation() {
		// Uses only the last known fix; nothing happens when there is none or it has no city.
		BDLocation location = YCLocationManager.getInstance(context).getLastKnownLocation();
		if(location!=null&&!TextUtils.isEmpty(location.getCity())){
			AddressInfo addressInfo = new AddressInfo();
			// Every "市" is removed before the lookup, so "X市" and "X" give the same code.
			addressInfo.city = AppConfig.getCityCodeByName(location.getCity().replace("市", ""));// 转化城市代号
			addressInfo.fullAddress = location.getAddrStr();
			addressInfo.address = location.getAddrStr();
			addressInfo.latitude = String.valueOf(location.getLatitude());
			addressInfo.longitude = String.valueOf(location.getLongitude());
			onAddressSelected(addressInfo);
		}
	}
	@Override
	public void onDestroy() {
		if (locationManager!=null&&locationListener!=null) {
			locationManager.unRegisterYCLocationListener(locationListener);
		}
		super.onDestroy();
	}

	/**
	 * Becomes true once the passenger is filled from the session or picked, after which
	 * initPassengerInfo leaves the passenger alone.
	 */
	boolean accountReady = false;

	public void selectStartAddress() {
		// Request code 1; the picked address comes back through case 1 of onActivityResult.
		startActivityForResult(SelectAddressCommonActivity.createIntentWithOptions(getActivity(), true, "上车地点", cityName, cityAlias, cityCode, true, true, 3, null), 1);
	}

	public void selectAirport() {
		Intent i = new Intent(context, SelectAirportActivity.class);
		i.putExtra("city_name_short", cityName);
		i.putExtra("city_name_han", cityCode);
		i.putExtra("_plane_type", carType);
		// The current airport is passed only once one has been picked.
		if (airportInfo != null) {
			i.putExtra(SelectAirportActivity.class.getSimpleName(), airportInfo);
		}
		startActivityForResult(i, 141);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 初始化乘车人信息
	 */
	private void initPassengerInfo() {
		// Fills at most once: accountReady blocks a second fill, and a logged-out user gets no
		// rider here.
		if (ZentafenApplication.getInstance().getLoggedIn() && !accountReady) {
			orderEntity.passengerName = UserSession.getInstance().userName;
			orderEntity.passengerPhone = UserSession.getInstance().phone;
			orderEntity.passengerSms = smsFlag;
			showRiderText("本人", orderEntity.passengerPhone);

			if ("1".equals(UserSession.getInstance().hasCorporate)) {// 显示个人账户
				// The account row shows only when hasCorporate is "1"; otherwise it is hidden and
				// corporateId is left as it was.
				showAccountText("个人账户", 0);
			} else {
				accountLayout.setVisibility(View.GONE);
			}
			accountReady = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// With no data intent, every request code is ignored, whatever the result code.
		if (data == null) {
			return;
		}

		switch (requestCode) {
		case 1:
			AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra("address");

			if (addressInfo == null || addressInfo.city == null) {
				return;
			}

			// 判断是否有服务区域
			if (!CommonUtils.checkServiceAvailable(addressInfo.city, "8")) {
				// The message names the service by carType: 7 selects "接机", any other value "送机".
				Toast.makeText(
					context,
					getString(R.string.order_car_no_service,
						AppConfig.getCityName(addressInfo.city),
						carType == 7 ? "接机" : "送机"),
					Toast.LENGTH_SHORT).show();
				return;
			}

			// A coordinate that fails to parse stays 0 rather than aborting the pick.
			double latitude = 0, longitude = 0;

			try {
				latitude = Double.parseDouble(addressInfo.latitude);
			} catch (NumberFormatException e) {
				// ignore this
			}
			try {
				longitude = Double.parseDouble(addressInfo.longitude);
			} catch (NumberFormatException e) {
				// ignore this
			}
			// The chosen city becomes the last shown city, which onViewCreated compares with the
			// last located city before prefilling.
			ZentafenApplication.saveLastShowShort(addressInfo.city);
			ZentafenApplication.saveLastShowHan(AppConfig.getCityName(addressInfo.city));
			ZentafenApplication.saveLastShowLat(latitude);
			ZentafenApplication.saveLastShowLng(longitude);

			onAddressSelected(addressInfo);
			break;

		case 273:
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			String name = data.getStringExtra("name");
			String num = data.getStringExtra("num");
			// The sms flag defaults to 1 when the extra is absent.
			smsFlag = data.getIntExtra("sms", 1);

			// A blank number is rejected with a toast and leaves the order unchanged; a blank name
			// falls back to the number.
			if (CommonUtils.hasEmptyValue(num.trim())) {
				Toast.makeText(getActivity(), "选择乘车人失败", Toast.LENGTH_SHORT).show();
				return;
			}
			name = CommonUtils.hasEmptyValue(name.trim()) ? num : name;
			// A number equal to the logged-in user's phone is shown as "本人" rather than by name.
			if(num.equals(UserSession.getInstance().phone)){
				showRiderText("本人", num);
			}else{
				showRiderText(name, num);
			}

			orderEntity.passengerName = name;
			orderEntity.passengerPhone = num;
			orderEntity.passengerSms = smsFlag;
			// Marks the rider as chosen so initPassengerInfo cannot replace it.
			accountReady = true;
			LogUtils.debug("testrider", "orderEntity.passenger_phone : "
					+ orderEntity.passengerPhone);
			break;

		case 290:
			// Only a result code of 0 is handled here.
			if (resultCode != 0) {
				return;
			}
			// A missing id reads as 0; a negative id or the account already set is ignored.
			int accountId = data.getIntExtra("account_id", 0);

			if (orderEntity.corporateId == accountId || accountId < 0) {
				return;
			}
			String accountName = data.getStringExtra("account_name");
			showAccountText(accountName, accountId);
			orderEntity.corporateId = accountId;
			break;

		case 141:
			// The extra may be null; onCitySelected then returns without change.
			CityItem cityItem = (CityItem) data.getSerializableExtra(SelectAirportActivity.class.getSimpleName());
			onCitySelected(cityItem);
			break;
		}
	}

	@Override
	protected void onCitySelected(CityItem cityItem) {
		// An airport without a pinyin, longitude or latitude is ignored and the current one stays.
		if (cityItem == null) {
			return;
		}
		if (CommonUtils.hasEmptyValue(cityItem.getPinyin())) {
			return;
		}

		if (CommonUtils.hasEmptyValue(cityItem.getLongitude())) {
			return;
		}

		if (CommonUtils.hasEmptyValue(cityItem.getLatitude())) {
			return;
		}

		this.airportInfo = cityItem;

		String city = cityItem.getName();

		// The airport's name becomes cityName, falling back to the last shown city when blank.
		if (city == null || city.trim().length() < 1) {
			city = ZentafenApplication.getLastShowShort();
		} else {
			city = cityItem.getName();
		}
		this.cityName = city;

		orderEntity.setDestCity(this.cityName);
		orderEntity.setDstCityName(AppConfig.getCityName(this.cityName));

		// The airport's pinyin serves as the shown destination and as the order's end address and
		// toPos.
		endAddressText.setText(cityItem.getPinyin());
		orderEntity.setEndAddress(cityItem.getPinyin());
		orderEntity.setEndLat(cityItem.getLatitude() + "");
		orderEntity.setEndLng(cityItem.getLongitude() + "");
		orderEntity.setToPos(cityItem.getPinyin());
		// The item's city code is both the order's area code and airportCode for the price lookup.
		orderEntity.setAreaCode(cityItem.getCityCode());
		airportCode = cityItem.getCityCode();
		LogUtils.error("tester", "tester   airportCode :" + cityItem.getCityCode());

		restoreSelection();
		refreshPrice();
	}

	@Override
	protected void onAddressSelected(AddressInfo addressInfo) {
		// An address without text, latitude or longitude is ignored, leaving commitInfo and the
		// order as they were.
		if (addressInfo == null) {
			return;
		}
		if (CommonUtils.hasEmptyValue(addressInfo.address)) {
			return;
		}

		if (CommonUtils.hasEmptyValue(addressInfo.latitude)) {
			return;
		}

		if (CommonUtils.hasEmptyValue(addressInfo.longitude)) {
			return;
		}
		// commitInfo marks that a pickup is chosen; onViewCreated skips the location prefill while
		// it is set.
		this.commitInfo = addressInfo;

		String city = addressInfo.city;
		// A blank city falls back to the last shown city.
		if (city == null || city.trim().length() < 1) {
			city = ZentafenApplication.getLastShowShort();
		} else {
			city = addressInfo.city;
		}

		// A new city, or no airport yet, auto-picks the city's first airport as destination; with
		// none listed, the destination stays as it was.
		if (!city.equals(this.cityName) || this.airportInfo == null) {
			List<CityItem> airports = SelectAirportActivity.getAirportsByCity(city);
			this.cityName = city;

			if (airports.size() > 0) {
				onCitySelected(airports.get(0));
			}
		}

		// cityName is set again here because onCitySelected above replaces it with the airport's
		// name.
		orderEntity.setCity(this.cityName = city);
		this.cityCode = AppConfig.getCityName(this.cityName);
		this.cityAlias = AppConfig.getCityCode(this.cityName);

		startAddressText.setText(addressInfo.address);
		orderEntity.setCity(city);
		orderEntity.setStartAddress(addressInfo.address);
		orderEntity.setStartLat(addressInfo.latitude);
		orderEntity.setStartLng(addressInfo.longitude);
		orderEntity.setFromPos(addressInfo.address);
		tipLayout.setVisibility(isCityFlagged() ? View.VISIBLE : View.GONE);

		restoreSelection();
		refreshPrice();
	}

	@Override
	public List<CarTypeItem> getOrderItems() {
		// Prices depend on cityName and airportCode, so they change after either kind of pick; the
		// list goes through CommonUtils.sortItems before it is returned.
		List<CarTypeItem> items = PriceConfigCache.getInstance().getPrices(
				cityName,
				"8",
				airportCode);
		CommonUtils.sortItems(items);// 对list集合中item元素重新排序。
		return items;
	}

	// 位置监听类
	private class LocationReceiver extends YCLocationLiener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			DialogFacade.dismissAllDialogs();
			if (location != null) {
				locationManager.stopLocation();
				AddressInfo addressInfo = new AddressInfo();
				addressInfo.city = AppConfig.getCityCodeByName(location.getCity().replace("市", ""));// 转化城市代号
				addressInfo.fullAddress = location.getAddrStr();
				addressInfo.address = location.getAddrStr();
				addressInfo.latitude = String.valueOf(location.getLatitude());
				addressInfo.longitude = String.valueOf(location.getLongitude());
				onAddressSelected(addressInfo);
			}
		}
	}
}
