package com.zentafen.androiddrive.business.address;

import static com.zentafen.androiddrive.business.home.HomeTest.find;
import static com.zentafen.androiddrive.business.home.HomeTest.logIn;
import static com.zentafen.androiddrive.business.home.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.AddressItem;
import com.zentafen.androiddrive.business.ordercar.OrderCarReserveActivity;
import com.zentafen.androiddrive.env.ServerEnv;
import com.zentafen.androiddrive.view.LoadingDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The city, finding an address, favourite addresses and shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void cityIsChosenAndAFoundPlaceIsKeptAsFavourite() throws Exception {
        Activity home = logIn(HomeTest.home(), "13800040001");
        home.findViewById(R.id.btn_city).performClick();
        Activity cities = Host.follow(home, 1000);
        ((EditText) cities.findViewById(R.id.city_select_eidt_text)).setText("g");
        tap(cities, "广州");
        Host.result(cities, home);
        Host.follow(home, 2000);
        long cars = BackendServer.drivers().stream().filter(d -> d.city.equals("gz") && !d.busy).count();
        List<String> texts = Host.texts(home);
        // The device stays in Shanghai, so the count is the city's, not "nearby".
        assertTrue(texts.toString(), texts.contains("广州") && texts.contains("超过") && texts.contains(String.valueOf(cars)));

        Activity list = favourites(home);
        list.findViewById(R.id.button_right).performClick();
        Activity edit = Host.follow(list, 1000);
        ((EditText) edit.findViewById(R.id.address_edit_name)).setText("健身房");
        edit.findViewById(R.id.address_edit_point_layout).performClick();
        Activity picker = Host.follow(edit, 3000);
        picker.findViewById(R.id.tv_search_address).performClick();
        Activity search = Host.follow(picker, 1000);
        ((EditText) search.findViewById(R.id.et_search_address)).setText("广州塔");
        Host.follow(search, 1000);
        tap(search, "海珠区阅江西路222号");
        Host.result(search, picker);
        Host.follow(picker, 3000);
        picker.findViewById(R.id.button_right).performClick();
        Host.result(picker, edit);
        assertTrue(Host.texts(edit).contains("广州塔"));
        edit.findViewById(R.id.button_right).performClick();
        Host.follow(edit, 1000);
        assertTrue(edit.isFinishing());
        assertTrue(server("/v3/user/address?page=1"), server("/v3/user/address?page=1").matches(
                ".*\"address_name\":\"健身房\",\"city\":\"gz\",\"address\":\"广州塔\",\"latlng\":\"23.1124,113.3311\".*"));

        // A city of the hot grid is served as well: its car types are offered.
        home.findViewById(R.id.btn_city).performClick();
        cities = Host.follow(home, 1000);
        tap(cities, "杭州");
        Host.result(cities, home);
        Host.follow(home, 2000);
        home.findViewById(R.id.useCarNow).performClick();
        Activity order = Host.follow(home, 2000);
        assertTrue(Host.texts(order).toString(), Host.texts(order).contains("舒适型"));
    }

    @Test
    public void orderPlacesAreHistoryAndNamesDoNotClash() throws Exception {
        Activity home = HomeTest.home();
        logIn(home, "13800040002");
        BackendServer.putOrder(HomeTest.order(4000001, UserSession.getInstance().userId, 10, 7, 1000));
        Activity list = favourites(home);
        List<String> texts = Host.texts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("历史", "人民广场", "外滩")));
        View row = find(list.getWindow().getDecorView(), "外滩");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_right).performClick();
        Host.follow(list, 1000);
        assertFalse(Host.texts(list).contains("外滩"));
        assertFalse(server("/v3/user/address/history?city=sh").contains("外滩"));

        list.findViewById(R.id.button_right).performClick();
        Activity edit = Host.follow(list, 1000);
        ((EditText) edit.findViewById(R.id.address_edit_name)).setText("家");
        edit.findViewById(R.id.button_right).performClick();
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.address_edit_point_layout).performClick();
        Activity picker = Host.follow(edit, 3000);
        // The picker offers the city's history too, after the places around.
        ListView rows = (ListView) picker.findViewById(R.id.listview);
        AddressItem last = (AddressItem) rows.getItemAtPosition(rows.getCount() - 1);
        assertEquals("人民广场", last.getName());
        tap(picker, "人民广场");
        picker.findViewById(R.id.button_right).performClick();
        Host.result(picker, edit);
        edit.findViewById(R.id.button_right).performClick();
        Host.follow(edit, 1000);
        assertTrue(edit.isFinishing());

        list = favourites(home);
        list.findViewById(R.id.button_right).performClick();
        edit = Host.follow(list, 1000);
        ((EditText) edit.findViewById(R.id.address_edit_name)).setText("家");
        edit.findViewById(R.id.address_edit_point_layout).performClick();
        picker = Host.follow(edit, 3000);
        picker.findViewById(R.id.button_right).performClick();
        Host.result(picker, edit);
        edit.findViewById(R.id.button_right).performClick();
        assertEquals("常用地址名称已经存在", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void shortcutIsCreatedOpenedAndDeleted() throws Exception {
        Activity home = HomeTest.home();
        logIn(home, "13800040003");
        home.findViewById(R.id.useMore).performClick();
        Host.follow(home, 1000);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        icon(more, "创建快捷用车").performClick();
        Activity create = Host.follow(home, 1000);
        create.findViewById(R.id.vg_shortcut_name).performClick();
        Activity name = Host.follow(create, 1000);
        ((EditText) name.findViewById(R.id.et_shortcut_name)).setText("日租");
        name.findViewById(R.id.button_right).performClick();
        Host.result(name, create);
        create.findViewById(R.id.vg_shortcut_type).performClick();
        Host.follow(create, 500);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_ok).performClick();
        create.findViewById(R.id.button_right).performClick();
        assertEquals("不能与系统快捷方式重名", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.vg_shortcut_name).performClick();
        name = Host.follow(create, 1000);
        ((EditText) name.findViewById(R.id.et_shortcut_name)).setText("去公司");
        name.findViewById(R.id.button_right).performClick();
        Host.result(name, create);
        create.findViewById(R.id.tv_select_origin_location).performClick();
        Activity picker = Host.follow(create, 3000);
        picker.findViewById(R.id.button_right).performClick();
        Host.result(picker, create);
        create.findViewById(R.id.button_right).performClick();
        Host.follow(create, 1000);
        assertTrue(create.isFinishing());

        more.getContentView().findViewById(R.id.iv_dismiss).performClick();
        home.findViewById(R.id.useMore).performClick();
        Host.follow(home, 1000);
        View shortcut = icon(more, "去公司");
        assertEquals(R.drawable.icon_shortcut001_normal, shadowOf(((ImageView) shortcut).getDrawable())
                .getCreatedFromResId());
        shortcut.performClick();
        Activity order = Host.follow(home, 1000);
        assertEquals(OrderCarReserveActivity.class, order.getClass());
        assertTrue(Host.texts(order).contains("上海市黄浦区人民大道"));

        shortcut.performLongClick();
        icon(more, "去公司").performClick();
        Host.follow(home, 500);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        Host.follow(home, 1000);
        assertNull(find(more.getContentView(), "去公司"));
        assertEquals("[]", server("/v3/shortcut").replaceAll(".*\"result\":(\\[.*\\]).*", "$1"));
    }

    @Test
    public void aDestinationSearchThatFindsNothingEndsItsLoadingAndSaysSo() throws Exception {
        Activity home = logIn(HomeTest.home(), "13800040004");
        home.findViewById(R.id.useCarNow).performClick();
        Activity order = Host.follow(home, 2000);
        order.findViewById(R.id.btn_ordercar_end_address_text).performClick();
        Activity picker = Host.follow(order, 3000);
        picker.findViewById(R.id.tv_search_address).performClick();
        Activity search = Host.follow(picker, 1000);
        ((EditText) search.findViewById(R.id.et_search_address)).setText("无名小路");
        Host.follow(search, 1000);
        search.findViewById(R.id.tv_search).performClick();
        Host.follow(search, 1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.texts(search).contains("没有找到相关地址"));
    }

    /** My page, my preferences, favourite addresses. */
    private static Activity favourites(Activity home) throws Exception {
        home.findViewById(R.id.btn_my).performClick();
        Activity my = Host.follow(home, 1000);
        my.findViewById(R.id.layout_my_fondness).performClick();
        Activity preferences = Host.follow(my, 1000);
        preferences.findViewById(R.id.layout_my_prefer_address).performClick();
        return Host.follow(preferences, 2000);
    }

    private static View icon(PopupWindow more, String label) {
        return ((View) find(more.getContentView(), label).getParent()).findViewById(R.id.iv_pic);
    }

    /** What the backend answers the logged-in app for the path (a GET with the app's token). */
    private static String server(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(ServerEnv.API_URL_PROPERTY)
                + path).openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + ZentafenApplication.getInstance().getAccessToken());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
