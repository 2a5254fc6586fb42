package com.zentafen.androiddrive.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterBinder;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterView;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.view.LoginModelEditText;
import com.zentafen.androiddrive.view.RegistModelEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's banner and its pages, the nearby cars, and the cards of the user's orders. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeOpensBannerPagesAndNearbyCarsAndShowsTheOrdersInProgress() throws Exception {
        Activity home = home();
        home.findViewById(R.id.banner).performClick();
        Activity page = Host.follow(home, 1000);
        assertEquals(FoundWebViewActivity.class, page.getClass());
        assertTrue(Host.texts(page).contains("新用户首单立减"));
        assertTrue(loadedUrl(page).endsWith("/web/banner/1"));
        tap(home, "发现");
        assertTrue(loadedUrl(Host.follow(home, 1000)).endsWith("/web/discovery?business_type=10&city=sh"));

        long cars = BackendServer.drivers().stream().filter(d -> d.city.equals("sh") && !d.busy).count();
        tap(home, "辆车可提供服务");
        Activity nearby = Host.follow(home, 2000);
        assertEquals(NearCarActivity.class, nearby.getClass());
        assertTrue(Host.texts(nearby).toString(), Host.texts(nearby).contains(cars + "辆"));

        logIn(home, "13800030001");
        String user = UserSession.getInstance().userId;
        long now = System.currentTimeMillis() / 1000;
        BackendServer.putOrder(order(3000001, user, 10, 4, now - 10));
        BackendServer.putOrder(order(3000002, user, 40, 2, now - 60));
        BackendServer.putOrder(order(3000003, user, 10, 7, now));
        home = Host.launch(3000);
        List<String> texts = Host.texts(home);
        // The newest order in progress is the card; the done one is left out.
        assertTrue(texts.toString(), texts.contains("预订\n成功") && texts.contains("沪A02001"));
        home.findViewById(R.id.more).performClick();
        Host.follow(home, 1000);
        List<String> window = new ArrayList<>();
        collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), window);
        assertTrue(window.toString(), window.contains("试驾") && window.contains("等待乘客确认订单"));
    }

    @Test
    public void orderCardTellsTheOrderState() {
        MsgCenterView card = new MsgCenterView(RuntimeEnvironment.getApplication());
        OrderInfo order = new OrderInfo();
        order.status = 2;
        assertEquals("正在\n派车", bind(card, order));
        order.driverId = 2001;
        assertEquals("等待\n确认", bind(card, order));
        order.status = 7;
        bind(card, order);
        assertEquals("账单确认中", ((TextView) card.findViewById(R.id.msgToast)).getText().toString());
        order.isFeeComputed = true;
        order.payStatus = 1;
        order.payAmount = 88.5;
        bind(card, order);
        assertEquals("88.50元", ((TextView) card.findViewById(R.id.msgText1)).getText().toString());
        order.abnormalMark = 2;
        bind(card, order);
        assertEquals("正在核查您的账单疑议...", ((TextView) card.findViewById(R.id.msgToast)).getText().toString());
        order.status = 8;
        assertEquals("行程\n取消", bind(card, order));
        assertEquals("需支付最低消费金额88.50元", ((TextView) card.findViewById(R.id.msgToast)).getText().toString());
    }

    private static String bind(MsgCenterView card, OrderInfo order) {
        MsgCenterBinder.bind(RuntimeEnvironment.getApplication(), card, order);
        return ((TextView) card.findViewById(R.id.msgIconText)).getText().toString();
    }

    /** A fresh install entered through the guide: the home. */
    public static Activity home() throws Exception {
        Activity screen = Host.launch(3000);
        screen.findViewById(R.id.tv_enter).performClick();
        return Host.follow(screen, 3000);
    }

    /** Signs up a new phone from the home, as a user who taps "现在用车" does; ends on the home. */
    public static Activity logIn(Activity home, String phone) throws Exception {
        home.findViewById(R.id.useCarNow).performClick();
        Activity screen = Host.follow(home, 1000);
        ((RegistModelEditText) screen.findViewById(R.id.et_phone_num)).setText(phone);
        screen.findViewById(R.id.get_verification).performClick();
        screen = Host.follow(screen, 2000);
        ((LoginModelEditText) screen.findViewById(R.id.edittext_verify_code)).setText(BackendServer.lastCodeFor(phone));
        screen.findViewById(R.id.bt_login).performClick();
        screen = Host.follow(screen, 3000);
        ((LoginModelEditText) screen.findViewById(R.id.edittext_register_name)).setText("王");
        screen.findViewById(R.id.layout_male).performClick();
        screen.findViewById(R.id.button_right).performClick();
        return Host.follow(screen, 3000);
    }

    /** Taps the shown text: the nearest view around it that takes taps, or its row of a list. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        }
    }

    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    public static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.wv_question)).getLastLoadedUrl();
    }

    /** An order of the user in the app's JSON fields, as the order endpoints keep it. */
    public static Map<String, Object> order(long id, String user, int business, int status, long created) {
        Map<String, Object> order = new HashMap<>();
        order.put("service_order_id", id);
        order.put("user_id", user);
        order.put("business_type", business);
        order.put("status", status);
        order.put("create_time", created);
        order.put("city", "sh");
        order.put("start_position", "人民广场");
        order.put("start_address", "上海市黄浦区人民大道");
        order.put("expect_start_latitude", 31.2371);
        order.put("expect_start_longitude", 121.4822);
        order.put("end_position", "外滩");
        order.put("end_address", "上海市黄浦区中山东一路");
        order.put("expect_end_latitude", 31.2457);
        order.put("expect_end_longitude", 121.497);
        order.put("car_brand", "帕萨特");
        order.put("vehicle_number", "沪A02001");
        order.put("driver_id", 2001);
        order.put("is_asap", 1);
        return order;
    }
}
