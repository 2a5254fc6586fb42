package com.zentafen.androiddrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.business.pay.Bills;
import com.zentafen.androiddrive.business.pay.CancelJourneyActivity;
import com.zentafen.androiddrive.business.pay.OrderConfirmActivity;
import com.zentafen.androiddrive.my.SignedIn;
import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.testDrive.pay.TestDriveOrderConfirmActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My trips, each order's page, deleting a trip. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    @Test
    public void myTripsListTheComingOnesThenTheHistoryOpenThemAndDeleteOne() throws Exception {
        Activity my = SignedIn.my("13910120101");
        String user = SignedIn.user().getString("user_id");
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> ride = Bills.ended(1012105, user, 2004, 40);
        ride.putAll(Map.of("pay_status", 3, "pay_amount", 0, "end_address", "外滩源"));
        Map<String, Object> testDrive = Bills.ended(1012102, user, 2005, 30);
        testDrive.putAll(Map.of("business_type", 40, "end_address", "试驾终点"));
        Map<String, Object> cancelled = HomeTest.order(1012103, user, 10, 8, now - 60);
        cancelled.put("end_address", "已取消的终点");
        Map<String, Object> coming = HomeTest.order(1012104, user, 10, 4, now - 30);
        coming.put("end_address", "预订的终点");
        for (Map<String, Object> order : List.of(ride, testDrive, cancelled, coming)) {
            BackendServer.putOrder(order);
        }
        my.findViewById(R.id.layout_my_journey).performClick();
        MyOrderActivity trips = (MyOrderActivity) Host.follow(my, 2000);
        // The coming trip, the history's head row, then the history newest first.
        List<String> rows = new ArrayList<>();
        trips.adapter.getOrders().forEach(order -> rows.add(order.endAddressText));
        assertEquals(Arrays.asList("预订的终点", null, "已取消的终点", "外滩源", "试驾终点"), rows);
        assertEquals(CancelJourneyActivity.class, open(trips, "已取消的终点").getClass());
        trips.listView.performItemClick(null, 5, 0);
        assertEquals(TestDriveOrderConfirmActivity.class, Host.follow(trips, 2000).getClass());
        Activity bill = open(trips, "外滩源");
        assertEquals(OrderConfirmActivity.class, bill.getClass());
        assertTrue(Host.texts(bill).contains("¥40.0"));

        delete(trips, "外滩源");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.texts(trips).contains("外滩源"));
        assertFalse(ApiClient.getWithRetry(ApiUrls.ORDER_LIST, Bills.form()).contains("1012105"));
    }

    @Test
    public void aTripWithItsBillDueStaysAndTheHistoryComesTenAtATime() throws Exception {
        Activity my = SignedIn.my("13910120102");
        String user = SignedIn.user().getString("user_id");
        for (int i = 0; i < 11; i++) {
            Map<String, Object> order = Bills.ended(1012110 + i, user, 2004, 40);
            order.put("end_address", "终点" + i);
            BackendServer.putOrder(order);
        }
        my.findViewById(R.id.layout_my_journey).performClick();
        MyOrderActivity trips = (MyOrderActivity) Host.follow(my, 2000);
        assertEquals(10, trips.adapter.getCount() - 1);
        trips.onLoadMore();
        Host.follow(trips, 1000);
        assertEquals(11, trips.adapter.getCount() - 1);
        delete(trips, "终点10");
        assertEquals("删除失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(trips).contains("终点10"));
    }

    private static Activity open(Activity trips, String row) throws Exception {
        HomeTest.tap(trips, row);
        return Host.follow(trips, 2000);
    }

    /** Swipes the row with the text open and taps its delete button. */
    private static void delete(Activity trips, String row) throws Exception {
        ShadowToast.reset();
        View view = HomeTest.find(trips.getWindow().getDecorView(), row);
        while (view.findViewById(R.id.item_right) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.item_right).performClick();
        Host.follow(trips, 1000);
    }
}
