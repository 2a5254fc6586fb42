/*
 * Runs the screen where the user picks a driver for the test-drive order in the "data" intent
 * extra, finishing at once if it is missing. Map, list and confirm fragments come from the
 * fragment manager by tag or from fragmentFactory, and a saved PageMode visibility map, reapplied
 * by restoreFragments after each change, decides what shows and where the back key goes. The first
 * onStart starts loads and an order-state poll; sortDrivers merges each polled driver batch into
 * filteredDrivers, redraws the current page and feeds the shown ids back into the driver poll. A
 * one-second countdown ends in handleTimeUp.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.driver.DriverInfoActivity;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.FeeParser;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.model.ServicePriceNoShizuEntry;
import com.zentafen.androiddrive.business.ordercar.CancelOrderPopup;
import com.zentafen.androiddrive.business.ordercar.CarTypeFilterAdapter;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.business.ordercar.DriverListSorter;
import com.zentafen.androiddrive.business.ordercar.FailDialog;
import com.zentafen.androiddrive.business.ordercar.BaseFragment.PageMode;
import com.zentafen.androiddrive.business.ordercar.OrderCarView;
import com.zentafen.androiddrive.business.ordercar.UserDecideViewTool;
import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.OrderCarListAdapter;
import com.zentafen.androiddrive.business.ordercar.cancel.CancelInfo;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.request.driver.favorite.DriverFavoriteApi;
import com.zentafen.androiddrive.service.geo.GeoApi;
import com.zentafen.androiddrive.service.api.impl.CarQueryApiImpl;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PollingRequestThread;
import com.zentafen.androiddrive.testDrive.ordercar.messages.TestDriveMessages;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.ImageUtil;
import com.zentafen.androiddrive.utils.ListViewUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.OrderHelper;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户选择司机界面
 * <ul>
 * 地图、列表、确认三个Fragment的显示状态保存在HashMap中，界面切换时根据该状态重新设置各Fragment。
 * </ul>
 */
public class TestDriveUserDecideActivity extends android.support.v4.app.FragmentActivity implements OrderCarView {
	static final String TAG = TestDriveUserDecideActivity.class.getSimpleName();
	/**
	 * Supplies the three fragments and the cancel texts (tip, message, title) used by the dialogs;
	 * here it is TestDriveMessages.
	 */
	protected CancelInfo fragmentFactory = new TestDriveMessages();

    /**
     * True between onPause and onResume; handleTimeUp reads it to choose between showing its
     * dialog and sending a broadcast.
     */
    private boolean isPaused = false;
	/**
	 * Set only when onPause has registered timeUpReceiver, so onResume and onDestroy unregister
	 * only a receiver that is registered.
	 */
	private boolean receiverRegistered = false;
	
	static int counter = 0;
	/**
	 * 订单 Model, 订单属性字段来自此Model对象.
	 */
	OrderEntity orderInfo;

	/**
	 * 地图Fragment
	 */
	MapOrderFragment mapFragment;

	/**
	 * 状态栏
	 */
	UserDecideViewTool viewTool;

	/**
	 * 保存Fragment状态的HashMap
	 */
	private HashMap<PageMode, Boolean> fragmentVisibility = new HashMap<PageMode, Boolean>();
	
	private boolean mapLoaded = false;

	private boolean hasStarted = false;
	private boolean needsRefresh = false;

	/**
	 * 取消订单的Dialog
	 */
	private CancelOrderPopup cancelOrderDialog;

	private Timer countdownTimer;

	private int screenHeight = 0;

