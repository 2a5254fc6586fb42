/*
 * Runs the screen for one ride order in progress: a map showing pickup, destination and driver
 * markers, a header with car and status text, and a chat with the driver. Chat rows live in the
 * ChatTable content provider. Each outgoing text, voice, image or location message is first
 * inserted there, giving it a row id, and then sent over HTTP; helper callback classes receive the
 * results. onCreate finishes at once without an OrderEntity extra. Otherwise it resets voice rows,
 * builds the views (initTopBar sets journeyStatus, then loadChatHistory fills the list), asks for
 * the driver location according to journeyStatus, and loads journey info.
 */
package com.zentafen.androiddrive.testDrive.journey;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.MyOrderActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.adapter.ActionAdapter;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.journey.ChatCommonAdapter;
import com.zentafen.androiddrive.business.journey.ChatMessageAdapter;
import com.zentafen.androiddrive.business.journey.VoiceRecorderTouchListener;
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
import com.zentafen.androiddrive.db.ChatTable;
import com.zentafen.androiddrive.my.coupon.CouponSelectActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.request.task.DialogRequestTask;
import com.zentafen.androiddrive.request.task.DownloadTask;
import com.zentafen.androiddrive.testDrive.popup.BindCreditPopup;
import com.zentafen.androiddrive.testDrive.popup.CouponPopup;
import com.zentafen.androiddrive.testDrive.popup.JourneyMorePopup;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.FileUtils;
import com.zentafen.androiddrive.utils.GeoUtils;
import com.zentafen.androiddrive.utils.ImageUtil;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.Md5Util;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;
import com.zentafen.androiddrive.view.ChatListView;
import com.zentafen.androiddrive.view.SwipeListView;
import com.zentafen.androiddrive.view.CallAlertPopup;
import com.zentafen.androiddrive.view.EmptyPopupWindow2;
import com.zentafen.androiddrive.view.PicAlertPopup;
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
 * Acts as the click listener for its own chat tool icons, coupon button and location button, and
 * as the ChatMenuView action listener for copying text and saving it as a common phrase.
 */
public class TestDriveCurrentJourneyActivity extends BaseTitleActivity implements View.OnClickListener, ChatMenuView.ActionClickListener {
    /**
     * Name of an intent extra; when onResume finds it, the screen may show the bind-credit-card
     * prompt.
     */
    public static String comeFromOrderDecideExtra = "come_from_order_decide";
    public static String currentJourneyTag = "current_journey_activity";
    FrameLayout moreTypeContainer;
    LinearLayout moreTypeLayout;
    private ImageView commonTextIcon;
    private ImageView locationIcon;
    private ImageView picIcon;
    private ImageView callIcon;
    PicAlertPopup picPopup;
    EmptyPopupWindow2 moreMenuPopup;
    CallAlertPopup callPopup;
    SwipeListView messageList;
    private TextView topLeftText;
    private TextView topRightText;
    private TextView bottomTimeText;
    private View midLine;
    private ChatMenuView commentPanel;
    private ClipboardManager clipboard;
    Activity hostActivity;
    double lastLatitude;
    double lastLongitude;
    Button couponButton;
    private ChatListView chatList;
    private YCLocationManager locationManager;
    LinearLayout topHeadView;
    View mapView;
    private Context appContext;
    private VoiceRecorderTouchListener voiceRecorder;
    private VoiceRecorderTouchListener.RecordFinishListener recordListener;
    private File pendingCaptureFile;
    BDLocation driverLocation;
    public OrderEntity order;
    public CouponAvailableEntry selectedCoupon;
    private LinearLayout toolsLayout;
    Button sendButton;
    Button typeButton;
    EditText textEditor;
    private Button recordButton;
    LinearLayout textMsgLayout;
    private Intent intent;
    private String sequenceText;
    private ChatMessageAdapter chatAdapter;
    private ContentResolver resolver;
    View recordBgView;
    /**
     * Equal to 255; onActivityResult compares it against requestCode to decide when to clear
     * order.needBindCard.
     */
    public int couponRequestCode = 0xff;
    /**
     * Shared with chatAdapter, which is built on this same list; loadChatHistory clears and
     * refills it and then notifies the adapter.
     */
    ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
    private HttpRequestTask requestTask = null;
    /**
     * Phrases shown in messageList through commonTextAdapter; onActionClick adds items and caps
     * the list at 10.
     */
    ArrayList<OptionItem> commonTexts = null;
    /**
     * Phrases persisted by the application cache under chatKey; read in initViews and written back
     * in onDestroy.
     */
    ArrayList<OptionItem> savedTexts = null;
    ArrayList<OptionItem> pendingTexts = null;
    ChatCommonAdapter commonTextAdapter = null;
    YCMapFragment mapFragment = null;
    private BaiduMap baiduMap = null;
    private String currentUserId = "";
    /**
     * Per-user cache key, built in onCreate from the class's simple name and the user id.
     */
    private String chatKey = "";
    private final int minChatHeight = 100;

    private final int headerAnimDuration = 300;
    /**
     * Stays -1 until initTopBar maps order.status to 1-5; onCreate reads it afterwards to choose
     * the driver-location request.
     */
    int journeyStatus = -1;
    /**
     * Set by initTopBar alongside journeyStatus and passed to JourneyMorePopup; the value 2 keeps
     * the bottom time row visible even with no text.
     */
    private int statusCode = -1;
    boolean dataLoaded = false;
    private String fromPage = null;
    ActionAdapter.OnActionClickListener chatCallback = new PhraseRemoveListener(this);
    private ContentObserver chatObserver = new JourneyDataObserver(this, new Handler());
    private View.OnClickListener sendClickListener = new ChatClickListener(this);
    /**
     * Integer.MIN_VALUE means no saved list position; handleMessageClick stores one, and
     * loadChatHistory uses it once and then resets it.
     */
    int callbackPosition = Integer.MIN_VALUE;
    /**
     * Set to false by loadChatHistory whenever it deletes a voice row whose file is missing.
     */
    boolean voiceAvailable = true;
    private ChatMessageAdapter.ChatItemListener chatListener = new ConfirmDialogListener(this);
    ArrayList<CouponAvailableEntry> couponList = new ArrayList<CouponAvailableEntry>();
    ArrayList<CouponAvailableEntry> availableCoupons = new ArrayList<CouponAvailableEntry>();
    private View.OnClickListener callClickListener = new CallDialogClickListener(this);
    private View.OnClickListener commonClickListener = new LocationDialogClickListener(this);
    private View.OnClickListener picClickListener = new PhotoPickClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new QuickPhraseItemClickListener(this);
    Handler mainHandler = new JourneyMessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before getTitleBar and initViews, because both look up views in
        // this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_journey_activity);


