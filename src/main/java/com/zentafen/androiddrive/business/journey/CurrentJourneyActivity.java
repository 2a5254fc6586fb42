/*
 * Runs the chat, map and coupon screen for one ongoing order. onCreate reads an OrderEntity from
 * the intent and maps its status to chatType and orderStatus. It then builds the map fragment,
 * header, chat list, quick-phrase panel and input bar, and loads the order's rows from the
 * ChatTable content provider into messageList, which the chat adapter displays. Each outgoing
 * message is first inserted as a local row by createMessage, then sent over HTTP; a callback
 * object carries the message and its list position. A ContentObserver on ChatTable and a coupon
 * broadcast receiver trigger later refreshes, and onActivityResult handles results from the
 * camera, gallery, address picker, coupon picker and other screens.
 */
package com.zentafen.androiddrive.business.journey;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.YCLocationManager;
import com.baidu.map.YCAddOverlay;
import com.baidu.map.YCMapFragment;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.MyOrderActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.SelectAddressCommonActivity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.ChatMessage;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.config2.LocationPoint;
import com.zentafen.androiddrive.config2.OptionItem;
import com.zentafen.androiddrive.my.coupon.CouponSelectActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.request.task.DialogRequestTask;
import com.zentafen.androiddrive.request.task.DownloadTask;
import com.zentafen.androiddrive.db.ChatTable;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.FileUtils;
import com.zentafen.androiddrive.utils.GeoUtils;
import com.zentafen.androiddrive.utils.ImageUtil;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.Md5Util;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;
import com.zentafen.androiddrive.view.CallAlertPopup;
import com.zentafen.androiddrive.view.ChatListView;
import com.zentafen.androiddrive.view.PicAlertPopup;
import com.zentafen.androiddrive.view.SwipeListView;
import com.zentafen.androiddrive.view.menu.ChatMenuView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前行程界面
 */
