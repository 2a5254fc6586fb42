package com.zentafen.androiddrive.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.android.app.IAlixPay;
import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.my.coupon.CouponSelectActivity;
import com.zentafen.androiddrive.my.credit.CreditMainActivity;
import com.zentafen.androiddrive.network.ApiClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupons, the credit card and the balance, from the "my" page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void redeemACouponBindAForeignCardAndRechargeTheBalance() throws Exception {
        Activity my = SignedIn.my("13914000001");
        my.findViewById(R.id.layout_my_coupon).performClick();
        Activity coupons = Host.follow(my, 1000);
        redeem(coupons, "welcome20");
        assertTrue(Host.texts(coupons).contains("新用户代金券"));
        assertEquals("1", SignedIn.user().getString("coupon_cnt"));
        coupons.finish();

        my.findViewById(R.id.layout_my_account).performClick();
        Activity cards = Host.follow(my, 1000);
        cards.findViewById(R.id.vg_add_forein_credit_card).performClick();
        Activity foreign = Host.follow(cards, 1000);
        Activity shown = bind(foreign, "4111 1111 1111 1111", "123", true);
        // The verified card page opens with CLEAR_TOP | SINGLE_TOP: the one below takes it.
        assertEquals(cards, shown);
        Host.follow(cards, 1000);
        assertEquals(CreditMainActivity.class, shown.getClass());
        assertTrue(Host.texts(cards).contains("信用卡已验证"));
        assertEquals("2", SignedIn.user().getString("bind_card_status"));

        my.findViewById(R.id.layout_my_money).performClick();
        Activity balance = Host.follow(my, 1000);
        SignedIn.installWallet();
        recharge(balance);
        assertEquals("交易已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", SignedIn.user().getString("amount"));
        IAlixPay.Stub.markNextPaid();
        recharge(balance);
        assertEquals("您已成功充值 ￥ 50元", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(balance).contains("50.0"));
        assertEquals("50.00", SignedIn.user().getString("amount"));
    }

    @Test
    public void wrongCodesAndCardDetailsAreRefusedAndACardUnbinds() throws Exception {
        Activity my = SignedIn.my("13914000002");
        my.findViewById(R.id.layout_my_coupon).performClick();
        Activity coupons = Host.follow(my, 1000);
        redeem(coupons, "NO-SUCH-CODE");
        assertEquals("兑换码不存在", ShadowToast.getTextOfLatestToast());
        redeem(coupons, "AIRPORT50");
        redeem(coupons, "AIRPORT50");
        assertEquals("礼品券序列号已兑换，换个兑换吧", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SignedIn.user().getString("coupon_cnt"));

        my.findViewById(R.id.layout_my_account).performClick();
        Activity cards = Host.follow(my, 1000);
        cards.findViewById(R.id.vg_add_forein_credit_card).performClick();
        Activity foreign = Host.follow(cards, 1000);
        bind(foreign, "4111 1111 1111", "123", true);
        assertEquals("您的信用卡输入有误,请重新输入", ShadowToast.getTextOfLatestToast());
        bind(foreign, "4111 1111 1111 1111", "12", true);
        assertEquals("CVV2号输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        bind(foreign, "4111 1111 1111 1112", "123", true);
        assertEquals("信用卡卡号有误", ShadowToast.getTextOfLatestToast());
        assertEquals("0", SignedIn.user().getString("bind_card_status"));

        foreign.finish();

        // A domestic card through the bank's page: the test plays the web view's part.
        cards.findViewById(R.id.vg_add_credit_card).performClick();
        Activity page = Host.follow(cards, 1000);
        WebView web = page.findViewById(R.id.wv_bind_cred);
        String next = submit(shadowOf(web).getLastLoadedUrl(), CookieManager.getInstance()
                .getCookie(shadowOf(web).getLastLoadedUrl()), "card_no=6222021234567894");
        assertTrue(next, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        Activity shown = page;
        for (long end = System.currentTimeMillis() + 8000; shown == page && System.currentTimeMillis() < end;) {
            Thread.sleep(100);
            shown = Host.follow(page, 100);
        }
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        // The card list, already open, gets the answer.
        assertEquals(cards, shown);
        Host.follow(cards, 1000);
        assertTrue(Host.texts(cards).contains("信用卡已验证"));
        assertEquals("7894", SignedIn.user().getString("card_num_suffix"));
        ListView list = cards.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.item_right) != null) {
                list.getChildAt(i).findViewById(R.id.item_right).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.follow(cards, 1000);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", SignedIn.user().getString("bind_card_status"));
    }

    @Test
    public void aCouponChosenDuringTheTripComesBack() throws Exception {
        Activity my = SignedIn.my("13914000003");
        my.findViewById(R.id.layout_my_coupon).performClick();
        redeem(Host.follow(my, 1000), "WEEKEND85");
        // As the trip screen opens the picker: the coupons the server offers for the order.
        JSONObject offered = new JSONObject(ApiClient.getWithRetry(ApiUrls.COUPON_LIST, new ArrayList<>()));
        Intent intent = new Intent(my, CouponSelectActivity.class)
                .putExtra(CouponAvailableEntry.class.getSimpleName(),
                        new ArrayList<>(CouponAvailableEntry.parseNestedList(offered.getJSONArray("result"))))
                .putExtra("borderentity_key", new OrderEntity())
                .putExtra(CurrentJourneyActivity.journeyActivityTag, true);
        Activity picker = Robolectric.buildActivity(CouponSelectActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.coupon_select_list);
        shadowOf(list).populateItems();
        assertTrue(Host.texts(picker).contains("周末折扣券"));
        list.getChildAt(1).findViewById(R.id.coupon_select_list_item_checkbox_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(picker.isFinishing());
        CouponAvailableEntry chosen = (CouponAvailableEntry) shadowOf(picker).getResultIntent()
                .getSerializableExtra(CouponSelectActivity.class.getSimpleName());
        assertEquals("周末折扣券", chosen.getCouponName());
    }

    private static void redeem(Activity coupons, String code) throws Exception {
        ((EditText) coupons.findViewById(R.id.et_input_coupon_code)).setText(code);
        coupons.findViewById(R.id.tv_duihuan).performClick();
        Host.follow(coupons, 1500);
    }

    /**
     * Fills the foreign card form (the expiry picker set to this month unless left out) and asks
     * for verification; returns the screen the app then shows, after its 3-second poll.
     */
    public static Activity bind(Activity foreign, String number, String cvv, boolean dated) throws Exception {
        ShadowToast.reset();
        ((EditText) foreign.findViewById(R.id.et_my_abroad_credit_no_validation_num)).setText(number);
        ((EditText) foreign.findViewById(R.id.et_my_abroad_credit_no_validation_cvv)).setText(cvv);
        if (dated) {
            foreign.findViewById(R.id.tv_my_abroad_credit_no_validation_time).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_set).performClick();
        }
        foreign.findViewById(R.id.button_right).performClick();
        Activity shown = Host.follow(foreign, 500);
        for (long end = System.currentTimeMillis() + 8000; shown == foreign && ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end;) {
            Thread.sleep(100);
            shown = Host.follow(foreign, 100);
        }
        return shown;
    }

    /**
     * Posts the form of the page at the address with the cookie, as a browser would; returns the
     * address the answer leads on to.
     */
    public static String submit(String address, String cookie, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(address).openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("Cookie", cookie);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String page = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return page.replaceAll("(?s).*url=([^\"]*)\".*", "$1");
    }

    private static void recharge(Activity balance) throws Exception {
        ShadowToast.reset();
        balance.findViewById(R.id.btn_recharge).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_alipay).performClick();
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && (ShadowToast.getTextOfLatestToast() == null || ShadowToast.getTextOfLatestToast().startsWith("检测"));) {
            Thread.sleep(100);
            Host.follow(balance, 100);
        }
    }
}
