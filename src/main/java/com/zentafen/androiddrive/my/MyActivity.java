/*
 * Shows the "my" account page: a header that switches between logged-in and logged-out layouts,
 * plus rows that open pages for orders, preferences, coupons, balance, invoices, credit, followed
 * and blocked drivers, settings and sharing. onCreate binds every view and copies the order list
 * passed in the launching intent. Each onResume first scans the chat content provider for unread
 * messages tied to those orders, then refreshes the header, so the journey badge reflects the scan
 * just made. While logged in, loadUserInfo posts the cached session to the handler and starts a
 * user-info request. Row taps open the target page when logged in; otherwise they record the
 * target with ClassFlagManager and open the login page.
 */
package com.zentafen.androiddrive.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.MyOrderActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.business.journey.AccountActivity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.pay.UserInfoResponseCallback;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.db.ChatTable;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.my.coupon.CouponActivity;
import com.zentafen.androiddrive.my.credit.CreditMainActivity;
import com.zentafen.androiddrive.my.invoice.InvoiceActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.optional.dev.DevPreferenceActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A single click listener serves all of its rows and buttons; onClick dispatches on the view id.
 */
public class MyActivity extends Activity implements View.OnClickListener {

    TextView callTaxiNum;
    TextView mileageText;
    TextView collectedDriversNum;
    TextView couponNum;
    TextView moneyText;
    TextView invoiceText;

    private ArrayList<OrderInfo> notifications;

    /**
     * MyHandler is given this activity. loadUserInfo posts its cached-session message through it,
     * and the user-info callback is built with it.
     */
    Handler handler = new MyHandler(this);

    UserSession userInfo;

    private ImageView editPencil;
    ImageView userPhoto;
    TextView userName;

    private ViewGroup loginHeadLayout;
    private ViewGroup bindSinaBlogLayout;
    private ViewGroup unloginHeadLayout;

    private Button loginButton;

    private ImageView journeyNewTip;

    String serviceId = "11600";
    String title = "";
    String myNameLabel = "我的名字";
    String kefuKey = "YOUR_KF_LINK_ID";// 客服头像
    String kefuName = "测试客服";
    String extraText = "";

    private boolean hasUnreadChat = false;


    /**
     * Loads the session's head URL into the given view and draws it round, caching in memory and
     * on disk. An empty URL or a failed load shows the logged-in default head icon instead.
     * EXACTLY scaling and RGB_565, at two bytes per pixel, keep the decoded bitmap small.
     */
    final void displayUserHead(Context context, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.icon_user_head_login)
                .showImageForEmptyUri(R.drawable.icon_user_head_login)
                .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
        ImageLoader.getInstance().displayImage(UserSession.getInstance().headUrl, imageView, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        bindViews();

        // A fresh list is always created, so checkUnreadChats can iterate it even when the intent
        // carries no extra. In that case the list stays empty and no unread badge can appear.
        notifications = new ArrayList<OrderInfo>();
        Serializable extraFromMainActivity = getIntent().getSerializableExtra("notifications");

        if (extraFromMainActivity != null) {
            LogUtils.debug("MyActivity", "extraFromMainActivity!=null");
            LogUtils.debug("MyActivity", ((ArrayList<OrderInfo>) extraFromMainActivity).size() + "");
            // The extra is cast to ArrayList<OrderInfo> and its items are copied. A Serializable
            // of another type under this key would throw ClassCastException here.
            notifications.addAll((ArrayList<OrderInfo>) extraFromMainActivity);
        }

    }

