/*
 * Shows one flight number received under the class's simple name, lets the user pick a date,
 * queries stop information for that number and date, and lists the stops. Tapping the number opens
 * QueryFlightListActivity so another number can be chosen, and this screen closes. The query runs
 * on a request thread whose FlightInfoCallback is built with this activity and the number.
 * showResult switches the screen from query mode to result mode: the submit button is hidden and
 * the stop list is shown. Tapping a stop whose arrival city passes
 * CommonUtils.checkServiceAvailable opens OrderCarPlaneActivity with that stop under _flight_data.
 * Otherwise a toast is shown and the screen stays open.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.DateTimeInfo;
import com.zentafen.androiddrive.business.model.FlightInfo;
import com.zentafen.androiddrive.net.http.BaiduRequestThread;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.wheelview.picker.DatePickerPopup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QueryFlightInfoActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout numberLayout;
    private TextView numberText;
    private LinearLayout dateLayout;
    TextView dateText;
    Button submitButton;
    LinearLayout stopLayout;
    private TextView stopText;
    ListView stopList;
    StopListAdapter adapter;
    /**
     * Stays null until a date is picked. Submit refuses to query while it is null, and showResult
     * dereferences it, so results are expected only after a date is set.
     */
    DateTimeInfo selectedDate = null;
    /**
     * Must be non-blank once readIntent has run; otherwise the activity finishes.
     */
    private String flightNumber;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.query_flight_info);
        initViews();
        bindListeners();
        readIntent();
    }

    protected void initViews() {
        middleButton.setText("航班信息");
        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new FlightInfoCloseListener(this));

        numberLayout = (LinearLayout) findViewById(R.id.query_flight_info_number_layout);
        numberText = (TextView) findViewById(R.id.query_flight_info_number);
        dateLayout = (LinearLayout) findViewById(R.id.query_flight_info_date_layout);
        dateText = (TextView) findViewById(R.id.query_flight_info_date);
        submitButton = (Button) findViewById(R.id.query_flight_info_submit);
        stopLayout = (LinearLayout) findViewById(R.id.query_flight_info_stop_layout);
        stopText = (TextView) findViewById(R.id.query_flight_info_stop);
        stopList = (ListView) findViewById(R.id.query_flight_info_stop_list);
    }


    private void bindListeners() {
        numberLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        adapter = new StopListAdapter(this);
        stopList.setAdapter(adapter);
        stopList.setOnItemClickListener(this);
    }

    protected void readIntent() {
        Intent intent = getIntent();
        // The extra key is the simple class name, the same key that QueryFlightListActivity and
        // this screen's own number tap use.
        if (intent != null && intent.hasExtra(QueryFlightInfoActivity.class.getSimpleName())) {
            flightNumber = intent.getStringExtra(QueryFlightInfoActivity.class.getSimpleName());
        } else {
            finish();
        }
        // finish() does not return early, so this check also runs when the extra was missing. A
        // null number then takes the finish branch instead of reaching setText.
        if (flightNumber == null || flightNumber.trim().length() < 1) {
            finish();
        } else {
            numberText.setText(flightNumber);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.query_flight_info_number_layout:
                Intent intent = new Intent(this, QueryFlightListActivity.class);
                intent.putExtra(QueryFlightInfoActivity.class.getSimpleName(),flightNumber);
                startActivity(intent);
                // Finishing here means that choosing a number on the list screen starts a fresh
                // instance of this activity.
                finish();
                break;
            case R.id.query_flight_info_date_layout:
                DatePickerPopup picker = new DatePickerPopup(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, this, new DatePickedListener(this));
                // The range runs from now to the selected date, or from now to now when nothing
                // has been picked yet.
                picker.setDateRange(new DateTimeInfo().setNow().toDate(), selectedDate == null ? new DateTimeInfo().setNow().toDate() : selectedDate.toDate());
                picker.showAtLocation(getLayoutInflater().inflate(R.layout.layout_ordercar_slider, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                picker.update();
                break;
            case R.id.query_flight_info_submit:
                if (selectedDate == null) {
                    showToast("请选择时间");
                } else {
                    // The date getters are joined with hyphens into the dep_date parameter.
                    queryFlightInfo(flightNumber, selectedDate.getYear()+"-"+selectedDate.getMonth()+"-"+selectedDate.getDay());
                }
                break;
            default:
                break;
        }
    }

    private void queryFlightInfo(String flightNumber, String date) {
        // The toast is raised before the request starts; showResult later calls dismissAllDialogs.
        DialogFacade.showToast(this, "正在查询...");
        BaiduRequestThread thread = new BaiduRequestThread(this, new FlightInfoCallback(this, flightNumber));
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("flight_number", flightNumber));
        params.add(new BasicNameValuePair("dep_date", date));
        params.add(new BasicNameValuePair("in_coord_type", "baidu"));
        params.add(new BasicNameValuePair("out_coord_type", "baidu"));
        thread.setUrlAndParams(ApiUrls.flightInfoUrl, params);
        thread.start();
        // Submit stops taking clicks once a request has been sent, so repeated taps do not fire
        // duplicate queries.
        submitButton.setClickable(false);
    }

    final void showResult(List<FlightInfo> stops) {
        DialogFacade.showToast(this, "");
        dateLayout.setBackgroundColor(getResources().getColor(R.color.gray_light));
        dateText.setText(DateFormatUtils.formatDateWithWeekday(selectedDate.toDate().getTime()));
        // After results arrive, submit is disabled and removed, so the shown stops stay tied to
        // the date that was queried.
        submitButton.setClickable(false);
        submitButton.setVisibility(View.GONE);
        // The stops replace the adapter's contents before the list is made visible.
        adapter.setStops(stops);
        stopLayout.setVisibility(View.VISIBLE);
        stopList.setVisibility(View.VISIBLE);
        DialogFacade.dismissAllDialogs();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int nthItem, long id) {
        // The check uses the tapped stop's arrival city together with the literal "7". getStop is
        // called again on the next line for the extra.
        if (CommonUtils.checkServiceAvailable(adapter.getStop(nthItem).getFlightArrCity(), "7")) {
            Intent intent =new Intent(QueryFlightInfoActivity.this,OrderCarPlaneActivity.class);
            intent.putExtra("_flight_data",adapter.getStop(nthItem));
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(QueryFlightInfoActivity.this, "尚未开通接机服务，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes explicitly and still passes the key event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
