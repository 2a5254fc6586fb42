package com.zentafen.androiddrive.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.view.View;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.backend.BackendServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {

    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Authorization", "Bearer " + ZentafenApplication.getInstance().getAccessToken());
        try (OutputStream o = c.getOutputStream()) { o.write(form.getBytes(StandardCharsets.UTF_8)); }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void print(Activity s) {
        System.out.println("SCREEN " + s.getClass().getSimpleName() + " " + Host.texts(s) + " toast=" + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void probe() throws Exception {
        Activity screen = Host.launch(3000);
        if (screen.findViewById(R.id.tv_enter) != null) {
            screen.findViewById(R.id.tv_enter).performClick();
            screen = Host.follow(screen, 3000);
        }
        print(screen);
        String phone = "13700001601";
        System.out.println(post("/v3/verify_code", "cellphone=" + phone + "&type=reg"));
        System.out.println(post("/v3/user", "cellphone=" + phone + "&verify_code=" + BackendServer.lastCodeFor(phone) + "&name=Bus&gender=M"));
        // bus tab
        screen.findViewById(R.id.vg_service_type).performClick();
        PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println("popup " + pop);
        View third = pop.getContentView().findViewById(R.id.third_hqv);
        System.out.println("third " + third);
        third.performClick();
        screen = Host.follow(screen, 1000);
        print(screen);
        screen.findViewById(R.id.ll_order_bus_right_now).performClick();
        screen = Host.follow(screen, 1000);
        print(screen);
        ((com.zentafen.androiddrive.view.RegistModelEditText) screen.findViewById(R.id.et_phone_num)).setText(phone);
        screen.findViewById(R.id.get_verification).performClick();
        screen = Host.follow(screen, 1000);
        ((com.zentafen.androiddrive.view.LoginModelEditText) screen.findViewById(R.id.edittext_verify_code)).setText(BackendServer.lastCodeFor(phone));
        screen.findViewById(R.id.bt_login).performClick();
        screen = Host.follow(screen, 2000);
        print(screen);
        screen.findViewById(R.id.ll_order_bus_right_now).performClick();
        screen = Host.follow(screen, 2000);
        print(screen);
    
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.listview_order_bus);
        System.out.println("rows " + list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        screen = Host.follow(screen, 2000);
        print(screen);
        screen.findViewById(R.id.rl_start_station2).performClick();
        screen.findViewById(R.id.rl_take_bus_use_coupon).performClick();
        Activity detail = screen;
        screen = Host.follow(screen, 1000);
        print(screen);
        android.widget.ListView cl = (android.widget.ListView) screen.findViewById(R.id.coupon_select_list);
        System.out.println("coupons " + cl.getAdapter().getCount());
        shadowOf(cl).populateItems();
        View row = cl.getChildAt(1);
        row.findViewById(R.id.coupon_select_list_item_checkbox_ll).performClick();
        android.content.Intent res = shadowOf(screen).getResultIntent();
        shadowOf(detail).receiveResult(new android.content.Intent(detail, screen.getClass()), shadowOf(screen).getResultCode(), res);
        print(detail);
        detail.findViewById(R.id.btn_submit_confirm_and_pay).performClick();
        screen = Host.follow(detail, 3000);
        print(screen);
    }
}