public class CurrentJourneyActivity extends BaseTitleActivity implements View.OnClickListener,
        ChatMenuView.ActionClickListener {
    /**
     * Intent extra key. initHeader checks only whether it is present, to decide if the bind-card
     * or coupon dialog may be posted after the order is placed.
     */
    public static String orderDecideExtra = "come_from_order_decide";
    public static String journeyActivityTag = "current_journey_activity";

    // header views
    LinearLayout headTopLayout;
    /**
     * Header labels: car brand and colour on the left, plate text on the right, and the status or
     * distance line below. initHeader and updateDistanceText fill them.
     */
    private TextView leftTopText, rightTopText, bottomTimeText;
    private View midLine;
    Button currentJourneyButton;
    /**
     * Created again each time the picture icon is tapped, with PhotoPickClickListener deciding
     * between takePhoto and pickImage.
     */
    PicAlertPopup picPopup;// 拍照和相册选择框
    CallAlertPopup callPopup;// 打电话选择框

    /**
     * Set by takePhoto before the camera starts and read again in onActivityResult for request
     * code 18, so it must still hold the same file when the camera returns.
     */
    private File cameraFile;
    /**
     * drawMapOverlays adds the car marker from this location only when its latitude and longitude
     * are both above 1.
     */
    BDLocation currentLocation;
    double currentLatitude, currentLongitude;

    // chat views
    private ChatMenuView chatMenuView;// 聊天消息弹框
    private ChatMessageAdapter chatAdapter;// 聊天消息Adapter
    private ChatListView chatListView;// 聊天消息列表

    // common views
    FrameLayout moreTypeLayout;// 常用语Dialog Framelayout
    SwipeListView commonTextList;// 常用语Dialog列表

    // more type views
    LinearLayout typeMoreLayout; // 常用语,发送地址,相册,打电话布局
    /**
     * The four icons of the more-type panel; initMoreTypes routes all of them to this activity's
     * onClick.
     */
    private ImageView commenIcon, locationIcon, picIcon, callIcon;

    // input views
    private LinearLayout chatToolsLayout;// 输入框待布局
    /**
     * Both buttons share toolClickListener.
     */
    Button typeButton, sendButton;
    LinearLayout textMsgLayout;
    EditText chatEditor;// 输入框
    View recordingBg;
    private Button recordingButton;
    /**
     * One listener instance is attached to both the recording background and the recording button.
     * onPause dismisses its dialog if one is showing.
     */
    private VoiceRecorderTouchListener voiceRecorder;// 语音录制监听

    /**
     * Read from the "borderentity_key" extra. onActivityResult may replace it for request codes
     * 1002 and 1003, and may change single flags on it.
     */
    public OrderEntity journeyOrder;// 行程订单
    View topBarView;
    /**
     * Built from journeyOrder.userId, not from the order id. createMessage stamps it as
     * chatHeaderId on every outgoing message.
     */
    private String formattedOrderId;
    private YCLocationManager locationManager;// 定位监听
    private ClipboardManager clipboard;// 复制聊天文字剪切板

    /**
     * Stays null when onCreate finishes early for a missing order; onDestroy uses that null to
     * skip the cache write and the unregister calls.
     */
    private ContentResolver contentResolver;
    /**
     * Registered in onCreate for the "_choose_coupon_broadcast" action and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver couponReceiver;
    private final int chatPageSize = 100;
    /**
     * Duration in milliseconds of the header collapse animation in hideHeader.
     */
    private final int scrollDurationMs = 300;
    /**
     * Value of the "myFrome" extra. leaveChat skips starting MainActivity when it equals
     * MyOrderActivity's simple name, ignoring case.
     */
    private String fromPage = null;
    // 常用语
    private String cacheKey = "";
    /**
     * Phrases the user saved from chat bubbles. onCreate reads them from the application cache,
     * onActionClick appends to them, and onDestroy writes them back under cacheKey.
     */
    ArrayList<OptionItem> chatHistory = null;
    /**
     * Set to false by loadMessages when it deletes a voice row whose local file is gone.
     */
    boolean voiceFileValid = true;

    /**
     * 消息数据库监听器
     */
    private ContentObserver messageObserver = new JourneyChangeObserver(this, new Handler());

    /**
     * Both stay -1 until initOrderType runs. For statuses other than 4, 5 and 6 they remain -1, so
     * initHeader hides the time line and requests no driver location.
     */
    int chatType = -1;
    int orderStatus = -1;
    /**
     * 地图fragment
     */
    YCMapFragment mapFragment = null;

    /**
     * Integer.MIN_VALUE means no saved position. handleMessageClick stores the tapped row here;
     * the next loadMessages restores the selection to it if it is above 0, then resets it.
     */
    int scrollPosition = Integer.MIN_VALUE;
    boolean mapReady = false;
    /**
     * Taken from the map fragment in onResume and may be null there; drawMapOverlays does nothing
     * while it is null.
     */
    private BaiduMap baiduMap = null;
    /**
     * 优惠券列表
     */
    ArrayList<CouponAvailableEntry> couponList = new ArrayList<CouponAvailableEntry>();
    /**
     * Rebuilt by filterCoupons from couponList according to the order's corporateId.
     */
    ArrayList<CouponAvailableEntry> filteredCouponList = new ArrayList<CouponAvailableEntry>();
    /**
     * Request code 0xFF, which is 255. When a result comes back with it and the session's
     * bindCardStatus is "2", onActivityResult sets the order's needBindCard to "0".
     */
    public int reloginRequestCode = 0xFF;

    /**
     * Without an order in the intent, the activity finishes before registering the observer or
     * receiver. Otherwise the order of steps matters: initOrderType must run before initHeader,
     * which reads orderStatus and chatType. initViews must run before loadMessages, which notifies
     * chatAdapter and scrolls chatListView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_journey_activity);
        journeyOrder = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");
        if (journeyOrder == null) {
            finish();
            return;
        }
        if (getTitleBar() != null) {
            topBarView = getTitleBar();
            topBarView.setVisibility(View.VISIBLE);
        }

        fromPage = getIntent().getStringExtra("myFrome");
        // The "%s" format only turns the numeric userId into its decimal string.
        formattedOrderId = String.format("%s", journeyOrder.userId);
        // For example, a session user id "42" gives the key "CurrentJourneyActivity42".
        cacheKey = new StringBuilder(CurrentJourneyActivity.class.getSimpleName())
                .append(UserSession.getInstance().userId).toString();
        locationManager = YCLocationManager.getInstance(this);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // Any failure here falls back to an empty list; a missing cache entry gives null, and
            // the size call on it throws. Each restored phrase has its selection flag cleared so
            // no stale selection carries over.
            chatHistory = (ArrayList<OptionItem>) ZentafenApplication.getInstance().readCache(cacheKey);
            for (int i = 0; i < chatHistory.size(); i++) {
                chatHistory.get(i).selected = false;
            }
        } catch (Exception e) {
            chatHistory = new ArrayList<OptionItem>();
        }
        initOrderType();
        initViews();
        initHeader();
        contentResolver = getContentResolver();
        // The true argument also delivers changes made on row URIs built with
        // ContentUris.withAppendedId, such as the deletes and updates in this class.
        contentResolver.registerContentObserver(ChatTable.contentUri, true, messageObserver);
        loadMessages();
        // Run after loading, to move voice rows that were left in the in-progress download or send
        // state into the other state.
        resetChatStates();
        // The header stays unclickable until hideHeader collapses it; after that a tap reaches
        // ExpandMapClickListener.
        headTopLayout.setClickable(false);
        couponReceiver = new RefreshBroadcastReceiver(this);
        registerReceiver(couponReceiver, new IntentFilter("_choose_coupon_broadcast"));
    }

    /**
     * Status 4 splits on isDeparted. When not departed, chatType is 1 and orderStatus is 2 for an
     * ASAP order or 1 for a scheduled one; when departed, chatType is 2 and orderStatus is 3.
     * Status 5 gives 3 and 4, and status 6 gives 4 and 5. For example, status 4 with isDeparted 0
     * and isAsap true yields chatType 1 and orderStatus 2.
     */
    private void initOrderType() {
        switch (journeyOrder.status) {
            case 4:
                if (journeyOrder.isDeparted != 1) {
                    chatType = 1;
                    orderStatus = journeyOrder.isAsap ? 2 : 1;
                } else {
                    chatType = 2;
                    orderStatus = 3;
                }
                break;
            case 5:
                chatType = 3;
                orderStatus = 4;
                break;
            case 6:
                chatType = 4;
                orderStatus = 5;
                break;
        }
    }

    /**
     * The map fragment is committed asynchronously, so its map is fetched later in onResume rather
     * than here. The header views are looked up before initTopBar and the other init steps that
     * follow.
     */
    protected void initViews() {
        mapFragment = YCMapFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.mapContainer, mapFragment, "map");
        transaction.commit();
        headTopLayout = ((LinearLayout) findViewById(R.id.ll_chat_headview_top));
        headTopLayout.setOnClickListener(new ExpandMapClickListener(this));
        leftTopText = (TextView) findViewById(R.id.tv_chat_top_left);
        rightTopText = (TextView) findViewById(R.id.tv_chat_top_right);
        midLine = findViewById(R.id.view_chat_mid_line);
        bottomTimeText = (TextView) findViewById(R.id.tv_chat_bottom_time);
        initTopBar();
        initChatList();
        initMoreTypes();
        initInputBar();
    }

    /**
     * rightButton and leftButton are inherited from the base activity. The right one opens the
     * common-phrase dialog, the left one shows a back arrow handled by ReloadClickListener, and
     * the journey button opens the coupon flow.
     */
    private void initTopBar() {
        rightButton.setText("常用");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new OpenDialogClickListener(this));

        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new ReloadClickListener(this));
        currentJourneyButton = (Button) findViewById(R.id.btn_current_journey);
        currentJourneyButton.setOnClickListener(new CouponClickListener(this));
    }

    /**
     * Sets the coupon button label, may post a one-time prompt, fills the car and time lines, and
     * starts the driver-location request that matches orderStatus.
     */
    protected void initHeader() {
        // A coupon already on the order shows "已用券". Otherwise the button shows "可用券" only when
        // canChooseCoupon is "1"; in any other case its visibility is left as the layout set it.
        if (journeyOrder.couponId > 0) {
            currentJourneyButton.setVisibility(View.VISIBLE);
            currentJourneyButton.setText("已用券");
        } else {
            if ("1".equals(journeyOrder.canChooseCoupon)) {
                currentJourneyButton.setVisibility(View.VISIBLE);
                currentJourneyButton.setText("可用券");
                // Only when the screen opened with the order-decide extra. A needed card binding
                // takes precedence over the coupon prompt, and each prompt is gated by its own
                // shared-preference flag that defaults to true.
                if (getIntent().hasExtra(orderDecideExtra)) {
                    if ("1".equals(journeyOrder.needBindCard)) {
                        if (SharedPrefsUtil.getBoolean(this, "show_bind_credit_card_when_order_success",
                                "show_bind_credit_card_when_order_success", true)) {
                            // Posting defers the dialog until after onCreate has returned.
                            new Handler().post(new ShowDialogTask(this));
                        }
                    } else {
                        if (SharedPrefsUtil.getBoolean(this, "show_choose_coupon_when_order_success",
                                "show_choose_coupon_when_order_success", true)) {
                            new Handler().post(new ShowDialogIfActiveTask(this));
                        }
                    }
                }
            }
        }

        String ss = "";
        // For orderStatus 1 the line reads "预订<start time>，还有<time left>", or drops the time-left
        // part when formatTimeDiff returns empty. For orderStatus 2 it names the driver who is
        // setting off.
        if (orderStatus == 1) {
            String startTimeText = DateFormatUtils.formatMonthDayTime(journeyOrder.expectStartTimeMs);
            String remainingText = DateFormatUtils.formatTimeDiff(journeyOrder.expectStartTimeMs, System.currentTimeMillis());
            if (TextUtils.isEmpty(remainingText)) {
                ss = String.format("预订%s", startTimeText);
            } else {
                ss = String.format("预订%s，还有%s", startTimeText, remainingText);
            }
        } else if (orderStatus == 2) {
            ss = journeyOrder.driverName + "马上出发，祝您旅途愉快!";
        }
        // For chatType 2 the line stays visible even when ss is empty, because updateDistanceText
        // later writes the distance into the same view.
        if (TextUtils.isEmpty(ss) && chatType != 2) {
            midLine.setVisibility(View.GONE);
            bottomTimeText.setVisibility(View.GONE);
        } else {
            bottomTimeText.setText(Html.fromHtml(ss));
        }
        // For example, brand "X" with colour "white" shows "X(white)", and an empty colour shows
        // "X" alone.
        String colorSuffix = TextUtils.isEmpty(journeyOrder.color) ? "" : String.format("(%s)", journeyOrder.color);
        leftTopText.setText(journeyOrder.carBrand + colorSuffix);
        rightTopText.setText(journeyOrder.vehicleNumberText);

        // orderStatus 3, a departed order, asks for driver info with the marker flag set. Statuses
        // 2, 4 and 5 ask without it. Status 1 and -1 send no request.
        if (orderStatus == 3) {
            loadDriverInfo("" + journeyOrder.driverId, true);
        } else if (orderStatus == 2) {
            loadDriverInfo("" + journeyOrder.driverId, false);
        } else if (orderStatus == 4) {
            loadDriverInfo("" + journeyOrder.driverId, false);
        } else if (orderStatus == 5) {
            loadDriverInfo("" + journeyOrder.driverId, false);
        }
    }

    /**
     * Rebuilds messageList from every row of this order, sorted by _id in ascending order. Missing
     * voice files are deleted on the way, and the list is then scrolled.
     */
    final void loadMessages() {
        messageList.clear();
        // For serviceOrderId 123 this gives the clause service_order_id='123'.
        String whereClause = String.format("%s='%s'", "service_order_id",
                Long.valueOf(journeyOrder.serviceOrderId));
        String orderString = String.format("%s ASC", "_id");
        Cursor cursor = contentResolver.query(ChatTable.contentUri, null, whereClause, null, orderString);
        // With no rows yet, a read system message confirming the order is inserted. The loop below
        // still walks the cursor that was opened before this insert.
        if (cursor != null && cursor.getCount() == 0) {
            ChatMessage lastOrderStatus = new ChatMessage();
            lastOrderStatus.isFromSystem = true;
            lastOrderStatus.serviceOrderId = journeyOrder.serviceOrderId;
            // businessType 40 uses the order_drive_succeed template with the driver phone only.
            // Every other type uses order_zc_succeed with the driver name and phone.
            if (journeyOrder.businessType == 40) {
                lastOrderStatus.chatContent = String.format(getString(R.string.order_drive_succeed),
                        journeyOrder.driverPhone);
            } else {
                lastOrderStatus.chatContent = String.format(getString(R.string.order_zc_succeed),
                        journeyOrder.driverName, journeyOrder.driverPhone);
            }
            lastOrderStatus.chatDate = journeyOrder.confirmTime;
            // Source 10002 marks a system message. handleMessageClick only acts on sources 10000
            // and 10001, so tapping this row does nothing.
            lastOrderStatus.chatSource = 10002;
            lastOrderStatus.isRead = true;
            contentResolver.insert(ChatTable.contentUri, lastOrderStatus.toContentValuesWithOrderId(false));
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatMessage message = ChatMessage.fromCursor(cursor);

                // Text (1000), image (1002) and card (1003) rows are marked read in memory only;
                // markMessagesRead persists the read state when the user leaves.
                if (message.chatMessageType == 1000) {
                    message.isRead = true;
                } else if (message.downloadState == 0 && message.chatMessageType == 1001
                        && !TextUtils.isEmpty(message.chatMediaId)) {
                    // 语音文件已不存在时删除该消息
                    if (!FileUtils.fileExists(this, CommonUtils.isSdCardMounted(), "chat_voice",
                            message.chatMediaId)) {
                        // The row is removed from the provider, and continue keeps it out of
                        // messageList.
                        voiceFileValid = false;
                        Uri uri = ContentUris.withAppendedId(ChatTable.contentUri, message.rowId);
                        contentResolver.delete(uri, null, null);
                        continue;
                    }
                } else if (message.chatMessageType == 1002
                        || message.chatMessageType == 1003) {
                    message.isRead = true;
                }
                messageList.add(message);
            }
            // Example: a saved scrollPosition of 5 selects row 5 and clears the saved value. A
            // value of 0 or Integer.MIN_VALUE selects the last row instead.
            if (cursor.getCount() > 0) {
                chatAdapter.notifyDataSetChanged();
                LogUtils.error("order", "callbackPosition:" + scrollPosition);
                if (scrollPosition > 0) {
                    chatListView.setSelection(scrollPosition);
                    scrollPosition = Integer.MIN_VALUE;
                } else {
                    chatListView.setSelection(messageList.size() - 1);
                }
            }
            cursor.close();
        }
    }

    /**
     * Two bulk updates on this order's voice rows (type 1001). download_state 1, which
     * handleMessageClick sets before a download, becomes 2. chat_send_state 2, which createMessage
     * and resends set, becomes 1.
     */
    private void resetChatStates() {
        ContentValues values = new ContentValues();
        String whereClause = String.format("%s='%s' AND %s=%s AND %s=%s", "service_order_id",
                Long.valueOf(journeyOrder.serviceOrderId), "chat_message_type",
                Integer.valueOf(1001), "download_state", Integer.valueOf(1));
        values.clear();
        values.put("download_state", Integer.valueOf(2));
        contentResolver.update(ChatTable.contentUri, values, whereClause, null);

        whereClause = String.format("%s='%s' AND %s=%s AND %s=%s", "service_order_id",
                Long.valueOf(journeyOrder.serviceOrderId), "chat_message_type",
                Integer.valueOf(1001), "chat_send_state", Integer.valueOf(2));
        values.clear();
        values.put("chat_send_state", Integer.valueOf(1));
        contentResolver.update(ChatTable.contentUri, values, whereClause, null);
    }

    /**
     * Marks the application as pending on this order until onPause clears it. The map is fetched
     * here because the fragment was committed in onCreate, and the overlays are redrawn on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        ZentafenApplication.getInstance().setPending(true);
        ZentafenApplication.getInstance().setCurrentOrderId(journeyOrder.serviceOrderId);
        baiduMap = mapFragment.getBaiduMap();
        mapFragment.setLocOnClickListener(new MapCenterClickListener(this));
        drawMapOverlays();
    }

    /**
     * Builds the start marker, an end marker when both end coordinates are non-zero, and a car
     * marker from currentLocation. The map is then cleared, the markers are added, and the view
     * zooms to fit them. While the order is set, the start marker always makes the list non-empty.
     */
    final void drawMapOverlays() {
        if (baiduMap != null) {
            ArrayList<OverlayOptions> markerOptions = new ArrayList<OverlayOptions>();
            if (journeyOrder != null) {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start);
                LatLng sLatLng = new LatLng(journeyOrder.expectStartPosition.latitude,
                        journeyOrder.expectStartPosition.longitude);
                OverlayOptions option = new MarkerOptions().position(sLatLng).icon(bitmap);
                markerOptions.add(option);
                LocationPoint endPoint = journeyOrder.expectArrivePosition;
                if (endPoint != null && endPoint.latitude != 0 && endPoint.longitude != 0) {
                    BitmapDescriptor endBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end);
                    LatLng ePoint = new LatLng(endPoint.latitude, endPoint.longitude);
                    OverlayOptions endOption = new MarkerOptions().position(ePoint).icon(endBitmap);
                    markerOptions.add(endOption);
                }
            }
            if (currentLocation != null && currentLocation.getLatitude() > 1 && currentLocation.getLongitude() > 1) {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);
                LatLng cLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                OverlayOptions carOption = new MarkerOptions().position(cLatLng).icon(bitmap);
                markerOptions.add(carOption);
            }
            if (markerOptions.size() > 0 && baiduMap != null) {
                baiduMap.clear();
                YCAddOverlay overlay = new YCAddOverlay(baiduMap);
                overlay.setData(markerOptions);
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }

    /**
     * Stops any recording dialog and voice playback so neither continues in the background, then
     * clears the pending order so the application no longer treats this chat as open.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (voiceRecorder != null && voiceRecorder.getRecordDialog() != null) {
            voiceRecorder.getRecordDialog().dismiss();
        }
        if (chatAdapter != null && chatAdapter.getVoiceManager() != null) {
            chatAdapter.getVoiceManager().stopPlaybackWithState(false);
        }
        ZentafenApplication.getInstance().setPending(false);
        ZentafenApplication.getInstance().setCurrentOrderId(0);
    }

    /**
     * contentResolver is null only when onCreate finished early, in which case there was no
     * registration to undo.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentResolver == null) {
            return;
        }
        // Saves the phrases added in this session under the per-user key, for the next onCreate to
        // read.
        ZentafenApplication.getInstance().writeCache(chatHistory, cacheKey);
        contentResolver.unregisterContentObserver(messageObserver);
        unregisterReceiver(couponReceiver);
    }

    /**
     * R.id.location shows the map's location button and makes this activity its listener,
     * replacing the MapCenterClickListener set in onResume. The phrase icon clears the selection
     * and swaps the icon panel for the phrase list. The location, picture and call icons log an
     * analytics event before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
                mapFragment.showLocButton();
                mapFragment.setLocOnClickListener(this);
                break;
            case R.id.tv_common_text_foot:
                // The position passed along is the index of the last message before the new one is
                // added; the send callback receives it.
                sendTextMessage(messageList.size() - 1);
                break;
            case R.id.iv_chat_commen:
                com.umeng.analytics.MobclickAgent.onEvent(this, "trip_chat_lan");
                for (int i = 0; i < this.commonTexts.size(); i++) {
                    commonTexts.get(i).selected = false;
                }
                commonTextAdapter.notifyDataSetChanged();
                typeMoreLayout.setVisibility(View.GONE);
                commonTextList.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_chat_location:
                com.umeng.analytics.MobclickAgent.onEvent(this, "trip_chat_location");
                sendLocation();
                break;
            case R.id.iv_chat_pic:
                com.umeng.analytics.MobclickAgent.onEvent(this, "trip_chat_img");
                picPopup = new PicAlertPopup(this, new PhotoPickClickListener(this));
                picPopup.showAtLocation((View) findViewById(R.id.chat_tools), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_chat_call:
                com.umeng.analytics.MobclickAgent.onEvent(this, "trip_chat_tel");
                callPopup = new CallAlertPopup(this, new CallDriverClickListener(this));
                callPopup.showAtLocation((View) findViewById(R.id.chat_tools), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
                break;
            case R.id.button_left:
                onBackPressed();
                break;
        }
    }

    /**
     * Opens the address picker with request code 2, seeded with the last known location. Without
     * one, it falls back to the coordinates of the last located city, and returns silently if that
     * city is not in AppConfig.
     */
    private void sendLocation() {
        String applicationCityName = ZentafenApplication.getShowShort();
        String applicationCityCode = AppConfig.getCityCode(applicationCityName);
        String applicationCityZipCode = AppConfig.getCityCodeByName(applicationCityName);
        BDLocation location = locationManager.getLastKnownLocation();
        AddressInfo addressInfo = new AddressInfo();
        Intent intent;
        if (location == null) {
            City city = (City) AppConfig.getCities().get(ZentafenApplication.getLastLocationShort());
            if (city == null) {
                return;
            }
            addressInfo.latitude = String.valueOf(city.getLatitude());
            addressInfo.longitude = String.valueOf(city.getLongitude());
            intent = SelectAddressCommonActivity.createIntentWithOptions(this, false, "位置", applicationCityName,
                    applicationCityCode, applicationCityZipCode, false, false, 2, addressInfo);
        } else {
            addressInfo.latitude = String.valueOf(location.getLatitude());
            addressInfo.longitude = String.valueOf(location.getLongitude());
            addressInfo.address = location.getAddrStr();
            addressInfo.street = location.getStreet();
            // Has the side effect of overwriting the order's city with the located city.
            journeyOrder.city = location.getCity();
            intent = SelectAddressCommonActivity.createIntentWithOptions(this, false, "位置", applicationCityName,
                    applicationCityCode, applicationCityZipCode, false, false, 2, addressInfo);
        }

        startActivityForResult(intent, 2);
    }

    /**
     * Names the photo after the current time in milliseconds, as "<millis>.jpg". Without an SD
     * card it goes to the app cache directory, otherwise to the "chat_voice" directory from
     * FileUtils. mkdirs makes sure the parent exists before the camera writes, and the result
     * returns with request code 18.
     */
    public void takePhoto() {

        if (!CommonUtils.isSdCardMounted()) {
            cameraFile = new File(ZentafenApplication.getInstance().getCacheDir(), String.format("%s.jpg",
                    Long.valueOf(System.currentTimeMillis())));
        } else {
            cameraFile = FileUtils.getFile(this, CommonUtils.isSdCardMounted(), "chat_voice",
                    String.format("%s.jpg", Long.valueOf(System.currentTimeMillis())));
        }
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraFile)), 18);
    }

    public void pickImage() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 19);
    }

    /**
     * Clears the list first, then requests coupons only when the session's couponCount is
     * non-empty and not "0". CouponListCallback receives the response.
     */
    final void loadCoupons() {
        couponList.clear();
        if (!CommonUtils.hasEmptyValue(UserSession.getInstance().couponCount)
                && !"0".equals(UserSession.getInstance().couponCount)) {
            DialogFacade.showToast(this, "获取优惠券");
            HttpRequestTask task = new HttpRequestTask(new CouponListCallback(this));
            Map<String, String> params = new HashMap<String, String>();
            params.put("order_id", String.valueOf(journeyOrder.serviceOrderId));
            task.setUrlAndParams(ApiUrls.COUPON_LIST, params);
            task.execute("get");
        }

    }

    /**
     * With corporateId 0, only coupons owned by the current user pass; the coupon's user id is
     * compared as a string because the session's userId is a String. With corporateId > 0, only
     * that company's coupons still marked available pass. A negative corporateId leaves the list empty.
     */
    final void filterCoupons() {
        filteredCouponList.clear();
        if (couponList.size() > 0) {
            // 没有选择公司的行程，过滤出个人自费的券
            if (journeyOrder.corporateId == 0) {
                for (CouponAvailableEntry coupon : couponList) {
                    if (String.valueOf(coupon.getUserId()).equals(UserSession.getInstance().userId)) {
                        filteredCouponList.add(coupon);
                    }
                }
            } else if (journeyOrder.corporateId > 0) {
                for (CouponAvailableEntry coupon : couponList) {
                    if (coupon.getUserId() == journeyOrder.corporateId && coupon.getAvailable() > 0) {
                        filteredCouponList.add(coupon);
                    }
                }
            }
        }
    }

    /**
     * The first back press closes the more-type panel if it is open. Otherwise, read states are
     * saved before leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (moreTypeLayout.getVisibility() == View.VISIBLE) {
            moreTypeLayout.setVisibility(View.GONE);
        } else {
            markMessagesRead();
            leaveChat();
        }

    }

    /**
     * Sets chat_read_state to 1 on every row of this order in a single update.
     */
    final void markMessagesRead() {
        String whereClause = String.format("%s='%s'", "service_order_id",
                Long.valueOf(journeyOrder.serviceOrderId));
        ContentValues values = new ContentValues();
        values.put("chat_read_state", Integer.valueOf(1));
        contentResolver.update(ChatTable.contentUri, values, whereClause, null);
    }

    /**
     * Opens MainActivity unless the screen came from MyOrderActivity, then finishes either way.
     */
    final void leaveChat() {
        if (fromPage == null || !fromPage.equalsIgnoreCase(MyOrderActivity.class.getSimpleName())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();

    }

    /**
     * Code 0xFE (254) is the coupon picker, and only a chosen coupon with couponId > 0 is applied.
     * All other codes take the else branch: resultCode 2001 leaves the screen whatever the
     * request. Otherwise the camera (18), gallery (19) and address (2) results are checked one
     * after another, outside the preceding else-if chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0xFE && data != null) {
            // from coupon select activity,send request on server
            CouponAvailableEntry chooseCoupon = (CouponAvailableEntry) data
                    .getSerializableExtra(CouponSelectActivity.class.getSimpleName());
            if (chooseCoupon != null) {
                if (chooseCoupon.getCouponId() > 0) {
                    applyCoupon(chooseCoupon);
                }
            }
        } else {
            if (requestCode == reloginRequestCode) {
                if ("2".equals(UserSession.getInstance().bindCardStatus)) {
                    journeyOrder.needBindCard = "0";
                }
            }
            // 0x11 is 17; both the request code and the result code must match.
            if (0x11 == requestCode && 0x11 == resultCode) {
                journeyOrder.isCommented = true;
            }
            if (resultCode == 2001) {
                onBackPressed();
            } else {
                if (1001 == requestCode && resultCode == Activity.RESULT_OK) {
                    onBackPressed();
                } else if ((1002 == requestCode || 1003 == requestCode) && resultCode == Activity.RESULT_OK) {
                    Serializable serializable = data.getSerializableExtra("data");
                    if (serializable instanceof OrderEntity) {
                        journeyOrder = (OrderEntity) serializable;
                        // The replacement order is also stored in the activity intent under
                        // "data".
                        getIntent().putExtra("data", journeyOrder);
                    }
                } else if (resultCode == 4) {
                    journeyOrder.driverCollected = data.getBooleanExtra("isCollect", false);
                }
                if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
                    if (cameraFile != null && cameraFile.exists()) {
                        sendImageFile(cameraFile, messageList.size() - 1);
                    }
                }
                if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        sendImageFromUri(selectedImage);
                    }
                }
                // The chosen address becomes a card message only when it has an address, latitude
                // and longitude. For example, lat "31.2" and lng "121.5" give
                // {"coord_type":10,"location":...,"lng":121.5,"lat":31.2}. sendCardMessage then
                // sends it as type 1003 with msg_type 4.
                if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                    AddressInfo address = (AddressInfo) data.getSerializableExtra("address");
                    if (address != null && !CommonUtils.hasEmptyValue(address.address)
                            && !CommonUtils.hasEmptyValue(address.latitude)
                            && !CommonUtils.hasEmptyValue(address.longitude)) {
                        JSONObject entity = null;
                        try {
                            entity = new JSONObject();
                            entity.put("coord_type", 10);
                            entity.put("location", address.address);
                            entity.put("lng", Double.valueOf(address.longitude));
                            entity.put("lat", Double.valueOf(address.latitude));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            entity = null;
                        }
                        if (entity != null) {
                            LogUtils.logWithCaller("loc", "====entity===" + entity.toString());
                            sendCardMessage(entity.toString(), messageList.size() - 1);
                        }
                    }
                }
            }
        }

    }

    /**
     * Sends the coupon's member id from getId, not its couponId, with the order id to USE_COUPON
     * by POST. CouponUseCallback receives the coupon.
     */
    private void applyCoupon(CouponAvailableEntry coupon) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", String.valueOf(journeyOrder.serviceOrderId));
        params.put("coupon_member_id", String.valueOf(coupon.getId()));
        HttpRequestTask request = new HttpRequestTask(new CouponUseCallback(this, coupon));
        DialogFacade.showToast(this, "");
        request.setUrlAndParams(ApiUrls.USE_COUPON, params);
        request.execute("post");
    }

    /**
     * The editor is cleared before the empty check, so an empty send only shows a toast. Non-empty
     * text is stored as a type 1000 row, then sent with msg_type 1.
     */
    void sendTextMessage(int position) {
        String data = chatEditor.getText().toString();
        chatEditor.setText("");
        if (TextUtils.isEmpty(data)) {
            showToast("不能为空");
            return;
        }
        CommonUtils.hideKeyboard(this);
        ChatMessage cm = createMessage(1000, data, null, 0);
        sendMessageRemote(cm, position, false);
    }

    /**
     * The JSON card is stored as type 1003 and sent with msg_type 4.
     */
    private void sendCardMessage(String message, int position) {
        CommonUtils.hideKeyboard(this);
        ChatMessage cm = createMessage(1003, message, null, 0);
        sendMessageRemote(cm, position, true);
    }

    /**
     * Builds an outgoing message with source 10001, sendState 2 and the read flag set, inserts it,
     * and returns it with its new rowId. Type 1001 needs a non-null file and keeps only its name
     * plus the duration. Type 1002 also gets type field 1001 and keeps the absolute path, so
     * "/a/b.jpg" is stored as chatMediaId "/a/b.jpg". Other types ignore the file.
     */
    final ChatMessage createMessage(int type, String content, File file, int time) {
        ChatMessage msg = new ChatMessage();
        msg.chatMessageType = type;
        msg.chatContent = content;
        msg.chatDate = System.currentTimeMillis();
        msg.isRead = true;
        msg.chatHeaderId = formattedOrderId;
        msg.chatSendState = 2;
        msg.chatSource = 10001;
        msg.serviceOrderId = journeyOrder.serviceOrderId;
        msg.sessionId = journeyOrder.sessionId;

        if (type == 1001) {
            msg.isMediaPlaying = false;
            msg.type = 1001;
            msg.chatMediaId = file.getName();
            msg.chatMediaTimeLength = time;
        } else if (type == 1002) {
            msg.type = 1001;
            msg.chatMediaId = file.getAbsolutePath();
        }
        msg.rowId = saveMessage(msg);
        return msg;

    }

    /**
     * The row id is parsed from the URI that the provider's insert returns.
     */
    private long saveMessage(ChatMessage msg) {
        ContentValues values = msg.toContentValues();
        Uri uri = contentResolver.insert(ChatTable.contentUri, values);
        long row = ContentUris.parseId(uri);
        return row;
    }

    /**
     * Sends the message content for the order's session to CHAT_SEND, with msg_type 4 for cards
     * and 1 otherwise, and no progress dialog. OrderStateCallback receives the message and
     * position to record the outcome.
     */
    private void sendMessageRemote(ChatMessage msg, int position, boolean isExtraMessageType) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("session_id", journeyOrder.sessionId));
        pairs.add(new BasicNameValuePair("user_class", "12"));
        pairs.add(new BasicNameValuePair("msg_type", isExtraMessageType ? "4" : "1"));
        pairs.add(new BasicNameValuePair("content", msg.chatContent));

        DialogRequestTask task = new DialogRequestTask(this, new OrderStateCallback(this, msg, position));
        task.setUrlAndParams(ApiUrls.CHAT_SEND, pairs);
        task.setShowDialog(false);
        task.execute();
    }

    /**
     * Writes every field of the message to its row by rowId; position is not used here.
     */
    void updateMessage(ChatMessage msg, int position) {
        Uri uri = ContentUris.withAppendedId(ChatTable.contentUri, msg.rowId);
        contentResolver.update(uri, msg.toContentValues(), null, null);
    }

    /**
     * Resolves the picked URI to a file path through the MediaStore DATA column. When the query
     * returns no cursor, the URI's own path is used as a file path. A null path or the literal
     * text "null" shows a "找不到图片" toast.
     */
    private void sendImageFromUri(Uri selectedImage) {
        if (selectedImage != null) {
            String picturePath = null;
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                picturePath = cursor.getString(columnIndex);
                cursor.close();
                if (picturePath != null && !picturePath.equals("null")) {
                    sendImageFile(new File(picturePath), messageList.size() - 1);
                } else {
                    Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {

                File imageFile = new File(selectedImage.getPath());
                if (!imageFile.exists()) {
                    Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    sendImageFile(imageFile, messageList.size() - 1);
                }
            }
        }
    }

    /**
     * The local row keeps the original path, while the upload sends a compressed copy cached under
     * the path's hashCode. The copy goes in the multipart field "file" with msg_type 2, and
     * SendResultCallback gets the message and position.
     */
    private void sendImageFile(File imageFile, int position) {
        ChatMessage msg = createMessage(1002, "", imageFile, 0);
        HttpRequestTask task = new HttpRequestTask(new SendResultCallback(this, msg, position));
        File newFile = new File(ImageUtil.compressImageToCache(getApplicationContext(),
                imageFile.getAbsolutePath(), imageFile.getAbsolutePath().hashCode()));
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_class", "12");
        params.put("msg_type", "2");
        params.put("session_id", msg.sessionId);

        task.setUploadRequest(ApiUrls.CHAT_SEND, params, "file", newFile);
        task.execute("post");
    }

    /**
     * The left action copies the selected bubble text to the clipboard. The right action saves it
     * as a phrase in both commonTexts and chatHistory; the limit of 10 is checked against
     * commonTexts.size() only.
     */
    @Override
    public void onActionClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action_left:
                clipboard.setText(chatMenuView.getSelectedText());
                break;
            case R.id.tv_action_right:
                if (commonTexts.size() < 10) {
                    OptionItem item = new OptionItem();
                    item.text = chatMenuView.getSelectedText();
                    commonTexts.add(item);
                    chatHistory.add(item);
                    showToast("添加成功");
                    commonTextAdapter.notifyDataSetChanged();
                } else {
                    showToast("最多添加10条");
                }
                break;
        }
    }

    /**
     * Hides the more-type panel only when it exists and is showing.
     */
    public void hideMorePanel() {
        if (moreTypeLayout != null && moreTypeLayout.getVisibility() == View.VISIBLE)
            moreTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the title bar is already hidden. Otherwise it hides the bar, makes the
     * header clickable so a tap can expand the map again, and collapses the header by map_height
     * over scrollDurationMs.
     */
    public void hideHeader() {
        if (headTopLayout != null && topBarView != null) {
            if (topBarView.getVisibility() == View.GONE) {
                LogUtils.logWithCaller("hide", "=====");
            } else {
                LogUtils.logWithCaller("hide", "=====");
                topBarView.setVisibility(View.GONE);
                headTopLayout.setClickable(true);
                ImageUtil.collapseView(headTopLayout,
                        getResources().getDimensionPixelOffset(R.dimen.map_height), scrollDurationMs);
            }
        }
    }

    /**
     * Requests the driver's location by GET, with Baidu coordinates in and out.
     * LocationPollCallback receives the showMarker flag.
     */
    void loadDriverInfo(String driverId, boolean showMarker) {
        HttpRequestTask task = new HttpRequestTask(new LocationPollCallback(this, showMarker));
        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("driver_id", driverId);
        pairs.put("out_coord_type", "baidu");
        pairs.put("in_coord_type", "baidu");
        task.setUrlAndParams(ApiUrls.DRIVER_LOCATION, pairs);
        task.execute("get");
    }

    /**
     * Treats the distance as metres: 1000 or more shows kilometres to one decimal, less shows
     * whole metres. For example, 2345 becomes "2.3公里" and 850 becomes "850米", followed by the
     * estimated minutes from GeoUtils.estimateTime.
     */
    void updateDistanceText(BDLocation location) {

        double distance = GeoUtils.distanceBetween(journeyOrder.expectStartLatitude,
                journeyOrder.expectStartLongitude, location.getLatitude(), location.getLongitude());
        String distanceVisible;
        if (distance >= 1000) {
            distanceVisible = String.format("<font color='#ee4136'>%.1f</font>公里", distance / 1000);
        } else {
            distanceVisible = String.format("<font color='#ee4136'>%.0f</font>米", distance);
        }
        String content = String.format("距离上车地%s,预计<font color='#ee4136'>%s</font>分钟后到达", distanceVisible,
                GeoUtils.estimateTime(distance));
        if (TextUtils.isEmpty(content)) {
            midLine.setVisibility(View.GONE);
            bottomTimeText.setVisibility(View.GONE);
        } else {
            bottomTimeText.setText(Html.fromHtml(content));
        }
    }

    /**
     * The adapter shares messageList by reference, so loadMessages only needs
     * notifyDataSetChanged. The driver head URL is set only when it is non-blank, and the user's
     * head URL comes from the session.
     */
    private void initChatList() {
        chatListView = (ChatListView) findViewById(R.id.list);
        chatListView.setContext(this);

        chatMenuView = new ChatMenuView(this);
        chatMenuView.setActionClickListener(this);

        chatAdapter = new ChatMessageAdapter(this, messageList, chatMenuView, journeyOrder);

        chatAdapter.setItemListener(new ResendCallback(this));
        chatAdapter.setDriverName(journeyOrder.driverName);
        if (journeyOrder.getDriverHead() != null && !TextUtils.isEmpty(journeyOrder.getDriverHead().trim())) {
            chatAdapter.setDriverHeadUrl(journeyOrder.getDriverHead());
        }

        UserSession s = UserSession.getInstance();
        if (s != null) {
            chatAdapter.setHeaderUrl(s.headUrl);
        }
        chatListView.setAdapter(chatAdapter);
    }

    /**
     * Saves the position for loadMessages to restore. Incoming voice (source 10000) is marked
     * downloadState 1 and downloaded only if the row update succeeded. An own voice message is set
     * to sendState 2 and its file re-uploaded from "chat_voice". Any other own message is re-sent
     * through sendMessageRemote with msg_type 1.
     */
    final void handleMessageClick(ChatMessage message, int position) {
        scrollPosition = position;
        if (message.chatSource == 10000) {
            if (message.chatMessageType == 1001) {
                message.downloadState = 1;
                Uri uri = ContentUris.withAppendedId(ChatTable.contentUri, message.rowId);
                int result = getContentResolver().update(uri, message.toContentValues(), null, null);
                if (result > 0) {
                    sendVoiceMessage(message, uri, position);
                }
            }
        } else if (message.chatSource == 10001) {
            if (message.chatMessageType == 1001) {
                message.chatSendState = 2;
                updateMessage(message, position);
                File file = FileUtils.getFile(this, CommonUtils.isSdCardMounted(), "chat_voice",
                        message.chatMediaId);
                uploadImage(message, file, position);
            } else {
                message.chatSendState = 2;
                updateMessage(message, position);
                sendMessageRemote(message, position, false);
            }
        }

    }

    /**
     * Downloads from the URL held in chatMediaId into "chat_voice", under a name made of md5Base36
     * of that id plus ".amr". The request carries no parameters, and VoiceUploadCallback gets the
     * message, position and row URI.
     */
    private void sendVoiceMessage(ChatMessage cm, Uri uri, int position) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
        String filePath = FileUtils
                .getFile(
                        getApplicationContext(),
                        CommonUtils.isSdCardMounted(),
                        "chat_voice",
                        new StringBuilder("")
                                .append(Md5Util.md5Base36(cm.chatMediaId)).append(".amr")
                                .toString()).getAbsolutePath();
        DownloadTask task = new DownloadTask(getApplicationContext(), new VoiceUploadCallback(this, cm, position,
                uri), filePath);
        LogUtils.logWithCaller("chat", "==mediaId=" + cm.chatMediaId);
        task.setUrlAndParams(cm.chatMediaId, pairs);
        task.setShowDialog(false);
        task.execute();

    }

    /**
     * Uploads the given file with msg_type 3; the only caller in this class passes a voice file
     * when re-sending.
     */
    void uploadImage(ChatMessage cm, File voiceFile, int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_class", "12");
        params.put("msg_type", "3");
        params.put("session_id", cm.sessionId);
        HttpRequestTask task = new HttpRequestTask(new SendResultCallback(this, cm, position));
        task.setUploadRequest(ApiUrls.CHAT_SEND, params, "file", voiceFile);
        task.execute("post");
    }

    /**
     * The swipe action width is one sixth of the screen, so a 1080-pixel screen gives 180.
     * commonTexts starts empty and is filled by the request in loadCommonTexts.
     */
    private void initMoreTypes() {
        moreTypeLayout = (FrameLayout) findViewById(R.id.fl_more_type);
        commonTextList = (SwipeListView) findViewById(R.id.lv_commen_text);

        commonTextList.setRightViewWidth(ZentafenApplication.getInstance().getScreenWidth() / 6);
        commonTextList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        commonTexts = new ArrayList<OptionItem>();
        commonTextAdapter = new ChatCommonAdapter(this, commonTextList, new ItemDeleteCallback(this), commonTexts);
        commonTextList.setAdapter(commonTextAdapter);
        // commonTextClickListener is a field initializer, so it is already set when onCreate
        // reaches this line.
        commonTextList.setOnItemClickListener(commonTextClickListener);

        typeMoreLayout = (LinearLayout) findViewById(R.id.ll_type_formore);
        commenIcon = (ImageView) findViewById(R.id.iv_chat_commen);
        locationIcon = (ImageView) findViewById(R.id.iv_chat_location);
        picIcon = (ImageView) findViewById(R.id.iv_chat_pic);
        callIcon = (ImageView) findViewById(R.id.iv_chat_call);

        commenIcon.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        picIcon.setOnClickListener(this);
        callIcon.setOnClickListener(this);

        loadCommonTexts();
    }

    /**
     * 常用语列表项点击监听
     */
    private AdapterView.OnItemClickListener commonTextClickListener = new JourneyItemClickListener(this);

    /**
     * Requests COMMON_WORDS by GET with an empty parameter map. QuickWordsCallback receives the
     * result.
     */
    private void loadCommonTexts() {
        HttpRequestTask task = new HttpRequestTask(new QuickWordsCallback(this));
        HashMap<String, String> p = new HashMap<String, String>();
        task.setUrlAndParams(ApiUrls.COMMON_WORDS, p);
        task.execute("get");
    }

    /**
     * Created when the activity is constructed, before onCreate.
     */
    Handler messageHandler = new RefreshHandler(this);

    /**
     * The list the chat adapter displays. loadMessages clears and refills it, and senders use its
     * last index as the position.
     */
    ArrayList<ChatMessage> messageList = new ArrayList<ChatMessage>();
    ChatCommonAdapter commonTextAdapter = null;
    /**
     * The phrase list shown in the common-text panel. initMoreTypes creates it, and onActionClick
     * adds to it up to 10 entries.
     */
    ArrayList<OptionItem> commonTexts = null;
    ArrayList<OptionItem> pendingTexts = null;

    /**
     * Shows the tools bar and wires the type and send buttons, the text editor's focus, text and
     * click listeners, and the voice recorder. The recorder's finish callback is
     * FileSelectCallback.
     */
    private void initInputBar() {
        chatToolsLayout = (LinearLayout) findViewById(R.id.chat_tools);
        chatToolsLayout.setVisibility(View.VISIBLE);
        typeButton = (Button) findViewById(R.id.chat_btn_type);
        typeButton.setOnClickListener(toolClickListener);
        sendButton = (Button) findViewById(R.id.chat_btn_send);
        sendButton.setOnClickListener(toolClickListener);
        textMsgLayout = (LinearLayout) findViewById(R.id.text_msg_layout);
        chatEditor = (EditText) findViewById(R.id.chat_text_editor);
        chatEditor.setOnFocusChangeListener(new InputFocusListener(this));
        chatEditor.addTextChangedListener(new InputTextWatcher(this));
        chatEditor.setOnClickListener(new HidePanelClickListener(this));
        recordingBg = findViewById(R.id.chat_btn_recording_bg);
        recordingButton = (Button) findViewById(R.id.chat_btn_recording);
        voiceRecorder = new VoiceRecorderTouchListener();
        voiceRecorder.setContext(this);
        voiceRecorder.setFinishListener(new FileSelectCallback(this));

        // The same recorder listener is attached to both views, so a touch on either drives one
        // recording.
        recordingBg.setOnTouchListener(voiceRecorder);
        recordingButton.setOnTouchListener(voiceRecorder);
    }

    /**
     * Field initializers run before onCreate, so this listener is already set when initInputBar
     * attaches it.
     */
    private View.OnClickListener toolClickListener = new ChatButtonClickListener(this);
}
