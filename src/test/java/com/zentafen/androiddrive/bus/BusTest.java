package com.zentafen.androiddrive.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;
import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.bus.my.BusOrderSuccessActivity;
import com.zentafen.androiddrive.bus.my.BusPayMethodActivity;
import com.zentafen.androiddrive.bus.my.BusSuggestDetailActivity;
import com.zentafen.androiddrive.bus.picker.SingleWheelPopup;
import com.zentafen.androiddrive.view.LoginModelEditText;
import com.zentafen.androiddrive.view.RegistModelEditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bus tab, its lines, booking and paying a seat, and suggesting a line. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

    @Test
    public void aRiderBooksASeatWithTheFirstRideCouponAndSeesTheBookedTrip() throws Exception {
        Activity screen = busTabAs("13700001601");
        screen.findViewById(R.id.ll_order_bus_right_now).performClick();
        screen = Host.follow(screen, 1000);
        // The stand-in's lines in Shanghai (the device is there), each named by its ends.
        assertTrue(Host.texts(screen).toString(), Host.texts(screen).contains("人民广场"));
        ((ListView) screen.findViewById(R.id.listview_order_bus)).performItemClick(null, 1, 1);
        Activity detail = Host.follow(screen, 1000);
        detail.findViewById(R.id.ll_route_info).performClick();
        assertEquals("30", text(detail, R.id.tv_bus_empty_seat_value));
        // The second departure of the first day.
        detail.findViewById(R.id.rl_take_bus_time).performClick();
        SingleWheelPopup times = (SingleWheelPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        times.getWheelView().setCurrentItem(1);
        times.getContentView().findViewById(R.id.button_set).performClick();
        assertEquals("08:30", text(detail, R.id.tv_take_bus_time_value));
        detail.findViewById(R.id.rl_take_bus_use_coupon).performClick();
        Activity coupons = Host.follow(detail, 500);
        assertTrue(Host.texts(coupons).toString(), Host.texts(coupons).contains("巴士首乘券"));
        ListView list = coupons.findViewById(R.id.coupon_select_list);
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.coupon_select_list_item_checkbox_ll).performClick();
        Host.result(coupons, detail);
        assertEquals("￥0", text(detail, R.id.tv_fee_value));

        // Nothing left to pay: the order is paid from the (empty) balance at once.
        detail.findViewById(R.id.btn_submit_confirm_and_pay).performClick();
        screen = Host.follow(detail, 2000);
        assertEquals(BusOrderSuccessActivity.class, screen.getClass());
        JSONObject order = order(screen);
        assertEquals(8, order.getInt("status"));
        assertEquals(2, order.getInt("payable"));
        List<String> texts = Host.texts(screen);
        assertTrue(texts.toString(), texts.contains("预订成功") && texts.contains("座位号:" + order.getInt("seat_number") + "号")
                && texts.toString().contains(" 08:30"));
    }

    @Test
    public void aSeatLeftUnpaidInAnotherCityIsCancelledAndOneAlipayPaysShowsOnTheHome() throws Exception {
        Activity main = busTabAs("13700001602");
        main.findViewById(R.id.btn_city).performClick();
        Activity cities = Host.follow(main, 500);
        // Only the bus cities are offered, 北京 first.
        assertEquals(2, ((ListView) cities.findViewById(R.id.city_select_list_view)).getCount());
        ((ListView) cities.findViewById(R.id.city_select_list_view)).performItemClick(null, 0, 0);
        Host.result(cities, main);
        main = Host.follow(main, 500);
        assertTrue(Host.texts(main).toString(), Host.texts(main).contains("北京"));
        // No coupon, no balance, no card: the pay screen asks for the whole fare.
        Activity pay = book(main, "天安门广场", 1);
        JSONObject order = order(pay);
        assertEquals(String.valueOf(order.getInt("total_amount")), text(pay, R.id.paymethod_pay_amount));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.alipay.android.app";
        shadowOf(pay.getPackageManager()).installPackage(alipay);
        pay.findViewById(R.id.paymethod_alipay_layout).performClick();
        Host.follow(pay, 2000);
        assertEquals("交易已取消", ShadowToast.getTextOfLatestToast());
        // WeChat's answer, cancelled, reaches the pay screen once it is back in front.
        pay.findViewById(R.id.paymethod_weixin_layout).performClick();
        Host.follow(pay, 2000);
        assertTrue(ShadowToast.showedToast("取消支付"));
        assertEquals(3, order(pay).getInt("status"));

        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        main = Host.follow(pay, 1000);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(9, order(pay).getInt("status"));
        assertEquals(30, call("GET", "/bus/v1/line/seatempty", "line_id=" + order.get("line_id") + "&booking_id="
                + order.get("booking_id") + "&bus_times_id=" + order.get("bus_times_id")).getJSONObject("result")
                .getInt("seat_empty"));

        // A seat of the second line at home (the first rider's is on the first), and Alipay says
        // it is paid: its notice reaches the server.
        pay = book(main, "人民广场", 2);
        IAlixPay.Stub.markNextPaid();
        pay.findViewById(R.id.paymethod_alipay_layout).performClick();
        Activity done = Host.follow(pay, 3000);
        assertEquals(BusOrderSuccessActivity.class, done.getClass());
        assertEquals(8, order(pay).getInt("status"));
        String seat = "座位号:" + order(pay).getInt("seat_number");
        Activity home = Host.launch(3000);
        assertTrue(Host.texts(home).toString(), Host.texts(home).containsAll(List.of("预订\n成功", seat)));
        HomeTest.tap(home, seat);
        Activity shown = Host.follow(home, 2000);
        assertEquals(BusOrderSuccessActivity.class, shown.getClass());
        assertEquals(order(pay).getLong("order_id"), order(shown).getLong("order_id"));
        // Back on the home, the card opens again.
        shown.onBackPressed();
        assertEquals(home, Host.follow(shown, 500));
        HomeTest.tap(home, seat);
        shown = Host.follow(home, 2000);
        assertEquals(BusOrderSuccessActivity.class, shown.getClass());

        // My trips lists the booked seat and, in the history, the cancelled one.
        shown.onBackPressed();
        Host.follow(shown, 500).findViewById(R.id.btn_my).performClick();
        Activity my = Host.follow(home, 1000);
        my.findViewById(R.id.layout_my_journey).performClick();
        Activity trips = Host.follow(my, 2000);
        assertTrue(Host.texts(trips).toString(), Host.texts(trips).containsAll(List.of("预订成功", "行程取消", "天安门广场")));
        HomeTest.tap(trips, "预订成功");
        shown = Host.follow(trips, 2000);
        assertEquals(BusOrderSuccessActivity.class, shown.getClass());
        assertEquals(order(pay).getLong("order_id"), order(shown).getLong("order_id"));
        // Back on the list, the row opens again.
        shown.onBackPressed();
        Host.follow(shown, 500);
        HomeTest.tap(trips, "预订成功");
        assertEquals(BusOrderSuccessActivity.class, Host.follow(trips, 2000).getClass());
    }

    @Test
    public void onAPhoneThatWritesDecimalCommasASeatIsPaidWithAlipay() throws Exception {
        Activity pay = book(busTabAs("13700001604"), "人民广场", 2);
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.alipay.android.app";
        shadowOf(pay.getPackageManager()).installPackage(alipay);
        IAlixPay.Stub.markNextPaid();
        // The phone's language (German) writes the fare's decimals after a comma.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            pay.findViewById(R.id.paymethod_alipay_layout).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(BusOrderSuccessActivity.class, Host.follow(pay, 3000).getClass());
        assertEquals(8, order(pay).getInt("status"));
    }

    /**
     * Books a seat of the line in the row from the bus tab, among the lines through the place;
     * returns the pay screen that opens.
     */
    private static Activity book(Activity main, String place, int row) throws Exception {
        main.findViewById(R.id.ll_order_bus_right_now).performClick();
        Activity lines = Host.follow(main, 1000);
        assertTrue(Host.texts(lines).toString(), Host.texts(lines).contains(place));
        ((ListView) lines.findViewById(R.id.listview_order_bus)).performItemClick(null, row, row);
        Activity detail = Host.follow(lines, 1000);
        detail.findViewById(R.id.ll_route_info).performClick();
        detail.findViewById(R.id.btn_submit_confirm_and_pay).performClick();
        Activity pay = Host.follow(detail, 2000);
        assertEquals(BusPayMethodActivity.class, pay.getClass());
        return pay;
    }

    @Test
    public void aSuggestedLineGathersRidersAndTheSameSuggestionLeadsToIt() throws Exception {
        Activity main = busTabAs("13700001603");
        main.findViewById(R.id.ll_suggest_bus).performClick();
        Activity input = Host.follow(main, 500);
        Activity detail = suggest(input);
        // The rider who suggests it is its first; the join button is not for them.
        List<String> texts = Host.texts(detail);
        assertTrue(texts.toString(), texts.contains("1") && texts.contains("29"));
        assertFalse(detail.findViewById(R.id.btn_deal).isShown());
        Host.result(detail, input);

        // The same line again: the one that gathers riders opens, and joining it twice is refused.
        detail = suggest(input);
        assertTrue(Host.texts(detail).toString(), Host.texts(detail).contains("29"));
        detail.findViewById(R.id.btn_deal).performClick();
        Host.follow(detail, 500);
        assertEquals("您已加入此线路", ShadowToast.getTextOfLatestToast());
        Host.result(detail, input);

        input.findViewById(R.id.button_right).performClick();
        Activity list = Host.follow(input, 1000);
        texts = Host.texts(list);
        assertTrue(texts.toString(), texts.contains("/30") && texts.contains("1"));
    }

    /** Picks both ends near the device and the time, submits, and returns the line's screen. */
    private static Activity suggest(Activity input) throws Exception {
        pick(input, R.id.et_suggest_bus_start_address_text, 1);
        pick(input, R.id.et_suggest_bus_end_address_text, 2);
        input.findViewById(R.id.btn_suggest_select_time_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button_set).performClick();
        String from = text(input, R.id.et_suggest_bus_start_address_text);
        input.findViewById(R.id.btn_suugest_bus_submit).performClick();
        Activity detail = Host.follow(input, 1000);
        assertEquals(BusSuggestDetailActivity.class, detail.getClass());
        assertEquals(from, text(detail, R.id.tv_start_station));
        return detail;
    }

    private static void pick(Activity input, int field, int row) throws Exception {
        input.findViewById(field).performClick();
        Activity picker = Host.follow(input, 3000);
        ListView rows = picker.findViewById(R.id.listview);
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(row), row, row);
        picker.findViewById(R.id.button_right).performClick();
        Host.result(picker, input);
    }

    /** The home on the bus tab, logged in (through the login screen) as a new user of the phone. */
    private static Activity busTabAs(String phone) throws Exception {
        Activity screen = Host.launch(3000);
        if (screen.findViewById(R.id.tv_enter) != null) {
            screen.findViewById(R.id.tv_enter).performClick();
            screen = Host.follow(screen, 3000);
        }
        call("POST", "/v3/verify_code", "cellphone=" + phone + "&type=reg");
        call("POST", "/v3/user", "cellphone=" + phone + "&verify_code=" + BackendServer.lastCodeFor(phone)
                + "&name=rider&gender=F");
        screen.findViewById(R.id.vg_service_type).performClick();
        // The services of Shanghai: special car, test drive, bus.
        View bus = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.third_hqv);
        bus.performClick();
        Host.follow(screen, 500);
        screen.findViewById(R.id.ll_order_bus_right_now).performClick();
        Activity login = Host.follow(screen, 1000);
        ((RegistModelEditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        login.findViewById(R.id.get_verification).performClick();
        Host.follow(login, 1000);
        ((LoginModelEditText) login.findViewById(R.id.edittext_verify_code)).setText(BackendServer.lastCodeFor(phone));
        login.findViewById(R.id.bt_login).performClick();
        return Host.follow(login, 2000);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The order the screen was opened with, as the server now holds it. */
    private static JSONObject order(Activity screen) throws Exception {
        long id = ((BusOrder) screen.getIntent().getSerializableExtra("order")).getOrderId();
        return call("GET", "/bus/v1/order", "order_id=" + id).getJSONObject("result");
    }

    /** A request to the stand-in with the app's token, as another client of the server. */
    private static JSONObject call(String method, String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BackendServer.url() + path
                + (method.equals("GET") ? "?" + form : "")).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("Authorization", "Bearer " + ZentafenApplication.getInstance().getAccessToken());
        if (!method.equals("GET")) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
