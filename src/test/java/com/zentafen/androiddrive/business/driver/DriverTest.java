package com.zentafen.androiddrive.business.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.business.assess.CommentActivity;
import com.zentafen.androiddrive.business.home.HomeTest;
import com.zentafen.androiddrive.business.pay.Bills;
import com.zentafen.androiddrive.my.SignedIn;
import com.zentafen.androiddrive.network.ApiClient;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rating the driver, his profile, collecting and blacklisting him. */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {

    @Test
    public void aRatingShowsOnTheDriversProfileWhereHeIsCollected() throws Exception {
        Activity my = SignedIn.my("13910110101");
        BackendServer.putOrder(Bills.ended(1011101, SignedIn.user().getString("user_id"), 2006, 40));
        my.findViewById(R.id.layout_my_journey).performClick();
        Activity trips = Host.follow(my, 2000);
        Activity comment = rate(trips, "准时到达", "车内整洁");
        assertEquals(17, shadowOf(comment).getResultCode());
        HomeTest.tap(trips, "上海市黄浦区人民大道");
        Activity confirm = Host.follow(trips, 2000);
        confirm.findViewById(R.id.tv_comment).performClick();
        assertTrue(Host.texts(Host.follow(confirm, 1000)).contains("车内整洁"));
        confirm.findViewById(R.id.iv_driver_head).performClick();
        Activity profile = Host.follow(confirm, 2000);
        // The rating (by a masked name), the good-rating share and a fifth facility behind "+1".
        assertTrue(Host.texts(profile).toString(), Host.texts(profile).containsAll(
                List.of("准时到达", "王**", "100%", "+1", "别克GL8 (银色)")));
        profile.findViewById(R.id.driver_info_collect).performClick();
        Host.follow(profile, 1000);
        assertEquals("1", ((TextView) profile.findViewById(R.id.driver_info_collect_count)).getText());
        my.findViewById(R.id.layout_collected_drivers).performClick();
        assertTrue(Host.texts(Host.follow(my, 2000)).contains("陈师傅"));
        assertEquals("1", SignedIn.user().getString("collect_driver_count"));
    }

    @Test
    public void aDriverIsRatedOnceAndABlacklistedOneNoLongerAnswers() throws Exception {
        Activity my = SignedIn.my("13910110102");
        BackendServer.putOrder(Bills.ended(1011102, SignedIn.user().getString("user_id"), 2004, 40));
        assertTrue(answers().contains("\"driver_id\":2004"));
        my.findViewById(R.id.layout_my_journey).performClick();
        Activity trips = Host.follow(my, 2000);
        rate(trips, "迟到");
        // The list still offers the rating; the server takes one.
        assertFalse(rate(trips, "准时到达").isFinishing());
        assertEquals("您已评价过本次服务", ShadowToast.getTextOfLatestToast());

        HomeTest.tap(trips, "上海市黄浦区人民大道");
        Activity confirm = Host.follow(trips, 2000);
        confirm.findViewById(R.id.button_right).performClick();
        Host.follow(confirm, 500);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rl_add_black).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        Host.follow(confirm, 1000);
        assertTrue(Host.texts(confirm).contains("已拉黑"));
        assertFalse(answers().contains("\"driver_id\":2004"));
        my.findViewById(R.id.layout_black_drivers).performClick();
        Activity black = Host.follow(my, 2000);
        assertTrue(Host.texts(black).contains("赵师傅"));
        black.findViewById(R.id.item_right).performClick();
        Host.follow(black, 1000);
        assertFalse(Host.texts(black).contains("赵师傅"));
        assertTrue(answers().contains("\"driver_id\":2004"));
    }

    /** Taps "评价" in the trip list, picks the tags and submits; returns the comment screen. */
    private static Activity rate(Activity trips, String... tags) throws Exception {
        ShadowToast.reset();
        HomeTest.tap(trips, "评价");
        Activity comment = Host.follow(trips, 2000);
        assertEquals(CommentActivity.class, comment.getClass());
        for (String tag : tags) {
            HomeTest.tap(comment, tag);
        }
        comment.findViewById(R.id.btn_submit).performClick();
        Host.follow(comment, 1000);
        return comment;
    }

    /** The drivers that answer a new order of the user in Shanghai, of any car type. */
    private static String answers() throws Exception {
        JSONObject placed = new JSONObject(ApiClient.postFormWithRetry(ApiUrls.submitOrderUrl, Bills.form("city", "sh",
                "product_type_id", "1", "is_asap", "1", "start_lat", "31.2371", "start_lng", "121.4822")));
        String id = placed.getJSONObject("result").getString("order_id");
        String drivers = ApiClient.getWithRetry(ApiUrls.CAR_LIST, Bills.form("order_id", id));
        ApiClient.deleteFormWithRetry(ApiUrls.cancelOrderUrl, Bills.form("order_id", id));
        return drivers;
    }
}
