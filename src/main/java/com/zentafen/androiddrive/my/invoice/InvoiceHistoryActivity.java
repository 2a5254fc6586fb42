/*
 * Lists the user's past invoice receipts in a pull-to-refresh list. Each load sends the current
 * page to ApiUrls.INVOICE_HISTORY through ExtraFieldRequestTask. The response goes to
 * InvoiceHistoryRequestCallback, which gets this activity and the shared items list, page and
 * loading flag. The loading flag makes refresh and load-more ignore calls while a request is
 * pending. Tapping a row opens InvoiceInfoActivity with that Receipt, and tapping the
 * network-error view retries with a refresh.
 */
package com.zentafen.androiddrive.my.invoice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.Receipt;
import com.zentafen.androiddrive.request.task.ExtraFieldRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InvoiceHistoryActivity extends BaseTitleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.XListViewListener {

    XListView listView;
    InvoiceHistoryAdapter adapter;

    /**
     * Opened in initViews from the prefsName file, with updateTimeKey as its key.
     */
    SharedPreferences prefs;
    View noDataView;
    View netErrorView;

    /**
     * One-based. onRefresh resets it to 1, and onLoadMore sends it unchanged because nothing here
     * increments it.
     */
    int page = 1;
    String lastUpdateTime = "";

    /**
     * 更新时间:数据的key值
     */
    String updateTimeKey = "updateTimeKey";

    /**
     * 更新时间:数据存储文件名
     */
    private String prefsName = "updateTime";

    ArrayList<Receipt> items = new ArrayList<Receipt>();
    /**
     * Set true when a request starts. Nothing in this class clears it, so refresh and load-more
     * stay ignored until it is cleared elsewhere.
     */
    boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_history);

        initViews();
        loadData();
    }

    protected void initViews() {
        middleButton.setText("开票记录");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new InvoiceHistoryBackListener(this));

        listView = (XListView) findViewById(R.id.lv_invoice_list);
        listView.setAdapter(adapter = new InvoiceHistoryAdapter(this, items));
        listView.setOnItemClickListener(this);

        // 开启下拉刷新，关闭上拉载入更多
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setHeaderBackground(0);
        listView.setFooterBackground(0);

        // 更新时间:数据存储对象
        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);

        // 没有开票记录时显示
        noDataView = findViewById(R.id.vg_no_data);
        ImageView noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        TextView noDataTips = (TextView) findViewById(R.id.tv_no_data);
        noDataImage.setImageResource(R.drawable.no_invoice_history);
        noDataTips.setText("您还没有开票记录");

        // 网络异常时显示
        netErrorView = findViewById(R.id.vg_net_error);
        netErrorView.setOnClickListener(this);
    }

    protected void loadData() {
        // The first load takes the same path as a pull-to-refresh, starting at page 1.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            page = 1;

            requestInvoices();
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {

            requestInvoices();
        }
    }

    private void requestInvoices() {
        loading = true;
        // Shows an empty-text toast while the request runs.
        DialogFacade.showToast(InvoiceHistoryActivity.this, "");
        ArrayList<NameValuePair> requestParams = new ArrayList<NameValuePair>();
        requestParams.add(new BasicNameValuePair("page", page + ""));

        ExtraFieldRequestTask task = new ExtraFieldRequestTask(this, new InvoiceHistoryRequestCallback(this));
        task.setUrlAndParams(ApiUrls.INVOICE_HISTORY, requestParams);
        // The task receives "delete" as its method argument; the other screens pass "get" or
        // "post".
        task.execute(new String[] { "delete" });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is resolved through the list rather than items, so any header rows the list
        // adds are accounted for in the position.
        Receipt item = (Receipt) ((ListView) parent).getItemAtPosition(position);

        Intent intent = new Intent(this, InvoiceInfoActivity.class);
        intent.putExtra(InvoiceInfoActivity.entityExtra, item);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Retrying after a network error is a full refresh from page 1.
        case R.id.vg_net_error:
            this.onRefresh();
            break;

        default:
            break;
        }
    }
}
