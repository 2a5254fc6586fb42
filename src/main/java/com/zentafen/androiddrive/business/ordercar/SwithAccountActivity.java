/*
 * Lets the user choose which account pays for the order passed in the intent under "data", or
 * cancel that order. The list always starts with a personal-account entry labelled from the
 * session user name, and loadAccounts then requests the corporate account list through an
 * HttpRequestTask whose callback holds this activity. Confirming posts the order id and chosen
 * corporate id on a PostRequestThread. Back or the title's left button instead sends a delete
 * request to cancel the order. selectedIndex is the selection state read at confirm time.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.RatingEntry;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择支付账号
 */
public class SwithAccountActivity extends BaseTitleActivity implements View.OnClickListener {

    static final String TAG = SwithAccountActivity.class.getSimpleName();
    ArrayList<RatingEntry> accounts = new ArrayList<RatingEntry>();
    ArrayAdapter<RatingEntry> adapter;
    private ListView listView;
    OrderEntity order;
    /**
     * Starts at 0, matching the row checked in initViews, so confirming without touching the list
     * chooses the personal account.
     */
    int selectedIndex = 0;

    private Intent intent;

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        this.intent = getIntent();
        // Without an intent there is no order to modify or cancel, so the screen closes before any
        // view or request is set up.
        if (this.intent == null) {
            finish();
            return;
        }

        // Both cancelOrder and confirmSelection read orderId from this object.
        this.order = (OrderEntity) this.intent.getSerializableExtra("data");

        // The first entry stands for paying with the personal account
        RatingEntry myself = new RatingEntry();
        // A missing user name gets a generic label; otherwise the name is appended to the prompt
        // text.
        if (CommonUtils.hasEmptyValue(UserSession.getInstance().userName)) {
            myself.setLabel(getString(R.string.select_pay_account_tip1));
        } else {
            myself.setLabel(getString(R.string.select_pay_account_tip2) + UserSession.getInstance().userName);
        }
        // Added before initViews builds the adapter, so the personal account is always at index 0.
        this.accounts.add(myself);

        // The layout must be set before initViews, because initViews looks up views by id.
        setContentView(R.layout.new_order_swith_account);
        initViews();

        loadAccounts();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                confirmSelection();
                break;

            case R.id.button_left:
                cancelOrder();
                break;

            default:
                break;
        }
    }

    /**
     * Leaving by back cancels the order on the server rather than just closing the screen.
     */
    @Override
    public void onBackPressed() {
        cancelOrder();
    }

    /**
     * A field initializer runs before onCreate, so the listener already exists when initViews
     * attaches it.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AccountItemClickListener(this);


    private void loadAccounts() {
        DialogFacade.showToast(this, "数据加载中");
        HttpRequestTask requestTask = new HttpRequestTask(new AccountListCallback(this));
        HashMap<String, String> args = new HashMap<String, String>();

        requestTask.setUrlAndParams(ApiUrls.CORPORATE_ACCOUNT_LIST, args);
        requestTask.execute(new String[]{"get"});
    }

    private void cancelOrder() {
        Map<String, String> args = new HashMap<String, String>();
        args.put("order_id", String.valueOf(this.order.orderId));

        DialogFacade.showToast(this, "正在取消行程...");
        HttpRequestTask requestTask = new HttpRequestTask(new AccountFinishCallback(this));
        requestTask.setUrlAndParams(ApiUrls.CANCEL_ORDER, args);
        requestTask.execute(new String[]{"delete"});
    }

    /**
     * For example, selectedIndex 2 with an entry whose id is 15 sends corporate_id "15", while
     * index 0 sends "0" whatever the first entry holds.
     */
    private void confirmSelection() {
        // Index 0 is the personal account, sent as corporate id 0
        long corporateAccountId = selectedIndex == 0 ? 0 : accounts.get(selectedIndex).getId();

        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("order_id", String.valueOf(this.order.orderId)));
        values.add(new BasicNameValuePair("corporate_id", String.valueOf(corporateAccountId)));

        DialogFacade.showToast(this, "");
        // The handler gets the chosen id too, so it knows which account the result applies to.
        PostRequestThread requestThread = new PostRequestThread(this, new ModifyOrderResultHandler(SwithAccountActivity.this, corporateAccountId));
        requestThread.setUrlAndParams(ApiUrls.MODIFY_ORDER, values);
        requestThread.start();

    }

    protected void initViews() {

        leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        middleButton.setText(R.string.select_pay_account);

        this.listView = (ListView) findViewById(R.id.list);
        // The adapter wraps the same accounts list, so the rows shown are whatever that list
        // holds.
        this.adapter = new ArrayAdapter<RatingEntry>(this, R.layout.new_order_swith_account_cell, this.accounts);
        this.listView.setAdapter(adapter);
        // Single-choice mode keeps one row checked at a time, and row 0 is checked to agree with
        // the default selectedIndex.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setItemChecked(0, true);
        this.listView.setOnItemClickListener(itemClickListener);


        // Confirm and the left button share this activity's onClick, which routes by view id.
        findViewById(R.id.confirm).setOnClickListener(this);
    }


}
