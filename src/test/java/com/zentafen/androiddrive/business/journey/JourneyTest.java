package com.zentafen.androiddrive.business.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.backend.Store;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.my.SignedIn;
import com.zentafen.androiddrive.network.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The trip in progress (the car coming, a coupon, the passenger changed, cancelling with a
 * reason) and its end, which leaves the bill to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

    /** The pick-up of the trips: People's Square, Shanghai. */
    static final double LAT = 31.2371, LNG = 121.4822;

    @After
    public void dismissOwnDrivers() {
        BackendServer.drivers().removeIf(driver -> driver.id / 100 == 958);
    }

    /** A driver of the tests' own (ids 958xx), the given degrees north of the pick-up. */
    static Store.Driver driver(long id, double north) {
        Store.Driver driver = new Store.Driver(id, "郑师傅", "1395800" + id, "sh", 2, "荣威950", "沪A" + id, LAT + north, LNG);
        BackendServer.drivers().add(driver);
        return driver;
    }

    /** Starts the app, signs the phone up on its screens and returns its user id. */
    static String signIn(String phone) throws Exception {
        HomeTest.logIn(HomeTest.home(), phone);
        return SignedIn.user().getString("user_id");
    }

    /**
     * The user's ride by the hour that the driver took at the given time (epoch seconds), from the
     * pick-up to 0.05° north of it (5.6 km): he drives 30 km/h, waits 60 s, rides 667 s.
     */
    static void trip(long id, String user, Store.Driver driver, long taken) {
        Map<String, Object> order = HomeTest.order(id, user, 10, 4, taken);
        order.putAll(Map.of("confirm_time", taken, "product_type_id", 1, "car_type_id", 2, "expect_end_latitude",
                LAT + 0.05, "expect_end_longitude", LNG, "driver_id", driver.id, "driver_name", driver.name,
                "driver_latitude", driver.latitude, "driver_longitude", driver.longitude, "vehicle_number", driver.vehicleNumber));
        order.putAll(Map.of("passenger_session_id", "order-" + id, "driver_phone", driver.cellphone,
                "passenger_name", "王五", "passenger_phone", "13958000000"));
        BackendServer.putOrder(order);
    }

    /** Opens the trip from its card on the home. */
    static CurrentJourneyActivity open(String vehicleNumber) throws Exception {
        Activity home = Host.launch(3000);
        HomeTest.tap(home, vehicleNumber);
        return (CurrentJourneyActivity) Host.follow(home, 2000);
    }

    static JSONObject order(long id) throws Exception {
        return new JSONObject(ApiClient.getWithRetry(ApiUrls.orderUrl, form("order_id", String.valueOf(id))))
                .getJSONObject("result");
    }

    static List<NameValuePair> form(String... pairs) {
        List<NameValuePair> form = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return form;
    }

    private static JSONArray coupons() throws Exception {
        return new JSONObject(ApiClient.getWithRetry(ApiUrls.couponListUrl, form())).getJSONObject("result")
                .getJSONArray("list");
    }

    private static Activity menu(CurrentJourneyActivity trip, String entry) throws Exception {
        trip.findViewById(R.id.button_right).performClick();
        Host.follow(trip, 300);
        ListView menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_view);
        Shadows.shadowOf(menu).populateItems();
        HomeTest.tap(menu, entry);
        return Host.follow(trip, 1500);
    }

    @Test
    public void theTripShowsTheCarComingTakesACouponChangesThePassengerAndIsCancelledWithAReason() throws Exception {
        Store.Driver driver = driver(95811, 0.01);
        String user = signIn("13958110001");
        ApiClient.postFormWithRetry(ApiUrls.couponRedeemUrl, form("code", "WELCOME20"));
        trip(3958111, user, driver, System.currentTimeMillis() / 1000 - 30);
        CurrentJourneyActivity trip = open("沪A95811");
        // He set off 1.1 km away half a minute ago.
        List<String> texts = Host.texts(trip);
        assertTrue(texts.toString(), texts.contains("沪A95811")
                && texts.stream().anyMatch(text -> text.matches("距离上车地[89]\\d\\d米,预计\\d+分钟后到达")));

        trip.findViewById(R.id.btn_current_journey).performClick();
        Activity coupons = Host.follow(trip, 2000);
        ListView list = coupons.findViewById(R.id.coupon_select_list);
        Shadows.shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.coupon_select_list_item_checkbox_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.result(coupons, trip);
        Host.follow(trip, 1000);
        assertEquals("已用券", ((TextView) trip.findViewById(R.id.btn_current_journey)).getText().toString());
        assertEquals("新用户代金券", order(3958111).getString("coupon_name"));

        Activity change = menu(trip, "修改乘车人");
        ((EditText) change.findViewById(R.id.ct_passenger_name)).setText("李四");
        ((EditText) change.findViewById(R.id.ct_passenger_phone)).setText("13958112222");
        change.findViewById(R.id.button_right).performClick();
        Host.follow(change, 1000);
        Host.result(change, trip);
        assertEquals("李四", trip.journeyOrder.passengerName);
        assertEquals("13958112222", order(3958111).getString("passenger_phone"));

        menu(trip, "取消订单");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Activity reason = Host.follow(trip, 1500);
        reason.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择一项原因", ShadowToast.getTextOfLatestToast());
        reason.findViewById(R.id.raBtn6).performClick();
        reason.findViewById(R.id.btn_submit).performClick();
        assertEquals(MainActivity.class, Host.follow(reason, 1500).getClass());
        JSONObject cancelled = order(3958111);
        assertEquals(8, cancelled.getInt("status"));
        assertEquals("106", cancelled.getString("cancel_reason_id"));
        assertFalse(driver.busy);
        assertEquals(1, coupons().length());
    }

    @Test
    public void aTripTheDriverEndedLeavesItsBillDueOnTheHomeAndItsRatingOpen() throws Exception {
        Activity first = HomeTest.home();
        // Sign-up ends on the home that was already open.
        assertSame(first, HomeTest.logIn(first, "13958120001"));
        // A second home, started as the test-drive decision screen starts it, shows the bus tab.
        first.startActivity(new Intent(first, MainActivity.class));
        Activity second = Host.follow(first, 3000);
        second.findViewById(R.id.vg_service_type).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.third_hqv).performClick();
        // The trip's end is pushed to both homes; the first has no bus tab to redraw.
        trip(3958121, SignedIn.user().getString("user_id"), driver(95812, 0.003), System.currentTimeMillis() / 1000 - 7200);
        Host.follow(second, 3000);
        double due = order(3958121).getDouble("pay_amount");
        Activity home = Host.launch(3000);
        // The card shows the trip's length: 0.05° north, 5.6 km.
        assertTrue(Host.texts(home).toString(), Host.texts(home).stream().anyMatch(t -> t.startsWith("5.6公里，")));
        HomeTest.tap(home, String.format("%.2f元", due));
        Activity confirm = Host.follow(home, 2000);
        assertTrue(Host.texts(confirm).toString(), Host.texts(confirm).stream().anyMatch(t -> t.startsWith("还需支付")));
        assertTrue(Host.texts(confirm).toString(), Host.texts(confirm).contains("评价司机"));
        HomeTest.tap(confirm, "评价司机");
        Activity comment = Host.follow(confirm, 2000);
        HomeTest.tap(comment, "准时到达");
        comment.findViewById(R.id.btn_submit).performClick();
        Host.follow(comment, 1000);
        assertEquals("准时到达", order(3958121).getJSONArray("comment_tags").getJSONObject(0).getString("tag_text"));
    }
}
