package com.zentafen.androiddrive.business.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.android.app.IAlixPay;
import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.business.journey.PaymentDoubtActivity;
import com.zentafen.androiddrive.business.ordercar.Ordering;
import com.zentafen.androiddrive.my.SignedIn;
import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.network.HttpHelper;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Paying an ended order's bill (balance, card, wallet, coupon), its detail and a doubt. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void aBillOnTheHomeIsPaidFromTheBalanceAndTheCard() throws Exception {
        HomeTest.home();
        SignedIn.as("13910100101");
        Bills.credit(30);
        Bills.bindCard();
        BackendServer.putOrder(Bills.ended(1010101, SignedIn.user().getString("user_id"), 2005, 88.5));
        Activity home = Host.launch(3000);
        HomeTest.tap(home, "88.50元");
        Activity confirm = Host.follow(home, 2000);
        assertTrue(Host.texts(confirm).toString(), Host.texts(confirm).contains("还需支付88.5元"));
        confirm.findViewById(R.id.btn_bill_ensurpay).performClick();
        Activity choose = Host.follow(confirm, 2000);
        assertTrue(Host.texts(choose).contains("(余额支付30 元)"));
        choose.findViewById(R.id.rl_credit_card).performClick();
        Activity done = Host.follow(choose, 2000);
        assertEquals(PayCompleteActivity.class, done.getClass());
        assertTrue(Host.texts(done).contains("88元"));
        // Rated from here: the rating button goes and the driver stays.
        done.findViewById(R.id.tv_comment).performClick();
        Activity comment = Host.follow(done, 2000);
        HomeTest.tap(comment, "准时到达");
        comment.findViewById(R.id.btn_submit).performClick();
        Host.follow(comment, 1000);
        Host.result(comment, done);
        assertFalse(done.findViewById(R.id.tv_comment).isShown());
        assertTrue(done.findViewById(R.id.tv_driver_info).isShown());
        JSONObject user = SignedIn.user();
        assertEquals("0.00", user.getString("amount"));
        // The recharge and what the card paid may be invoiced.
        assertEquals("88.50", user.getString("invoiceable_amount"));
        JSONObject order = Bills.order(1010101);
        assertEquals(3, order.getInt("pay_status"));
        assertEquals(88.5, order.getDouble("deposit"), 0.001);
    }

    @Test
    public void theWalletPaysTheBillOnlyWhenItSaysSoAndACouponTheBillCouldNotUseStays() throws Exception {
        Activity my = SignedIn.my("13910100102");
        // 50 off a bill of 200 or more: the trip's end left it off this bill.
        HttpHelper.postFormBearer(ApiUrls.couponRedeemUrl, Bills.form("code", "AIRPORT50"));
        JSONObject coupons = new JSONObject(ApiClient.getWithRetry(ApiUrls.couponListUrl, Bills.form()));
        Map<String, Object> bill = Bills.ended(1010102, SignedIn.user().getString("user_id"), 2004, 68.5);
        bill.put("coupon_member_id", coupons.getJSONObject("result").getJSONArray("list").getJSONObject(0).get("id"));
        BackendServer.putOrder(bill);
        Activity confirm = open(my, "上海市黄浦区人民大道");
        confirm.findViewById(R.id.btn_bill_ensurpay).performClick();
        Activity choose = Host.follow(confirm, 2000);
        SignedIn.installWallet();
        assertEquals(choose, payByWallet(choose));
        assertEquals("交易已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Bills.order(1010102).getInt("pay_status"));
        assertEquals("1", SignedIn.user().getString("coupon_cnt"));
        IAlixPay.Stub.markNextPaid();
        assertEquals(PayCompleteActivity.class, payByWallet(choose).getClass());
        assertEquals(3, Bills.order(1010102).getInt("pay_status"));
        // The wallet paid the bill: nothing went to the balance, and the coupon is still the user's.
        assertEquals("0.00", SignedIn.user().getString("amount"));
        assertEquals("1", SignedIn.user().getString("coupon_cnt"));
    }

    @Test
    public void aDoubtNeedsAReasonAndPutsTheBillUnderReview() throws Exception {
        Activity my = SignedIn.my("13910100103");
        BackendServer.putOrder(Bills.ended(1010103, SignedIn.user().getString("user_id"), 2004, 40));
        Activity confirm = open(my, "上海市黄浦区人民大道");
        confirm.findViewById(R.id.rl_pay_detail).performClick();
        Activity detail = Host.follow(confirm, 1000);
        assertTrue(Host.texts(detail).contains("40.0元"));
        detail.findViewById(R.id.button_right).performClick();
        Activity doubt = Host.follow(detail, 1000);
        assertEquals(PaymentDoubtActivity.class, doubt.getClass());
        doubt.findViewById(R.id.commitBtn).performClick();
        assertEquals("请选择疑议项", ShadowToast.getTextOfLatestToast());
        doubt.findViewById(R.id.otherCheck).performClick();
        doubt.findViewById(R.id.commitBtn).performClick();
        assertEquals("未填写内容", ShadowToast.getTextOfLatestToast());
        doubt.findViewById(R.id.otherCheck).performClick();
        doubt.findViewById(R.id.distanceCheck).performClick();
        doubt.findViewById(R.id.commitBtn).performClick();
        Host.follow(doubt, 1000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Bills.order(1010103).getInt("abnormal_mark"));
        confirm = open(my, "上海市黄浦区人民大道");
        assertTrue(Host.texts(confirm).contains("您提交的账单疑议，我们正在核查中..."));
    }

    /** Opens the order of the row with the text from "my trips". */
    static Activity open(Activity my, String row) throws Exception {
        my.findViewById(R.id.layout_my_journey).performClick();
        Activity trips = Host.follow(my, 2000);
        HomeTest.tap(trips, row);
        return Host.follow(trips, 2000);
    }

    private static Activity payByWallet(Activity choose) throws Exception {
        ShadowToast.reset();
        choose.findViewById(R.id.rl_a_li).performClick();
        return Ordering.until(choose, () -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().startsWith("检测"));
    }
}
