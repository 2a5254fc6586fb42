/*
 * Shows a proposed bus line and how many people have joined it, with a bar scaled to that share,
 * and lets the user join. When "from" is "create", the data comes straight from intent extras.
 * When "from" is "list", it comes from a GET request by line id, whose JSON is passed to
 * bindLineJson. Both paths set totalNumber and joinedNumber, which refreshProgress turns into bar
 * widths and view visibility; it runs on every resume and again after the JSON is bound. Leaving
 * the screen returns the counts with result code 20 when resultPending is set.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BusSuggestDetailActivity extends BaseTitleActivity implements View.OnClickListener {

    private Context context;
    private TextView startTimeView;
    private TextView startStationView;
    private TextView endStationView;
    private TextView needPersonView;
    private TextView joinedPersonView;
    private TextView totalPersonView;
    private TextView personLeftView;
    private TextView personRightView;
    private TextView personEnoughView;
    private Intent intent;

    private FrameLayout progressBg;
    private FrameLayout joinedProgress;
    private Button dealButton;

    /**
     * Zero until data is bound; refreshProgress does nothing while it is zero.
     */
    private int totalNumber;
    int joinedNumber;
    private String userId;

    /**
     * Set only on the "create" path.
     */
    private String createUserId = "";
    private String tag = "";

    public final String className = BusSuggestDetailActivity.class.getSimpleName();

    private int lineId;
    /**
     * When true, leaving the screen returns the joined and total counts to the caller.
     */
    boolean resultPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_suggest_line_detail);

        context = this;

        initViews();
        bindData();
    }


    public void initViews() {

        middleButton.setText("线路信息");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        startStationView = (TextView) findViewById(R.id.tv_start_station);
        endStationView = (TextView) findViewById(R.id.tv_end_station);
        needPersonView = (TextView) findViewById(R.id.tv_need_person_number);
        joinedPersonView = (TextView) findViewById(R.id.tv_have_join_person_number);
        totalPersonView = (TextView) findViewById(R.id.tv_total_person_number);

        progressBg = (FrameLayout) findViewById(R.id.shape);
        joinedProgress = (FrameLayout) findViewById(R.id.fl_have_join_person_number_shape);
        personLeftView = (TextView) findViewById(R.id.tv_person_left);
        personRightView = (TextView) findViewById(R.id.tv_person_right);
        personEnoughView = (TextView) findViewById(R.id.tv_person_enough);
        dealButton = (Button) findViewById(R.id.btn_deal);
        dealButton.setOnClickListener(this);

    }

    protected void bindData() {
        // Read from shared preferences; later compared with the line's creator and sent with a
        // join request.
        userId = SharedPrefsUtil.getString(ZentafenApplication.getInstance(), "sp_login_user_id", "user_id");
        intent = getIntent();
        if (intent.getStringExtra("from") != null
                && intent.getStringExtra("from").equals("create")) {
            startStationView.setText(intent.getStringExtra("start_location") == null ?
                    "" : intent.getStringExtra("start_location"));
            endStationView.setText(intent.getStringExtra("end_location") == null ?
                    "" : intent.getStringExtra("end_location"));
            // A missing start_time shows 07:00, and below, a missing total_number gives 50.
            startTimeView.setText("发车时间: " +
                    (intent.getStringExtra("start_time") == null ? "07:00" : intent.getStringExtra("start_time")));
            totalNumber = intent.getIntExtra("total_number", 50);
            totalPersonView.setText("" + totalNumber);

            lineId = intent.getIntExtra("line_id", 0);

            createUserId = intent.getStringExtra("create_user_id");

            // the creator of the line counts as the only joined person
            if (createUserId == null
                    || userId == null
                    || !createUserId.equals(userId)) {
                // For anyone but the creator, joined is total minus need: total 50 and need 47
                // give 3, and a missing need_number defaults to 49, giving 1.
                int needNumber = intent.getIntExtra("need_number", totalNumber - 1);
                needPersonView.setText("" + needNumber);
                joinedNumber = (totalNumber - needNumber);
                joinedPersonView.setText("" + joinedNumber);
            } else {
                joinedPersonView.setText("1");
                needPersonView.setText("" + (totalNumber - 1));
                joinedNumber = 1;
            }

            tag = intent.getStringExtra("tag");
        }

        // Any other "from" value, or none, leaves the views empty and totalNumber at zero.
        if (intent.getStringExtra("from") != null
                && intent.getStringExtra("from").equals("list")) {
            lineId = intent.getIntExtra("line_id", 0);
            loadLine(lineId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the "list" path this first runs before the request returns, with totalNumber still
        // zero, so it returns early; bindLineJson calls it again once the data arrives.
        refreshProgress();
    }

    private void loadLine(final long lineId) {
        // A line id of 0 means none was passed, so no request is made.
        if (lineId == 0) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("custom_line_id", lineId + "");
        DialogFacade.showToast(this, "数据获取中...");
        HttpRequestTask task = new HttpRequestTask(new SuggestDetailCallback(this));
        task.setUrlAndParams(BusApiUrls.customLineSaveUrl, params);
        task.execute("get");
    }

    protected void bindLineJson(JSONObject json) {
        startTimeView.setText("发车时间：" + json.optString("start_time_hour", "07")
                + ":" + json.optString("start_time_minute", "00"));

        startStationView.setText(json.optString("start_location", ""));
        endStationView.setText(json.optString("end_location", ""));

        // An empty or missing "total" gives 50, and an empty "need" gives total minus one; any
        // other text goes to Integer.parseInt, which throws NumberFormatException if it is not a
        // whole number.
        totalNumber = json.optString("total", "").equals("") ? 50 : Integer.parseInt(json.optString("total", ""));

        totalPersonView.setText("" + totalNumber);

        int needNumber = json.optString("need", "").equals("") ? totalNumber - 1 : Integer.parseInt(json.optString("need", ""));

        joinedNumber = totalNumber - needNumber;

        needPersonView.setText("" + needNumber);
        joinedPersonView.setText("" + joinedNumber);
        refreshProgress();
    }

    final void refreshProgress() {
        // Returning here skips the division below, which would otherwise divide by zero.
        if (totalNumber == 0) {
            return;
        }
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = progressBg.getLayoutParams();
        // The background bar is the display width less 60 pixels.
        layoutParams.width = displayWidth - 60;
        progressBg.setLayoutParams(layoutParams);


        // joined bar is scaled to the share of joined people
        ViewGroup.LayoutParams layoutParamsJoin = joinedProgress.getLayoutParams();
        // Multiplying before dividing keeps integer precision: on a 1080-pixel display with 3 of
        // 50 joined, 1020 * 3 / 50 = 61 pixels.
        layoutParamsJoin.width = (displayWidth - 60) * joinedNumber / totalNumber;
        joinedProgress.setLayoutParams(layoutParamsJoin);

        joinedPersonView.setText("" + joinedNumber);
        joinedPersonView.setVisibility(View.VISIBLE);
        totalPersonView.setVisibility(View.VISIBLE);

        // Recomputed here, so the need count shown always equals total minus joined.
        needPersonView.setText("" + (totalNumber - joinedNumber));

        // When the line is full, the need count, right label, join button and joined count are
        // hidden, and the full-line label and its notice are shown.
        if (totalNumber == joinedNumber) {
            personEnoughView.setVisibility(View.VISIBLE);
            personLeftView.setText("待审核通过后，会短信通知您");
            needPersonView.setVisibility(View.GONE);
            personRightView.setVisibility(View.GONE);
            dealButton.setVisibility(View.GONE);
            joinedPersonView.setVisibility(View.INVISIBLE);
        } else {
            personEnoughView.setVisibility(View.GONE);
            needPersonView.setVisibility(View.VISIBLE);
            personRightView.setVisibility(View.VISIBLE);
            dealButton.setVisibility(View.VISIBLE);
            joinedPersonView.setVisibility(View.VISIBLE);
        }


        // A "tag" extra of "myself" hides the join button even when the line is not full. The
        // intent field is set in bindData during onCreate, before any resume.
        if (intent.getStringExtra("tag") != null
                && intent.getStringExtra("tag").equals("myself")) {
            dealButton.setVisibility(View.GONE);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_left:

                // Result code 20 with num_have_joined and num_total is set only when resultPending
                // is true; otherwise the activity finishes without setting a result.
                if (resultPending) {
                    Intent intent = new Intent();
                    intent.putExtra("num_have_joined", joinedNumber);
                    intent.putExtra("num_total", totalNumber);
                    setResult(20, intent);
                }

                finish();
                break;
            case R.id.btn_deal:
                MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_join");
                joinLine();
                break;
            default:
                break;
        }
    }

    private void joinLine() {
        Map<String, String> params = new HashMap<String, String>();
        // Needs a UserSession cached under "userinfo_" plus the user id. If it is not cached,
        // no request is made.
        UserSession userSession = (UserSession) ZentafenApplication.getInstance().
                readCache(String.format("userinfo_%s", userId));
        if (userSession == null) {
            return;
        }

        Log.d("bus", "item.phone:"+userSession.phone+"line_id"+lineId+"userId:"+userId) ;

        // The join request posts the cached phone number, the line id and the user id.
        params.put("cellphone", userSession.phone);
        params.put("custom_line_id", lineId + "");
        params.put("user_id", userId);

        DialogFacade.showToast(this, "提交中...");
        HttpRequestTask task = new HttpRequestTask(new BusSuggestJoinCallback(this));
        task.setUrlAndParams(BusApiUrls.customLineJoinUrl, params);
        task.execute("post");
    }

    @Override
    public void onBackPressed() {

        // Handles the result the same way as the title's back image.
        if (resultPending) {
            Intent intent = new Intent();
            intent.putExtra("num_have_joined", joinedNumber);
            intent.putExtra("num_total", totalNumber);
            setResult(20, intent);
        }

        finish();
    }

}