    /**
     * 绑定视图事件
     */
    private void bindViews() {
        // Every clickable view is routed to this activity's onClick. The fields kept from here are
        // the ones refreshLoginState later shows or hides.
        findViewById(R.id.vg_btn_back).setOnClickListener(this);
        findViewById(R.id.tv_custom_service).setOnClickListener(this);
        // login/unlogin user head layout
        unloginHeadLayout = (ViewGroup) findViewById(R.id.layout_unlogin_head);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        loginHeadLayout = (ViewGroup) findViewById(R.id.layout_login_head);
        userPhoto = (ImageView) findViewById(R.id.iv_user_login_photo);
        userName = (TextView) findViewById(R.id.tv_user_name);
        editPencil = (ImageView) findViewById(R.id.iv_pencil);
        userPhoto.setOnClickListener(this);
        editPencil.setOnClickListener(this);

        callTaxiNum = (TextView) findViewById(R.id.tv_call_taxi_num);
        mileageText = (TextView) findViewById(R.id.tv_my_mileage);
        collectedDriversNum = (TextView) findViewById(R.id.tv_collected_drivers_num);
        bindSinaBlogLayout = (ViewGroup) findViewById(R.id.layout_bind_sinablog);

        journeyNewTip = (ImageView) findViewById(R.id.iv_my_journey_new_tip);

        couponNum = (TextView) findViewById(R.id.tv_coupon_num);
        moneyText = (TextView) findViewById(R.id.tv_my_money);
        invoiceText = (TextView) findViewById(R.id.tv_my_invoice);

        // my journey operation
        findViewById(R.id.layout_my_journey).setOnClickListener(this);
        // my fondness operation
        findViewById(R.id.layout_my_fondness).setOnClickListener(this);
        // my coupon operation
        findViewById(R.id.layout_my_coupon).setOnClickListener(this);
        // my money operation
        findViewById(R.id.layout_my_money).setOnClickListener(this);
        // my invoice operation
        findViewById(R.id.layout_my_invoice).setOnClickListener(this);
        //my credit operation
        findViewById(R.id.layout_my_account).setOnClickListener(this);
        // my option operation
        findViewById(R.id.layout_my_setting).setOnClickListener(this);
        // share app
        findViewById(R.id.layout_share_app).setOnClickListener(this);
        // 我的关注
        findViewById(R.id.layout_collected_drivers).setOnClickListener(this);

        //我的黑名单
        findViewById(R.id.layout_black_drivers).setOnClickListener(this);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics library can time this
        // page.
        MobclickAgent.onResume(this);
        // Must run before refreshLoginState, which reads hasUnreadChat to decide whether the
        // journey badge shows.
        checkUnreadChats();
        refreshLoginState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 刷新登录状态
     */
    private void refreshLoginState() {
        if (isLoggedIn()) {
            // The toast text is only used when no cached session exists and the one-time flag is
            // still set; see loadUserInfo.
            loadUserInfo(this, handler, "用户数据加载中...");

            loginHeadLayout.setVisibility(View.VISIBLE);
            unloginHeadLayout.setVisibility(View.GONE);

            // hasUnreadChat was set by checkUnreadChats earlier in the same onResume.
            journeyNewTip.setVisibility(hasUnreadChat ? View.VISIBLE : View.GONE);
        } else {
            // 未登录状态处理
            loginHeadLayout.setVisibility(View.GONE);
            unloginHeadLayout.setVisibility(View.VISIBLE);

            // The logged-out state hides every count and badge, so values from an earlier login
            // are not left on screen.
            journeyNewTip.setVisibility(View.GONE);
            couponNum.setVisibility(View.GONE);
            moneyText.setVisibility(View.GONE);
            invoiceText.setVisibility(View.GONE);
            collectedDriversNum.setVisibility(View.GONE);

        }
        // This runs in both branches, so the coupon count ends up hidden whether or not the user
        // is logged in.
        couponNum.setVisibility(View.GONE);

    }

    /**
     * 是否登录
     */
    private boolean isLoggedIn() {
        // The login flag is read from the application object on every call, including each click,
        // so it reflects the current state.
        return ZentafenApplication.getInstance().getLoggedIn();
    }

    @Override
    public void onClick(View view) {
        // Most rows follow one pattern. Each logs an analytics event, then opens its page directly
        // when logged in, or else hands the destination class to ClassFlagManager and opens the
        // login page.
        switch (view.getId()) {
            case R.id.vg_btn_back:
                closeActivity();
                break;
            case R.id.btn_login:
                // login layout
                ClassFlagManager.getInstance().setLoginClass(MyActivity.class);
                showLoginPage();
                break;
            case R.id.iv_user_login_photo:
            case R.id.iv_pencil:
                // Opening the profile does not check login; the intent carries only the marker
                // extra.
                MobclickAgent.onEvent(this, "my_info");
                // user info
                Intent userIntent = new Intent(this, MyInfoActivity.class);
                // Key and value are both the MyActivity simple name; the extra only marks which
                // page made the request.
                userIntent.putExtra(MyActivity.class.getSimpleName(), MyActivity.class.getSimpleName());
                startActivity(userIntent);
                break;
            case R.id.layout_my_journey:
                // journey
                if (isLoggedIn()) {
                    Intent intent = new Intent(this, MyOrderActivity.class);
                    startActivity(intent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(MyOrderActivity.class);
                    showLoginPage();
                }
                break;
            case R.id.layout_my_fondness:
                MobclickAgent.onEvent(this, "my_like");
                // my favor
                if (isLoggedIn()) {
                    Intent mfintent = new Intent(this, MyPreferenceActivity.class);
                    startActivity(mfintent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(MyPreferenceActivity.class);
                    showLoginPage();
                }
                break;
            case R.id.layout_my_coupon:
                MobclickAgent.onEvent(this, "my_coupon");
                // my coupon
                if (isLoggedIn()) {
                    Intent couponIntent = new Intent(this, CouponActivity.class);
                    startActivity(couponIntent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(CouponActivity.class);
                    showLoginPage();
                }


                break;
            case R.id.layout_my_money:
                // my money
                MobclickAgent.onEvent(this, "my_balance");
                if (isLoggedIn()) {
                    Intent accountIntent = new Intent(this, AccountActivity.class);
                    accountIntent.putExtra("_source", AccountActivity.class.getSimpleName());
                    startActivity(accountIntent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(AccountActivity.class);
                    showLoginPage();
                }
                break;
            case R.id.layout_my_invoice:
                // my invoice
                MobclickAgent.onEvent(this, "my_receipt");
                if (isLoggedIn()) {
                    Intent invoiceIntent = new Intent(this, InvoiceActivity.class);
                    startActivity(invoiceIntent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(InvoiceActivity.class);
                    showLoginPage();
                }

                break;
            case R.id.layout_my_account:
                //分类记录
                MobclickAgent.onEvent(this, "my_credit");
                // Any previously recorded login destination is cleared before the login check.
                // When logged out, the credit page is then set as the new destination.
                ClassFlagManager.getInstance().clearLogin();
                if (isLoggedIn()) {
                    Intent creditIntent = new Intent(this, CreditMainActivity.class);
                    startActivity(creditIntent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(CreditMainActivity.class);
                    showLoginPage();
                }
                break;
            case R.id.layout_collected_drivers:
                MobclickAgent.onEvent(this, "my_favorites");
                if (isLoggedIn()) {
                    Intent cdIntent = new Intent(this, CollectedDriversActivity.class);
                    startActivity(cdIntent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(CollectedDriversActivity.class);
                    showLoginPage();
                }
                break;
            case R.id.layout_black_drivers:
                MobclickAgent.onEvent(this, "my_list_blacklist");
                if (isLoggedIn()) {
                    Intent cdIntent = new Intent(this, BlackDriversActivity.class);
                    startActivity(cdIntent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(BlackDriversActivity.class);
                    showLoginPage();
                }
                break;
            case R.id.layout_my_setting:
                MobclickAgent.onEvent(this, "my_options");
                // setting
                if (isLoggedIn()) {
                    Intent settingIntent = new Intent(this, SettingActivity.class);
                    startActivity(settingIntent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(SettingActivity.class);
                    showLoginPage();
                }
                break;
            case R.id.layout_share_app:
                // share app
                MobclickAgent.onEvent(this, "my_share");
                if (isLoggedIn()) {
                    Intent webIntent = new Intent(this, ShareWebViewActivity.class);
                    // The logged-in branch passes a page address and a localized title to the web
                    // view page as the "url" and "title" extras.
                    webIntent.putExtra("url", "http://www.carservice.example/activity/2015/user-to-user/main.php");
                    webIntent.putExtra("title", getString(R.string.txt_invite_friends_title)
                    );
                    startActivity(webIntent);
                } else {
                    ClassFlagManager.getInstance().setLoginClass(ShareWebViewActivity.class);
                    showLoginPage();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Uses the same origin marker extra as the profile intent.
     */
    private void showLoginPage() {
        Intent intent = new Intent(this, VerificationLoginActivity.class);
        intent.putExtra(MyActivity.class.getSimpleName(), MyActivity.class.getSimpleName());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Routed through closeActivity, so the system back key plays the same exit animation as
        // the on-screen back button.
        closeActivity();
    }

    /**
     * 关闭 我的
     */
    private void closeActivity() {
        finish();
        // Must follow finish(). An enter animation of 0 means the page underneath appears without
        // animation while this one leaves with anim_up_out.
        overridePendingTransition(0, R.anim.anim_up_out);
    }

    /**
     * Sets hasUnreadChat when any chat row with chat_read_state "0" has a service_order_id
     * matching an order in notifications whose status is neither 7 nor 8. The flag is reset first,
     * so once those chats are read the badge clears on the next resume. The break only leaves the
     * inner loop; later rows are still read but cannot reset the flag. Example: notifications
     * holds order 101 with status 3 and an unread row has service_order_id 101, so the flag
     * becomes true; with status 8 it would stay false.
     */
    private void checkUnreadChats() {
        hasUnreadChat = false;
        HashMap<String, String> array = new HashMap<String, String>();
        Cursor cursor = getContentResolver().query(ChatTable.contentUri, null, "chat_read_state = ?", new String[]{"0"}, null);
        while (cursor.moveToNext()) {
            for (int i = 0; i < notifications.size(); i++) {
                OrderInfo item = notifications.get(i);
                if (item.status == 8 || item.status == 7) {
                    continue;
                }
                if (item.serviceOrderId == cursor.getInt(cursor.getColumnIndex("service_order_id"))) {
                    hasUnreadChat = true;
                    break;
                }
            }
        }
        // The cursor is closed only after the loop has read every row.
        cursor.close();
    }

    /**
     * The flag is static, so every caller shares it, and once cleared it stays false for the rest
     * of the process.
     */
    private static boolean loadDialogShown = true;

    /**
     * Public and static, so callers pass their own context and handler. With a null handler the
     * cached session is not posted, but the request still runs with that handler in its callback.
     */
    public static void loadUserInfo(Context context, Handler handler, String format) {

        // This only warns; the cached-session post and the request below still run when offline.
        if (!CommonUtils.isNetworkConnected(context)) {
            CommonUtils.showToastById(context, R.string.net_error);
        }

        UserSession session = UserSession.getInstance();
        // When a session exists, it is posted to the handler with what = 18, in a bundle keyed by
        // the UserSession simple name. The one-time flag is then cleared, so the loading toast
        // below is skipped.
        if (session != null) {
            Message message = Message.obtain();
            message.what = 18;
            Bundle bundle = new Bundle();
            bundle.putSerializable(UserSession.class.getSimpleName(), session);
            message.setData(bundle);
            if (handler != null) {
                handler.sendMessage(message);
            }
            loadDialogShown = false;
        }

        // The flag is still set here only if no session was posted on the first call, so the
        // loading text appears at most once per process.
        if (loadDialogShown) {
            DialogFacade.showToast(context, format);
            loadDialogShown = false;
        }

        // The request goes out on every call, by GET with no parameters. UserInfoResponseCallback
        // receives the same handler and context.
        HttpRequestTask getTask = new HttpRequestTask(new UserInfoResponseCallback(handler, context));
        HashMap<String, String> params = new HashMap<String, String>();
        getTask.setUrlAndParams(ApiUrls.userInfoUrl, params);
        getTask.execute(new String[]{"get"});
    }

    /**
     * Takes a View, so it fits a layout onClick attribute. It opens the developer preference page
     * without a login check.
     */
    public void openDevOptionsPage(View view) {
        Intent intent = new Intent(this, DevPreferenceActivity.class);
        startActivity(intent);
    }
}