	/**
	 * Receives messages 1 and 2 from sendInitMessages and the delayed map runnables posted in
	 * onStart and sortDrivers.
	 */
	Handler handler = new ActivityHandler(this);
	/**
	 * Both are set from orderInfo in startCountdown; onResume checks cancelSeconds for zero or
	 * below.
	 */
	int waitSeconds;
	int cancelSeconds;
	boolean waitActive = true;
	boolean firstRound = true;
	boolean userDecideActive = false;
	boolean robSoundPending = true;
    boolean isTimeUserDecide = true;
	/**
	 * Set when handleTimeUp shows its dialog and cleared by startCountdown; it keeps onResume from
	 * running handleTimeUp again while that dialog is up.
	 */
	private boolean timeUpDialogShown = false;
	boolean carIconsLoaded = false;
	/**轮询司机列表的工具类 */
	PollingRequestThread driverListRequest;
	/**订单状态轮询**/
	private PollingRequestThread orderStateRequest;

	private FailDialog creditDialog;
	
	 /**
	  * Registered only while the activity is paused, from onPause until onResume or onDestroy.
	  */
	 BroadcastReceiver timeUpReceiver = new UserDecideReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Every later step dereferences orderInfo, so a missing extra finishes the activity before
        // any layout or fragment is set up.
        orderInfo = (OrderEntity) getIntent().getSerializableExtra("data");
        if (orderInfo == null) {
			finish();
			return;
		}
        // Window features must be requested before setContentView adds content, which is why this
        // sits between the null check and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_user_decide);

		// initState needs the inflated layout, since it looks up the tool bar and the fragment
		// containers by id.
		initState(savedInstanceState);
        initScreenMetrics();
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The field is assigned here, after onCreate and onStart, and sortDrivers, showDriversOnMap and
		// showCancelPopup read it directly. Mode 32 is the value onKeyDown tests to pick
		// showCancelPopup over showListPage.
		mapFragment = (MapOrderFragment) getMapFragment();
		mapFragment.setMode(32);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		// Open dialogs are dismissed so their windows are not left attached to a destroyed
		// activity.
		if (cancelOrderDialog != null && cancelOrderDialog.isShowing()) {
			cancelOrderDialog.dismiss();
		}

		if (creditDialog != null && creditDialog.isShowing()) {
			creditDialog.dismiss();
		}

