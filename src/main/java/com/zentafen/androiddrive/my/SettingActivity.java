/*
 * Settings screen that sends each row to a help web page, a contact popup, the protocol screen,
 * the app store rating page, an update check or a logout prompt. initViews wires the rows and
 * fills in the version label, and onClick dispatches by view id. Network and dialog work is handed
 * to HttpRequestTask, UpdateCheckCallback, CommonDialog and LogoutClickListener.
 */
package com.zentafen.androiddrive.my;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.common.CommonWebViewActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.ContactUsPopup;

public class SettingActivity extends BaseTitleActivity implements View.OnClickListener {

    private ContactUsPopup contactUsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    protected void initViews() {
        this.middleButton.setText("设置");
        this.leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        this.leftImage.setVisibility(View.VISIBLE);
        this.leftImage.setOnClickListener(this);
        findViewById(R.id.tv_faq).setOnClickListener(this);
        findViewById(R.id.tv_contact_us).setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
        findViewById(R.id.tv_mark_app).setOnClickListener(this);
        findViewById(R.id.vg_check_update).setOnClickListener(this);

        findViewById(R.id.btn_logout).setOnClickListener(this);

        // The label shows the installed versionName, so 1.2.0 becomes "当前版本 v1.2.0". If the
        // package lookup fails, the label keeps its layout text.
        TextView tv = (TextView) findViewById(R.id.tv_current_version);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv.setText("当前版本 v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.image_left:
            finish();
            break;
        case R.id.tv_faq:
            // CommonWebViewActivity gets the page address and title as "url" and "title" in one
            // Bundle.
            Intent i = new Intent(this, CommonWebViewActivity.class);
            Bundle b = new Bundle();
            b.putString("url", "http://www.carservice.example/cms/page/2013/11/18172653.html");
            b.putString("title", "常见问题");
            i.putExtras(b);
            startActivity(i);
            break;
        case R.id.tv_contact_us:
            // The contact popup is built on the first tap and reused after that.
            if (contactUsDialog == null) {
                contactUsDialog = new ContactUsPopup(this);
            }
            contactUsDialog.show();
            break;
        case R.id.tv_protocol:
            startActivity(new Intent(this, MoreProtocolActivity.class));
            break;
        case R.id.tv_mark_app:
            try {
                String packageName = this.getPackageName();
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                showToast("目前您没有安装可评价市场");
            }
            break;
        case R.id.vg_check_update:
            checkUpdate();
            break;
        case R.id.btn_logout:
            confirmLogout();
            break;
        default:
            break;
        }
    }

    /**
     * Asks the server for the newest release; UpdateCheckCallback offers it in UpdateDialogActivity.
     */
    private void checkUpdate() {
        DialogFacade.showToast(this, "正在检查更新...");
        HashMap<String, String> params = new HashMap<String, String>();
        // The installed version code is sent as a string in the version_code parameter of a GET
        // request.
        params.put("version_code", String.valueOf(CommonUtils.getVersionCode(this)));
        HttpRequestTask task = new HttpRequestTask(new UpdateCheckCallback(this));
        task.setUrlAndParams(ApiUrls.APP_VERSION_URL, params);
        task.execute("get");
    }

    public void confirmLogout() {
        // No listener is given for the first button; LogoutClickListener is passed for the second.
        CommonDialog.showDialog(this, "您确定要注销并退出吗？", "取消", "确定", null, new LogoutClickListener(this));
    }
}
