/*
 * Runs the screen where a customer waits for drivers to answer an order and then picks one.
 * onCreate reads the OrderEntity from the intent and chooses a CancelInfo factory from
 * MainActivity.currentMode. It then adds map, list and confirm fragments, whose visibility is kept
 * in fragmentVisibility and saved across recreation. On first start it queries favourite drivers
 * and a nearby-driver estimate. Polling threads for the driver list and order state, plus a
 * one-second countdown Timer, feed later work. sortDrivers merges pendingDrivers into
 * filteredDrivers, redraws the current page and rewrites the driver-list polling parameters.
 * Choosing a driver copies its data into orderData and opens the confirm page. Every exit path
 * calls stopPollingAndCountdown before leaving.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.OrderCarListAdapter;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;
import com.zentafen.androiddrive.business.ordercar.cancel.CancelInfo;
import com.zentafen.androiddrive.business.ordercar.cancel.CarCancelInfo;
import com.zentafen.androiddrive.business.ordercar.cancel.PlaneCancelInfo;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.service.geo.GeoApi;
import com.zentafen.androiddrive.service.api.impl.CarQueryApiImpl;
import com.zentafen.androiddrive.request.driver.favorite.DriverFavoriteApi;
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
 * Implements the OrderCarView callbacks, such as showListPage, selectDriver, sortDrivers and
 * hidePage, which the fragments and listener classes call back into.
 */
public class UserDecideActivity extends FragmentActivity implements OrderCarView {

    /**
     * Starts hidden with its filter button disabled; prepareFilterPopup enables the button only
     * once two or more car types are found.
     */
    UserDecideViewTool viewTool;

    /**显示地图的Fragment*/
    MapOrderFragment mapFragment;

    /**
     * Read from the "data" extra. selectDriver and setExtraFees write into this same object, and
     * showConfirmPage hands it to the confirm fragment.
     */
    OrderEntity orderData;

    /**
     * Created on the first showCancelDialog and reused afterwards. While it is showing, onKeyDown
     * ignores the back key.
     */
    private FailDialog cancelWaitDialog;
    /**
     * Created on the first showCancelPopup and reused; its title and button text are reset on each
     * show from the current map mode.
     */
    private CancelOrderPopup cancelPopup;

    /**界面状态保存Map*/
    private HashMap<BaseFragment.PageMode , Boolean> fragmentVisibility = new HashMap<BaseFragment.PageMode , Boolean>();

    //-------------------------------Fields--------------------------------------------

    /**
     * 提供地图、列表、确认页Fragment及取消提示文字
     */
    protected CancelInfo fragmentFactory = null;

    /** log TAG */
    static final String TAG = UserDecideActivity.class.getSimpleName();

    static int counter = 0;

    /** ui handler */
    Handler handler = new UserDecideHandler(this);
    /**
     * Set from orderData.preparation on each startCountdown, truncated to int.
     */
    int totalWaitTime;
    /** 轮询司机列表线程 */
    PollingRequestThread driverListEngine;
    /** 轮询订单状态线程 */
    private PollingRequestThread orderStateEngine;
    /**
     * Created by the first startCountdown and then kept; cancelTimer cancels it but leaves the
     * field set.
     */
    private Timer countdownTimer;
    /**
     * Set from orderData.decisionResponse in startCountdown; onResume treats a value of 0 or less
     * as time up.
     */
    int remainingTime;

    private boolean mapShown = false;

    /**标记是否界面处于启动状态*/
    private boolean started = false;


    /**标记是否在后台*/
    private boolean inBackground = false;

    private boolean confirmPending = false;

    /** 等待派车倒计时进行中 */
    boolean waitActive = true;
    /** 首次有司机抢单时播放提示音 */
    boolean robSoundPending = true;
    /** 用户选择司机倒计时进行中 */
    boolean userDecideActive = false;
    /** 首次司机列表结果设置倒计时 */
    boolean firstRound = true;
    /** 尚未进入用户选择阶段 */
    boolean countdownPending = true;
    /** 倒计时结束弹框已显示 */
    private boolean timeUpDialogShown = false;
    /** 车型筛选名称已加载 */
    boolean carTypeNamesLoaded = false;

    //-------------------------------Components-----------------------------------------

    private boolean receiverRegistered = false;
    /**
     * Registered in onPause and unregistered in onResume or onDestroy, so it only listens while
     * the screen is paused; receiverRegistered prevents double registration and double
     * unregistration.
     */
    BroadcastReceiver orderReceiver = new UserDecideDataReceiver(this);