		// Stops both polling threads and cancels the countdown timer.
		stopPollingAndCountdown();
		if(receiverRegistered)
			CommonUtils.unregisterChoiceDriverReceiver(TestDriveUserDecideActivity.this, timeUpReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		try {
			// The flag stops a second registration on repeated pauses; an IllegalArgumentException
			// from registering is swallowed, leaving the flag false.
			if(!receiverRegistered) {
				CommonUtils.registerChoiceDriverReceiver(this, timeUpReceiver);
				receiverRegistered = true;
			}
		} catch (IllegalArgumentException e) {
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Runs the time-up handling on return to the foreground once cancelSeconds has reached
        // zero and isTimeUserDecide is off, unless its dialog is already shown.
        if(!isTimeUserDecide && cancelSeconds <= 0 && !timeUpDialogShown) {
        	handleTimeUp();
        }
        // Unregistering on resume limits the receiver to the time the screen is in the background.
        if(receiverRegistered) {
        	 CommonUtils.unregisterChoiceDriverReceiver(this, timeUpReceiver);
        	 receiverRegistered = false;
        }
       
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the visibility map is saved; initState reads it back under the same "frag_map" key.
		outState.putSerializable("frag_map", fragmentVisibility);
	}

    /**
     * 初始化工具栏与Fragment，并从保存的状态中恢复Fragment
     * 
     * @param savedInstanceState 从Activity Data中恢复的状态数据 
     * 根据此状态数据初始化Fragment状态
     */
    private void initState(Bundle savedInstanceState) {
        initToolBar();
        initFragments();

        // On recreation initFragments has already put MAP-only defaults into the map; the saved
        // map then replaces them and restoreFragments reapplies it to the fragments the manager
        // restored by tag.
        if (savedInstanceState != null) {
        	fragmentVisibility = (HashMap<PageMode, Boolean>) savedInstanceState.getSerializable("frag_map");
        	restoreFragments();
        }
    }


	private void initToolBar() {
		viewTool = ((UserDecideViewTool) this.findViewById(R.id.user_decide_view_tool));
		viewTool.setVisibility(View.GONE);
		viewTool.setBtnFilterCarsStatus(false);
		viewTool.hideImmediately();
		viewTool.setToolClickListener(new UserDecideMapListener(this));
	}

	private void initFragments() {
		// Each getter returns the fragment registered under its tag if any, so after recreation
		// the restored instances are reused and only missing ones are added.
		Fragment map = getMapFragment();
		Fragment list = getListFragment();
		Fragment conf = getConfirmFragment();
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (!map.isAdded()) {
			transaction.add(R.id.map, map, "map_fragment");
		}
		if(!list.isAdded()) {
			transaction.add(R.id.list, list, "list_fragment");
		}
		if(!conf.isAdded()) {
			transaction.add(R.id.confirm, conf, "confirm_fragment");
		}

		// The screen opens on the map page; list and confirm start hidden and their map entries
		// are set to match.
		transaction.hide(list);
		transaction.hide(conf);
		fragmentVisibility.put(PageMode.MAP, true);
		fragmentVisibility.put(PageMode.LIST, false);
		fragmentVisibility.put(PageMode.CONFIRM, false);
		if(!transaction.isEmpty()) {
			transaction.commit();
			// Executing now makes "map_fragment" findable by tag before onPostCreate asks
			// getMapFragment for it, so it receives the added instance rather than a new one.
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Map centering, both loads and order state polling start on the first onStart only, not
		// when returning from another activity.
		if(!hasStarted) {
			handler.postDelayed(new MapCenterTask(this), 500L);
			loadOrderStatus();
			loadAddress();
			pollOrderState(orderInfo.serviceOrderId);
		}
		hasStarted = true;
	}

	/**
	 * Reapplies the whole visibility map on every call. showFragment and hidePage flip a single
	 * entry and then rely on this. A fragment not yet added under its tag is added first.
	 */
	private void restoreFragments() {
		// HashMap key order is unspecified, but each mode gets its own show or hide, so the order
		// does not change the result.
		Iterator<PageMode> mapKeys = fragmentVisibility.keySet().iterator();
		String tag = null;
		Fragment frag = null;
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		while(mapKeys.hasNext()) {
			PageMode mode = mapKeys.next();
			switch (mode) {
			case MAP:
				tag = "map_fragment";
				frag = getMapFragment();
				break;
			case LIST:
				tag = "list_fragment";
				frag = getListFragment();
				break;
			case CONFIRM:
				tag = "confirm_fragment";
				frag = getConfirmFragment();
				break;
			default:
				frag = null;
				tag = null;
				break;
			}

			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment == null || !fragment.isAdded()) {
				transaction.add(frag, tag);
			}

			// Unboxed directly, so each key must hold a non-null Boolean; initFragments,
			// showFragment and hidePage only put true or false.
			boolean visible = fragmentVisibility.get(mode);
			if (visible)
				transaction.show(frag);
			else
				transaction.hide(frag);
		}
		if (!transaction.isEmpty() && !isFinishing()) {
			// commitAllowingStateLoss lets a change after onSaveInstanceState go through instead
			// of throwing; the change may then be lost if the activity is recreated.
			transaction.commitAllowingStateLoss();
			getSupportFragmentManager().executePendingTransactions();
		}
	}

	/**
	 * CONFIRM outranks LIST and LIST outranks MAP, since showFragment never hides the page below.
	 * Example: LIST true and CONFIRM true gives CONFIRM; back then hides CONFIRM, currentState
	 * becomes LIST, and the next back opens the cancel popup.
	 */
	private PageMode currentState() {
		PageMode state = PageMode.MAP;
		if(fragmentVisibility.get(PageMode.LIST)) {
			state = PageMode.LIST;
		}
		if (fragmentVisibility.get(PageMode.CONFIRM)) {
			state = PageMode.CONFIRM;
		}
		return state;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is consumed without action while the credit dialog shows.
			if (creditDialog != null && creditDialog.isShowing())
				return true;

			PageMode page = currentState();
			switch(page) {
			case MAP:
				// Mode 32 opens the cancel dialog. Any other mode, such as the 33 that showListPage
				// sets, calls showListPage.
				int mappedMode = ((MapOrderFragment)getMapFragment()).getMode();
				if (mappedMode == 32)
					showCancelPopup();
				else
					showListPage();
				break;
			case LIST:
				showCancelPopup();
				break;
			case CONFIRM:
				hidePage(PageMode.CONFIRM);
				break;
			default:
				break;
			}
			// Back is consumed on every page, so the back key never finishes the activity
			// directly.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private Fragment getMapFragment() {
		Fragment findedFrag = getSupportFragmentManager().findFragmentByTag("map_fragment");
        if(findedFrag == null) {
        	findedFrag = this.fragmentFactory.createMapFragment();
        }
        return findedFrag;
	}

	final Fragment getListFragment() {
		Fragment findedFrag = getSupportFragmentManager().findFragmentByTag("list_fragment");
		if(findedFrag == null) {
			findedFrag = this.fragmentFactory.createListFragment();
		}
		return findedFrag;
	}

	final Fragment getConfirmFragment() {
		Fragment findedFrag = getSupportFragmentManager().findFragmentByTag("confirm_fragment");
		if(findedFrag == null) {
			findedFrag = this.fragmentFactory.createConfirmFragment();
		}
		return findedFrag;
	}
	/**
	 * 初始化手机屏幕参数
	 */
	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		this.sendInitMessages();
	}

