/*
 * Hosts the shared screen for the train pick-up (meet) and train drop-off (transfer) ordering
 * tabs: it inflates the order form, fills a CommitOrderEntity from the launching intent and user
 * picks, and shows a fare for the car type selected in the gallery. Fares come from a server
 * estimate when start, end, product type and city are all set, or from the car type's own fees
 * otherwise. The small listener and callback classes in this package hold a reference to the
 * fragment and write straight into its package-visible fields (estimate, selectedIndex,
 * orderEntity, orderAdapter, submitButton) before asking it to redraw. Subclasses supply the car
 * type list and how a route or reservation address is bound.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.adapter.CarTypeAdapter;
import com.zentafen.androiddrive.adapter.CarTypeListAdapter;
import com.zentafen.androiddrive.business.DateTimeInfo;
import com.zentafen.androiddrive.business.computecost.ComputeCostActivity;
import com.zentafen.androiddrive.business.computecost.PriceItem;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;
import com.zentafen.androiddrive.business.ordercar.price.FareRequest;
import com.zentafen.androiddrive.business.ordercar.price.PriceInfo;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.CityInfo;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.my.credit.OrderToAddCreditCardActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.OrderHelper;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.wheelview.picker.TimePickerPopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseOrderCarFragment extends Fragment{
	private View rootView;
	protected Context context;
	
	protected LinearLayout timeSelectLayout;
	
	protected TextView timeHintText;
	protected TextView timeSelectTitle;
	protected TextView timeSelectTime;
	protected TextView timeLaterText;
	
	protected LinearLayout startLocLayout;
	protected RelativeLayout startEndLocLayout;
	protected TextView startAddressText;
	protected TextView endAddressText;
	
	protected Button submitButton;
	
	protected TextView carfareText;
	protected LinearLayout carfareLayout;
	protected TextView carfareBeforeText;
	protected TextView carfareAfterText;
	protected Gallery carfareGallery;
	/**
	 * Latest server estimate, or null while none has arrived or after the car type list or inputs
	 * change; updateCarfareDisplay picks its branch from this.
	 */
	FareEstimate estimate;
	
	protected CarTypeAdapter orderAdapter;
	
	
	protected LinearLayout riderLayout; 
	protected TextView riderText;
	protected int smsFlag = 1;
	protected RelativeLayout accountLayout;
	protected TextView accountText;
	protected CommitOrderEntity orderEntity;
	
	protected int serviceType;
	private int requestCodeCreditCard = 255;
	/**
	 * Gallery position of the chosen car type, used to index orderAdapter.getItems(); kept in step
	 * by CarfareItemSelectedListener and refreshOrderList.
	 */
	int selectedIndex = 0;
	
	protected CityInfo routeInfo = null; //路线信息
	protected AddressInfo reservationInfo = null; //预约地信息
	protected DateTimeInfo timeSelector = null; //城市时区及时间和服务时长
	protected String cityName;
	protected String cityCode;
	protected String cityDomain;
	private String businessExplain ="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The three steps run in this order because bindListeners and initData use the view fields
		// that initViews assigns, and listeners need orderEntity and orderAdapter from initData
		// before the user can tap.
		context = inflater.getContext(); 
		rootView = inflater.inflate(R.layout.layout_ordercar, null);
		initViews();
		bindListeners();
		initData();
		return rootView;
	}
	
	/**
	 * Redraws first with whatever is known, then, when a full request can be built, clears the old
	 * estimate and redraws again so the bare "¥" shows while the request is out; CarfareCallback
	 * fills estimate when it returns.
	 */
	public void requestCarfare() {
		updateCarfareDisplay();
		
        if (orderAdapter == null || orderAdapter.getItems() == null || orderAdapter.getItems().size() == 0)
            return;

        FareRequest request = buildCarfareRequest();
        if(request != null){
			estimate = null;
			updateCarfareDisplay();
			CommonUtils.requestFareEstimate(getActivity(), request, new CarfareCallback(this), CommonUtils.toIdStringList(orderAdapter.getItems()));
		}
	}
	
	/**
	 * Chooses one of three looks: no request possible shows the car type's minimum fare with the
	 * "after" label; a loaded estimate shows its price for the selected car type with the "before"
	 * label; a request possible but no estimate yet shows just "¥".
	 */
	void updateCarfareDisplay() {
        if (orderAdapter == null || orderAdapter.getItems() == null || orderAdapter.getItems().size() == 0)
            return;

		PriceInfo priceInfo = null;
		FareRequest r = buildCarfareRequest();
		if(r == null){  // 无估价请求时按车型价格显示
			carfareBeforeText.setVisibility(View.GONE);
			carfareAfterText.setVisibility(View.VISIBLE);
			CarTypeItem item = orderAdapter.getItems().get(selectedIndex);
			if (item != null)
				carfareText.setText("¥" + CommonUtils.formatMoney(minCarfare(item)));
		}else if (estimate != null) {
			priceInfo = estimate.findItem(orderAdapter.getItems().get(selectedIndex).getCarTypeId());
			if (estimate == null || priceInfo == null) {
				carfareBeforeText.setVisibility(View.VISIBLE);
				carfareAfterText.setVisibility(View.GONE);
				carfareText.setText("¥");
			} else {
				carfareBeforeText.setVisibility(View.VISIBLE);
				carfareAfterText.setVisibility(View.GONE);
				carfareText.setText("¥" + CommonUtils.formatMoney(priceInfo.getEstimatedPrice()));
			}
		} else {
			carfareBeforeText.setVisibility(View.GONE);
			carfareAfterText.setVisibility(View.VISIBLE);
			carfareText.setText("¥");
		}
	}


	/**
	 * Returns the larger of the extra fee and the minimum fee, e.g. extra 30 and minimum 50 gives
	 * 50.
	 */
	private double minCarfare(CarTypeItem item) {
		return item.getExtraFee() > item.getMinFee() ? item.getExtraFee() : item.getMinFee();
	}


	/**
	 * When a request can be built, the server estimate is passed on, and while it is still null
	 * nothing opens; without a request a local estimate is built from the car types' fees.
	 */
	void startComputeCost() {
		trackEvent(this, "cost");
		FareEstimate fareEstimate = estimate;
		if (buildCarfareRequest() == null) {
			fareEstimate = buildCarfareInfo();
		}
		if (fareEstimate != null) {
			Intent i = new Intent(getActivity(), ComputeCostActivity.class);
			i.putExtra("business_carfare", fareEstimate);
			i.putExtra("BusinessCommitOrderEntity", orderEntity);
			i.putExtra("business_is_plande", getRouteInfo().getShortCode());
			i.putExtra("carfare_from", true);
			i.putExtra("business_explain", businessExplain);
			i.putExtra("city_name_short", cityName);
			startActivity(i);
		}
	}
	
	/**
	 * Builds one PriceInfo per car type, each with three PriceItems: index 0 the starting fee with
	 * what it includes, 1 the per-minute fee, 2 the per-kilometre fee; the labels come from
	 * AppConfig tips for the product type, or empty strings when none exist.
	 */
	private FareEstimate buildCarfareInfo() {
		FareEstimate fareEstimate = new FareEstimate();
		ArrayList<PriceInfo> infos = new ArrayList<PriceInfo>();
		Map<String, AppConfig.EstimatedCost> estimatedCostHash = AppConfig
				.getEstimatedCostTips();
		AppConfig.EstimatedCost estimatedCost = null;
		List<CarTypeItem> carTypes = orderAdapter.getItems();
		for (int i = 0; i < carTypes.size(); i++) {
			PriceInfo item = new PriceInfo();
			CarTypeItem orderItem = carTypes.get(i);
			item.setCarTypeId(orderItem.getCarTypeId() + "");

			PriceItem[] cost = new PriceItem[3];

			if (estimatedCostHash != null) {
				estimatedCost = estimatedCostHash.get(orderEntity.productTypeId);
			}
			
			// The estimated price is the larger of the two fees, and the remark marks when the
			// minimum charge is the one applied.
			if(orderItem.getMinFee() > orderItem.getExtraFee()){
				item.setEstimatedPrice(orderItem.getMinFee());
				item.setRemark("(按最低消费)");
			}else{
				item.setRemark("");
				item.setEstimatedPrice(orderItem.getExtraFee());
			}
			cost[0] = new PriceItem(orderItem.getExtraFee() + "", estimatedCost != null ? estimatedCost.startingFee : "");


			String strTime = "";

			// Limit is in seconds, with integer division: 5400 gives "1小时", while exactly 3600
			// takes the minute branch and gives "60分钟"; 0 gives an empty string.
			if(orderItem.getLimit() > 3600){
				strTime = (orderItem.getLimit() != 0 ? (orderItem.getLimit() / 3600) + "小时" : "") + "";
			}else{
				strTime = (orderItem.getLimit() != 0 ? (orderItem.getLimit() / 60) + "分钟" : "") + "";
			}
			// Distance is truncated, so 10.7 becomes "10公里"; the "(含...)" description is only set
			// when time or distance text is present.
			String strDistance = (orderItem.getDistance() != 0 ? ((int)orderItem.getDistance() + "公里") : "") + "";
			if(!strTime.equals("") || !strDistance.equals("")){
				cost[0].setDesc("(含" + strTime + strDistance + ")");
			}
			cost[1] = new PriceItem(orderItem.getFeePerMinute() + "", estimatedCost != null ? estimatedCost.feeTime : "");
			cost[2] = new PriceItem(orderItem.getFeePerKilometer()+ "", estimatedCost != null ? estimatedCost.feeDistance : "");
			item.setStandardCost(cost);
			infos.add(item);
		}
		fareEstimate.setItems(infos);
		return fareEstimate;
	}
	
	/**
	 * Returns null unless start address, end address, product type id and city are all non-empty
	 * per CommonUtils.hasEmptyValue, which is how callers tell the "server estimate" mode from the
	 * "local fee" mode.
	 */
	private FareRequest buildCarfareRequest(){

		FareRequest re = null;
		if (!CommonUtils.hasEmptyValue(orderEntity.startAddress, orderEntity.endAddress, orderEntity.productTypeId, orderEntity.city)) {
			re = new FareRequest();
			
			if(!CommonUtils.hasEmptyValue(orderEntity.city)){
				re.setCity(orderEntity.city);
			}
			
			if(!CommonUtils.hasEmptyValue(orderEntity.startLat)){
				re.setStartLatitude(Double.parseDouble(orderEntity.startLat));
			}
			
			if(!CommonUtils.hasEmptyValue(orderEntity.startLng)){
				re.setStartLongitude(Double.parseDouble(orderEntity.startLng));
			}
			
			if(!CommonUtils.hasEmptyValue(orderEntity.endLat)){
				re.setEndLatitude(Double.parseDouble(orderEntity.endLat));
			}
			
			if(!CommonUtils.hasEmptyValue(orderEntity.endLng)){
				re.setEndLongitude(Double.parseDouble(orderEntity.endLng));
			}
			
			if(!CommonUtils.hasEmptyValue(orderEntity.productTypeId)){
				re.setServiceType(Integer.parseInt(orderEntity.productTypeId));
			}
			
			// A start time of -1 means "now", converted to Unix seconds to match the stored
			// startTime.
			if(orderEntity.startTime == -1){
				re.setStartTime(System.currentTimeMillis()/1000);
			}else{
				re.setStartTime(orderEntity.startTime);
			}
			
			if(!CommonUtils.hasEmptyValue(orderEntity.areaCode)){
				re.setAirportCode(orderEntity.areaCode);
			}
			// Converts the stored seconds to whole hours with truncation, e.g. 5400 gives 1.
			re.setTimeLength((int)(orderEntity.timeLength/3600));
		}
		return re;
	}
	

	protected void initViews() {
		// header
		rootView.findViewById(R.id.header_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.btn_ordercar_select_flightnumber_layout).setVisibility(View.GONE);

		riderLayout = (LinearLayout) rootView.findViewById(R.id.btn_ordercar_rider); 
		accountLayout =  (RelativeLayout)rootView.findViewById(R.id.btn_ordercar_account);
		riderText = (TextView) rootView.findViewById(R.id.btn_ordercar_rider_txt);
		accountText= (TextView) rootView.findViewById(R.id.btn_ordercar_account_txt);
		
		// timer
		timeSelectLayout = (LinearLayout) rootView.findViewById(R.id.btn_ordercar_select_time_layout);
		
		timeHintText = (TextView) rootView.findViewById(R.id.tv_select_time_hint);

		timeSelectTitle	= (TextView) rootView.findViewById(R.id.btn_ordercar_timeselect_title);
		timeSelectTime	= (TextView) rootView.findViewById(R.id.btn_ordercar_timeselect_time);
		timeLaterText	= (TextView) rootView.findViewById(R.id.btn_ordercar_timeselect_timelater);

		// location
		startLocLayout = (LinearLayout) rootView.findViewById(R.id.ll_start_loc);
		startEndLocLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_end_loc);
		startAddressText = (TextView) rootView.findViewById(R.id.btn_ordercar_start_address_text);
		
		startAddressText.setHint(R.string.order_car_on_address_msg);
		endAddressText = (TextView) rootView.findViewById(R.id.btn_ordercar_end_address_text);
		endAddressText.setHint(R.string.order_car_off_address_msg);

		startLocLayout.setVisibility(View.GONE);
		startEndLocLayout.setVisibility(View.VISIBLE);

		submitButton = (Button) rootView.findViewById(R.id.btn_ordercar_submit);
		
		carfareText = (TextView) rootView.findViewById(R.id.carfare_txt);
		carfareBeforeText = (TextView) rootView.findViewById(R.id.carfare_before);
		carfareAfterText = (TextView) rootView.findViewById(R.id.carfare_after);
		
		carfareLayout = (LinearLayout) rootView.findViewById(R.id.carfare_layout);
		carfareLayout.setOnClickListener(new CarfareClickListener(this));
		
		carfareGallery = (Gallery) rootView.findViewById(R.id.carfare_gallery);
		carfareGallery.setUnselectedAlpha(1.0f);
		carfareGallery.setOnItemSelectedListener(new CarfareItemSelectedListener(this));
	}


	private void bindListeners() {
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	/**
	 * Event keys read "meet1_cost" or "trans1_select" for the two train fragments; any other
	 * subclass gets an empty prefix, e.g. "_cost".
	 */
	protected void trackEvent(BaseOrderCarFragment fg, String key){
		if(fg != null){
			String prefix = "";
			if(fg instanceof TrainMeetFragment){
				prefix = "meet1";
			}
			if(fg instanceof TrainTransferFragment){
				prefix = "trans1";
			}
			com.umeng.analytics.MobclickAgent.onEvent(context, prefix + "_" + key);
		}
	}
	protected String getCarTypeCode() {
		return (orderAdapter != null) ? orderAdapter.getSelectedId() : "";
	}
	
	
	/**
	 * Replaces the car type list, restores the selection to the remembered car type, and drops the
	 * estimate because it was computed for the previous list.
	 */
	protected void refreshOrderList() {
        orderAdapter.setItems(getOrderList());

		selectedIndex = findPositionByType(getSelectedCarTypeId());
		carfareGallery.setSelection(selectedIndex);
		estimate = null;
		updateCarfareDisplay();
	}
	
    /**
     * Falls back to position 0 when no item matches, so selectedIndex stays a valid index as long
     * as the list is not empty.
     */
    private int findPositionByType(int id) {
        List<CarTypeItem> list = orderAdapter.getItems();
        for (int i = 0; i < list.size(); i++) {
            CarTypeItem item = list.get(i);
            if (item != null && item.getCarTypeId() == id)
                return i;
        }

        return 0;
    }
	
    protected Integer getSelectedCarTypeId() {
        // Takes the order's car type first, then the app-wide remembered value; text that does not
        // parse as an integer is caught and falls through to the nearest id in the list.
        String carType = CommonUtils.hasEmptyValue(orderEntity.carTypeIds) ? ZentafenApplication.getInstance().getCarTypes().trim() : orderEntity.carTypeIds;
        if (!CommonUtils.hasEmptyValue(carType)) {
		    try {
		        return Integer.valueOf(carType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return CommonUtils.getNearestId(orderAdapter.getItems());
    }
    
    // remember the selected car type
    protected void saveCarTypeIds(String carTypeIds) {
		if (!CommonUtils.hasEmptyValue(carTypeIds)) {
			ZentafenApplication.getInstance().setCarTypes(carTypeIds);
		}
	}
    
    protected abstract List<CarTypeItem> getOrderList();
    protected abstract void bindRoute(CityInfo route);
    protected abstract void bindReservation(AddressInfo reservation);
    
    /**
     * @return CityInfo 返回路径信息
     */
	protected CityInfo getRouteInfo() {
		return routeInfo;
	}

	/**
	 * 获取意向订单信息,根据意向订单信息显示相关路线.如果意向订单号里面含有路径信息，则显示;
	 * 如果意向订单信息中没有路径信息只是显示意向城市的第一条路径
	 */
	private void readOrderFromIntent() {
		CommitOrderEntity commitOrderEntity = null;
		Intent intent = getActivity().getIntent();
		if (intent.hasExtra("_order_data_key")) {
			commitOrderEntity = (CommitOrderEntity) intent
					.getSerializableExtra("_order_data_key");
		}

		// Index 0 treats the order's start point as the station route and its end point as the
		// reservation address; index 1 swaps them. A route is built only when area code, place
		// name and both coordinates are present, otherwise only the city name is kept so initData
		// can pick a default station.
		if (commitOrderEntity != null) {
			int fragmentIndex = intent
					.getIntExtra("_current_frag_key",
							0);

			if (fragmentIndex == 0) {
				if (!TextUtils.isEmpty(commitOrderEntity.city)) {
					if (!TextUtils.isEmpty(commitOrderEntity.areaCode)
							&& !TextUtils.isEmpty(commitOrderEntity.fromPos)
							&& !TextUtils.isEmpty(commitOrderEntity.startLng)
							&& !TextUtils.isEmpty(commitOrderEntity.startLat)) {
						CityInfo city = new CityInfo(commitOrderEntity.areaCode,
								commitOrderEntity.city, commitOrderEntity.fromPos,
								commitOrderEntity.startLng, commitOrderEntity.startLat, 0,0);
						routeInfo = city;
					} else {
						cityName = commitOrderEntity.city;
					}
					AddressInfo address = new AddressInfo();
					address.name = commitOrderEntity.toPos; // 名称
					address.latitude = commitOrderEntity.endLat; // 纬度
					address.longitude = commitOrderEntity.endLng; // 经度
					address.address = commitOrderEntity.toPos; // 地址
					address.city = commitOrderEntity.city; // 城市
					reservationInfo = address;
				}
			} else if (fragmentIndex == 1) {
				if (!TextUtils.isEmpty(commitOrderEntity.city)) {
					if (!TextUtils.isEmpty(commitOrderEntity.areaCode)
							&& !TextUtils.isEmpty(commitOrderEntity.toPos)
							&& !TextUtils.isEmpty(commitOrderEntity.endLng)
							&& !TextUtils.isEmpty(commitOrderEntity.endLat)) {
						CityInfo city = new CityInfo(commitOrderEntity.areaCode,
								commitOrderEntity.city, commitOrderEntity.toPos,
								commitOrderEntity.endLng, commitOrderEntity.endLat,0,0);
						routeInfo = city;
					} else {
						cityName = commitOrderEntity.city;
					}
					AddressInfo address = new AddressInfo();
					address.name = commitOrderEntity.fromPos; // 名称
					address.latitude = commitOrderEntity.startLat; // 纬度
					address.longitude = commitOrderEntity.startLng; // 经度
					address.address = commitOrderEntity.fromPos; // 地址
					address.city = commitOrderEntity.city; // 城市
					reservationInfo = address;
				}
			}
		}
	}
	/**
	 * readOrderFromIntent must run before the binding below, since it supplies routeInfo,
	 * reservationInfo and possibly cityName.
	 */
	protected void initData() {
		
		orderEntity = new CommitOrderEntity();
		timeSelector = new DateTimeInfo();
		readOrderFromIntent();
		orderAdapter = new CarTypeListAdapter(getActivity());
		orderAdapter.setSelectedPosition(0);
		carfareGallery.setAdapter(orderAdapter);

		// City code and domain are looked up only when the intent supplied neither a route nor a
		// reservation, starting from the last shown city if no name came in.
		if (routeInfo == null && reservationInfo == null) {
			if (TextUtils.isEmpty(cityName)) {
				cityName = ZentafenApplication.getLastShowShort();
			}
			cityCode = AppConfig.getCityName(cityName); 
			cityDomain = AppConfig.getCityCode(cityName);
		}
		// Meet orders use product type "7" and bind the route before the reservation; other
		// subclasses use "8" and bind the reservation first. Without a usable route, the first
		// station found for the city is bound, and nothing is bound when the query returns none.
		if (this instanceof TrainMeetFragment) { 
			orderEntity.productTypeId = "7";
			if (routeInfo != null && !TextUtils.isEmpty(routeInfo.getCityCode())) {
				bindRoute(routeInfo);
			} else {
				// 默认选中第一个车站
				List<CityInfo> cityList = SelectStationActivity.queryStations(cityName);
				if (cityList.size() > 0) {
					bindRoute(cityList.get(0));
				}
				
			}
			if (reservationInfo != null) {
				bindReservation(reservationInfo);
			}
		} else {
			orderEntity.productTypeId = "8";
			if (reservationInfo != null) {
				bindReservation(reservationInfo);
			}
			if (routeInfo != null && !TextUtils.isEmpty(routeInfo.getCityCode())) {
				bindRoute(routeInfo);
			} else {
				// 默认选中第一个车站
				List<CityInfo> cityList = SelectStationActivity.queryStations(cityName);
				if (cityList.size() > 0) {
					bindRoute(cityList.get(0));
				}
			}
		}
		
		updateCarfareDisplay();
	}
	/**
	 * The button is disabled up front to block repeat taps; each early return re-enables it,
	 * except the credit-card branch, where onActivityResult or onResume restores it.
	 */
	protected void submitOrder(boolean isCardlessOrderSubmitAllowed) {
		
		trackEvent(this, "select");
		
		submitButton.setClickable(false);
		submitButton.setEnabled(false);
		
		 if (orderEntity.hasPosition()) {
			CommonDialog.showOkDialog(context, "请选择上车地点", "确定");
			submitButton.setClickable(true);
			submitButton.setEnabled(true);
			return;
		 }
		// Personal orders (corporateId 0) go to the add-card screen when the card status is not
		// "2" and the preference flag, which defaults to true, is set; a RESULT_OK from that
		// screen calls back here with true to skip this gate.
		if(orderEntity.corporateId == 0
				&& isCardlessOrderSubmitAllowed == false 
				&& UserSession.getInstance().bindCardStatus.equals("2") == false 
				&& SharedPrefsUtil.getBoolean(ZentafenApplication.getInstance(), "show_bind_credit_card_when_create_order", "show_bind_credit_card_when_create_order", true) == true){
			startActivityForResult(new Intent(ZentafenApplication.getInstance(), OrderToAddCreditCardActivity.class), requestCodeCreditCard);
			return;
		}
		String carTypeId = getCarTypeCode();
		if (TextUtils.isEmpty(carTypeId)) {
			CommonDialog.showOkDialog(context, "请至少选择一种车型", "");
			submitButton.setClickable(true);
			submitButton.setEnabled(true);
			return;
		}
		orderEntity.carTypeIds = carTypeId;

		// Login is required only when both the user id and the access token are blank.
		if (UserSession.getInstance().userId.trim().length() <1 && ZentafenApplication.getInstance().getAccessToken().trim().length() < 1) {
			goToLogin();
			submitButton.setClickable(true);
			submitButton.setEnabled(true);
			return;
		}
		// With no estimate the info is "D0,T0"; otherwise distance is rounded half-up and time
		// truncated, e.g. distance 12.5 and time 1800.9 give "D13,T1800".
		int distance = 0;
		int time = 0;
		if (estimate != null) {
			distance = new BigDecimal(estimate.getDistance()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
			time = (int) estimate.getTimeLength();
		}
		HashMap<String, String> params = orderEntity.toParams();
		params.put("estimate_info", String.format("D%d,T%d", distance, time));
		
		saveCarTypeIds(orderEntity.carTypeIds + "");
		OrderHelper.submitOrder(getActivity(), params, new OrderStatusCallback(this));
	}
	
	protected void goToLogin() {
		ClassFlagManager.getInstance().setTrainOrder(serviceType == 7 ? 0 : 1);
		Intent intent = new Intent(context, VerificationLoginActivity.class);
		intent.putExtra("_order_data_key", orderEntity);
		startActivity(intent);
	}

	/**
	 * The pickable range runs from the current selector date up to now plus the service window for
	 * this city and service type; a freshly inflated layout serves only as the anchor for the
	 * popup.
	 */
	public void showTimePicker() {
		TimePickerPopup picker = new TimePickerPopup(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, context,
				new DateSelectListener(this), 1);
		// 根据城市和服务类型设置可预约的时间段
		picker.setDateRange(
				timeSelector.toDate(), 
				new DateTimeInfo(timeSelector.getZone()).setNow().applyServiceDetail(cityName, serviceType).toDate());
		
		View parent = getActivity().getLayoutInflater().inflate(R.layout.layout_ordercar, null);
		picker.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		picker.update();
	}
	
	/**
	 * Fixes the duration at one hour, so timeLength is 3600 seconds, stores startTime in Unix
	 * seconds, and marks the order as not "as soon as possible". Today or tomorrow gets a title
	 * plus a two-line time and date; later days show one line of date then time. A new fare is
	 * then requested because the start time changed.
	 */
	protected void onDateSelected(Date date) {
			timeHintText.setVisibility(View.GONE);

			timeSelector.setDate(date);
			timeSelector.setHour(date.getHours() + "");
			timeSelector.setMinute(date.getMinutes() + "");
			timeSelector.setAmount(1);

			orderEntity.timeLength = (long) (timeSelector.getAmount() * 3600);
			orderEntity.startTime = (timeSelector.toDate().getTime()) / 1000;
			orderEntity.setIsAsap("0");
			String todayOrTomorrow;
			StringBuilder sb = new StringBuilder();
			todayOrTomorrow = timeSelector.getDayLabel();
			if("今天".equals(todayOrTomorrow) || "明天".equals(todayOrTomorrow)){
				timeSelectTitle.setVisibility(View.VISIBLE);
				timeSelectTime.setVisibility(View.VISIBLE);
				timeLaterText.setVisibility(View.GONE);
				timeSelectTitle.setText(todayOrTomorrow);
				sb.append(timeSelector.getHour()).append(":").append(timeSelector.getMinute()).append("\n")
				.append(timeSelector.getMonth()).append("月").append(timeSelector.getDay()).append("日");
				timeSelectTime.setText(sb.toString());
			}else{
				timeSelectTitle.setVisibility(View.GONE);
				timeSelectTime.setVisibility(View.GONE);
				timeLaterText.setVisibility(View.VISIBLE);
				sb.append(timeSelector.getMonth()).append("月").append(timeSelector.getDay()).append("日").append(timeSelector.getHour()).append(":").append(timeSelector.getMinute());
				timeLaterText.setText(sb.toString());
			}
			requestCarfare();
		}
	
	 /**
	  * Re-enables the submit button each time the screen returns, which covers the card screen
	  * being left without a result.
	  */
	 @Override
	 public void onResume() {
		 super.onResume();
		 submitButton.setClickable(true);
		 submitButton.setEnabled(true);
	 }
	 
	 @Override
	 public void onHiddenChanged(boolean hidden) {
		 super.onHiddenChanged(hidden);
		Toast.makeText(context, "hidden:"+hidden, Toast.LENGTH_SHORT).show();
	 }
	 
	 /**
	  * 获取最接近的时间，并且是10分钟的倍数（向右取值）
	 * @param date
	 * @return Date
	 */
	public Date roundToTenMinutes(Date date) {
		 Calendar rightNow = Calendar.getInstance();
		 rightNow.setTime(date);
		 int m = rightNow.get(Calendar.MINUTE);
	     if (m % 10 != 0) {
	    	 rightNow.add(Calendar.MINUTE, (10 - (m % 10)));
	     }
	     return rightNow.getTime();
	 }
	/**
	 * 
	 * @param name	乘车人姓名
	 * @param phone	乘车人电话号码
	 */
	protected void setPassengerText(String name, String phone) {
		StringBuilder sb = new StringBuilder();
		sb.append("乘车人").append(" ( ").append(name).append(" - ").append(phone).append(" ) ");
		riderText.setText(sb.toString());
	}
	
	/**
	 * 
	 * @param accountName	账户显示名称
	 * @param accountType	账户类型(0：个人账户，1：企业账户)
	 */
	protected void setAccountText(String accountName, int accountType){
		// With no name given, type 0 shows "个人账户" and any other value shows "企业账户".
		if(TextUtils.isEmpty(accountName)){
			
			if(0 == accountType){
				accountName = "个人账户";
			}else{
				accountName = "企业账户";
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("账户").append(" ( ").append(accountName).append(" ) ");
		
		accountText.setText(sb.toString());
	}
	/**
	 * Only the credit-card request with RESULT_OK resubmits; any other result just makes the
	 * button clickable again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		submitButton.setClickable(true);
		if(requestCode == requestCodeCreditCard && resultCode == Activity.RESULT_OK){
			submitOrder(true);
		}
	}
}
