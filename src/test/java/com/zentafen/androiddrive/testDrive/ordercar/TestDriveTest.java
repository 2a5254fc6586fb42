package com.zentafen.androiddrive.testDrive.ordercar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.CancelOrderPopup;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.business.ordercar.Ordering;
import com.zentafen.androiddrive.business.pay.Bills;
import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.testDrive.pay.TestDriveOrderToAddCreditCardActivity;
import com.zentafen.androiddrive.testDrive.pay.TestDrivePayCompleteActivity;
import com.zentafen.androiddrive.view.wheelview.WheelView;
import com.zentafen.androiddrive.view.wheelview.picker.DateTimePopup;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A test drive ordered from its tab, now or booked, the cars that answer, the trip. */
@RunWith(RobolectricTestRunner.class)
public class TestDriveTest {

    @Test
    public void theUserOrdersATestDriveNowChoosesACarAndTheTripOpens() throws Exception {
        Activity home = testDriveTab();
        home.findViewById(R.id.vg_test_drive_right_now).performClick();
        TestDriveUserDecideActivity decide = (TestDriveUserDecideActivity) submit(Host.follow(home, 2000));
        Ordering.until(decide, () -> decide.mapFragment.getMode() == 33 && !decide.filteredDrivers.isEmpty());
        // The first cars are drawn on the map; the cancel popup stays shut.
        assertFalse(latestPopup() instanceof CancelOrderPopup && latestPopup().isShowing());
        // The filter offers the test drive's car types.
        HomeTest.tap(decide, "筛选");
        ListView types = latestPopup().getContentView().findViewById(R.id.listview);
        Shadows.shadowOf(types).populateItems();
        assertEquals(3, types.getCount());
        latestPopup().dismiss();

        decide.getSupportFragmentManager().findFragmentByTag("map_fragment").getView()
                .findViewById(R.id.button_right).performClick();
        Host.follow(decide, 1000);
        ListView cars = decide.getSupportFragmentManager().findFragmentByTag("list_fragment").getView()
                .findViewById(R.id.listview);
        Shadows.shadowOf(cars).populateItems();
        DriverInfo car = decide.filteredDrivers.get(0);
        // Each car shows the order's fare in it.
        assertEquals("约" + car.getOriginPrice() + "元",
                ((TextView) cars.getChildAt(0).findViewById(R.id.tv_userdecide_price)).getText().toString());
        cars.getChildAt(0).findViewById(R.id.rl_item).performClick();
        Host.follow(decide, 1000);
        decide.getSupportFragmentManager().findFragmentByTag("confirm_fragment").getView()
                .findViewById(R.id.confirm).performClick();
        Activity trip = Ordering.until(decide, () -> decide.isFinishing());
        assertEquals(TestDriveCurrentJourneyActivity.class, trip.getClass());
        assertTrue(Host.texts(trip).toString(), Host.texts(trip).contains(car.getVehicleNumber()));
        JSONObject order = order(decide.orderInfo.serviceOrderId);
        assertEquals(4, order.getInt("status"));
        assertEquals(40, order.getInt("business_type"));
        assertEquals(car.getDriverId(), order.getLong("driver_id"));
    }

    @Test
    public void aBookedTestDriveAsksForItsTimeAndTheFareIsEstimatedAgain() throws Exception {
        Activity home = testDriveTab();
        home.findViewById(R.id.vg_order_test_drive).performClick();
        Activity reserve = Host.follow(home, 2000);
        // With a destination, tapping the fare asks the server for the estimate again.
        Ordering.destination(reserve);
        TextView fare = reserve.findViewById(R.id.carfare_txt);
        reserve.findViewById(R.id.carfare_layout).performClick();
        assertEquals("¥", fare.getText().toString());
        assertEquals(reserve, Host.follow(reserve, 1000));
        assertTrue(fare.getText().toString(), fare.getText().toString().matches("¥\\d+(\\.\\d+)?"));

        // Without a time the order button opens the time picker.
        reserve.findViewById(R.id.btn_ordercar_submit).performClick();
        Host.follow(reserve, 500);
        PopupWindow picker = latestPopup();
        assertTrue(picker.isShowing());
        // The user turns the day wheel to tomorrow.
        WheelView day = picker.getContentView().findViewById(R.id.day);
        day.setCurrentItem(2);
        ((DateTimePopup) picker).onScrollingFinished(day);
        picker.getContentView().findViewById(R.id.button_set).performClick();
        TestDriveUserDecideActivity decide = (TestDriveUserDecideActivity) submit(reserve);
        JSONObject order = order(decide.orderInfo.serviceOrderId);
        assertEquals(0, order.getInt("is_asap"));
        assertTrue(order.getLong("expect_start_time") > System.currentTimeMillis() / 1000 + 20 * 3600);

        // Cancelling while the cars answer leaves the order cancelled.
        decide.getSupportFragmentManager().findFragmentByTag("map_fragment").getView()
                .findViewById(R.id.button_left).performClick();
        Host.follow(decide, 500);
        assertTrue(latestPopup() instanceof CancelOrderPopup);
        latestPopup().getContentView().findViewById(R.id.btn_cancle_order).performClick();
        assertEquals(MainActivity.class, Host.follow(decide, 1000).getClass());
        assertEquals(8, order(decide.orderInfo.serviceOrderId).getInt("status"));
    }