        if (getTitleBar() != null) {
            // The title bar view is kept as mapView; hideMapHeader later hides it and collapses
            // the header.
            mapView = getTitleBar();
            mapView.setVisibility(View.VISIBLE);
        }
        locationManager = YCLocationManager.getInstance(this);
        appContext = this;
        hostActivity = this;
        UserSession userSession = UserSession.getInstance();
        currentUserId = userSession.userId;
        // For example, user id "42" gives the key "TestDriveCurrentJourneyActivity42", so each
        // user has a separate saved-phrase cache.
        chatKey = (new StringBuilder(TestDriveCurrentJourneyActivity.class.getSimpleName()).append(currentUserId).toString());
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        intent = getIntent();
        // Without an order the screen cannot build anything, so it finishes; onDestroy checks the
        // same null to skip cleanup that was never set up.
        order = (OrderEntity) intent.getSerializableExtra("borderentity_key");
        if (order == null) {
            finish();
            return;
        }

        fromPage = intent.getStringExtra("myFrome");
        // The order's userId as text; every outgoing message stores it as chatHeaderId.
        sequenceText = String.format("%s", order.userId);
        resolver = getContentResolver();
        // initViews calls initTopBar, which sets journeyStatus, so it has to come before the
        // status checks below.
        initViews();

