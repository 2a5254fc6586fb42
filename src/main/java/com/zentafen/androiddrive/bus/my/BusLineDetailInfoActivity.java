/*
 * Shows one bus line's details and places a booking order for it. onCreate reads the BusLine from
 * the intent, fills the start and end labels and the price, then requests the line detail.
 * onDetailLoaded turns the reply's booking dates and bus times into the two picker lists, selects
 * the first of each, and asks for coupons and empty seats. Date and time choices move
 * bookingIndex, busTimeIndex, bookingId and busTimesId, and a new time re-queries the seat count.
 * The submit button posts an order built from those ids plus the chosen coupon, and goToPay
 * chooses how to pay a returned order.
 */
package com.zentafen.androiddrive.bus.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.bus.adapter.BusStationListAdapter;
import com.zentafen.androiddrive.bus.model.BusBooking;
import com.zentafen.androiddrive.bus.model.BusLine;
import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.bus.model.BusStation;
import com.zentafen.androiddrive.bus.model.BusTrip;
import com.zentafen.androiddrive.bus.model.CouponAvailable;
import com.zentafen.androiddrive.bus.pay.PayManager;
import com.zentafen.androiddrive.bus.picker.SingleWheelPopup;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class BusLineDetailInfoActivity extends BaseTitleActivity implements
		View.OnClickListener {

	public final String tag = BusLineDetailInfoActivity.class.getSimpleName();
	private TextView startStationValue, endStationValue, emptySeatValue,
			takeBusDateValue, takeBusTimeValue, couponValue, feeValue;
	private LinearLayout routeInfoLayout;
	private boolean routeExpanded;
	private RelativeLayout startStationLayout, endStationLayout,parentLayout;
	private ImageView switchButton, switchButton2;
	private ListView stationListView;
	private BusLine busLineInfo;
	/**
	 * Booking dates in seconds since the epoch, filled in the same order as bookings, so index i
	 * of both lists is the same booking.
	 */
	private List<Long> bookingIds = new ArrayList<Long>();
	/**
	 * busTimeTexts and busTimesIds are filled together, so a time-picker position maps to the
	 * bus_times id at the same index.
	 */
	private List<String> busTimeTexts = new ArrayList<String>();
	private List<Integer> busTimesIds = new ArrayList<Integer>();
	private List<BusBooking> bookings = new ArrayList<BusBooking>();
	private List<BusTrip> busTimes = new ArrayList<BusTrip>();
	/**
	 * bookingId and busTimesId are the ids sent with seat and order requests; they are reassigned
	 * whenever bookingIndex or busTimeIndex changes.
	 */
	private int lineId, bookingId, busTimesId;
	private int emptySeatCount;
	private int bookingIndex = 0;
	private int busTimeIndex = 0;
	private SimpleDateFormat dateFormat;
	private CouponAvailable selectedCoupon;
	private int selectedCouponIndex;
	/**
	 * Zero means no coupon: submitOrder then leaves out coupon_member_id.
	 */
	private long couponMemberId;
	/**
	 * Static reference to the current instance; onDestroy nulls it only if it still points to that
	 * instance.
	 */
	static Context activity;
	/**
	 * submitting blocks repeated taps on the submit button until onResume resets it.
	 */
	boolean networkError,submitting;
	private SingleWheelPopup dateWheelPopup, timeWheelPopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_detail_info);
		activity = this;

		initViews();

		loadLineDetail();
	}

	public void initViews() {
		middleButton.setText("线路详情");
		Intent intent = getIntent();
		// The caller must put a BusLine under "bus_line_info"; if it is absent, the getLineId call
		// below throws a NullPointerException.
		busLineInfo = (BusLine) intent
				.getSerializableExtra("bus_line_info");
		lineId = busLineInfo.getLineId();

		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		startStationValue = (TextView) findViewById(R.id.tv_start_station_value2);
		endStationValue = (TextView) findViewById(R.id.tv_end_station_value2);
		routeInfoLayout = (LinearLayout) findViewById(R.id.ll_route_info);
		routeInfoLayout.setOnClickListener(this);
		startStationLayout = (RelativeLayout) findViewById(R.id.rl_start_station2);
		startStationLayout.setOnClickListener(this);
		stationListView = (ListView) findViewById(R.id.listview_stations);
		endStationLayout = (RelativeLayout) findViewById(R.id.rl_end_station2);
		endStationLayout.setOnClickListener(this);
		switchButton = (ImageView) findViewById(R.id.iv_bus_line_switch);
		switchButton.setOnClickListener(this);
		switchButton2 = (ImageView) findViewById(R.id.iv_bus_line_switch2);
		switchButton2.setOnClickListener(this);
		emptySeatValue = (TextView) findViewById(R.id.tv_bus_empty_seat_value);
		takeBusDateValue = (TextView) findViewById(R.id.tv_take_bus_date_value);
		takeBusTimeValue = (TextView) findViewById(R.id.tv_take_bus_time_value);
		couponValue = (TextView) findViewById(R.id.tv_use_coupon_value);
		feeValue = (TextView) findViewById(R.id.tv_fee_value);
		findViewById(R.id.btn_submit_confirm_and_pay).setOnClickListener(this);
		findViewById(R.id.rl_take_bus_date).setOnClickListener(this);
		findViewById(R.id.rl_take_bus_time).setOnClickListener(this);
		findViewById(R.id.rl_take_bus_use_coupon).setOnClickListener(this);
		parentLayout = (RelativeLayout)findViewById(R.id.rl_parent);
		
		// Formats booking dates as year, month and day with Chinese unit characters, both in the
		// date label and in the date picker.
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

		// routeExpanded starts false, so showStations also opens the station panel when the screen
		// first appears.
		showStations();

	}

	private void showStations() {
		if (busLineInfo != null && busLineInfo.getStations() != null) {
			// Index 0 fills the start label and the last index fills the end label; a line with a
			// single station sets only the start label, because the first branch takes it.
			for (int i = 0; i < busLineInfo.getStations().size(); i++) {
				BusStation station = busLineInfo.getStations().get(i);
				if (i == 0) {
					startStationValue.setText(station.getLocation());
				} else if (i == busLineInfo.getStations().size() - 1) {
					endStationValue.setText(station.getLocation());
				}
			}
			// The cast drops the fraction, so a price of 12.9 is shown as "￥12".
			feeValue.setText("￥" + (int) busLineInfo.getPrice());
		}
		if (!routeExpanded) {
			showStationList();
		}
	}

	protected void loadLineDetail() {
		// accountType is kept for goToPay, where the value "2" selects the bank-card top-up path.
		this.accountType=UserSession.getInstance().bindCardStatus;
		HttpRequestTask requestTask = new HttpRequestTask(
				new OrderInfoCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("line_id", lineId + "");
		params.put("city", ZentafenApplication.getShowShort());
		requestTask.setUrlAndParams(BusApiUrls.lineBaseDetailUrl, params);
		requestTask.execute("get");

	}

	/**
	 * jo must hold a "result" object; optJSONObject returns null otherwise, and the chained
	 * optJSONArray call then throws.
	 */
	protected void onDetailLoaded(JSONObject jo) {
		bookings = BusBooking.parseList(jo.optJSONObject("result")
				.optJSONArray("booking"));
		busTimes = BusTrip.parseList(jo.optJSONObject("result").optJSONArray(
				"bus_times"));
		if (bookingIds != null)
			bookingIds.clear();
		for (int i = 0; i < bookings.size(); i++) {
			bookingIds.add(bookings.get(i).getBookDate());
		}
		if (bookingIds.size() > 0) {
			takeBusDateValue
					.setText(dateFormat.format(new Date(bookingIds.get(0)
							* 1000l)));
			bookingIndex = 0;
			bookingId = bookings.get(bookingIndex).getBookingId();
		}

		if (busTimeTexts != null)
			busTimeTexts.clear();
		else
			busTimeTexts = new ArrayList<String>();
		if (busTimesIds != null)
			busTimesIds.clear();
		else
			busTimesIds = new ArrayList<Integer>();
		if (bookings.size() > 0) {
			// Times are listed in the order of the booking's own bus_times ids, and each id is
			// looked up in the full busTimes list; a booking id with no match in busTimes adds
			// nothing.
			for (int busTimeId : bookings.get(bookingIndex).getBusTimes()) {
				for (int j = 0; j < busTimes.size(); j++) {
					if (busTimeId == busTimes.get(j).getBusTimesId()) {
						busTimeTexts.add(busTimes.get(j).getStartTime());
						busTimesIds.add(busTimes.get(j).getBusTimesId());
					}
				}
			}
		}
		// If no time matches, busTimesId keeps its previous value, 0 on first load, and
		// loadEmptySeats below still sends it.
		if (busTimeTexts.size() > 0 && busTimesIds.size() > 0) {
			takeBusTimeValue.setText(busTimeTexts.get(0));
			busTimeIndex = 0;
			busTimesId = busTimesIds.get(busTimeIndex);
		}

		// The coupons available now arrive in CouponListCallback.
		loadAvailableCoupons();

		loadEmptySeats();
	}

	private void loadAvailableCoupons() {
		HttpRequestTask requestTask = new HttpRequestTask(new CouponListCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", ZentafenApplication.getShowShort());
		// 查询满足有效时间内的
		params.put("start_time", new Date().getTime() + "");
		requestTask.setUrlAndParams(BusApiUrls.couponAvailableUrl, params);
		requestTask.execute("get");
	}

	private void loadEmptySeats() {
		HttpRequestTask requestTask = new HttpRequestTask(new SeatEmptyCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("line_id", lineId + "");
		// Sends whichever ids are selected at call time, so it must run after the time selection
		// has been updated.
		params.put("bus_times_id", busTimesId + "");
		params.put("booking_id", bookingId + "");
		requestTask.setUrlAndParams(BusApiUrls.lineSeatEmptyUrl, params);
		requestTask.execute("get");
	}

	protected void showEmptySeats(int emptySeat) {
		emptySeatValue.setText("" + emptySeat);
		this.emptySeatCount = emptySeat;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The check stops a newer instance's reference from being cleared when an older instance
		// is destroyed.
		if (activity == this) {
			activity = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_left:
			finish();
			break;
		case R.id.rl_start_station2:
			toggleStationList();
			break;
		case R.id.rl_end_station2:
			toggleStationList();
			break;
		case R.id.btn_submit_confirm_and_pay:
			// Submit is ignored while the station panel is open or a submit is pending.
			if (!routeExpanded&&!submitting) {
				MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_confirm");
				submitOrder();
				// The flag is set even when submitOrder returned early on a network error or a
				// missing session; only onResume clears it.
				submitting = true;
			}
			break;
		case R.id.rl_take_bus_date:
			MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_date");
			if (!routeExpanded) {
				// Picker items are rebuilt from bookingIds on every open, so they match the latest
				// detail reply.
				int len = bookingIds.size();
				String[] timeString = new String[len];
				for (int i = 0; i < len; i++) {
					timeString[i] = dateFormat.format(new Date(bookingIds
							.get(i) * 1000l));
				}
				// The first popup starts at item 0; a reused popup gets the new items and is
				// positioned back on the current bookingIndex.
				if (dateWheelPopup == null) {
					dateWheelPopup = new SingleWheelPopup(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, BusLineDetailInfoActivity.this,
							timeString, new SeatSelectListener(this));
					dateWheelPopup.getWheelView().setCurrentItem(0);
				} else {
					dateWheelPopup.setItems(timeString);
					dateWheelPopup.getWheelView().setCurrentItem(bookingIndex);
				}
				dateWheelPopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				dateWheelPopup.update();
			}
			break;
		case R.id.rl_take_bus_time:
			MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_time");
			if (!routeExpanded) {
				int len = busTimeTexts.size();
				Log.d("bus", "大小："+len);
				String[] timeString = new String[len];
				for (int i = 0; i < len; i++) {
					timeString[i] = busTimeTexts.get(i);
					Log.d("bus", "时间："+timeString[i]);
				}
				// Same create-or-reuse pattern as the date picker, with busTimeIndex restored on
				// reuse.
				if (timeWheelPopup == null) {
					timeWheelPopup = new SingleWheelPopup(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, BusLineDetailInfoActivity.this,
							timeString, new SeatNumberListener(this));
					timeWheelPopup.getWheelView().setCurrentItem(0);
				} else {
					timeWheelPopup.setItems(timeString);
					timeWheelPopup.getWheelView().setCurrentItem(busTimeIndex);
				}
				timeWheelPopup.showAtLocation(parentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				timeWheelPopup.update();
			}
			break;
		case R.id.rl_take_bus_use_coupon:
			MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_coupon");
			openCouponList();
			break;
		case R.id.iv_bus_line_switch2:
			toggleStationList();
			break;
		case R.id.ll_route_info:
			if (routeInfoLayout != null) {
				// Tapping the open route panel itself collapses it.
				routeInfoLayout.setVisibility(View.GONE);
				routeExpanded = false;
			}
			break;
		case R.id.iv_bus_line_switch:
			toggleStationList();
			break;
	}
	}

	private void toggleStationList() {
		MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_station");
		if (!routeExpanded) {
			showStationList();
		} else {
			if (routeInfoLayout != null) {
				routeInfoLayout.setVisibility(View.GONE);
				routeExpanded = false;
			}
		}
	}

	private void showStationList() {
		// A new adapter is built each time the panel expands; collapsing only hides the layout.
		stationListView.setAdapter(new BusStationListAdapter(this, busLineInfo
				.getStations(), false));
		routeInfoLayout.setVisibility(View.VISIBLE);
		routeExpanded = true;
	}

	/**
	 * Only the upper bound of which is checked; a valid choice updates the label and ids and then
	 * re-queries seats for the new time.
	 */
	protected void onBusTimeSelected(int which) {
		if (which < busTimeTexts.size()) {
			takeBusTimeValue.setText(busTimeTexts.get(which) + "");
			busTimeIndex = which;
			busTimesId = busTimesIds.get(busTimeIndex);
			loadEmptySeats();
		}
	}

	/**
	 * Changing the date resets the time list to that booking's times through refreshBusTimes.
	 */
	protected void onBookingDateSelected(int which) {
		if (which < bookingIds.size()) {
			takeBusDateValue.setText(dateFormat.format(new Date(bookingIds
					.get(which) * 1000l)));
			bookingIndex = which;
			bookingId = bookings.get(bookingIndex).getBookingId();
			refreshBusTimes();
		}
	}

	private void refreshBusTimes() {
		if (busTimeTexts != null)
			busTimeTexts.clear();
		else
			busTimeTexts = new ArrayList<String>();
		if (busTimesIds != null)
			busTimesIds.clear();
		else
			busTimesIds = new ArrayList<Integer>();
		// Same matching as onDetailLoaded, but it guards bookingIndex against the list size
		// instead of only checking that bookings is non-empty.
		if (bookings.size() > bookingIndex) {
			for (int busTimeId : bookings.get(bookingIndex).getBusTimes()) {
				for (int j = 0; j < busTimes.size(); j++) {
					if (busTimeId == busTimes.get(j).getBusTimesId()) {
						busTimeTexts.add(busTimes.get(j).getStartTime());
						busTimesIds.add(busTimes.get(j).getBusTimesId());
					}
				}
			}
		}
		// When the new date has no matching time, the time label and busTimesId keep their
		// previous values and no seat query is sent.
		if (busTimeTexts.size() > 0 && busTimesIds.size() > 0) {
			takeBusTimeValue.setText(busTimeTexts.get(0));
			busTimeIndex = 0;
			busTimesId = busTimesIds.get(busTimeIndex);
			loadEmptySeats();
		}
	}

	/**
	 * 订单
	 */
	private void submitOrder() {
		// While networkError is true, only a toast is shown and no request is made.
		if(networkError){
			CommonUtils.showToastById(this, R.string.net_error_check_network);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("city", ZentafenApplication.getShowShort());
		params.put("line_id", lineId + "");
		params.put("bus_times_id", busTimesId + "");
		params.put("booking_id", bookingId + "");
		params.put("in_coord_type", "baidu");
		// A coupon id is sent only when a real coupon was chosen; choosing "no coupon" sets the id
		// back to 0.
		if (couponMemberId != 0)
			params.put("coupon_member_id", couponMemberId+"");
		// The stored login user id is read with "user_id" as the default and forms the cache key
		// below.
		String userId = SharedPrefsUtil.getString(
				ZentafenApplication.getInstance(), "sp_login_user_id",
				"user_id");
		// The phone number comes from the cached session keyed "userinfo_<user id>". Without a
		// cached session no order is made.
		UserSession cache = (UserSession) ZentafenApplication.getInstance()
				.readCache(String.format("userinfo_%s", userId));
		if (cache == null) {
			return;
		}
		params.put("cellphone",cache.phone);
		DialogFacade.showToast(this, "数据提交中...");
		HttpRequestTask requestTask = new HttpRequestTask(
				new CreateOrderCallback(this));
		requestTask.setUrlAndParams(BusApiUrls.orderUrl, params);
		requestTask.execute("post");

	}

	/**
	 * 订单详情
	 * 
	 * @param id
	 */
	protected void queryOrderInfo(long id) {
		// Sends the same URL and parameters as queryOrderStatus; the two methods differ only in
		// their callback, OrderStatusCallback here and OrderDetailCallback there.
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", id + "");
		params.put("out_coord_type", "baidu");
		HttpRequestTask requestTask = new HttpRequestTask(new OrderStatusCallback(this));
		requestTask.setUrlAndParams(BusApiUrls.orderQueryUrl, params);
		requestTask.execute("get");
	}

	/**
	 * The same callback instance receives results from both account and bank-card payments.
	 */
	PayManager.PayCallback payCallback = new PayStatusCallback(this);

	protected void goToPay(float balance) {
		// payOrder must be set before this call; without it the user is sent to their trips to
		// pay.
		if (payOrder == null) {
			showToast("支付过程出错，请前往我的行程完成支付");
			return;
		}
		Log.d("bus", "账户余额：" + balance + "--需要支付金额："
				+ payOrder.getTotalAmount());
		// A balance equal to the total also counts as enough and pays in full from the account.
		if (balance - payOrder.getTotalAmount() >= 0) { // 账户余额足够
			float payAmount = (float) payOrder.getTotalAmount();
			PayManager.payByAccount(BusLineDetailInfoActivity.this, (float) payOrder.getTotalAmount(),
					payOrder.getOrderId() + "", payCallback);
		} else if (accountType.equals("2")) {
			needsTopUp = true;
			// Rounds the shortfall to two decimals with '.' as the separator, which
			// Float.parseFloat needs: total 12.5 and balance 3.333 give 9.167, formatted "9.17",
			// top-up 9.17.
			float topUp = Float.parseFloat(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US))
					.format((float) payOrder.getTotalAmount() - balance));
			PayManager.payByBankCard(BusLineDetailInfoActivity.this, topUp, balance,
					payOrder.getOrderId() + "", payCallback);

		} else { // 转向支付页面
			// Any other account type opens BusPayMethodActivity with the order and balance.
			openPayMethod(balance);
		}

	}

	// 待选优惠券列表
	List<CouponAvailable> coupons;
	/**
	 * Set to true when the bank-card top-up path is taken in goToPay.
	 */
	boolean needsTopUp;
	/**
	 * Order used by goToPay and openPayMethod; both read it without setting it.
	 */
	BusOrder payOrder;
	float balance;
	String accountType;
	long orderId;
	int statusQueryCount = 0;
	Handler handler = new BusLineDetailHandler(this);

	/**
	 * 打开优惠卷列表
	 */
	public void openCouponList() {
		Intent couponListIntent = new Intent(BusLineDetailInfoActivity.this,
				BusCouponListActivity.class);
		// The list is cast to ArrayList so it can go in as a Serializable extra; request code 1 is
		// the one onActivityResult checks.
		couponListIntent.putExtra("date", (ArrayList) coupons);
		couponListIntent.putExtra("select_coupon_index", selectedCouponIndex);
		startActivityForResult(couponListIntent, 1);
	}

	protected void openPayMethod(float balance) {
		Intent intent = new Intent(this, BusPayMethodActivity.class);
		// Passes this class as the "source" extra; a Class object is Serializable.
		intent.putExtra("source", BusLineDetailInfoActivity.class);
		intent.putExtra("order", payOrder);
		intent.putExtra("balance", balance);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked; any reply that carries data is handled.
		if (data == null) {
			return;
		}
		if (requestCode == 1) {
			selectedCoupon = (CouponAvailable) data
					.getSerializableExtra("coupon_data");

			if (data.getBooleanExtra("is_click", false)) {
				// The index changes only when the list reports a tap ("is_click"); otherwise the
				// previous index is sent again next time the list opens.
				selectedCouponIndex = data.getIntExtra("index", 1);
			}
			if (selectedCoupon != null) {
				// A coupon with id 0 stands for "no coupon" and restores the full truncated price.
				if (selectedCoupon.getId() == 0) {
					couponValue.setText("不使用优惠券");
					couponMemberId = 0;
					
					feeValue.setText("￥"+(int)busLineInfo.getPrice());
				} else {
					couponMemberId = selectedCoupon.getId();
					couponValue.setText("已选" + selectedCoupon.getFaceValue()
							+ "元" + selectedCoupon.getCouponDesc());
					// Fee is the truncated price minus the face value, with 0 as the floor: price
					// 15.8 with face value 5 shows "￥10", and with face value 20 shows "￥0".
					if((int)busLineInfo.getPrice()-selectedCoupon.getFaceValue()>0)
						feeValue.setText("￥"+((int)busLineInfo.getPrice()-selectedCoupon.getFaceValue()));
					else feeValue.setText("￥0");
				}
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an open station panel; only a second press leaves the screen.
		if (routeExpanded && routeInfoLayout != null) {
			routeInfoLayout.setVisibility(View.GONE);
			routeExpanded = false;
		} else
			super.onBackPressed();
	}

	protected void queryOrderStatus(long orderId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId + "");
		params.put("out_coord_type", "baidu");
		HttpRequestTask requestTask = new HttpRequestTask(new OrderDetailCallback(this));
		requestTask.setUrlAndParams(BusApiUrls.orderQueryUrl, params);
		requestTask.execute("get");
	}
	@Override
	protected void onResume() {
		super.onResume();
		submitting = false;
		// The station list is sized to half the display height each time the screen resumes, for
		// example 960 px on a 1920 px display.
		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = m.getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams lp = stationListView.getLayoutParams();
		lp.height = height/2;
		stationListView.setLayoutParams(lp);
	}
	public void loadConfig() {
		// The config request is sent with no parameters, and RideDetailCallback receives the
		// reply.
		HttpRequestTask requestTask = new HttpRequestTask(new RideDetailCallback(this));
		HashMap<String, String> params = new HashMap<String, String>();

		requestTask.setUrlAndParams(ApiUrls.configUrl, params);
		requestTask.execute("get");
	}
	
}
