/*
 * Lets the user search flight numbers and pick one to open QueryFlightInfoActivity. On create, it
 * labels the list with a history tip and requests the history list with FlightListCallback. The
 * query button trims the input and requests up to 10 matches with FlightSearchCallback.
 * FlightSearchTextWatcher is attached to the input and is given this activity, and queryFlights is
 * package-visible. Tapping an entry passes its text to the info screen and finishes this one.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.BaiduRequestThread;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QueryFlightListActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView resultList;
    private EditText queryInput;
    private Button queryButton;
    TextView tipText;
    FlightNumberAdapter adapter;
    /**
     * This and searchNumbers start empty in initData, before the history request is sent.
     */
    List<String> historyNumbers;
    List<String> searchNumbers;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.query_flight_list);
        initViews();
        initData();
    }

    protected void initViews() {
        middleButton.setText("航班信息");
        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new FlightListCloseListener(this));

        queryInput = (EditText) findViewById(R.id.query_flight_list_number);
        queryButton = (Button) findViewById(R.id.query_flight_list_query);
        queryButton.setOnClickListener(this);
        setupSearchInput();
        tipText = (TextView) findViewById(R.id.query_flight_list_tip);
        tipText.setText("历史结果");
        resultList = (ListView) findViewById(R.id.query_flight_list);
        adapter = new FlightNumberAdapter(this);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);
    }

    protected void initData() {
        historyNumbers = new ArrayList<String>();
        searchNumbers = new ArrayList<String>();
        // The lists are allocated before loadHistory so that they already exist when the request
        // is started.
        loadHistory();
    }

    private void loadHistory() {
        DialogFacade.showToast(this, "");
        BaiduRequestThread thread = new BaiduRequestThread(this, new FlightListCallback(this));
        // The history request has a URL but no parameters, unlike the search request.
        thread.setUrl(ApiUrls.flightListUrl);
        thread.start();
    }

    /**
     * nItems becomes the limit parameter as a decimal string; the query button passes 10.
     */
    void queryFlights(String keyword, int nItems) {
        BaiduRequestThread thread = new BaiduRequestThread(this, new FlightSearchCallback(this));
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("q", keyword));
        params.add(new BasicNameValuePair("limit", String.valueOf(nItems)));
        params.add(new BasicNameValuePair("out_coord_type", "baidu"));
        params.add(new BasicNameValuePair("in_coord_type", "baidu"));
        thread.setUrlAndParams(ApiUrls.flightSearchUrl, params);
        thread.start();
    }

    private void setupSearchInput() {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
        // The input is given a FlightNumberTransformation and a text watcher that holds this
        // activity.
        queryInput.setTransformationMethod(new FlightNumberTransformation());
        queryInput.addTextChangedListener(new FlightSearchTextWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.query_flight_list_query:
                String queryText = queryInput.getText().toString();
                // Blank or whitespace-only input shows an OK dialog and sends nothing. Other input
                // is trimmed, so " AB12 " is sent as "AB12".
                if (queryText != null && queryText.trim().length() > 0) {
                    DialogFacade.showToast(this, "");
                    queryFlights(queryText.trim(), 10);
                } else {
                    CommonDialog.showOkDialog(this, "请输入要搜索的航班号", "确定");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int nthItem, long id) {
        Intent intent = new Intent(this, QueryFlightInfoActivity.class);
        // The tapped entry's text goes under the simple-name key that
        // QueryFlightInfoActivity.readIntent reads. Finishing afterwards means the info screen
        // replaces this one.
        intent.putExtra(QueryFlightInfoActivity.class.getSimpleName(), adapter.getText(nthItem));
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes explicitly and still passes the event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
