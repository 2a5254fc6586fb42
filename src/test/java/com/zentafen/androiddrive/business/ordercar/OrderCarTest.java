package com.zentafen.androiddrive.business.ordercar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;
import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.HostApplication;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.backend.Store;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.pay.Bills;
import com.zentafen.androiddrive.business.pay.PayMethodActivity;
import com.zentafen.androiddrive.my.SignedIn;
import com.zentafen.androiddrive.my.WalletTest;
import com.zentafen.androiddrive.my.credit.CreditMainActivity;
import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.network.HttpHelper;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hail a car now, the stand-in's drivers answer, the user chooses one or cancels. */
@RunWith(RobolectricTestRunner.class)
public class OrderCarTest {

    private final List<Store.Driver> own = new ArrayList<>();

    /** A driver of the test's own, north of where the host puts the device by the given degrees. */
    private Store.Driver driver(long id, String name, String brand, double north) {
        Store.Driver driver = new Store.Driver(id, name, "1396" + id, "sh", 2, brand, "沪A" + id,
                HostApplication.latitude + north, HostApplication.longitude);
        BackendServer.drivers().add(driver);
        own.add(driver);
        return driver;
    }

    @After
    public void dismissOwnDrivers() {
        BackendServer.drivers().removeAll(own);
    }

    /** A new user with a verified card hails a car now. */
    private static UserDecideActivity hailNow() throws Exception {
        Activity home = Ordering.home();
        Bills.bindCard();
        home.findViewById(R.id.useCarNow).performClick();
        Activity order = Host.follow(home, 2000);
        return (UserDecideActivity) Ordering.submit(order, order.findViewById(R.id.btn_ordercar_submit));
    }

