package com.zentafen.androiddrive.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.zentafen.androiddrive.Host;
import com.zentafen.androiddrive.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user's own account, from the "my" page. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    @Test
    public void profileAvatarPreferencesAndUpdateReachTheServer() throws Exception {
        Activity my = SignedIn.my("13913000001");
        assertTrue(Host.texts(my).contains("王小明"));

        my.findViewById(R.id.iv_pencil).performClick();
        Activity info = Host.follow(my, 1000);
        ((EditText) info.findViewById(R.id.edittext_my_info_name)).setText("  ");
        info.findViewById(R.id.button_right).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        ((EditText) info.findViewById(R.id.edittext_my_info_name)).setText("李雷");
        info.findViewById(R.id.layout_female).performClick();
        // The avatar from the gallery: the system's picker answers with a cropped picture.
        info.findViewById(R.id.imageview_user_icon).performClick();
        Host.follow(info, 500);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button_my_info_gallery).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 50 && SignedIn.user().getString("head_image").isEmpty(); i++) {
            Host.follow(info, 100);
        }
        info.findViewById(R.id.button_right).performClick();
        Host.follow(info, 1000);
        assertTrue(info.isFinishing());
        JSONObject user = SignedIn.user();
        assertEquals("李雷", user.getString("name"));
        assertEquals("F", user.getString("gender"));
        assertTrue(user.getString("head_image").contains("/media/avatar/"));

        my.findViewById(R.id.layout_my_fondness).performClick();
        Activity preferences = Host.follow(my, 1000);
        preferences.findViewById(R.id.layout_my_prefer_env).performClick();
        Activity favour = Host.follow(preferences, 1000);
        ((GridView) favour.findViewById(R.id.gridview_favourite)).performItemClick(null, 1, 1);
        assertTrue(Host.texts(favour).contains("我想要关空调"));
        favour.findViewById(R.id.button_right).performClick();
        Host.follow(favour, 1000);
        assertEquals(1, SignedIn.user().getJSONObject("favor").getInt("air_condition"));

        // Share the app: the invite page asks the app to share to WeChat friends.
        my.findViewById(R.id.layout_share_app).performClick();
        Activity invite = Host.follow(my, 1000);
        WebView page = invite.findViewById(R.id.wv_question);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "jiadao://shareToFriend?title=%E9%82%80%E8%AF%B7&content=hi&link=http%3A%2F%2Fshare&pics=");
        for (int i = 0; i < 30 && !"分享成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.follow(invite, 100);
        }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.texts(invite).contains("邀请好友"));
        invite.finish();

        my.findViewById(R.id.layout_my_setting).performClick();
        Activity settings = Host.follow(my, 1000);
        settings.findViewById(R.id.vg_check_update).performClick();
        Activity update = Host.follow(settings, 1000);
        assertEquals(UpdateDialogActivity.class, update.getClass());
        assertTrue(Host.texts(update).contains("马上升级"));

        // A page's link with no query still opens its screen: the FAQ page's share link.
        settings.findViewById(R.id.tv_faq).performClick();
        Activity faq = Host.follow(settings, 1000);
        WebView faqPage = faq.findViewById(R.id.wv_question);
        shadowOf(faqPage).getWebViewClient().shouldOverrideUrlLoading(faqPage, "jiadao://share");
        assertEquals(ShareAppActivity.class, Host.follow(faq, 1000).getClass());
    }
}