    @Test
    public void aBookedTestDriveKeepsItsTimeWhenThePickerIsCancelledAndConfirmedAgain() throws Exception {
        Activity home = testDriveTab();
        home.findViewById(R.id.vg_order_test_drive).performClick();
        Activity reserve = Host.follow(home, 2000);
        reserve.findViewById(R.id.btn_ordercar_submit).performClick();
        Host.follow(reserve, 500);
        DateTimePopup picker = (DateTimePopup) latestPopup();
        // The user confirms the wheel's last day, 89 days ahead (in the next year from October).
        WheelView day = picker.getContentView().findViewById(R.id.day);
        day.setCurrentItem(90);
        picker.onScrollingFinished(day);
        picker.getContentView().findViewById(R.id.button_set).performClick();
        long picked = ((BaseOrderCarActivity) reserve).orderEntity.startTime;
        assertTrue(picked > System.currentTimeMillis() / 1000 + 88 * 86400);
        // Reopened and cancelled, then reopened and confirmed: the same minute is booked.
        reserve.findViewById(R.id.btn_ordercar_select_time_layout).performClick();
        picker.getContentView().findViewById(R.id.button_cancel).performClick();
        reserve.findViewById(R.id.btn_ordercar_select_time_layout).performClick();
        picker.getContentView().findViewById(R.id.button_set).performClick();
        assertEquals(picked / 60, ((BaseOrderCarActivity) reserve).orderEntity.startTime / 60);
    }

    @Test
    public void theHomeCardOfATestDriveOpensItsTripWhichTheUserCancels() throws Exception {
        Ordering.home();
        Map<String, Object> seeded = HomeTest.order(1700001, UserSession.getInstance().userId, 40, 4,
                System.currentTimeMillis() / 1000);
        seeded.put("product_type_id", 15);
        seeded.put("driver_name", "赵师傅");
        BackendServer.putOrder(seeded);
        Activity home = Host.launch(3000);
        assertTrue(Host.texts(home).toString(), Host.texts(home).contains("预订\n成功"));
        HomeTest.tap(home, "沪A02001");
        Activity trip = Host.follow(home, 2000);
        assertEquals(TestDriveCurrentJourneyActivity.class, trip.getClass());
        assertTrue(Host.texts(trip).toString(), Host.texts(trip).contains("沪A02001"));

        // Before the car arrives the menu offers the details and cancelling.
        trip.findViewById(R.id.button_right).performClick();
        ListView menu = latestPopup().getContentView().findViewById(R.id.list_view);
        Shadows.shadowOf(menu).populateItems();
        HomeTest.tap(menu, "取消试驾");
        HomeTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定取消");
        assertEquals(MainActivity.class, Host.follow(trip, 2000).getClass());
        assertEquals(8, order(1700001).getInt("status"));
    }

    @Test
    public void aTestDriveTheDriverEndedIsBilledByItsPackagePaidFromTheBalanceAndRated() throws Exception {
        Ordering.home();
        Bills.credit(100);
        // The driver took it two hours ago: 0.05° north, the drive ended at once.
        long taken = System.currentTimeMillis() / 1000 - 7200;
        Map<String, Object> drive = HomeTest.order(1700002, UserSession.getInstance().userId, 40, 4, taken);
        drive.putAll(Map.of("confirm_time", taken, "product_type_id", 15, "car_type_id", 2, "expect_end_latitude",
                31.2871, "driver_latitude", 31.2371, "driver_longitude", 121.4822, "driver_name", "刘师傅"));
        BackendServer.putOrder(drive);
        Activity home = Host.launch(3000);
        HomeTest.tap(home, "试驾");
        Activity confirm = Host.follow(home, 2000);
        assertTrue(Host.texts(confirm).toString(), Host.texts(confirm).contains("评价司机"));
        confirm.findViewById(R.id.rl_pay_detail).performClick();
        Activity detail = Host.follow(confirm, 1000);
        // The package price with its free hour and kilometres.
        List<String> bill = Host.texts(detail);
        JSONObject ended = order(1700002);
        assertEquals(7, ended.getInt("status"));
        int at = bill.indexOf("试驾套餐费(含1小时20公里)");
        assertTrue(bill.toString(), at > 0 && bill.get(at + 1).equals(ended.getDouble("固定价格") + ""));
        detail.findViewById(R.id.btn_bill_ensurpay).performClick();
        Activity done = Host.follow(detail, 2000);
        assertEquals(TestDrivePayCompleteActivity.class, done.getClass());
        assertEquals(3, order(1700002).getInt("pay_status"));
        done.findViewById(R.id.tv_comment).performClick();
        Activity comment = Host.follow(done, 2000);
        HomeTest.tap(comment, "驾驶平稳");
        comment.findViewById(R.id.btn_submit).performClick();
        Host.follow(comment, 1000);
        assertEquals("驾驶平稳", order(1700002).getJSONArray("comment_tags").getJSONObject(0).getString("tag_text"));
    }

    /** A new user with a verified card at home on the test-drive tab. */
    private static Activity testDriveTab() throws Exception {
        Activity home = Ordering.home();
        Bills.bindCard();
        home.findViewById(R.id.vg_service_type).performClick();
        latestPopup().getContentView().findViewById(R.id.second_hqv).performClick();
        return Host.follow(home, 1000);
    }

    /** Taps the order button and skips the card prompt; returns the screen that opens. */
    private static Activity submit(Activity order) throws Exception {
        order.findViewById(R.id.btn_ordercar_submit).performClick();
        Activity screen = Host.follow(order, 1000);
        if (screen instanceof TestDriveOrderToAddCreditCardActivity) {
            screen.findViewById(R.id.button_right).performClick();
            Host.result(screen, order);
            screen = Host.follow(order, 1000);
        }
        return screen;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The order as the server holds it. */
    static JSONObject order(long id) throws Exception {
        return new JSONObject(ApiClient.getWithRetry(ApiUrls.ORDER_DETAIL,
                List.of(new BasicNameValuePair("order_id", String.valueOf(id))))).getJSONObject("result");
    }
}