    //-------------------------------Life Cycle-----------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this extra there is no order to work on, so the activity finishes before any
        // layout or fragment is created.
        orderData = (OrderEntity) getIntent().getSerializableExtra("data");
        if ( orderData == null) {
            finish();
            return;
        }

        // The factory must be chosen before restoreState, because getMapFragment, getListFragment
        // and getConfirmFragment ask it for new fragments when no tagged one exists. Mode 40 gives
        // TestDriveMessages, mode 50 gives PlaneCancelInfo, and any other value gives
        // CarCancelInfo.
        if ( MainActivity.currentMode == 40 ) {
            fragmentFactory = new TestDriveMessages();
        } else if ( MainActivity.currentMode == 50 ) {
            fragmentFactory = new PlaneCancelInfo();
        } else {
            fragmentFactory = new CarCancelInfo();
        }

        // requestWindowFeature has to come before setContentView; Android rejects window features
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_user_decide);

        // Builds the views and fragments first, then re-applies the saved page visibility if the
        // activity is being recreated.
        restoreState(savedInstanceState);

        // Records the screen height and queues the first handler messages.
        initDisplay();
    }

    /**
     * mapFragment is assigned here, not in onCreate, so code reached from onCreate must not touch
     * the field. The map starts in mode 32. The back key and showListPage depend on that value.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // setupFragments has already committed and executed the add under "map_fragment", so this
        // lookup gets the attached instance rather than a new one from the factory.
        mapFragment = (MapOrderFragment) getMapFragment();
        mapFragment.setMode(32);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any popup or dialog that is still showing is dismissed here, so no window stays attached
        // to the destroyed activity.
        if ( cancelPopup!=null && cancelPopup.isShowing() ) {
            cancelPopup.dismiss();
        }
        if ( cancelWaitDialog!=null && cancelWaitDialog.isShowing() ) {
            cancelWaitDialog.dismiss();
        }
        // Tells both polling threads to stop and cancels the countdown, so no further polling or
        // timer ticks are started on behalf of this activity.
        stopPollingAndCountdown();
        if ( receiverRegistered ) {
            CommonUtils.unregisterChoiceDriverReceiver(this, orderReceiver);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // While this is true, onTimeUp sends a broadcast instead of showing its dialog.
        inBackground = true;
        try {
            // The flag guards against a second registration if onPause runs twice without a resume
            // in between.
            if ( !receiverRegistered ) {
                CommonUtils.registerChoiceDriverReceiver(this, orderReceiver);
                receiverRegistered = true;
            }
        } catch ( IllegalArgumentException e ) {

        }
    }

    /**
     * While in the background, onTimeUp only sends a broadcast. Once countdownPending has been
     * cleared and the time has run out, resuming replays onTimeUp, unless its dialog is already
     * shown, so the foreground dialog appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        if (!countdownPending && remainingTime <= 0 && !timeUpDialogShown) {

            onTimeUp();
        }

        // Resetting the flag lets the next onPause register again.
        if ( receiverRegistered ) {
            CommonUtils.unregisterChoiceDriverReceiver(this, orderReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page-visibility map is saved. The fragments themselves are re-created by the
        // FragmentManager and found again by tag.
        outState.putSerializable("frag_map", fragmentVisibility);
    }

    private void restoreState(Bundle savedInstanceState) {
        initViews();
        // Resets the map to visible and list/confirm to hidden; when saved state exists, the lines
        // below then override these defaults.
        setupFragments();

        if (savedInstanceState != null) {
            // The saved map replaces the defaults wholesale. currentPage and refreshFragments
            // unbox all three keys, so the map must hold MAP, LIST and CONFIRM.
            fragmentVisibility = (HashMap<BaseFragment.PageMode , Boolean>)savedInstanceState.getSerializable("frag_map");
            refreshFragments();
        }
    }

    private void initViews() {
        viewTool = (UserDecideViewTool) findViewById(R.id.user_decide_view_tool);
        viewTool.setVisibility(View.GONE);
        // The filter stays disabled until prepareFilterPopup finds more than one car type.
        viewTool.setBtnFilterCarsStatus(false);
        viewTool.hideImmediately();
        viewTool.setToolClickListener(new ViewToolActionHandler(this));
    }

    private void setupFragments() {

        // After recreation these return the fragments restored under their tags; otherwise each is
        // a fresh instance from fragmentFactory.
        Fragment map = getMapFragment();
        Fragment list = getListFragment();
        Fragment confirm = getConfirmFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The isAdded checks keep a restored fragment from being added a second time.
        if ( !map.isAdded() ) {
            ft.add(R.id.map , map, "map_fragment");
        }
        if ( !list.isAdded() ) {
            ft.add(R.id.list ,list ,"list_fragment");
        }
        if ( !confirm.isAdded() ) {
            ft.add(R.id.confirm ,confirm ,"confirm_fragment");
        }

        // List and confirm are hidden even when they were already added, so a fresh setup always
        // opens on the map page.
        ft.hide(list);
        ft.hide(confirm);
        fragmentVisibility.put(BaseFragment.PageMode.MAP, true);
        fragmentVisibility.put(BaseFragment.PageMode.LIST, false);
        fragmentVisibility.put(BaseFragment.PageMode.CONFIRM, false);
        if ( !ft.isEmpty() ) {
            ft.commit();
            // Running the transaction now makes the fragments findable by tag at once. Otherwise
            // the lookup in onPostCreate would miss and the factory would build a second,
            // unattached map fragment.
            getSupportFragmentManager().executePendingTransactions();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible again; the flag limits the map
        // recenter and the two driver queries to the first start.
        if ( !started ) {
            // The recenter is posted 500 ms after the first onStart.
            handler.postDelayed(new MapRecenterRunnable(this), 500);
            //查询订单相关的司机
            queryOrderDrivers();
            //预估附近的司机
            estimateNearbyDrivers();
        }
        started = true;
    }

    /**
     * 按fragmentVisibility显示或隐藏各页面
     */
    private void refreshFragments() {
        // HashMap iteration order is unspecified, but every show, hide and add lands in one
        // transaction, so the order does not change the result.
        Iterator<BaseFragment.PageMode> keys = fragmentVisibility.keySet().iterator();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        while ( keys.hasNext() ) {
            BaseFragment.PageMode mode = keys.next();
            Fragment fragment=null;
            String tag = null;
            switch(mode) {
                case MAP:
                    tag = "map_fragment";
                    fragment = getMapFragment();
                    break;
                case LIST:
                    tag = "list_fragment";
                    fragment = getListFragment();
                    break;
                case CONFIRM:
                    tag = "confirm_fragment";
                    fragment = getConfirmFragment();
                    break;
            }

            // A fragment is only added when no attached fragment exists under its tag.
            Fragment existing = getSupportFragmentManager().findFragmentByTag(tag);
            if ( existing==null || !existing.isAdded())
                ft.add(fragment, tag);

            // For example, after showConfirmPage the map holds MAP=true, LIST=true and
            // CONFIRM=true, so all three are shown and confirm sits on top of the list.
            if ( fragmentVisibility.get(mode) ) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }

        // commitAllowingStateLoss lets page changes from callbacks go through even after
        // onSaveInstanceState. A finishing activity is skipped entirely.
        if ( !ft.isEmpty() && !isFinishing() ) {
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * CONFIRM wins over LIST, and LIST wins over MAP, because showPage never hides the other
     * pages. For example, LIST=true and CONFIRM=true gives CONFIRM; after hidePage(CONFIRM) the
     * same map gives LIST.
     */
    private BaseFragment.PageMode currentPage() {
        BaseFragment.PageMode mode = BaseFragment.PageMode.MAP;
        if ( fragmentVisibility.get(BaseFragment.PageMode.LIST) ) {
            mode = BaseFragment.PageMode.LIST;
        }
        if ( fragmentVisibility.get(BaseFragment.PageMode.CONFIRM) ) {
            mode = BaseFragment.PageMode.CONFIRM;
        }
        return mode;
    }

    /**
     * The back key is always consumed. While the cancel-wait dialog is showing, back does nothing.
     * Otherwise it steps back one page: from the list it opens the cancel popup, from confirm it
     * hides confirm, and on the map it opens the popup in mode 32 or calls showListPage in any other
     * mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            if ( cancelWaitDialog==null || !cancelWaitDialog.isShowing() ) {
                BaseFragment.PageMode mode = currentPage();
                switch(mode) {
                    case LIST:
                        showCancelPopup();
                        break;
                    case CONFIRM:
                        hidePage(BaseFragment.PageMode.CONFIRM);
                        break;
                    case MAP:
                        // Mode 32 is the starting mode set in onPostCreate; showListPage switches
                        // it to 33.
                        if ( ((MapOrderFragment)getMapFragment()).getMode() == 32) {
                            showCancelPopup();
                        } else
                            showListPage();
                        break;
                }
            }

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Before setupFragments commits, each call asks the factory for a new instance, so only the
     * tag lookup guarantees that the same fragment comes back.
     */
    private Fragment getMapFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("map_fragment");
        if ( fragment == null ) {
            fragment = fragmentFactory.createMapFragment();
        }
        return fragment;
    }

    final Fragment getListFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("list_fragment");
        if ( fragment == null ) {
            fragment = fragmentFactory.createListFragment();
        }
        return fragment;
    }

    final Fragment getConfirmFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("confirm_fragment");
        if ( fragment == null ) {
            fragment = fragmentFactory.createConfirmFragment();
        }
        return fragment;
    }
    //----------------------------------------initDisplay---------------------------------------
    private int screenHeight = 0;
    private void initDisplay() {

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height in pixels of the default display.
        screenHeight = dm.heightPixels;

        sendInitMessages();

    }


    //----------------------------------Handler & data operations-------------------------------

    private void sendInitMessages() {
        // Both messages go to UserDecideHandler and are queued in this order on the same looper.
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void exitToMain() {
        // Polling and the countdown stop before MainActivity is started and this screen finishes.
        stopPollingAndCountdown();

        //结束当前页面,直接跳转到主界面
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 停止轮询及倒计时
     */
    @Override
    public void stopPollingAndCountdown() {
        LogUtils.debug(TAG, "stopEngine");

        // The threads only exist once loadDriverList or loadOrderState has run, so each one is
        // null-checked.
        if (driverListEngine != null) {
            driverListEngine.setRunning(false);
        }

        if (orderStateEngine != null) {
            orderStateEngine.setRunning(false);
        }

        cancelTimer();
    }

    private void cancelTimer() {
        if (countdownTimer != null)
            countdownTimer.cancel();
    }

    final void startCountdown() {
        totalWaitTime = (int) orderData.preparation;
        remainingTime = (int) orderData.decisionResponse;
        // Clearing the flag lets onResume replay onTimeUp after this new countdown runs out.
        timeUpDialogShown = false;
        if (countdownTimer == null)
            countdownTimer = new Timer();

        // A delay of 0 makes the first CountdownTask run immediately, then once every 1000 ms.
        countdownTimer.schedule(new CountdownTask(this), 0, 1000);

        CommonUtils.playSound(this, R.raw.sound_wait_robtime);
    }

    /**
     * 轮询司机列表
     */
    final void loadDriverList() {
        LogUtils.debug(TAG, "轮询订单号:"+orderData.serviceOrderId);

        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();// 参数设置
        list.add(new BasicNameValuePair("order_id", orderData.serviceOrderId
                + ""));// 抢单订单号
        // The first poll sends only order_id and count "5"; sortDrivers later replaces these
        // parameters.
        list.add(new BasicNameValuePair("count", "5"));

        // The first poll sends only order_id and count=5. sortDrivers later replaces these
        // parameters and adds driver_ids.
        driverListEngine = new PollingRequestThread(UserDecideActivity.this, 5, new CarListResponseHandler(this));
        // sortDrivers calls setParams on this field, so loadDriverList must have run before the
        // first sort.
        driverListEngine.setUrlAndParams(ApiUrls.CAR_LIST, list);
        driverListEngine.start();
        LogUtils.debug("", "---开始加载司机列表---");
    }

    /**
     * 轮询乘客订单状态
     */
    void loadOrderState(long orderId) {

        LogUtils.error(TAG, "======getOrderState============");

        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();// 参数设置
        list.add(new BasicNameValuePair("order_id", String.valueOf(orderId)));

        // Polling results go to OrderStateCallback; the order id is sent as a decimal string.
        orderStateEngine = new PollingRequestThread(this, 3, new OrderStateCallback(this));
        orderStateEngine.setUrlAndParams(ApiUrls.ORDER_STATE, list);
        orderStateEngine.start();
        LogUtils.debug("", "---开始轮询订单状态---");
    }


    /**
     * 查询订单详情
     *
     * @param orderId
     */
    void loadDriverDetail(long orderId) {
        // The order details come back through CurrentJourneyCallback.
        OrderHelper.queryOrder(getApplicationContext(), String.valueOf(orderId), new CurrentJourneyCallback(this));
    }

    /**
     * These fees are marked as requested, and then the confirm page is opened. selectDriver passes 0
     * for all three fees.
     */
    private void setExtraFees(float emptyFee, float overNightFee, float airportFee) {
        orderData.emptyDriveFee = emptyFee;
        orderData.nightFee = overNightFee;
        orderData.airportFee = airportFee;
        // The request flag is set before the confirm page reads orderData in showConfirmPage.
        orderData.isReqExtraFee = true;
        showConfirmPage();
    }

    final void cancelOrderDialogDismiss() {
        // Takes the same exit path as exitToMain: stop polling and the timer, start MainActivity,
        // then finish.
        stopPollingAndCountdown();

        //关闭当前页面，返回主界面
        startActivity(new Intent(UserDecideActivity.this, MainActivity.class));
        finish();
    }

    /**
     * 按当前排序方式重新处理司机列表
     */
    public void retryDriverList() {
        // Passing the current sortOption leaves sortDirty alone, so the page is only redrawn when
        // pending drivers make the list grow.
        sortDrivers(sortOption);
    }


    //----------------------------------相应内部事件------------------------------------------------

    @Override
    public void showListPage() {
        ((MapOrderFragment)getMapFragment()).setMode(33);
        ((CarListFragment)getListFragment()).setCarList(filteredDrivers);
        ((CarListFragment)getListFragment()).showCarList();
        // Switching the map to mode 33 means a back press that lands on the map page calls
        // showListPage instead of opening the cancel popup.
        showPage(BaseFragment.PageMode.LIST);
        // The tool view collapses whenever the list page opens.
        viewTool.collapseAndNotify();
    }

    @Override
    public void showDriversOnMap() {
        try {
            // A failure while refreshing markers is printed rather than thrown, so the tool view
            // below still gets notified.
            mapFragment.resetButtons();
            mapFragment.refreshMarkers(filteredDrivers, true, selectedCarTypeIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewTool.notifyToolShown();
    }

    /**
     * 显示详情页
     */
    public void showConfirmPage() {
        ((ConfirmOrderFragment)getConfirmFragment()).setDriver(selectedDriver);
        ((ConfirmOrderFragment)getConfirmFragment()).setOrder(orderData);
        // The driver and order are handed over before the page is shown. The list stays visible
        // underneath, so back only hides confirm.
        showPage(BaseFragment.PageMode.CONFIRM);
    }

    private void showPage(BaseFragment.PageMode mode) {
        // Only the target page is marked visible; hiding pages is left to hidePage.
        fragmentVisibility.put(mode, true);
        refreshFragments();
    }

    //----------------------------------互相调用的函数---------------------------------------------

    final void onTimeUp() {

        // In the foreground, polling and the timer stop and the dialog is flagged as shown. In the
        // background, only the "time_up_cancel_order" broadcast is sent, and onResume calls this
        // method again later.
        if (!inBackground) {
            stopPollingAndCountdown();
            timeUpDialogShown = true;

            CommonDialog.showUntitledDialog(this,
                    fragmentFactory.getCancelTip(),
                    "关闭", "重来一次",
                    new CancelClickListener2(this),
                    new ConfirmClickListener2(this), false);

        } else {
            final Intent timeUpCancelOrder = new Intent(
                    "time_up_cancel_order");
            sendBroadcast(timeUpCancelOrder);
        }
    }

    /**
     * 撤销当前订单的提示弹出框
     */
    @Override
    public void showCancelPopup() {
        // A finishing activity gets no new popup window.
        if ( isFinishing() )
            return;

        if ( cancelPopup == null ) {
            cancelPopup = new CancelOrderPopup(this, new WaitDialogActionHandler(this));
        }

        // The message depends on mapFragment's current mode. mapFragment is only set in
        // onPostCreate, so this must not be reached before then.
        cancelPopup.setTitleAndButton(fragmentFactory.getCancelMessage(mapFragment.getMode()), fragmentFactory.getCancelTitle());
        cancelPopup.show();
    }

    final void showCancelDialog() {
        if ( isFinishing() )
            return;

        if ( cancelWaitDialog == null ) {
            // Credit handling and the face-pay flag are captured when the dialog is first created;
            // later changes to orderData.isFacePay() do not reach it.
            cancelWaitDialog = new FailDialog(this, new CreditCheckHandler(this), orderData.isFacePay());
        }

        cancelWaitDialog.show();
    }

    /**
     * 退出页面
     */
    final void finishActivity() {
        finish();
    }

    void cancelOrder(long orderId, int cancelReason) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", orderId + "");

        // cancelReason goes only to the result handler; the request itself sends just order_id.
        HttpRequestTask task = new HttpRequestTask(new CancelTripResultHandler(this, cancelReason));
        task.setUrlAndParams(ApiUrls.CANCEL_ORDER, map);
        // The "delete" argument is passed to HttpRequestTask.execute together with the URL and the
        // order_id map.
        task.execute("delete");
        // The toast appears straight away, before the request returns.
        DialogFacade.showToast(this, "正在取消行程...");
    }

    /**
     * 按出发点位置预估附近的司机
     */
    private void estimateNearbyDrivers() {
        GeoApi api = new CarQueryApiImpl(this);
        String cityName = ZentafenApplication.getLastShowShort();
        // Both the estimate and its result handler use the order's expected start position.
        double latitude = orderData.expectStartPosition.latitude;
        double longitude = orderData.expectStartPosition.longitude;
        String plateNumber = "";
        MapProvider source = MapProvider.BAIDU;
        MapProvider target = MapProvider.BAIDU;
        // The plate number is empty, the map provider is BAIDU for both source and target, and the
        // product type is "11".
        String productTypeId = "11";
        api.estimate(cityName, plateNumber, longitude, latitude, source, target, productTypeId,
                new NearbyDriverListHandler(this, latitude, longitude));
    }

    /**
     * 按订单号查询司机
     */
    private void queryOrderDrivers() {

        DriverFavoriteApi api = new DriverFavoriteApi(this);
        MapProvider source = MapProvider.BAIDU;
        // The order id is sent as a decimal string; results go to FavoriteDriverResponseHandler.
        api.queryFavorite(orderData.serviceOrderId + "", source, new FavoriteDriverResponseHandler(this));
    }

    private PopupWindow filterPopupWindow;
    private CarTypeFilterAdapter filterAdapter;
    int filterListHeight;
    int filterPopupOffsetX;

    /**
     * 可选车型多于一个时，准备车型筛选弹窗
     */
    void prepareFilterPopup(OrderEntity entity,
                                 HashMap<Integer, String> displayNames) {
        // entity is only null-checked. The price lookup itself uses orderData's city, product type
        // and area code.
        if (entity == null) {
            return;
        }
        List<CarTypeItem> priceList = PriceConfigCache.getInstance().getPrices(
                orderData.city, orderData.productTypeId + "", orderData.areaCode);
        // With zero or one car type there is no popup, and the filter button stays disabled.
        if (priceList != null && priceList.size() > 1) {
            for (CarTypeItem item : priceList) {
                // A car type id missing from displayNames gets a null name.
                item.setName(displayNames.get(item.getCarTypeId()));
            }
            // Every car type starts out selected, and this list is also passed to refreshMarkers.
            selectedCarTypeIds = new ArrayList<Integer>();
            for (CarTypeItem item : priceList) {
                selectedCarTypeIds.add(item.getCarTypeId());
            }

            View filterView = LayoutInflater.from(this).inflate(
                    R.layout.view_car_fileter_listview, null);

            View confirmTextView = filterView
                    .findViewById(R.id.tv_confirm);

            ListView list = (ListView) filterView
                    .findViewById(R.id.listview);
            filterAdapter = new CarTypeFilterAdapter(
                    this, list);
            filterAdapter.setSelectionListener(filterListener);
            list.setAdapter(filterAdapter);
            filterAdapter.setItems(priceList);

            // measure(0, 0) is an unspecified measure in both directions, which gives the view its
            // natural size.
            confirmTextView.measure(0, 0);
            // The full list height is stored so toggleFilterPopup can lift the popup by exactly
            // that much.
            filterListHeight = ListViewUtils
                    .getListViewHeight(list);
            filterPopupOffsetX = ImageUtil.dipToPx(this, 75.0F);
            // A focusable popup sized to its content; the transparent background drawable set
            // below goes with it.
            filterPopupWindow = new PopupWindow(
                    filterView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterPopupWindow.setOutsideTouchable(false);
            filterPopupWindow.setBackgroundDrawable(new ColorDrawable(
                    getResources().getColor(
                            R.color.transparent)));
            filterPopupWindow.update();

            // The filter button is only switched on after the popup has been fully built.
            viewTool.setBtnFilterCarsStatus(true);
        }
    }

    /**
     * This is a no-op until prepareFilterPopup has built the popup, which happens only when there are
     * at least two car types.
     */
    final void toggleFilterPopup() {
        if (filterPopupWindow == null)
            return;
        if (filterPopupWindow.isShowing()) {
            dismissFilterPopup();
        } else {
            // Negative offsets move the popup left by 75 dp and up by the list height, measured
            // from the filter button's bottom-left corner.
            filterPopupWindow.showAsDropDown(viewTool.getBtnFilterCars(),
                    -filterPopupOffsetX, -filterListHeight);
        }
    }

    private void dismissFilterPopup() {
        if ((filterPopupWindow != null) && filterPopupWindow.isShowing()) {
            filterPopupWindow.dismiss();
        }
    }


    //---------------------------------Activity 之间的参数---------------------------------------
    public int selectedOption = -1;
    //选择司机
    private DriverInfo selectedDriver = null;

    //------------------------------------ 可调整参数---------------------------------------------

    /** 预约时长已决定排序方式 */
    boolean reserveHandled = false;
    private final int maxDrivers = 5;
    private final int pendingLimit = 3;
    /**当前的排序方式*/
    OrderCarListAdapter.SortType sortType = OrderCarListAdapter.SortType.Recent;

    /**
     * Item clicks from the car list adapter are forwarded through CarItemListenerAdapter back into
     * this activity.
     */
    OrderCarListAdapter.OnCarSelectListener driverSelectListener = new CarItemListenerAdapter(this);


    //---------------------------------------车辆数据-------------------------------------------
    ArrayList<DriverInfo> allDrivers = new ArrayList<DriverInfo>();
    /**排序后的司机数据*/
    ArrayList<DriverInfo> filteredDrivers = new ArrayList<DriverInfo>();
    /**暂存的司机数据*/
    ArrayList<DriverInfo> pendingDrivers = new ArrayList<DriverInfo>();
    boolean firstLoad = true;
    /**
     * Stays null until prepareFilterPopup runs, and is passed as is to refreshMarkers.
     */
    List<Integer> selectedCarTypeIds;


    /**
     * Becomes true the first time sortDrivers starts the arrival animation on the map page, so
     * that animation is never started again.
     */
    private boolean searching = false;
    /**
     * Set when the sort option changes and cleared after a redraw, so a changed sort redraws even
     * when the list did not grow.
     */
    private boolean sortDirty = false;


    @Override
    public OrderEntity getOrderInfo() {
        return orderData;
    }

    @Override
    public void selectDriver(DriverInfo info) {
        // The chosen driver is kept for showConfirmPage, and the driver, car and price data are
        // copied into the shared orderData.
        selectedDriver = info;
        orderData.paramMap = info.getCarTypeFont();
        orderData.carTypeId = info.getCarTypeId();
        orderData.minAmount = info.getOriginPrice();
        orderData.minimumCharge = info.getServiceId();
        orderData.driverName = info.getName();
        orderData.carType = info.getCarType();
        // The driver id is cast to int before storing.
        orderData.driverId = (int) info.getDriverId();
        //设置司机的品牌
        orderData.carBrand = info.getBrand();
        //设置司机车牌
        orderData.vehicleNumber = info.getVehicleNumber();

        orderData.setGoodCommentRate(info.getGoodCommentRate());
        orderData.collect = info.getCollect();
        orderData.isServed = info.getServed();

        //设置司机头像的ID
        orderData.setDriverHead(info.getPhotoId());

        // Product type 1 skips the estimate lookup, so the fixed-fee and per-unit fields keep
        // their earlier values.
        if (orderData.productTypeId != 1) {
            ServicePriceNoShizuEntry rule = (ServicePriceNoShizuEntry) info
                    .loadEstimate(String.valueOf(orderData.productTypeId));

            if (rule != null) {
                orderData.fixedFee = rule.getMinFee();
                // The time length is divided by 60; for example, 7200 becomes 120.
                orderData.freeTimeLength = rule.getTimeLength() / 60;
                orderData.freeKilo = rule.getDistance();
                orderData.perHourFee = rule.getFeePerHour();
                orderData.perKiloFee = rule.getFeePerKilometer();
            }
        }

        // The extra fees are zeroed and marked as requested, and then the confirm page opens.
        setExtraFees(0, 0, 0);
    }

    @Override
    public void showDriverDetail(DriverInfo info) {


        Intent intent = new Intent(UserDecideActivity.this, DriverInfoActivity.class);
        // The driver id goes as a string keyed by DriverInfoActivity's simple class name. The
        // product type is keyed by FeeParser's simple class name, and the whole DriverInfo goes
        // under "user_decide_data".
        intent.putExtra(DriverInfoActivity.class.getSimpleName(),
                info.getDriverId() + "");
        intent.putExtra(FeeParser.class.getSimpleName(),
                orderData.productTypeId);
        intent.putExtra(DriverInfoActivity.airportCityKey, orderData.city);
        intent.putExtra(DriverInfoActivity.airportCodeKey, orderData.areaCode);

        intent.putExtra("user_decide_data", info);

        this.startActivity(intent);
    }

    @Override
    public void expandDriverRow(DriverInfo info) {
        // The tool view gets sortType, which is a separate field that sortDrivers never changes.
        viewTool.expandWithItems(sortType, info);
    }

    @Override
    public void collapseDriverRow() {
        viewTool.collapseToNoItem();
    }

    //------------------------------------------私有化方法--------------------------------------

    /**排序的Option*/
    int sortOption = -1;


    /**
     * 按选中的排序方式合并并排序司机列表，刷新界面，并更新轮询参数
     */
    @Override
    public void sortDrivers(int position) {

        // The size is taken before merging so that growth can be detected below.
        int currentSize = filteredDrivers.size();

        if ( sortOption != position ) {
            sortDirty = true;
        }

        sortOption = position;

        // position is compared against view ids; any other value, including the initial -1, merges
        // with collected drivers put first.
        if (sortOption == R.id.ll_user_decide_paixu_goodcomment) {//好评排序
            filteredDrivers = DriverListSorter.sortByGoodRate(pendingDrivers, filteredDrivers);
        } else if (sortOption == R.id.ll_user_decide_paixu_distance) {//距离排序
            filteredDrivers = DriverListSorter.sortByDistance(pendingDrivers, filteredDrivers);
        } else if (sortOption == R.id.ll_user_decide_paixu_price) {//价格排序
            filteredDrivers = DriverListSorter.sortByPrice(pendingDrivers, filteredDrivers);
        } else {
            filteredDrivers = DriverListSorter.mergeAndPrioritizeCollected(pendingDrivers, filteredDrivers);
        }


        // The sorter has already merged the pending drivers, so they are cleared to keep them from
        // being merged twice.
        pendingDrivers.clear();

        int newSize = filteredDrivers.size();
        LogUtils.debug(TAG, "司机列表数量" + filteredDrivers.size());
        // For example, going from 3 to 5 drivers redraws; the same 3 drivers under the same option
        // do not. A new sort option always redraws.
        if (newSize > currentSize || sortDirty) {
            sortDirty = false;
            switch(currentPage()) {
                case MAP:
                    // The first redraw on the map page shows the arrival view for 2000 ms, then
                    // runs DelayedInitRunnable at 2500 ms and MapCenterRunnable at 3500 ms. Later
                    // redraws only refresh the markers.
                    if (!mapShown && !searching) {
                        searching = !searching;
                        mapFragment.showArrival(null, 2000);
                        handler.postDelayed(new DelayedInitRunnable(this), 2500);
                        handler.postDelayed(new MapCenterRunnable(this), 3500);
                    } else {
                        try {
                            mapFragment.refreshMarkers(filteredDrivers, true, selectedCarTypeIds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // The confirm page needs no update here.
                case LIST:
                    ((CarListFragment) getListFragment()).setCarList(filteredDrivers);
                    break;
                default:
                    break;
            }
        }

        // The ids are joined with commas; for example, 7, 9 and 12 give "7,9,12", and an empty
        // list gives "".
        int count = filteredDrivers.size();
        String drivers = "";
        for ( int i=0;i<count;i++ ) {
            drivers += filteredDrivers.get(i).getDriverId();
            if ( i != count - 1 ) {
                drivers+=",";
            }
        }

        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();// 参数设置
        list.add(new BasicNameValuePair("order_id", orderData.serviceOrderId
                + ""));// 抢单订单号
        list.add(new BasicNameValuePair("count", "5"));
        list.add(new BasicNameValuePair("driver_ids", drivers));
        // The running driver-list thread takes these parameters for its next polls, so the server
        // gets back the ids already on screen.
        driverListEngine.setParams(list);

    }


    @Override
    public void hidePage(BaseFragment.PageMode mode) {
        // confirmPending is cleared on every hide, not only when the confirm page is hidden.
        confirmPending = false;

        fragmentVisibility.put(mode, false);
        refreshFragments();
    }


    //------------------------------------------筛选Listener------------------------------------

    CarTypeFilterAdapter.SelectionListener filterListener = new FilterSelectionListener(this);
}