	private void sendInitMessages() {
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(2);
	}

	@Override
	public void exitToMain() {
		// Both polling threads and the countdown are stopped before leaving, since finish does not
		// cancel the Timer.
		stopPollingAndCountdown();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void stopPollingAndCountdown() {
		LogUtils.debug(TAG,"stopEngine");
		if (driverListRequest != null) {
			driverListRequest.setRunning(false);
		}
		if (orderStateRequest != null) {
			orderStateRequest.setRunning(false);
		}
		cancelCountdown();
	}

    private void cancelCountdown() {
    	if(countdownTimer != null)
    		countdownTimer.cancel();
    }

	final void startCountdown() {
		// The int cast drops any fractional part of the order fields.
		waitSeconds = (int) orderInfo.preparation;
		cancelSeconds = (int) orderInfo.decisionResponse;
		timeUpDialogShown = false;
		// The Timer is created once and reused; each call schedules another CountdownTimerTask on
		// it, first run at once and then every 1000 ms.
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		countdownTimer.schedule(new CountdownTimerTask(this), 0L, 1000L);
		CommonUtils.playSound(this, R.raw.sound_wait_robtime);
	}

	/**
	 * 开始轮询司机列表
	 */
	final void startPollingDrivers() {
		LogUtils.debug(TAG, "轮询订单号:"+orderInfo.serviceOrderId);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// sortDrivers later replaces the whole parameter list, so order_id and count have to stay in
		// step with the values built there.
		params.add(new BasicNameValuePair("order_id", new StringBuilder().append(orderInfo.serviceOrderId).toString()));
		params.add(new BasicNameValuePair("count", "5"));
		driverListRequest = new PollingRequestThread(this, 5, new CarListCallback(this));
		driverListRequest.setUrlAndParams(ApiUrls.DRIVER_LIST, params);
		driverListRequest.start();
		LogUtils.debug("", "---开始加载司机列表---");
	}
	
	/**
	 * Polls the order state for the given id with only order_id as a parameter; the reference is
	 * kept so stopPollingAndCountdown can stop it.
	 */
	void pollOrderState(long orderId) {
		LogUtils.error(TAG, "======getOrderState============");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));
		orderStateRequest = new PollingRequestThread(this, 3, new OrderStateCallback(this));
		orderStateRequest.setUrlAndParams(ApiUrls.ORDER_STATE, params);
		orderStateRequest.start();
		LogUtils.debug("", "---开始轮询订单状态---");
	}
	
	
	void queryOrderInfo(long orderId) {
		OrderHelper.queryOrder(getApplicationContext(),
                String.valueOf(orderId), new JourneyResponseHandler(this));
	}

	/**
	 * Stores the extra fees on the order, flags isReqExtraFee and then opens the confirm page, so
	 * the fees are in place before ConfirmOrderFragment receives the order.
	 */
	private void setDecidedLocation(float emptyDriveFee, float nightFee, float airFee) {
		orderInfo.emptyDriveFee = emptyDriveFee;
		orderInfo.nightFee = nightFee;
		orderInfo.airportFee = airFee;
		orderInfo.isReqExtraFee = true;
		showConfirmFragment();
	}

	final void goToMainActivity() {
		stopPollingAndCountdown();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	
    /**
     * Reruns sortDrivers with the last sort id; with the initial -1 the default merge branch is
     * used.
     */
    public void refreshSortOrder(){
    	sortDrivers(sortId);
    }

	@Override
	public void showListPage() {
		((MapOrderFragment)getMapFragment()).setMode(33);
		((CarListFragment) getListFragment()).setCarList(filteredDrivers);
        ((CarListFragment) getListFragment()).showCarList();
		// The list has been filled with filteredDrivers just above, so it becomes visible with
		// current data.
		this.showFragment(PageMode.LIST);
		this.viewTool.collapseAndNotify();
	}

	@Override
	public void showDriversOnMap() {
		// A failure while redrawing markers is printed and ignored, so the tool bar is still
		// notified.
		try {
			mapFragment.resetButtons();
			mapFragment.refreshMarkers(filteredDrivers, true, selectedCarIds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.viewTool.notifyToolShown();
	}

	public void showConfirmFragment() {
		((ConfirmOrderFragment)getConfirmFragment()).setDriver(selectedDriver);
		((ConfirmOrderFragment)getConfirmFragment()).setOrder(orderInfo);
		// Driver and order are handed to the fragment above before the page is shown.
		showFragment(PageMode.CONFIRM);
	}

	private void showFragment(PageMode page) {
		// Only sets this page visible without hiding the others; currentState resolves the overlap
		// by precedence.
		fragmentVisibility.put(page, true);
		this.restoreFragments();
	}

	@Override
	public void hidePage(PageMode page) {
		needsRefresh = false;
		fragmentVisibility.put(page, false);
		this.restoreFragments();
	}

	@Override
	public OrderEntity getOrderInfo() {
		return orderInfo;
	}

	private DriverInfo selectedDriver = null;
	@Override
	public void selectDriver(DriverInfo driver) {
		selectedDriver = driver;
		// Copies the chosen driver's car, price and profile fields into the shared orderInfo,
		// overwriting any earlier selection.
		orderInfo.paramMap = driver.getCarTypeFont();
		orderInfo.carTypeId = driver.getCarTypeId();
		orderInfo.minAmount = driver.getOriginPrice();
		orderInfo.minimumCharge = driver.getServiceId();
		orderInfo.driverName = driver.getName();
		orderInfo.carType = driver.getCarType();
		orderInfo.driverId = (int) driver.getDriverId();
		orderInfo.carBrand = driver.getBrand();
		orderInfo.vehicleNumber = driver.getVehicleNumber();
		orderInfo.setGoodCommentRate(driver.getGoodCommentRate());
		orderInfo.collect = driver.getCollect();
		orderInfo.isServed = driver.getServed();
		orderInfo.setDriverHead(driver.getPhotoId());
		// Product type 1 skips this; for other types the driver's entry for that type, if present,
		// overrides the fixed fee, free time, free distance and rate fields.
		if(orderInfo.productTypeId != 1) {
			ServicePriceNoShizuEntry priceEntity = (ServicePriceNoShizuEntry) driver.loadEstimate(String.valueOf(orderInfo.productTypeId));
			if(priceEntity != null) {
				orderInfo.fixedFee = priceEntity.getMinFee();
				// Time length divided by 60, e.g. 3600 gives 60.
				orderInfo.freeTimeLength = priceEntity.getTimeLength()/60;
				orderInfo.freeKilo = priceEntity.getDistance();
				orderInfo.perHourFee = priceEntity.getFeePerHour();
				orderInfo.perKiloFee = priceEntity.getFeePerKilometer();
			}
		}

		// Zero extra fees are recorded and the confirm page opens.
		setDecidedLocation(0,0,0);
	}

	
	@Override
	public void showDriverDetail(DriverInfo driver) {
		Intent intent = new Intent(this, DriverInfoActivity.class);
		// The driver id travels as a decimal string under the DriverInfoActivity simple-name key,
		// and the whole DriverInfo under "user_decide_data".
		intent.putExtra(DriverInfoActivity.class.getSimpleName(), new StringBuilder().append(driver.getDriverId()).toString());
		intent.putExtra(FeeParser.class.getSimpleName(), orderInfo.productTypeId);
		intent.putExtra(DriverInfoActivity.airportCityKey,orderInfo.city);
		intent.putExtra(DriverInfoActivity.airportCodeKey,orderInfo.areaCode);
		intent.putExtra("user_decide_data", driver); 
		startActivity(intent);
	}


	private final int maxDrivers = 5;
	private final int maxPollRetries = 3;
	boolean reserveHandled = false;
	OrderCarListAdapter.SortType sortType = OrderCarListAdapter.SortType.Recent;	
	ArrayList<DriverInfo> originalDrivers = new ArrayList<DriverInfo>();
	ArrayList<DriverInfo>  filteredDrivers = new ArrayList<DriverInfo>();
	/**
	 * sourceDrivers holds an incoming batch that sortDrivers merges into filteredDrivers, the list
	 * shown on map and list, and then clears.
	 */
	ArrayList<DriverInfo> sourceDrivers = new ArrayList<DriverInfo>();
	boolean isFirstLoad = true;

	@Override
	public void expandDriverRow(DriverInfo driver) {
		this.viewTool.expandWithItems(sortType, driver);
	}

	@Override
	public void collapseDriverRow() {
		this.viewTool.collapseToNoItem();
	}


	int sortId = -1;

	private boolean sortChanged = false;
	@Override
	public void sortDrivers(int id) {
		// The size before merging decides, with sortChanged, whether the visible page is redrawn.
		int originSize =filteredDrivers.size(); 
		
		// Example: a switch from distance to price sets sortChanged even if the list keeps 3
		// drivers; the same id with 3 growing to 4 redraws on size alone; the same id with 3
		// staying 3 redraws nothing.
		if(this.sortId != id) {
			sortChanged = true;
		}
		sortId = id;
		if (sortId == R.id.ll_user_decide_paixu_goodcomment) {
			// 评分排序
			filteredDrivers = DriverListSorter.sortByGoodRate(sourceDrivers, filteredDrivers);
		}
		else if (sortId == R.id.ll_user_decide_paixu_distance) {
			// 距离排序
			filteredDrivers = DriverListSorter.sortByDistance(sourceDrivers, filteredDrivers);
		}
		else if (sortId == R.id.ll_user_decide_paixu_price) {
			// 价格排序
			filteredDrivers = DriverListSorter.sortByPrice(sourceDrivers, filteredDrivers);
		}
		else {

			// Any other id, including the initial -1, uses the merge that puts collected drivers
			// first.
			filteredDrivers = DriverListSorter.mergeAndPrioritizeCollected(sourceDrivers, filteredDrivers);
		}
		// Clearing keeps a batch from being merged again by a later call such as refreshSortOrder.
		sourceDrivers.clear();
		int currentSize = filteredDrivers.size();
		LogUtils.debug(TAG, "司机列表数量"+filteredDrivers.size());
	
		if(currentSize > originSize || sortChanged) {

			sortChanged = false;
			PageMode currentState = currentState();
			switch(currentState) {
			case MAP:
				// The first growth on the map page shows the arrival view, then the tool bar and
				// the markers after 2500 ms and recenters after 3500 ms. mapRequested becomes
				// true, so this path runs once.
				if(!mapLoaded && !mapRequested) {
					mapRequested = mapRequested ? false : true;
					mapFragment.showArrival(null, 2000);
					handler.postDelayed(new DelayedRefreshRunnable(this), 2500L);
					handler.postDelayed(new MapCenterRunnable(this), 3500L);
				}else{
					try {
						mapFragment.refreshMarkers(filteredDrivers, true, selectedCarIds);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// On the list page only the list gets the new data; markers are left as they are.
			case LIST:
				((CarListFragment) getListFragment()).setCarList(filteredDrivers);
                break;
			default:
				break;
			}
		}
		// Driver ids are joined with commas and no trailing comma: ids 7, 9 and 12 give "7,9,12".
		String ids = "";
		for(int i = 0, size = filteredDrivers.size(); i < size; ++i) {
			ids = ids + filteredDrivers.get(i).getDriverId();
			if (i != size - 1) ids = ids + ",";
		}
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_id", new StringBuilder().append(orderInfo.serviceOrderId).toString()));
		params.add(new BasicNameValuePair("count", "5"));
		params.add(new BasicNameValuePair("driver_ids", ids));
		
		// The new list replaces the poll's whole parameter set; driverListRequest must already
		// exist, so startPollingDrivers has to run before the first sortDrivers call.
		driverListRequest.setParams(params);
	}
	int popupYOffset;
	int popupXOffset;
	public int pendingSortId = -1;
	OrderCarListAdapter.OnCarSelectListener listCallback = new CarChangeBridge(this);
	/**
	 * Null until setupFilterPopup finds more than one car type; it then starts with every car type
	 * id and is passed to refreshMarkers.
	 */
	List<Integer> selectedCarIds;
	private boolean mapRequested = false;
	
	private PopupWindow filterPopup = null;
	private CarTypeFilterAdapter carFilterAdapter;
	void setupFilterPopup(OrderEntity orderInfo, HashMap<Integer, String> carListData) {
		// Only the argument is null-checked; the price lookup below reads the activity's own
		// orderInfo fields.
		if(orderInfo == null) return;
		List<CarTypeItem> prices = PriceConfigCache.getInstance().getTdPrices(this.orderInfo.city,String.valueOf(this.orderInfo.productTypeId),this.orderInfo.areaCode);

		// With one or no car type the popup is never built, the filter button keeps the disabled
		// status set in initToolBar, and toggleFilterPopup does nothing.
		if(prices != null && prices.size() > 1) {
			for(CarTypeItem p: prices) {
				// Names come from carListData by car type id; an id absent from the map gets a
				// null name.
				p.setName(carListData.get(p.getCarTypeId()));
			}

			selectedCarIds = new ArrayList<Integer>();
			for(CarTypeItem item : prices) {
				selectedCarIds.add(item.getCarTypeId());
			}
			View ControlBarView  = LayoutInflater.from(TestDriveUserDecideActivity.this).inflate(R.layout.view_car_fileter_listview, null);
			View view = ControlBarView.findViewById(R.id.tv_confirm);
			ListView filterCarList = (ListView) ControlBarView.findViewById(R.id.listview);
			carFilterAdapter = new CarTypeFilterAdapter(this, filterCarList);
			carFilterAdapter.setSelectionListener(filterListener);
			filterCarList.setAdapter(carFilterAdapter);
			carFilterAdapter.setItems(prices);
			view.measure(0, 0);
			// The offsets place the popup relative to the filter button: toggleFilterPopup shifts
			// it left by 75 dp in pixels and up by the measured list height.
			popupYOffset = ListViewUtils.getListViewHeight(filterCarList);
			popupXOffset = ImageUtil.dipToPx(this, 75.0F);
			// The last argument makes the popup focusable so its list can take touches and the
			// back key.
			filterPopup = new PopupWindow(ControlBarView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			filterPopup.setOutsideTouchable(false);
			ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
			filterPopup.setBackgroundDrawable(dw);
			filterPopup.update();
			viewTool.setBtnFilterCarsStatus(true);
		}
	}
	
	/**
	 * 在地图上显示车型筛选下拉
	 */
	final void toggleFilterPopup() {
		if(filterPopup != null) {
			if (filterPopup.isShowing()) {
				dismissFilterPopup();
			}else {
				filterPopup.showAsDropDown(viewTool.getBtnFilterCars(), - popupXOffset, - popupYOffset);
			}
		}
	}
	
	private void dismissFilterPopup() {
		if (filterPopup != null && filterPopup.isShowing()) {
			filterPopup.dismiss();
		}
	}
	
	
	CarTypeFilterAdapter.SelectionListener filterListener = new DriverIdsUpdater(this);

	/**
	 * 倒计时结束的操作:
	 * 
	 * <ul>
	 * <li> 界面在前台时停止轮询，并弹出关闭/重来一次的提示框
	 * <li> 界面在后台时发送 time_up_cancel_order 广播
	 * </ul>
	 */
	final void handleTimeUp() {
		// In the foreground the countdown ends here; in the background only a broadcast goes out,
		// and onResume can rerun this method once the activity returns.
		if(!isPaused){
			stopPollingAndCountdown();
			timeUpDialogShown = true;
			CommonDialog.showUntitledDialog(this, fragmentFactory.getCancelTip(), "关闭", "重来一次", new BackClickListener(this), new ConfirmClickListener(this), false);
		}else{
			sendBroadcast(new Intent("time_up_cancel_order"));
		}
	}

	
	
	
	@Override
	public void showCancelPopup() {
		if (!isFinishing()) {
			// The popup is built once and reused; onDestroy dismisses it if it is showing.
			if (cancelOrderDialog == null) {
      			cancelOrderDialog = new CancelOrderPopup(this, new DecideDialogCallback(this));
      		}
      		// Title and message are set again on each show because the message depends on
      		// mapFragment's current mode.
      		cancelOrderDialog.setTitleAndButton(fragmentFactory.getCancelMessage(mapFragment.getMode()), fragmentFactory.getCancelTitle());
      		cancelOrderDialog.show();
		}
	}

	final void showCreditDialog() {
		if (!isFinishing()) {
			if (creditDialog == null) {
				// Built once, so the face-pay flag is read from orderInfo on the first show only.
				creditDialog = new FailDialog(this, new CreditDecideListener(this), orderInfo.isFacePay());
			}
			creditDialog.show();
		}
	}

	final void finishActivity() {
		finish();
	}
	
	void cancelOrder(final long orderId, final int cancelCauseId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", new StringBuilder().append(orderId).toString());
		// The cancel cause id goes to the callback, not the request; the toast appears at once
		// while the request is under way.
		HttpRequestTask task = new HttpRequestTask(new CancelTripCallback(this, cancelCauseId));
		task.setUrlAndParams(ApiUrls.CANCEL_TRIP, params);
		task.execute(new String[] { "delete" });
		DialogFacade.showToast(this, "正在取消行程...");
	}
	
	private void loadAddress() {
		GeoApi api = new CarQueryApiImpl(this);
		String city = ZentafenApplication.getLastShowShort();
		// The query uses the order's expected start position, and the callback gets the same
		// coordinates.
		final double latitude = orderInfo.expectStartPosition.latitude;
		final double longitude = orderInfo.expectStartPosition.longitude;
		api.estimate(city, "", longitude, latitude, MapProvider.BAIDU, MapProvider.BAIDU, "11", new NearbyDriversCallback(this, latitude, longitude));
	}
	
	private void loadOrderStatus() {
		DriverFavoriteApi api = new DriverFavoriteApi(this);
		final MapProvider provider = MapProvider.BAIDU;
		// Sends the order id with the Baidu provider; the reply goes to DispatchCountCallback.
		api.queryFavorite(new StringBuilder().append(orderInfo.serviceOrderId).toString(), provider, new DispatchCountCallback(this));
	}
}