        updateTitle();
        // Runs before any chat row is touched in this session, so rows left in an in-progress
        // state by an earlier session get another state first.
        markDownloadedMessages();
        // The header only becomes clickable after hideMapHeader collapses the map; its click
        // listener is set in initViews.
        topHeadView.setClickable(false);
        // Status 3 (departed) asks the callback to move the map; 2, 4 and 5 fetch the location
        // without moving it; 1 (booked) and -1 make no request.
        if (journeyStatus == 3) {
            requestDriverLocation(order.driverId + "", true);
        } else if (journeyStatus == 2) {
            requestDriverLocation(order.driverId + "", false);
        } else if (journeyStatus == 4) {
            requestDriverLocation(order.driverId + "", false);

        } else if (journeyStatus == 5) {
            requestDriverLocation(order.driverId + "", false);
        }
        // Loaded last, once the views it may fill already exist.
        loadJourneyInfo();


    }


    @Override
    public void onResume() {
        super.onResume();

        // Marks this order as the one on screen; onPause clears both values, using order id 0.
        ZentafenApplication.getInstance().setPending(true);
        ZentafenApplication.getInstance().setCurrentOrderId(order.serviceOrderId);

        // The map fragment's transaction was only committed in initViews, so the map is read here;
        // showMapMarkers does nothing while it is null.
        baiduMap = mapFragment.getBaiduMap();
        // Replaces any locate listener, including the one onClick sets for R.id.location.
        mapFragment.setLocOnClickListener(new LocateClickListener(this));
        showMapMarkers();


        if (getIntent().hasExtra(comeFromOrderDecideExtra)) {
            // The preference defaults to true, so the prompt shows unless the flag was stored as
            // false.
            boolean show = SharedPrefsUtil.getBoolean(appContext, "show_bind_credit_card_when_order_success", "show_bind_credit_card_when_order_success", true);
            if (show) {
                if ("1".equals(order.needBindCard)) {
                    // Posting defers the popup until after the current resume pass has finished.
                    new Handler().post(new JourneyStatusRunnable(this));
                }
            }
        }
    }

    /**
     * 在地图上标出起点、终点和司机位置
     */
    final void showMapMarkers() {
        if (baiduMap != null) {
            ArrayList<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
            if (order != null) {
                BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start);
                // The start marker is always added for an order, even when its coordinates are 0.
                LatLng startLatLng = new LatLng(order.expectStartPosition.latitude, order.expectStartPosition.longitude);
                overlays.add(new MarkerOptions().position(startLatLng).icon(startIcon));
                LocationPoint endPoint = order.expectArrivePosition;
                // The destination marker is skipped when the position is missing or either
                // coordinate is exactly 0.0.
                if (endPoint != null && endPoint.latitude != 0.0 && endPoint.longitude != 0.0) {
                    BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end);
                    LatLng endLatLng = new LatLng(endPoint.latitude, endPoint.longitude);
                    overlays.add(new MarkerOptions().position(endLatLng).icon(endIcon));
                }
            }
            // Requiring both coordinates above 1.0 skips an unset or zero driver fix; the driver
            // marker only exists after the driver-location callback sets driverLocation.
            if (driverLocation != null && driverLocation.getLatitude() > 1.0 && driverLocation.getLongitude() > 1.0) {
                BitmapDescriptor carIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);
                LatLng carLatLng = new LatLng(driverLocation.getLatitude(), driverLocation.getLongitude());
                overlays.add(new MarkerOptions().position(carLatLng).icon(carIcon));
            }
            // The map is cleared only when there is something to draw, so old markers stay if no
            // overlays were built; zoomToSpan then fits the camera to every marker added.
            if (overlays.size() > 0 && baiduMap != null) {
                baiduMap.clear();
                YCAddOverlay overlay = new YCAddOverlay(baiduMap);
                overlay.setData(overlays);
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the recording dialog so it does not outlive a paused screen.
        if (voiceRecorder != null && voiceRecorder.getRecordDialog() != null) {
            voiceRecorder.getRecordDialog().dismiss();
        }
        if (chatAdapter != null && chatAdapter.getVoiceManager() != null) {
            // Stops any voice message playback while the screen is not visible.
            chatAdapter.getVoiceManager().stopPlaybackWithState(Boolean.valueOf(false));
        }
        ZentafenApplication.getInstance().setPending(false);
        ZentafenApplication.getInstance().setCurrentOrderId(0L);
    }

    /**
     * 将该订单的消息标记为已读
     */
    final void markChatRead() {
        // The order id is quoted into the clause, e.g. id 123 gives service_order_id='123'; every
        // row of the order is set to chat_read_state 1.
        String whereClause = String.format("%s='%s'", "service_order_id", order.serviceOrderId);
        ContentValues values = new ContentValues();
        values.put("chat_read_state", 1);
        resolver.update(ChatTable.contentUri, values, whereClause, null);
    }

    /**
     * 重置语音消息(1001)的下载状态和发送状态
     */
    private void markDownloadedMessages() {
        ContentValues values = new ContentValues();
        // Voice rows (type 1001) of this order with download_state 1, the state handleMessageClick
        // sets before starting a download, get download_state 2.
        String whereClause = String.format("%s='%s' AND %s=%s AND %s=%s", "service_order_id", order.serviceOrderId,
                "chat_message_type", 1001, "download_state", 1);
        values.clear();
        values.put("download_state", 2);
        resolver.update(ChatTable.contentUri, values, whereClause, null);


        // Voice rows left with chat_send_state 2, the value each send path sets before its
        // request, get send state 1.
        String sendStateClause = String.format("%s='%s' AND %s=%s AND %s=%s", "service_order_id", order.serviceOrderId,
                "chat_message_type", 1001, "chat_send_state", 2);
        values.clear();
        values.put("chat_send_state", 1);
        resolver.update(ChatTable.contentUri, values, sendStateClause, null);


    }

    private void initViews() {

        // The fragment transaction is committed asynchronously, so getBaiduMap is read later in
        // onResume and not here.
        mapFragment = YCMapFragment.newInstance();
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.add(R.id.mapContainer, mapFragment, "map");
        ft.commit();

        // 常用短助语
        moreTypeContainer = (FrameLayout) findViewById(R.id.fl_more_type);
        moreTypeLayout = (LinearLayout) findViewById(R.id.ll_type_formore);
        commonTextIcon = (ImageView) findViewById(R.id.iv_chat_commen);
        locationIcon = (ImageView) findViewById(R.id.iv_chat_location);
        picIcon = (ImageView) findViewById(R.id.iv_chat_pic);
        callIcon = (ImageView) findViewById(R.id.iv_chat_call);

        messageList = (SwipeListView) findViewById(R.id.lv_commen_text);


        // The swipe-out action area is one sixth of the screen width, e.g. 180 px on a 1080 px
        // wide screen.
        messageList.setRightViewWidth(ZentafenApplication.getInstance().getScreenWidth() / 6);
        messageList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        topHeadView = (LinearLayout) findViewById(R.id.ll_chat_headview_top);
        topHeadView.setOnClickListener(new ExpandMapClickListener(this));

        chatList = (ChatListView) findViewById(R.id.list);
        chatList.setContext(this);
        try {
            // Any failure, including a missing cache entry that makes size() throw on null, falls
            // back to an empty list.
            savedTexts = (ArrayList<OptionItem>) ZentafenApplication.getInstance().readCache(chatKey);
            for (int i = 0; i < savedTexts.size(); i++) {
                // Selection flags are cleared so no phrase appears selected when the screen opens.
                savedTexts.get(i).selected = false;
            }
        } catch (Exception e) {
            savedTexts = new ArrayList<OptionItem>();
        }

        commonTexts = new ArrayList<OptionItem>();
        // The adapter holds commonTexts itself, so adding to that list and calling
        // notifyDataSetChanged updates the phrase list.
        commonTextAdapter = new ChatCommonAdapter(this, messageList, chatCallback, commonTexts);
        messageList.setAdapter(commonTextAdapter);

        messageList.setOnItemClickListener(itemClickListener);

        commonTextIcon.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        picIcon.setOnClickListener(this);
        callIcon.setOnClickListener(this);


        toolsLayout = (LinearLayout) findViewById(R.id.chat_tools);
        toolsLayout.setVisibility(View.VISIBLE);
        typeButton = (Button) findViewById(R.id.chat_btn_type);
        sendButton = (Button) findViewById(R.id.chat_btn_send);
        textEditor = (EditText) findViewById(R.id.chat_text_editor);
        textEditor.setOnFocusChangeListener(new InputFocusListener(this));
        textEditor.addTextChangedListener(new InputTextWatcher(this));
        textEditor.setOnClickListener(new HideClickListener(this));

        textMsgLayout = (LinearLayout) findViewById(R.id.text_msg_layout);

        recordButton = (Button) findViewById(R.id.chat_btn_recording);
        voiceRecorder = new VoiceRecorderTouchListener();

        // Called when a recording finishes; the recorder is given the context and this callback
        // before any touch can reach it.
        recordListener = new PhotoSelectCallback(this);
        voiceRecorder.setContext(appContext);
        voiceRecorder.setFinishListener(recordListener);
        recordButton.setOnTouchListener(voiceRecorder);

        recordBgView = findViewById(R.id.chat_btn_recording_bg);
        // The record button and its background view share one touch listener, so a touch on either
        // one drives the same recording.
        recordBgView.setOnTouchListener(voiceRecorder);


        commentPanel = new ChatMenuView(this);
        commentPanel.setActionClickListener(this);

        // Built on the shared chatMessages list and on commentPanel, which supplies the text that
        // onActionClick copies or saves.
        chatAdapter = new ChatMessageAdapter(this, chatMessages, commentPanel, order);
        chatAdapter.setItemListener(chatListener);
        chatAdapter.setDriverName(order.driverName);
        // The driver avatar URL is passed only when it is non-null and not blank after trimming.
        if (null != order.getDriverHead() && !TextUtils.isEmpty(order.getDriverHead().trim())) {
            String headUrl = order.getDriverHead();
            chatAdapter.setDriverHeadUrl(headUrl);
        }

        UserSession us = UserSession.getInstance();
        if (null != us) {
            String headUrl = us.headUrl;
            chatAdapter.setHeaderUrl(headUrl);
        }
        chatList.setAdapter(chatAdapter);
        typeButton.setOnClickListener(sendClickListener);
        sendButton.setOnClickListener(sendClickListener);

        // 注册内容观察.
        resolver.registerContentObserver(ChatTable.contentUri, true, chatObserver);
        // initTopBar must run before loadChatHistory because the history may need the adapter and
        // views it depends on; both need the order, which onCreate has already checked.
        initTopBar();
        loadChatHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (order == null) {
            return;
        }
        // Persists the saved phrases, including any added through onActionClick during this visit.
        ZentafenApplication.getInstance().writeCache(savedTexts, chatKey);
        resolver.unregisterContentObserver(chatObserver);
    }


    final void loadChatHistory() {
        // Clearing first makes every call a full reload, not an append.
        chatMessages.clear();
        // 取出指定订单的消息.
        String whereClause = String.format("%s='%s'", "service_order_id", order.serviceOrderId);
        String sortOrder = String.format("%s ASC", "_id");
        // Ordering by _id ascending lists rows in insertion order.
        Cursor cursor = resolver.query(ChatTable.contentUri, null, whereClause, null, sortOrder);
        // 如果数据库中不存在，则插入提示消息.
        if (cursor != null && cursor.getCount() == 0) {
            ChatMessage msg = new ChatMessage();
            msg.isFromSystem = true;
            msg.serviceOrderId = order.serviceOrderId;
            // Business type 40 formats the tip with the driver phone alone; every other type
            // also fills in the driver name.
            if (order.businessType == 40) {
                msg.chatContent = String.format(getString(R.string.order_drive_succeed), order.driverPhone);
            } else {
                msg.chatContent = String.format(getString(R.string.order_zc_succeed), order.driverName, order.driverPhone);
            }
            msg.chatDate = order.createTime;
            // A system tip gets chatSource 10002 and isFromSystem, unlike the 10000 and 10001
            // sources used for driver and user rows.
            msg.chatSource = 10002;
            msg.isRead = true;

            // The cursor was opened before this insert and its count is 0, so the tip is not part
            // of this pass and only appears on a later reload.
            resolver.insert(ChatTable.contentUri, msg.toContentValuesWithOrderId(false));
        }
        // 取出消息并加入列表显示.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatMessage msg = ChatMessage.fromCursor(cursor);
                LogUtils.logWithCaller("getview", "===item=chatType=" + msg.chatMessageType);
                // Text rows are always marked read, and image (1002) and location (1003) rows are
                // too. Other voice rows keep the read flag read from the cursor.
                if (msg.chatMessageType == 1000) {
                    msg.isRead = true;
                } else {
                    // 未读的语音消息文件不存在时，删除该消息.
                    if (msg.downloadState == 0 && msg.chatMessageType == 1001
                            && !FileUtils.fileExists(this, CommonUtils.isSdCardMounted(), "chat_voice", msg.chatMediaId)) {
                        voiceAvailable = false;
                        Uri uri = ContentUris.withAppendedId(ChatTable.contentUri, msg.rowId);
                        resolver.delete(uri, null, null);
                        continue;
                    }
                    if (msg.chatMessageType == 1002 || msg.chatMessageType == 1003) {
                        msg.isRead = true;
                    }
                }
                chatMessages.add(msg);
            }
            // Selection is only changed when the cursor had rows; an empty history leaves the list
            // as it is.
            if (cursor.getCount() > 0) {

                chatAdapter.notifyDataSetChanged();
                LogUtils.error("order", "callbackPosition:" + callbackPosition);
                // Only a saved position above 0 is restored, and it is used once; position 0 or
                // the sentinel scrolls to the last message.
                if (callbackPosition > 0) {
                    chatList.setSelection(callbackPosition);
                    callbackPosition = Integer.MIN_VALUE;
                } else {
                    chatList.setSelection(chatMessages.size() - 1);
                }

            }

            // Closed only inside the null check, since no cursor exists to close otherwise.
            cursor.close();

        }
    }

    /**
     * 重新处理消息：接收的语音消息重新下载，发送的消息重新发送.
     */
    final void handleMessageClick(ChatMessage message, int position) {

        // Remembered so the reload that follows the update keeps the list at this item.
        callbackPosition = position;
        if (message.chatSource == 10000) {
            // 接收语音.
            if (message.chatMessageType == 1001) {
                // The row is stored in the downloading state first; the download starts only if
                // the update hit a row (i > 0), so a deleted row is not fetched.
                message.downloadState = 1;
                Uri uri = ContentUris.withAppendedId(ChatTable.contentUri, message.rowId);
                ContentValues values = message.toContentValues();
                int i = getContentResolver().update(uri, values, null, null);
                if (i > 0) {
                    downloadVoiceMessage(message, uri, position);
                }
            }
        } else {
            // 发送语音/文本.
            if (message.chatSource == 10001) {

                if (message.chatMessageType == 1001) {
                    // Send state 2 is written to the row before the upload, so the list reflects
                    // the resend right away; the voice file is found again from chatMediaId in the
                    // chat_voice folder.
                    message.chatSendState = 2;
                    updateMessage(message, position);
                    uploadVoice(message, FileUtils.getFile(this, CommonUtils.isSdCardMounted(),
                            "chat_voice", message.chatMediaId), position);
                } else {
                    message.chatSendState = 2;
                    updateMessage(message, position);
                    // Text is resent with the location flag false, so msg_type becomes 1 even if
                    // the row was a location message.
                    postChatMessage(message, position, false);
                }
            }
        }
    }

    /**
     * 下载语音消息
     *
     * @param message
     * @param uri
     * @param position
     */
    private void downloadVoiceMessage(ChatMessage message, Uri uri, int position) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The local file name is the base-36 MD5 of the media id plus ".amr", so the same media id
        // always maps to the same file.
        String filePath = FileUtils.getFile(getApplicationContext(), CommonUtils.isSdCardMounted(),
                "chat_voice", Md5Util.md5Base36(message.chatMediaId) + ".amr").getAbsolutePath();
        DownloadTask task = new DownloadTask(getApplicationContext(), new VoiceUploadCallback(
                this, message, position, uri), filePath);
        LogUtils.logWithCaller("chat", "==mediaId=" + message.chatMediaId);
        // The media id itself is used as the download URL, with an empty parameter list.
        task.setUrlAndParams(message.chatMediaId, params);
        task.setShowDialog(false);
        task.execute();
    }

    /**
     * 发送语音消息
     *
     * @param file
     * @param position
     * @param time
     */
    final void sendVoiceMessage(File file, int position, int time) {
        // Builds a voice row (type 1001) in the sending state; chatMediaId keeps only the file
        // name, which is how handleMessageClick finds the file again for a resend.
        ChatMessage message = new ChatMessage();
        // 消息类型--语音.
        message.chatMessageType = 1001;
        // 消息 text --""
        message.chatContent = "";
        // 发送时间.
        message.chatDate = System.currentTimeMillis();
        // 可用.
        message.isRead = true;
        // 序号 text.
        message.chatHeaderId = sequenceText;
        message.chatSendState = 2;
        // 关联的会话.
        message.sessionId = order.sessionId;
        // 消息状态 --发送.
        message.chatSource = 10001;
        message.isMediaPlaying = false;
        message.type = 1001;
        // 文件名.
        message.chatMediaId = file.getName();
        // 录音持续时间.
        message.chatMediaTimeLength = time;
        // 关联的订单-id
        message.serviceOrderId = order.serviceOrderId;
        // 发送语音信息
        uploadVoice(saveMessage(message), file, position);
    }

    /**
     * 上传语音文件.
     *
     * @param message
     * @param file
     * @param position
     */
    private void uploadVoice(ChatMessage message, File file, int position) {
        // Sent as a multipart upload with the recording in the "file" part; msg_type 3 marks
        // voice, as listed in uploadImage.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_class", "12");
        params.put("msg_type", "3");
        params.put("session_id", message.sessionId);
        HttpRequestTask task = new HttpRequestTask(new JourneyOrderCallback(this, message, position));
        task.setUploadRequest(ApiUrls.CHAT_MESSAGE, params, "file", file);
        task.execute("post");
    }

    /**
     * 发送位置消息.
     *
     * @param content
     * @param position
     */
    private void sendLocationMessage(String content, int position) {
        // The keyboard is hidden before sending so it does not cover the new row.
        CommonUtils.hideKeyboard(hostActivity);
        ChatMessage message = new ChatMessage();
        // 消息类型--位置.
        message.chatMessageType = 1003;
        // text -json 数据
        message.chatContent = content;
        // 发送时间
        message.chatDate = System.currentTimeMillis();
        // 可用.
        message.isRead = true;
        // 序号 text
        message.chatHeaderId = sequenceText;
        message.chatSendState = 2;
        // 会话
        message.sessionId = order.sessionId;
        // 消息状态.
        message.chatSource = 10001;

        message.serviceOrderId = order.serviceOrderId;
        // Location content is the JSON text built in onActivityResult; passing true makes
        // postChatMessage send msg_type 4.
        ChatMessage saveMessage = saveMessage(message);
        postChatMessage(saveMessage, position, true);
    }

    /**
     * 发送文本消息.
     *
     * @param position
     */
    final void sendTextMessage(int position) {
        // The editor is emptied before the check, so an empty send also clears it;
        // TextUtils.isEmpty only rejects a zero-length string, so text of spaces is still sent.
        String content = textEditor.getText().toString();
        textEditor.setText("");
        if (TextUtils.isEmpty(content)) {
            showToast("不能为空");
        } else {
            // 关闭键盘.
            CommonUtils.hideKeyboard(hostActivity);
            ChatMessage message = new ChatMessage();
            // 消息类型--文本
            message.chatMessageType = 1000;
            // text - 消息内容
            message.chatContent = content;
            // 发送时间
            message.chatDate = System.currentTimeMillis();
            // 可用
            message.isRead = true;
            // 序号 text
            message.chatHeaderId = sequenceText;
            message.chatSendState = 2;
            // 会话
            message.sessionId = order.sessionId;
            // 消息状态
            message.chatSource = 10001;
            message.serviceOrderId = order.serviceOrderId;
            // Saved locally first so the row and its rowId exist before the request returns.
            ChatMessage saveMessage = saveMessage(message);
            postChatMessage(saveMessage, position, false);
        }
    }

    /**
     * 发送文本或位置消息.
     *
     * @param message
     * @param position
     */
    private void postChatMessage(ChatMessage message, int position, boolean isMsgTypeFour) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("session_id", order.sessionId));
        params.add(new BasicNameValuePair("user_class", "12"));
        // true sends msg_type 4 (location) and false sends 1 (text); the session id here comes
        // from the order.
        if (isMsgTypeFour) {
            params.add(new BasicNameValuePair("msg_type", "4"));
        } else {
            params.add(new BasicNameValuePair("msg_type", "1"));
        }
        params.add(new BasicNameValuePair("content", message.chatContent));
        DialogRequestTask task = new DialogRequestTask(this, new JourneyRequestCallback(this, message, position));
        task.setUrlAndParams(ApiUrls.CHAT_MESSAGE, params);
        // The request runs without a progress dialog, so the chat stays usable while it is sent.
        task.setShowDialog(false);
        task.execute();
    }

    /**
     * 保存消息到本地并记录 id
     *
     * @param message
     * @return
     */
    private ChatMessage saveMessage(ChatMessage message) {
        // parseId reads the trailing numeric id of the returned row URI; updateMessage and the
        // callbacks use that id to address the row later.
        Uri uri = resolver.insert(ChatTable.contentUri, message.toContentValues());
        message.rowId = ContentUris.parseId(uri);
        return message;
    }

    /**
     * 更新消息
     *
     * @param message
     * @param position
     */
    final void updateMessage(ChatMessage message, int position) {
        // Writes every column of the message over its row, addressed by rowId.
        Uri uri = ContentUris.withAppendedId(ChatTable.contentUri, message.rowId);
        resolver.update(uri, message.toContentValues(), null, null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the map's locate button and makes this activity its click listener.
            case R.id.location:
                mapFragment.showLocButton();
                mapFragment.setLocOnClickListener(this);
                break;
            case R.id.tv_common_text_foot:
                // Sends whatever is in the editor, using the index of the last message as the
                // position.
                sendTextMessage(chatMessages.size() - 1);
                break;
            case R.id.iv_chat_commen:
                MobclickAgent.onEvent(appContext, "trip_chat_lan");
                // Clears every selection flag before the phrase list is shown, so no old selection
                // carries over.
                for (int i = 0; i < commonTexts.size(); i++) {
                    commonTexts.get(i).selected = false;
                }
                commonTextAdapter.notifyDataSetChanged();
                moreTypeLayout.setVisibility(View.GONE);
                messageList.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_chat_location:
                MobclickAgent.onEvent(appContext, "trip_chat_location");
                openLocationPicker();
                break;
            case R.id.iv_chat_pic:
                MobclickAgent.onEvent(appContext, "trip_chat_img");
                picPopup = new PicAlertPopup(this, picClickListener);
                picPopup.showAtLocation((View) findViewById(R.id.chat_tools), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_chat_call:
                MobclickAgent.onEvent(appContext, "trip_chat_tel");
                callPopup = new CallAlertPopup(this, callClickListener);
                callPopup.showAtLocation((View) findViewById(R.id.chat_tools), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.button_left:
                onBackPressed();
                break;
            case R.id.btn_current_journey:
                MobclickAgent.onEvent(ZentafenApplication.getInstance(), "trip_chat_coupon");
                // An order that still needs a bound card shows the bind popup, and the return
                // skips the coupon handling below.
                if ("1".equals(order.needBindCard)) {
                    new BindCreditPopup(this).show();
                    return;
                }
                // 显示已使用优惠券
                if (order.couponId > 0) {
                    new CouponPopup(this).show();
                } else {
                    loadCoupons();
                }
                break;
        }
    }

    private void loadCoupons() {
        couponList.clear();
        // With an empty or "0" coupon count no request is made, and the coupon list stays empty
        // after the clear above.
        if (CommonUtils.hasEmptyValue(UserSession.getInstance().couponCount)
                || "0".equals(UserSession.getInstance().couponCount)) {
            return;
        }
        DialogFacade.showToast(this, "获取优惠券");
        // The request goes out with the order id as order_id; CouponListCallback handles the
        // reply.
        HttpRequestTask task = new HttpRequestTask(new CouponListCallback(this));
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", String.valueOf(order.serviceOrderId));
        task.setUrlAndParams(ApiUrls.COUPON_LIST, params);
        task.execute("get");
    }

    /**
     * 过滤 可用优惠券列表.
     */
    final void filterAvailableCoupons() {
        availableCoupons.clear();
        if (couponList.size() > 0) {
            // With no corporate id, a coupon is kept when its user id text equals the session user
            // id, e.g. 42 matches "42"; any negative corporate id keeps nothing.
            if (order.corporateId == 0) {
                for (CouponAvailableEntry e : couponList) {
                    if (String.valueOf(e.getUserId()).equals(UserSession.getInstance().userId)) {
                        availableCoupons.add(e);
                    }
                }
            } else if (order.corporateId > 0) {
                for (CouponAvailableEntry e : couponList) {
                    // For a corporate order, a coupon must belong to the corporate id and have an
                    // available count above 0.
                    if (e.getUserId() == order.corporateId && e.getAvailable() > 0) {
                        availableCoupons.add(e);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the open more-type panel; only a second one marks the chat
        // read and leaves.
        if (moreTypeContainer.getVisibility() == View.VISIBLE) {
            moreTypeContainer.setVisibility(View.GONE);
        } else {
            markChatRead();
            exitJourney();
        }
    }

    final void exitJourney() {
        // When the screen was opened from MyOrderActivity it simply finishes; otherwise
        // MainActivity is started before finishing.
        if (null != fromPage && fromPage.equalsIgnoreCase(MyOrderActivity.class.getSimpleName())) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 254 with data returns a selected coupon, and a coupon id above 0 is applied;
        // every other result goes to the else branch.
        if (requestCode == 254 && null != data) {
            selectedCoupon = (CouponAvailableEntry) data.getSerializableExtra(CouponSelectActivity.class.getSimpleName());
            if (null != selectedCoupon && selectedCoupon.getCouponId() > 0L) {
                applyCoupon(selectedCoupon);
            }
        } else {
            // couponRequestCode is 0xff, which is 255. Coming back from it while bindCardStatus is
            // "2" clears the order's bind-card flag.
            if (requestCode == couponRequestCode && "2".equals(UserSession.getInstance().bindCardStatus)) {
                // Coming back with request code 255 while bindCardStatus is "2" clears the order's
                // bind-card flag.
                order.needBindCard = "0";
            }
            // Both request and result code must be 17 to mark the order as commented.
            if (requestCode == 17 && resultCode == 17) {
                order.isCommented = true;
            }
            // Result 2001 from any request leaves through onBackPressed, and the later checks,
            // including photo and location, are then skipped.
            if (resultCode == 2001) {
                onBackPressed();
            } else {
                if (1001 == requestCode) {
                    if (resultCode == Activity.RESULT_OK) {
                        onBackPressed();
                    }
                } else if (1002 == requestCode || 1003 == requestCode) {
                    if (resultCode == Activity.RESULT_OK) {
                        Serializable serializable = data.getSerializableExtra("data");
                        if (serializable instanceof OrderEntity) {
                            order = (OrderEntity) serializable;
                            intent.putExtra("data", order);
                        }
                    }
                } else if (resultCode == 4) {
                    // Result 4 from requests other than 1001-1003 carries the driver's collected
                    // flag.
                    order.driverCollected = data.getBooleanExtra("isCollect", false);
                }


                // Request 18 is the camera capture from takePhoto, and the photo is only sent if
                // the file it named now exists.
                if (requestCode == 18 && resultCode == RESULT_OK && pendingCaptureFile != null && pendingCaptureFile.exists())
                    sendImageFile(pendingCaptureFile, chatMessages.size() - 1);
                // Request 19 is the pick from pickImage; the chosen URI is resolved to a file and
                // sent.
                if (requestCode == 19 && resultCode == RESULT_OK && data != null) {
                    Uri imgUri = data.getData();
                    if (imgUri != null)
                        sendImageFromUri(imgUri);
                }
                // Request 2 is the address picker from openLocationPicker; a location is only sent
                // when the address, latitude and longitude are all present.
                if (requestCode == 2 && resultCode == RESULT_OK) {
                    AddressInfo info = (AddressInfo) data.getSerializableExtra("address");
                    if (null != info && !CommonUtils.hasEmptyValue(info.address) && !CommonUtils.hasEmptyValue(info.latitude) && !CommonUtils.hasEmptyValue(info.longitude)) {
                        JSONObject entity = null;
                        try {
                            entity = new JSONObject();
                            // For example, it builds
                            // {"coord_type":10,"location":"<address>","lng":116.4,"lat":39.9}, the
                            // content text that sendLocationMessage stores and posts.
                            entity.put("coord_type", 10);
                            entity.put("location", info.address);
                            entity.put("lng", Double.valueOf(info.longitude));
                            entity.put("lat", Double.valueOf(info.latitude));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSON failure leaves entity null, so nothing is sent.
                            entity = null;
                        }
                        if (entity != null) {
                            LogUtils.logWithCaller("loc", "====entity===" + entity.toString());
                            sendLocationMessage(((entity.toString())), chatMessages.size() - 1);

                        }
                    }
                }
            }
        }
    }


    private void applyCoupon(final CouponAvailableEntry coupon) {
        Map<String, String> params = new HashMap<String, String>();
        // The coupon is identified by getId(), sent as coupon_member_id, while the id check in
        // onActivityResult uses getCouponId().
        params.put("order_id", String.valueOf(order.serviceOrderId) + "");
        params.put("coupon_member_id", String.valueOf(coupon.getId()) + "");
        // CouponUseCallback receives the coupon object along with the reply.
        HttpRequestTask task = new HttpRequestTask(new CouponUseCallback(this, coupon));
        DialogFacade.showToast(appContext, "");
        task.setUrlAndParams(ApiUrls.USE_COUPON, params);
        task.execute("post");
    }

    private void sendImageFromUri(Uri uri) {
        // A content URI is resolved through its "_data" column; the literal text "null" is treated
        // the same as a missing path.
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String filePath = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
            if (filePath != null && !filePath.equals("null"))
                sendImageFile(new File(filePath), chatMessages.size() - 1);
            else
                showPictureNotFound();
            return;
        }
        // With no cursor the URI path is used directly as a file path, as happens for file URIs.
        File file = new File(uri.getPath());
        if (!file.exists()) {
            showPictureNotFound();
        } else
            sendImageFile(file, chatMessages.size() - 1);

    }

    private void showPictureNotFound() {
        Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void sendImageFile(File file, int position) {
        LogUtils.logWithCaller("file", "====" + file.getAbsolutePath());
        // Sends a compressed copy placed in the cache, keyed by the hash code of the source path,
        // not the original file.
        File imgFile = new File(ImageUtil.compressImageToCache(getApplicationContext(), file.getAbsolutePath(), file.getAbsolutePath().hashCode()));
        ChatMessage entity = new ChatMessage();
        entity.chatMessageType = 1002;
        entity.chatContent = "";
        entity.chatDate = System.currentTimeMillis();
        entity.isRead = true;
        entity.chatHeaderId = sequenceText;
        entity.chatSendState = 2;
        entity.sessionId = order.sessionId;
        entity.chatSource = 10001;
        entity.type = 1001;
        // An image row keeps the full path of the compressed file in chatMediaId, unlike voice
        // rows, which keep only a file name.
        entity.chatMediaId = imgFile.getAbsolutePath();
        LogUtils.logWithCaller("file", "====" + imgFile.getAbsolutePath());
        entity.serviceOrderId = order.serviceOrderId;
        // Saved first for its rowId, then uploaded.
        uploadImage(saveMessage(entity), imgFile, position);
    }

    private void uploadImage(ChatMessage message, File value, int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_class", "12");
        // msg_type:消息类型 1：文本，2：图片，3:语音;4、位置
        params.put("msg_type", "2");
        params.put("session_id", message.sessionId);
        HttpRequestTask task = new HttpRequestTask(new JourneyStatusCallback(this, message, position));
        task.setUploadRequest(ApiUrls.CHAT_MESSAGE, params, "file", value);
        task.execute("post");
    }

    final void openLocationPicker() {
        String taxiCode = ZentafenApplication.getShowShort();
        String cityCode = AppConfig.getCityCode(taxiCode);
        String ctCode = AppConfig.getCityCodeByName(taxiCode);
        // The last fix fills the picker's start point; without one, the last-located city's
        // coordinates are used.
        BDLocation loc = locationManager.getLastKnownLocation();
        Intent i = null;
        AddressInfo info = new AddressInfo();
        if (loc == null) {
            LogUtils.logWithCaller("aoc", "======");
            City city = AppConfig.getCities().get(ZentafenApplication.getLastLocationShort());
            // If that city is unknown, no picker is opened.
            if (city == null) {
                return;
            }
            info.latitude = (String.valueOf(city.getLatitude()));
            info.longitude = (String.valueOf(city.getLongitude()));
            i = SelectAddressCommonActivity.createIntentWithOptions(hostActivity, false, "位置", taxiCode, cityCode, ctCode, false, false, 2, info);

        } else {
            LogUtils.logWithCaller("aoc", "======");
            info.latitude = (String.valueOf(loc.getLatitude()));
            info.longitude = (String.valueOf(loc.getLongitude()));
            info.address = (loc.getAddrStr());
            info.street = (loc.getStreet());
            // Overwrites the order's city with the city of the current fix.
            order.city = loc.getCity();
            i = SelectAddressCommonActivity.createIntentWithOptions(hostActivity, false, "位置", taxiCode, cityCode, ctCode, false, false, 2, info);

        }
        // Request code 2 is handled in onActivityResult, which builds the location message from
        // the result.
        startActivityForResult(i, 2);
    }

    public void takePhoto() {
        // Without a mounted SD card the photo goes to the app cache dir; otherwise it goes to the
        // chat_voice folder. Either way the name is the current time in milliseconds plus ".jpg".
        if (!CommonUtils.isSdCardMounted()) {
            pendingCaptureFile = new File(ZentafenApplication.getInstance().getCacheDir(), String.format("%s.jpg", System.currentTimeMillis()));
        } else {
            pendingCaptureFile = FileUtils.getFile(this, CommonUtils.isSdCardMounted(), "chat_voice", String.format("%s.jpg", System.currentTimeMillis()));
        }
        // The parent folders are created so the camera app can write the output file.
        pendingCaptureFile.getParentFile().mkdirs();
        // The target is kept in pendingCaptureFile, which onActivityResult checks for request code
        // 18.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingCaptureFile)), 18);
    }

    public void pickImage() {
        Intent i = null;
        if (Build.VERSION.SDK_INT < 19) {
            i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
        } else {
            i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(i, 19);
    }

    /**
     * 初始化标题栏
     */
    protected void initTopBar() {
        bottomTimeText = (TextView) findViewById(R.id.tv_chat_bottom_time);
        topLeftText = (TextView) findViewById(R.id.tv_chat_top_left);
        topRightText = (TextView) findViewById(R.id.tv_chat_top_right);
        midLine = findViewById(R.id.view_chat_mid_line);
        couponButton = (Button) findViewById(R.id.btn_current_journey);
        couponButton.setOnClickListener(this);
        // 可用的和已经使用的优惠券
        if ("1".equals(order.canChooseCoupon)
                || order.couponId > 0) {
            couponButton.setVisibility(View.VISIBLE);
            if (order.couponId > 0) {
                couponButton.setText("已用券");
            } else {
                couponButton.setText("可用券");
            }
        }
        rightButton.setText("常用");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new CallClickListener(this));


        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
        // The back arrow is set up here; its listener is a RefreshClickListener bound to this
        // activity.
        leftButton.setOnClickListener(new RefreshClickListener(this));
        leftButton.setVisibility(View.VISIBLE);
        String timeText = "";
        // An isDeparted of 1 turns status 4 into journeyStatus 3 and statusCode 2 with no time
        // text. Otherwise status 4 becomes journeyStatus 2 (immediate) or 1 (booked), both with
        // statusCode 1.
        boolean departed = order.isDeparted == 1;
        // Statuses other than 4, 5 and 6 leave journeyStatus and statusCode at -1 and the time
        // text empty, so the time row is hidden.
        switch (order.status) {
            case 4:
                // An isDeparted value of 1 turns status 4 into journeyStatus 3 and statusCode 2,
                // with no time text. Otherwise status 4 becomes journeyStatus 2 (immediate) or 1
                // (booked), both with statusCode 1.
                if (!departed) {
                    // 马上出发
                    if (order.isAsap) {
                        timeText = order.driverName + "马上出发，祝您旅途愉快!";
                        journeyStatus = 2;
                    } else {
                        journeyStatus = 1;
                        // 预约单
                        String timeStr = DateFormatUtils.formatMonthDayTime(order.expectStartTimeMs);
                        String minStr = DateFormatUtils.formatTimeDiff(order.expectStartTimeMs, System.currentTimeMillis());
                        // When the time difference text is empty, only the booked time is shown,
                        // without the remaining time.
                        if (TextUtils.isEmpty(minStr)) {
                            timeText = String.format("预订%s", timeStr);
                        } else {
                            timeText = String.format("预订%s，还有%s", timeStr, minStr);
                        }
                    }
                    statusCode = 1;
                } else {

                    journeyStatus = 3;
                    statusCode = 2;
                    timeText = "";
                }
                break;
            case 5:
                // Status 5 maps to statusCode 3 and journeyStatus 4, status 6 to statusCode 4 and
                // journeyStatus 5; both clear the time text.
                statusCode = 3;
                journeyStatus = 4;
                timeText = "";
                break;
            case 6:
                statusCode = 4;
                journeyStatus = 5;
                timeText = "";
                break;
        }
        // The time row is hidden when there is no text, except for statusCode 2, which keeps it
        // visible for the distance text that updateDriverDistance writes.
        if (TextUtils.isEmpty(timeText) && this.statusCode != 2) {
            midLine.setVisibility(View.GONE);
            bottomTimeText.setVisibility(View.GONE);
        } else {
            // Rendered through Html.fromHtml so markup in the text is applied.
            bottomTimeText.setText(Html.fromHtml(timeText));
        }
    }

    final void showJourneyDialog() {
        // The popup receives the statusCode set by initTopBar.
        new JourneyMorePopup(this, order, statusCode).show();
    }

    /**
     * 刷新当前头
     */
    protected void updateTitle() {
        // The colour, when present, is appended in parentheses, e.g. car type "A6" and colour
        // "X" give "A6(X)".
        String colorText = TextUtils.isEmpty(order.color) ? "" : String.format("(%s)", order.color);
        topLeftText.setText(order.carType + colorText);
        topRightText.setText(order.vehicleNumberText);
    }

    /**
     * 常用操作回调
     */
    @Override
    public void onActionClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action_left:// 复制
                // Copies the text of the item selected through commentPanel.
                clipboard.setText(this.commentPanel.getSelectedText());
                break;
            case R.id.tv_action_right:// 设为常用
                // The cap of 10 counts the shown list; the same OptionItem object is added to both
                // the shown list and the persisted list.
                if (this.commonTexts.size() < 10) {
                    OptionItem tmp = new OptionItem();
                    tmp.text = this.commentPanel.getSelectedText();
                    this.commonTexts.add(tmp);
                    this.savedTexts.add(tmp);
                    this.showToast("添加成功");
                    this.commonTextAdapter.notifyDataSetChanged();
                } else {
                    this.showToast("最多添加10条");
                }
                break;
        }
    }


    public void hideMoreMenu() {
        if (this.moreTypeContainer != null) {
            if (moreTypeContainer.getVisibility() == View.VISIBLE) {
                moreTypeContainer.setVisibility(View.GONE);
            }
        }
    }

    public void hideMapHeader() {
        if (null != topHeadView && null != mapView) {
            // Returns when the map is already hidden, so the collapse animation never runs twice.
            if (mapView.getVisibility() == View.GONE) {
                LogUtils.logWithCaller("hide", "=====");
                return;
            }
            LogUtils.logWithCaller("hide", "=====");
            mapView.setVisibility(View.GONE);
            // The header turns clickable once collapsed, so its ExpandMapClickListener can bring
            // the map back.
            topHeadView.setClickable(true);
            // The header shrinks by map_height pixels over headerAnimDuration, 300 ms.
            ImageUtil.collapseView(topHeadView, getResources().getDimensionPixelOffset(R.dimen.map_height), headerAnimDuration);
        }
    }

    /**
     * 请求司机位置
     *
     * @param driverId
     * @param isMoveMap
     */
    final void requestDriverLocation(String driverId, boolean isMoveMap) {
        // isMoveMap is handed to LocationCallback; onCreate passes true only for journeyStatus 3.
        HttpRequestTask task = new HttpRequestTask(new LocationCallback(this, isMoveMap));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("driver_id", driverId);
        // Both the input and output coordinate types are "baidu", so the reply is in the same
        // system as the map.
        params.put("out_coord_type", "baidu");
        params.put("in_coord_type", "baidu");
        task.setUrlAndParams(ApiUrls.DRIVER_LOCATION, params);
        task.execute("get");
    }

    /**
     * 计算司机到上车地点的距离
     *
     * @param driverLocation
     */
    final void updateDriverDistance(BDLocation driverLocation) {
        // The distance runs from the order's expected start point to the given driver fix.
        double distance = GeoUtils.distanceBetween(order.expectStartLatitude, order.expectStartLongitude,
                driverLocation.getLatitude(), driverLocation.getLongitude());
        // 1000 or more is shown in kilometres with one decimal, e.g. 2345 gives "2.3公里"; below
        // that in whole metres, e.g. 850 gives "850米". The minutes come from
        // GeoUtils.estimateTime.
        String timeText = String.format("距离上车地%s,预计<font color='#ee4136'>%s</font>分钟后到达",

                distance >= 1000 ? String.format("<font color='#ee4136'>%.1f</font>公里", distance / 1000) : String.format("<font color='#ee4136'>%.0f</font>米", distance), GeoUtils.estimateTime(distance));
        if (TextUtils.isEmpty(timeText)) {
            midLine.setVisibility(View.GONE);
            bottomTimeText.setVisibility(View.GONE);
        } else {
            // Html.fromHtml applies the font tags that colour the numbers.
            bottomTimeText.setText(Html.fromHtml(timeText));
        }
    }

    private void loadJourneyInfo() {
        // WordsCallback handles the reply.
        HttpRequestTask task = new HttpRequestTask(
                new WordsCallback(this));
        HashMap<String, String> params = new HashMap<String, String>();
        // Sent as a GET with no parameters.
        task.setUrlAndParams(ApiUrls.JOURNEY_INFO, params);
        task.execute("get");
    }

}
