/*
 * Screen where the signed-in user views and edits their name and gender, sees a masked phone
 * number and avatar, and sends changes to the server. onCreate looks up the views, then
 * loadUserInfo copies the starting name and gender from UserSession, while the live gender choice
 * is kept as the shared Session mode (1 male, 2 female). hasChanges compares the edited name and
 * Session mode with those starting values; the back key and left arrow go through confirmExit, and
 * the right button goes through saveInfo, which PUTs name and gender. Tapping the avatar hides the
 * keyboard and then posts DialogRunnable; picker results go to PhotoPicker, and uploadAvatar POSTs
 * the chosen file. handleUpdateResponse reads the server JSON for both kinds of update.
 */
package com.zentafen.androiddrive.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.business.model.Session;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.login.ResetPasswordActivity;
import com.zentafen.androiddrive.api.ApiUrls;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.FileUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.PhotoPicker;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.MyInfoPopup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Log tag passed to LogUtils, taken from the class's simple name.
     */
    static final String TAG = MyInfoActivity.class.getSimpleName();

    Context activityContext;

    MyInfoPopup avatarPopup;

    PopupWindow popupWindow;

    public ImageView userIconView;

    private Bitmap avatarBitmap;

    private EditText nameEdit;

    private EditText phoneEdit;

    private ImageView maleCheckView;

    private ImageView femaleCheckView;

    /**
     * Name from UserSession at load time; it is null when the session has none, and hasChanges
     * treats that as an empty string.
     */
    private String originalName;

    /**
     * Gender the user had on entry, "M" or "F", which hasChanges compares against. The "F" default
     * stands only when there is no UserSession, and loadUserInfo turns any value other than "F"
     * into "M".
     */
    private String gender = "F";

    /**
     * Shared Session singleton whose mode holds the live selection: 1 for male, 2 for female, as
     * written by setGender.
     */
    private Session genderStore;

    public PhotoPicker photoPicker;

    public String userInfoDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_info);
        activityContext = this;
        // initViews must run before loadUserInfo, which writes into nameEdit, phoneEdit and the
        // check-mark views that initViews looks up.
        initViews();
        loadUserInfo();
        initUserInfoDir();
        loadUserIcon(activityContext, userIconView);
        // onActivityResult forwards to photoPicker, so results only work once it is set here.
        photoPicker = new PhotoPicker(this);
    }

    public void initViews() {
        middleButton.setText("我的信息");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rightButton.setText("确定");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setTextColor(getResources().getColorStateList(R.color.red));
        userIconView = (ImageView) findViewById(R.id.imageview_user_icon);
        nameEdit = (EditText) findViewById(R.id.edittext_my_info_name);
        phoneEdit = (EditText) findViewById(R.id.edittext_my_info_phone);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        findViewById(R.id.layout_male).setOnClickListener(this);
        findViewById(R.id.layout_female).setOnClickListener(this);
        maleCheckView = (ImageView) findViewById(R.id.iv_male_selected_symbol);
        femaleCheckView = (ImageView) findViewById(R.id.iv_female_selected_symbol);
        findViewById(R.id.vg_reset_pwd).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }
        // A popup still showing when the activity goes away would leak its window, so it is
        // dismissed here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to photoPicker to sort out.
        photoPicker.handleActivityResult(requestCode, resultCode, data);
    }

    public void onClickUserIcon(View view) {
        MobclickAgent.onEvent(this, "my_photo");
        LogUtils.debug(TAG, "---onClickUserIcon---");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard that was opened for nameEdit before the avatar dialog appears.
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        // The runnable is posted 100 ms later on a Handler tied to the main thread, so the dialog
        // opens after the keyboard hide request has been issued.
        new Handler().postDelayed(new DialogRunnable(this), 100L);
    }

    /**
     * 如果SD 卡不存在, 初始化 目录 /data/data/当前应用包名/userinfo
     */
    private void initUserInfoDir() {
        // With a mounted card, FileUtils picks and creates the userinfo folder, and its absolute
        // path is kept.
        if (CommonUtils.isSdCardMounted()) {
            File dir = FileUtils.getDirCreated(getApplicationContext(), CommonUtils.isSdCardMounted(), "userinfo");
            userInfoDir = dir.getAbsolutePath();
        } else {
            userInfoDir = File.separator + "data" + File.separator + "data" + File.separator + this.getPackageName()
                    + File.separator + "userinfo";
            File file = new File(userInfoDir);
            if (!file.exists()) {
                file.delete();
            }
            // mkdirs creates the whole chain of folders when it is missing and leaves an existing
            // one alone.
            file.mkdirs();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_right:
            saveInfo();
            break;
        case R.id.image_left:
            confirmExit();
            break;
        case R.id.layout_male:
            // 1 and 2 are the gender codes that setGender and Session use for male and female.
            setGender(1);
            break;
        case R.id.layout_female:
            setGender(2);
            break;
        case R.id.vg_reset_pwd:
            Intent i = new Intent(this, ResetPasswordActivity.class);
            // The reset screen gets the session's phone under "phone_num" plus a true
            // "can_not_edit_phone_num" extra.
            i.putExtra("phone_num", UserSession.getInstance().phone);
            i.putExtra("can_not_edit_phone_num", true);
            startActivity(i);
            break;
        default:
            break;
        }
    }

    private void confirmExit() {
        // A save prompt appears only when the name or gender differs from what was loaded;
        // otherwise the screen closes at once.
        if (hasChanges()) {
            CommonDialog.showDialog(MyInfoActivity.this, "您的个人信息有修改，请问是否保存？", "取消", "确定", new FinishClickListener(
                    MyInfoActivity.this), new EditClickListener(MyInfoActivity.this));
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Routing the system back key through confirmExit means leaving by back also checks for
        // unsaved edits.
        confirmExit();
    }

    private boolean hasChanges() {
        String name = nameEdit.getText().toString().trim();
        // Session mode 1 maps to "M"; any other mode, including 2, maps to "F".
        String gender = genderStore.getMode() == 1 ? "M" : "F";
        // Names are compared after trimming, so adding only spaces is not a change. A null
        // originalName counts as empty, so an empty field matches a user who has no name.
        if (!name.equals(originalName == null ? "" : originalName) || !gender.equals(this.gender)) {
            return true;
        } else {
            return false;
        }
    }

    final void saveInfo() {
        // With no edits there is nothing to send, so save acts like a plain close.
        if (!hasChanges()) {
            finish();
        } else if (!CommonUtils.isNetworkConnected(this)) {
            showToast("网络异常，请检查网络");
        } else {
            String name = nameEdit.getText().toString().trim();
            // A name made only of spaces trims to empty; the field is cleared and no request is
            // sent.
            if (TextUtils.isEmpty(name)) {
                showToast("姓名不能为空");
                nameEdit.setText("");
                return;
            }
            String genderStr = genderStore.getMode() == 1 ? "M" : "F";
            DialogFacade.showToast(this,getString(com.zentafen.androiddrive.R.string.uploading));
            // Example: a field holding " ab " with mode 2 sends name "ab" and gender "F" by PUT to
            // UPDATE_USER_INFO, and InfoRequestCallback receives the reply.
            Map<String, String> values = new HashMap<String, String>();
            values.put("name", name);
            values.put("gender", genderStr);
            HttpRequestTask requestTask = new HttpRequestTask(new InfoRequestCallback(this));
            requestTask.setUrlAndParams(ApiUrls.UPDATE_USER_INFO, values);
            requestTask.execute("put");
        }
    }

    final void handleUpdateResponse(JSONObject json, String tips, int type) {
        if (null != json) {
            try {
                // A missing ret_code becomes -1, so a reply without it is handled as a failure.
                int retCode = json.isNull("ret_code") ? -1 : json.getInt("ret_code");
                String message = json.isNull("ret_msg") ? "" : json.getString("ret_msg");
                if (retCode == 200) {
                    // On success, the "result" string (or an empty string when it is null)
                    // replaces the session's headUrl, whatever the type.
                    String avatarUrl = json.isNull("result") ? "" : json.getString("result");
                    UserSession.getInstance().headUrl = avatarUrl;
                    // Type 2 closes the screen after a profile save. Type 1 only shows the avatar
                    // toast and stays. Other types show nothing more.
                    if (type == 2) {
                        showToast("修改成功");
                        finish();
                    } else if (type == 1) {
                        showToast("头像修改成功");
                    }
                } else {
                    showToast(getString(com.zentafen.androiddrive.R.string.uploading_failed));
                }
                LogUtils.debug(TAG, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // tips is shown whenever it is non-empty, even when json is null.
        if (!TextUtils.isEmpty(tips)) {
            showToast(tips);
        }
    }

    public void uploadAvatar(File file) {
        if (!CommonUtils.isNetworkConnected(this)) {
            showToast("网络异常，请检查网络");
        } else {
            DialogFacade.showToast(activityContext, getString(com.zentafen.androiddrive.R.string.uploading));
            Map<String, String> values = new HashMap<String, String>();
            // The upload is a multipart POST to UPLOAD_AVATAR with fixed "type" and "user_class"
            // values and the image under the "file" part; MenuRequestCallback handles the reply.
            values.put("type", "1");
            values.put("user_class", "11");
            HttpRequestTask requestTask = new HttpRequestTask(new MenuRequestCallback(this));
            requestTask.setUploadRequest(ApiUrls.UPLOAD_AVATAR, values, "file", file);
            requestTask.execute("post");
        }
    }

    private void setGender(int gender) {
        // Any value other than 1 or 2 leaves the check marks and the Session mode unchanged.
        if (gender == 1) {
            maleCheckView.setVisibility(View.VISIBLE);
            femaleCheckView.setVisibility(View.INVISIBLE);
            genderStore.setMode(1);
        } else if(gender == 2){
            femaleCheckView.setVisibility(View.VISIBLE);
            maleCheckView.setVisibility(View.INVISIBLE);
            genderStore.setMode(2);
        }
    }

    private void loadUserInfo() {
        UserSession u = UserSession.getInstance();
        // The shared Session is fetched even when there is no UserSession, because setGender below
        // writes to it.
        genderStore = Session.getInstance();
        if (u != null) {
            originalName = u.userName;
            String phoneStr = u.phone;
            if (!TextUtils.isEmpty(originalName)) {
                nameEdit.setText(originalName);
            }
            if (!TextUtils.isEmpty(phoneStr)) {
                StringBuilder sb = new StringBuilder();
                // Keeps the first three characters and characters 7 to 10, masking the middle, so
                // 12345678901 shows as 123****8901. The string needs at least 11 characters.
                sb.append(phoneStr.subSequence(0, 3));
                sb.append("****");
                sb.append(phoneStr.substring(7, 11));
                phoneEdit.setText(sb.toString());
            }
            gender = u.gender;
        }
        // Only an exact "F" selects female. A null, "M" or any other value falls back to male and
        // stores "M", so hasChanges compares only against M or F.
        if (gender != null && gender.equals("F")) {
            setGender(2);
        } else {
            gender = "M";
            setGender(1);
        }
    }

    /**
     * Being static, it needs only a Context and an ImageView. RoundedBitmapDisplayer with 360
     * rounds the image, RGB_565 uses two bytes per pixel instead of four, and the login head
     * drawable stands in for a failed or empty URL.
     */
    public static void loadUserIcon(Context context, ImageView iconView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.icon_user_head_login)
                .showImageForEmptyUri(R.drawable.icon_user_head_login).cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(360)).build();
        // headUrl is the value that handleUpdateResponse writes after a successful update.
        String url = UserSession.getInstance().headUrl;
        ImageLoader.getInstance().displayImage(url, iconView, options);
    }
}