    @Test
    public void theUserChoosesAnAnsweringDriverAndTheTripOpensWithHim() throws Exception {
        Store.Driver driver = driver(95671, "孙师傅", "红旗H5", 0);
        Activity home = Ordering.home();
        Bills.bindCard();
        HttpHelper.postFormBearer(ApiUrls.couponRedeemUrl, Bills.form("code", "WELCOME20"));
        home = Host.launch(3000);
        home.findViewById(R.id.useCarNow).performClick();
        Activity order = Host.follow(home, 2000);
        UserDecideActivity decide = (UserDecideActivity) Ordering.submit(order, order.findViewById(R.id.btn_ordercar_submit));
        Ordering.answers(decide).getChildAt(0).findViewById(R.id.rl_item).performClick();
        Host.follow(decide, 1000);
        assertTrue(Host.texts(decide).toString(), Host.texts(decide).contains("红旗H5 ( 舒适型 ) "));

        // He takes his coupon as he confirms the driver: the trip names it.
        View confirm = decide.getSupportFragmentManager().findFragmentByTag("confirm_fragment").getView();
        confirm.findViewById(R.id.rl_coupon).performClick();
        Activity coupons = Host.follow(decide, 1000);
        ListView list = coupons.findViewById(R.id.coupon_select_list);
        Shadows.shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.coupon_select_list_item_checkbox_ll).performClick();
        Host.result(coupons, decide);
        confirm.findViewById(R.id.confirm).performClick();
        Activity trip = Ordering.until(decide, () -> decide.isFinishing());
        assertEquals(CurrentJourneyActivity.class, trip.getClass());
        List<String> texts = Host.texts(trip);
        assertTrue(texts.toString(), texts.contains("红旗H5") && texts.contains("沪A95671"));
        assertTrue(driver.busy);
        assertEquals(5, Ordering.state(decide.orderData.serviceOrderId));
        trip.findViewById(R.id.btn_current_journey).performClick();
        assertEquals("您已选20元优惠券\n祝您出行愉快!", ((TextView) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.tv_coupon_tip)).getText().toString());
    }

    @Test
    public void aFavouriteDriverIsListedFirstAndOneTakenMeanwhileIsRefusedThenTheUserCancels() throws Exception {
        driver(95672, "周师傅", "别克君越", 0);
        Store.Driver driver = driver(95673, "吴师傅", "奥迪A6L", 0.01);
        Activity home = Ordering.home();
        Bills.bindCard();
        List<NameValuePair> collect = List.of(new BasicNameValuePair("driver_id", "95673"));
        assertEquals(200, new JSONObject(ApiClient.postFormWithRetry(ApiUrls.COLLECT_DRIVER, collect)).getInt("ret_code"));
        home.findViewById(R.id.useCarNow).performClick();
        Activity order = Host.follow(home, 2000);
        UserDecideActivity decide = (UserDecideActivity) Ordering.submit(order, order.findViewById(R.id.btn_ordercar_submit));
        ListView answers = Ordering.answers(decide);
        // The favourite comes first although the other driver is nearer.
        answers.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Host.follow(decide, 1000);
        assertTrue(Host.texts(decide).toString(), Host.texts(decide).contains("奥迪A6L ( 舒适型 ) "));
        // Another passenger takes him before the user confirms.
        driver.busy = true;
        decide.getSupportFragmentManager().findFragmentByTag("confirm_fragment").getView()
                .findViewById(R.id.confirm).performClick();
        Ordering.until(decide, () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(texts(refused).toString(), texts(refused).contains("您出手太慢了,吴师傅已被其他用户选择,请选择其他师傅"));
        long orderId = decide.orderData.serviceOrderId;
        assertEquals(1, Ordering.state(orderId));

        refused.findViewById(R.id.btn_left).performClick();
        decide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow cancel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        cancel.getContentView().findViewById(R.id.btn_cancle_order).performClick();
        assertEquals(MainActivity.class, Host.follow(decide, 1000).getClass());
        assertEquals(8, Ordering.state(orderId));
    }

    @Test
    public void anOrderPlacedOnTheUsersCompanyAccountCarriesItAndItsBillIsChargedToIt() throws Exception {
        driver(95674, "郑师傅", "荣威950", 0);
        Store.Driver earlier = driver(95675, "冯师傅", "荣威950", 0.01);
        Ordering.home();
        long company = BackendServer.addCorporate(UserSession.getInstance().phone, "中泰科技有限公司", 500);
        // A ride on the account, which the driver took two hours ago and has ended since.
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> ride = HomeTest.order(3956751, UserSession.getInstance().userId, 10, 4, now - 7200);
        ride.putAll(Map.of("confirm_time", now - 7200, "product_type_id", 1, "driver_id", earlier.id,
                "corporate_id", company, "passenger_phone", UserSession.getInstance().phone));
        BackendServer.putOrder(ride);
        // The app reads the user anew when it starts again.
        Activity home = Host.launch(3000);
        home.findViewById(R.id.useCarNow).performClick();
        Activity order = Host.follow(home, 2000);
        Activity accounts = companyAccount(order);
        // The ride's bill went to the company: what is left of its credit comes with the choice.
        JSONObject bill = Bills.order(3956751);
        assertEquals(3, bill.getInt("pay_status"));
        assertEquals(500 - bill.getDouble("total_amount"),
                Shadows.shadowOf(accounts).getResultIntent().getDoubleExtra("account_amount", 0), 0.01);
        Host.result(accounts, order);
        assertTrue(Host.texts(order).toString(), Host.texts(order).contains("账户 ( 中泰科技有限公司 ) "));

        UserDecideActivity decide = (UserDecideActivity) Ordering.submit(order, order.findViewById(R.id.btn_ordercar_submit));
        choose(decide, CurrentJourneyActivity.class);
        assertEquals(company, Bills.order(decide.orderData.serviceOrderId).getLong("corporate_id"));
    }

    @Test
    public void aBookingAheadTakesTheLengthOfTheCitysHourlyRule() throws Exception {
        Activity home = Ordering.home();
        home.findViewById(R.id.useOrderCar).performClick();
        OrderCarReserveActivity order = (OrderCarReserveActivity) Host.follow(home, 2000);
        // The stand-in's hourly rule in Shanghai holds an hour.
        assertEquals(3600, order.orderEntity.timeLength);
    }

    @Test
    public void withoutAFreeDriverNoneAnswersAndTheOrderEndsAfterTheWait() throws Exception {
        List<Store.Driver> made = new ArrayList<>();
        try {
            for (Store.Driver driver : BackendServer.drivers()) {
                if (driver.city.equals("sh") && driver.carTypeId == 2 && !driver.busy) {
                    driver.busy = true;
                    made.add(driver);
                }
            }
            UserDecideActivity decide = hailNow();
            Ordering.until(decide, () -> {
                PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing();
            });
            PopupWindow noCar = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(texts(noCar.getContentView()).toString(), texts(noCar.getContentView()).contains("司机们都在服务中"));
            assertTrue(decide.filteredDrivers.isEmpty());
            assertEquals(8, Ordering.state(decide.orderData.serviceOrderId));
        } finally {
            for (Store.Driver driver : made) {
                driver.busy = false;
            }
        }
    }

    @Test
    public void withoutACardTheAccountMustCoverTheMinimumChargeAndATopUpLetsTheUserChooseAgain() throws Exception {
        driver(95676, "陈师傅", "帕萨特", 0);
        Ordering.home();
        BackendServer.addCorporate(UserSession.getInstance().phone, "中泰科技有限公司", 10);
        // A company account whose credit left is below the minimum charge only gets a message.
        Activity home = Host.launch(3000);
        home.findViewById(R.id.useCarNow).performClick();
        Activity order = Host.follow(home, 2000);
        Activity accounts = companyAccount(order);
        Host.result(accounts, order);
        UserDecideActivity decide = (UserDecideActivity) Ordering.submit(order, order.findViewById(R.id.btn_ordercar_submit));
        Dialog refused = choose(decide, CommonDialog.class);
        assertTrue(texts(refused).toString(), texts(refused).contains("您的企业账户余额不足，建议您选择个人账户订车"));
        assertEquals(1, Ordering.state(decide.orderData.serviceOrderId));

        // On his own account, with no card and nothing in his balance, he is asked for the minimum charge.
        home = Host.launch(3000);
        home.findViewById(R.id.useCarNow).performClick();
        order = Host.follow(home, 2000);
        decide = (UserDecideActivity) Ordering.submit(order, order.findViewById(R.id.btn_ordercar_submit));
        Activity pay = choose(decide, PayMethodActivity.class);
        List<String> texts = Host.texts(pay);
        double minimum = Bills.order(decide.orderData.serviceOrderId).getDouble("min_amount");
        assertTrue(texts.toString(), texts.contains("支付最低消费") && texts.contains(String.format("%.0f", minimum)));
        // The card row leads a user with no balance to bind a card.
        pay.findViewById(R.id.paymethod_credit_layout).performClick();
        assertEquals(CreditMainActivity.class, Host.follow(pay, 1000).getClass());

        // WeChat's user leaves a top-up unpaid: the balance screen says so and nothing is added.
        pay.findViewById(R.id.paymethod_weixin_layout).performClick();
        Activity balance = Host.follow(pay, 1000);
        balance.findViewById(R.id.btn_recharge).performClick();
        assertEquals(balance, Host.follow(balance, 2000));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(balance).contains("0"));
        assertEquals("0.00", SignedIn.user().getString("amount"));
        // He switches to another app and back: the balance screen does not tell it again.
        ShadowToast.reset();
        new Instrumentation().callActivityOnPause(balance);
        new Instrumentation().callActivityOnResume(balance);
        assertNull(ShadowToast.getTextOfLatestToast());
        balance.findViewById(R.id.image_left).performClick();

        // He tops up through Alipay instead, which the test marks paid, and is back with the drivers.
        SignedIn.installWallet();
        IAlixPay.Stub.markNextPaid();
        pay.findViewById(R.id.paymethod_alipay_layout).performClick();
        Activity account = Host.follow(pay, 1000);
        account.findViewById(R.id.btn_recharge).performClick();
        UserDecideActivity again = until(account, UserDecideActivity.class);
        assertEquals(CurrentJourneyActivity.class, choose(again, CurrentJourneyActivity.class).getClass());
        assertEquals(5, Ordering.state(again.orderData.serviceOrderId));
    }

    @Test
    public void aForeignCardVerifiedFromThePrepayScreenLetsTheChosenDriverTakeTheOrder() throws Exception {
        driver(95677, "钱师傅", "帕萨特", 0);
        Activity cards = cardsOfThePrepayScreen();
        cards.findViewById(R.id.vg_add_forein_credit_card).performClick();
        Activity foreign = WalletTest.bind(Host.follow(cards, 1000), "4111 1111 1111 1111", "123", true);
        // The app waits for the order to have its driver, and opens the trip.
        assertEquals(5, Ordering.state(until(foreign, CurrentJourneyActivity.class).journeyOrder.serviceOrderId));
    }

    @Test
    public void aDomesticCardBoundFromThePrepayScreenLetsTheChosenDriverTakeTheOrder() throws Exception {
        driver(95678, "孙师傅", "帕萨特", 0);
        Activity cards = cardsOfThePrepayScreen();
        cards.findViewById(R.id.vg_add_credit_card).performClick();
        Activity page = Host.follow(cards, 1000);
        WebView web = page.findViewById(R.id.wv_bind_cred);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        String next = WalletTest.submit(url, CookieManager.getInstance().getCookie(url), "card_no=6222021234567894");
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        // Once the bank says the card is bound, the app polls the order until it has its driver.
        assertEquals(5, Ordering.state(until(page, CurrentJourneyActivity.class).journeyOrder.serviceOrderId));
    }

    @Test
    public void aDriverListAskedToShowBeforeItIsOnTheScreenIgnoresIt() {
        new CarListFragment().showCarList();
    }

    /**
     * A new user with no card and no balance hails a car and chooses a driver; on the prepay
     * screen he taps the card row. Returns his cards screen.
     */
    private static Activity cardsOfThePrepayScreen() throws Exception {
        Activity home = Ordering.home();
        home.findViewById(R.id.useCarNow).performClick();
        Activity order = Host.follow(home, 2000);
        UserDecideActivity decide = (UserDecideActivity) Ordering.submit(order, order.findViewById(R.id.btn_ordercar_submit));
        Activity pay = choose(decide, PayMethodActivity.class);
        pay.findViewById(R.id.paymethod_credit_layout).performClick();
        return Host.follow(pay, 1000);
    }

    /** Opens the accounts from the order screen and taps the company's; returns the accounts screen. */
    private static Activity companyAccount(Activity order) throws Exception {
        order.findViewById(R.id.btn_ordercar_account).performClick();
        Activity accounts = Host.follow(order, 2000);
        HomeTest.tap(accounts, "中泰科技有限公司");
        return accounts;
    }

    /** Chooses the first driver that answered and follows the app until a screen or dialog of the type shows. */
    private static <T> T choose(UserDecideActivity decide, Class<T> type) throws Exception {
        Ordering.answers(decide).getChildAt(0).findViewById(R.id.rl_item).performClick();
        Host.follow(decide, 1000);
        decide.getSupportFragmentManager().findFragmentByTag("confirm_fragment").getView()
                .findViewById(R.id.confirm).performClick();
        return until(decide, type);
    }

    /** Follows the app until a screen or dialog of the type shows, for at most 20 s. */
    private static <T> T until(Activity screen, Class<T> type) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            if (type.isInstance(screen)) {
                return type.cast(screen);
            } else if (type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()) {
                return type.cast(ShadowDialog.getLatestDialog());
            }
            screen = Host.follow(screen, 500);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + screen);
    }

    private static List<String> texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static List<String> texts(android.view.View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
