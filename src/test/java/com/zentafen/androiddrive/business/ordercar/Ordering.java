package com.zentafen.androiddrive.business.ordercar;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.my.credit.OrderToAddCreditCardActivity;
import com.zentafen.androiddrive.network.ApiClient;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.Shadows;

/** Steps the order tests share: a new user at home, an order placed, the drivers that answer it. */
public final class Ordering {

    private static int users;

    private Ordering() {
    }

    /** Launches the app and signs a new user up with an SMS code; returns the home screen. */
    public static Activity home() throws Exception {
        Activity screen = Host.launch(3000);
        if (screen.findViewById(R.id.tv_enter) != null) {
            screen.findViewById(R.id.tv_enter).performClick();
            screen = Host.follow(screen, 3000);
        }
        return HomeTest.logIn(screen, String.format("1395670%04d", users++));
    }

    /** Taps the order button and skips the credit-card prompt; returns the screen that opens. */
    public static Activity submit(Activity order, View button) throws Exception {
        button.performClick();
        Activity screen = Host.follow(order, 1000);
        if (screen instanceof OrderToAddCreditCardActivity) {
            screen.findViewById(R.id.button_right).performClick();
            Host.result(screen, order);
            screen = Host.follow(order, 1000);
        }
        return screen;
    }

    /** Chooses the second place the address page offers as the order's destination. */
    public static void destination(Activity order) throws Exception {
        order.findViewById(R.id.btn_ordercar_end_address_text).performClick();
        Activity picker = Host.follow(order, 3000);
        ListView places = picker.findViewById(R.id.listview);
        Shadows.shadowOf(places).populateItems();
        places.performItemClick(places.getChildAt(1), 1, 1);
        Host.follow(picker, 1000);
        picker.findViewById(R.id.button_right).performClick();
        Host.result(picker, order);
        Host.follow(order, 2000);
    }

    /** Follows the app until done holds, for at most 20 s: the app polls the server on its own threads. */
    public static Activity until(Activity screen, BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            screen = Host.follow(screen, 500);
        }
        return screen;
    }

    /** Waits for the drivers that answer the order, opens their list and returns it. */
    static ListView answers(UserDecideActivity decide) throws Exception {
        until(decide, () -> decide.mapFragment.getMode() == 33 && !decide.filteredDrivers.isEmpty());
        decide.getSupportFragmentManager().findFragmentByTag("map_fragment").getView()
                .findViewById(R.id.button_left).performClick();
        Host.follow(decide, 1000);
        ListView list = decide.getSupportFragmentManager().findFragmentByTag("list_fragment").getView()
                .findViewById(R.id.listview);
        Shadows.shadowOf(list).populateItems();
        return list;
    }

    /** The order's state as the choice screen polls it, read through the app's own client. */
    static int state(long orderId) throws Exception {
        List<NameValuePair> params = List.of(new BasicNameValuePair("order_id", String.valueOf(orderId)));
        return new JSONObject(ApiClient.getWithRetry(ApiUrls.ORDER_STATE, params))
                .getJSONObject("result").getInt("status");
    }
}
