/*
 * Collects and submits an invoice request. The form is prefilled from UserSession, and the amount
 * is capped by the "amount" extra from the caller. Invoice content comes from
 * SelectInvoiceTypeActivity (request 101) using options fetched on first use, and the region comes
 * from LocationSelectActivity (request 102). The parsed amount field and the locations list are
 * shared state: the text watcher and the pickers write them, and validation, the confirm dialog
 * and buildRequestParams read them. Submit validates the fields in a fixed order, then shows a
 * confirm dialog whose listener receives every field. A broadcast receiver is registered for the
 * activity's lifetime.
 */
package com.zentafen.androiddrive.my.invoice;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.my.coupon.CouponRegion;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.request.task.ExtraFieldRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 编辑发票信息
 *
 */
public class InvoiceEditActivity extends BaseTitleActivity implements View.OnClickListener {
    static final String TAG = InvoiceEditActivity.class.getSimpleName();
    private EditText amountEdit;   //发票金额
    public TextView contentView;    // 发票内容
    private EditText headingEdit;   // 发票抬头
    public String note = "";
    public TextView locationView;
    private EditText postcodeEdit;
    private LinearLayout contentLayout;
    private LinearLayout locationLayout;
    private EditText receiverEdit;   //收件人
    private EditText addressEdit;    //详情地址
    private EditText phoneEdit;     //电话
    private Context context;    //上下文
    /**
     * Last whole-number amount parsed by AmountWatcher. It is 0 whenever the text is empty or was
     * rejected, and it is what the minimum check and the dialog texts use.
     */
    private long amount;

    private TextView limitView;  
    private String sessionToken;
    /**
     * Upper limit for the amount. It stays 0 when no access token exists or no "amount" extra was
     * passed, and then every positive entry is rejected.
     */
    private Float maxAmount = 0.0f; 
    /**
     * Province, city and county in that order. parseLocations appends the prefilled values, a 102
     * result replaces the whole list, and buildRequestParams reads positions 0 to 2.
     */
    private ArrayList<CouponRegion> locations = new ArrayList<CouponRegion>();  //区域

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private BroadcastReceiver closeReceiver = new InvoiceCloseReceiver(this);

    ArrayList<String> contentOptions;
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_edit);

        context = this;

        // initViews must come first: it finds locationLayout, which initLocationClick needs, and
        // it prefills the form. loadAmountLimit then sets the ceiling that the watcher checks.
        initViews();
        initLocationClick();
        loadAmountLimit();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zentafen.android.ui.business.InvoiceEditActivity.close");
        registerReceiver(closeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    protected void initViews() {
        middleButton.setText("开票信息");
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        limitView = (TextView) findViewById(R.id.invoice_edit_limit);
        amountEdit = (EditText) findViewById(R.id.invoice_edit_amount);
        contentView = (TextView) findViewById(R.id.invoice_edit_content);
        locationView = (TextView) findViewById(R.id.tv_location);
        contentLayout = (LinearLayout) findViewById(R.id.invoice_content_layout);
        headingEdit = (EditText) findViewById(R.id.invoice_edit_heading);
        postcodeEdit = (EditText) findViewById(R.id.invoice_edit_postalcode);
        locationLayout = (LinearLayout) findViewById(R.id.lay_invoice_location);
        receiverEdit = (EditText) findViewById(R.id.invoice_edit_receiver);
        addressEdit = (EditText) findViewById(R.id.invoice_edit_address);
        phoneEdit = (EditText) findViewById(R.id.invoice_edit_phone);

        amountEdit.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        amountEdit.addTextChangedListener(new AmountWatcher());
        fillUserInfo();
    }

    private void initLocationClick() {
        locationLayout.setOnClickListener(new InvoiceEditSubmitListener(this));
    }

    class AmountWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reset first, so empty or rejected text leaves amount at 0.
            amount = 0;
            // A leading zero such as "05" clears the field. Clearing re-enters this watcher with
            // empty text, which leaves amount at 0.
            if (s.toString().startsWith("0")) {
                amountEdit.setText("");
                showToast(InvoiceEditActivity.this.getString(R.string.invoice_amount_error));
                return;
            }
            if (!TextUtils.isEmpty(s)) {
                // Compared against a float ceiling. For example, with a ceiling of 120.5, 120 is
                // kept and 121 is cleared, and clearing resets amount to 0 through re-entry.
                amount = Long.parseLong(s.toString().trim());
                if (amount > maxAmount) {
                    showToast(InvoiceEditActivity.this.getString(R.string.invoice_amount_too_large));
                    amountEdit.setText("");
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    protected void loadAmountLimit() {
        sessionToken = ZentafenApplication.getInstance().getAccessToken();

        if (sessionToken != null) {
            // 可开票的最大金额
            String amountStr = getIntent().getStringExtra("amount");
            if (!TextUtils.isEmpty(amountStr)) {
                limitView.setText(amountStr);
                // Drops the first character, the currency sign as in the "￥0" fallback. For
                // example, "￥150.00" gives 150.0.
                maxAmount = Float.parseFloat(amountStr.substring(1));
            } else {
                limitView.setText("￥0");
                maxAmount = 0.0f;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String selectedItem;
            switch (requestCode) {
            case 101:
                selectedItem = data.getStringExtra(SelectInvoiceTypeActivity.selectedItemExtra);
                if (!TextUtils.isEmpty(selectedItem)) {
                    contentView.setText(selectedItem);
                }
                break;
            // Replaces locations with the picker's regions, so a prefilled region is dropped once
            // the user picks a new one.
            case 102:
                selectedItem = data.getStringExtra("location");
                locations = (ArrayList<CouponRegion>) data.getSerializableExtra("location_data");
                for (CouponRegion loc : locations) {
                    LogUtils.debug("cexo", "location name:" + loc.getCnName() + ";location code:" + loc.code);
                }
                if (!TextUtils.isEmpty(selectedItem)) {
                    locationView.setText(selectedItem);
                }
                break;
            }
        }
        // Called for every result, including cancelled ones and unknown codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_right:
            // 开票金额
        	
            String amount = amountEdit.getText().toString().trim();

            String invoiceContent = contentView.getText().toString().trim();
            String invoiceHeading = headingEdit.getText().toString().trim();
            String receiver = receiverEdit.getText().toString().trim();
            String postcode = postcodeEdit.getText().toString().trim();
            String location = locationView.getText().toString().trim();
            String detailedAdd = addressEdit.getText().toString().trim();
            String cellphone = phoneEdit.getText().toString().trim();

            if (TextUtils.isEmpty(amount)) {
                showToast("请填写开票金额");
                return;
            }

            // Reads the parsed field, not the text. For example, "30" parses to 30 and is rejected
            // and cleared.
            if (this.amount < 50L) {
                showToast(this.getString(R.string.invoice_amount_too_small));
                amountEdit.setText("");
                return;
            }

            if (TextUtils.isEmpty(invoiceHeading)) {
                showToast("请填写发票抬头");
                return;
            }

            if (TextUtils.isEmpty(invoiceContent)) {
                showToast("请选择发票内容");
                return;
            }

            if (TextUtils.isEmpty(receiver)) {
                showToast("请填写接收人姓名");
                return;
            }

            if (TextUtils.isEmpty(cellphone)) {
                showToast("请填写联系电话");
                return;
            }

            if (TextUtils.isEmpty(cellphone)) {
                showToast("联系电话不能为空！");
                return;
            }

            if (TextUtils.isEmpty(location)) {
                showToast("请选择所在地区");
                return;
            }

            if (TextUtils.isEmpty(detailedAdd)) {
                showToast("请填写接收发票详细地址");
                return;
            }

            if (TextUtils.isEmpty(postcode)) {
                showToast("请填写邮政编码");
                return;
            }
            
            // Below 300 the confirm button reads cash on delivery, otherwise OK. This is the same
            // threshold dialogMessage uses. The listener gets the amount as trimmed text, not the
            // parsed long.
            CommonDialog.showTitledDialog(this, dialogTitle(), dialogMessage(location),
                    getString(R.string.app_cancel), this.amount < 300L ? getString(R.string.txt_cash_on_delivery) : getString(R.string.app_ok), null,
                         new InvoiceConfirmClickListener(this, invoiceContent, invoiceHeading, amount, postcode, receiver,
                                    detailedAdd, cellphone));
            break;
        case R.id.invoice_content_layout:

            // Options are requested on the first tap. Once they are held, later taps open the
            // picker directly.
            if (contentOptions == null || contentOptions.size() == 0) {
                fetchContentOptions();
            } else {
                openContentPicker();
            }

            break;
        case R.id.image_left:
            // 直接返回界面
            finish();
            break;
        }
    }

    private String dialogTitle() {

        String titleFormat = this.getString(R.string.txt_invoice_dialog_title);
        // Formats the parsed long amount into the title format string.
        String title = String.format(titleFormat, amount);

        return title;
    }

    private String dialogMessage(String location) {

        String message;
        if (amount < 300) {
            // 12 days if the region text contains the Beijing string, otherwise 20. For example,
            // 200 with that region gives 12.
            int days = location.contains(getString(R.string.txt_location_beijing)) ? 12 : 20;
            String messageFormat = this.getString(R.string.txt_invoice_dialog_msg1);
            message = String.format(messageFormat, days);
        } else {
            message = this.getString(R.string.txt_invoice_dialog_msg2);
        }

        return message;
    }

    // 申请发票条目数据
    private void fetchContentOptions() {
        ExtraFieldRequestTask task = new ExtraFieldRequestTask(context, new InvoiceContentRequestCallback(this));

        // The content options request carries no parameters and is sent as "get".
        task.setUrlAndParams(ApiUrls.INVOICE_CONTENTS, null);
        task.setShowDialog(true);
        task.execute(new String[] { "get" });
    }

    // 申请发票条目
    protected void openContentPicker() {
        Intent contentPicker = new Intent(this, SelectInvoiceTypeActivity.class);
        // Passes the current content so the picker can mark it.
        contentPicker.putExtra(SelectInvoiceTypeActivity.listDataExtra, contentOptions);
        contentPicker.putExtra(SelectInvoiceTypeActivity.selectedItemExtra, contentView.getText().toString().trim());
        startActivityForResult(contentPicker, 101);
    }

    protected void openLocationPicker() {
        Intent locationPicker = new Intent(this, LocationSelectActivity.class);
        startActivityForResult(locationPicker, 102);
    }

    // 提交发票申请
    void submitInvoice(HashMap<String, String> requestParams) {
        DialogFacade.showToast(context, getString(R.string.loading));
        HttpRequestTask task = new HttpRequestTask(new InvoiceSubmitCallback(this));
        task.setUrlAndParams(ApiUrls.INVOICE_SUBMIT, requestParams);
        task.execute(new String[] { "post" });
    }

    /**
     * Region keys are added only for the entries present. One region gives only the province keys,
     * and three regions give province, city and county.
     */
    public HashMap<String, String> buildRequestParams(String invoiceContent, String invoiceHeading, String amount,
            String postcode, String receiver, String detailedAdd, String cellphone) {

        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("receipt_amount", amount);
        requestParams.put("receipt_title", invoiceHeading);
        requestParams.put("receipt_content", invoiceContent);
        requestParams.put("receipt_postcode", postcode);
        requestParams.put("receipt_name", receiver);

        if (locations.size() >= 1) {
            CouponRegion region = locations.get(0);
            requestParams.put("province_name", region.getCnName());
            requestParams.put("province_code", region.code + "");
        }
        if (locations.size() > 1) {
            CouponRegion region = locations.get(1);
            requestParams.put("city_name", region.getCnName());
            requestParams.put("city_code", region.code + "");
        }
        if (locations.size() > 2) {
            CouponRegion region = locations.get(2);
            requestParams.put("county_name", region.getCnName());
            requestParams.put("county_code", region.code + "");
        }
        requestParams.put("receipt_address", detailedAdd);
        requestParams.put("receipt_cellphone", cellphone);

        return requestParams;
    }

    private void fillUserInfo() {
        // parseLocations appends the session's region so the prefilled region is submitted unless
        // the location picker replaces it.
        String receiverHeading = UserSession.getInstance().invoice.getReceiptTitle();
        String receiverName = UserSession.getInstance().userName;
        String receiverPostcode = UserSession.getInstance().invoice.getPostcode();
        String receiverLocation = UserSession.getInstance().invoice.getRegion();
        parseLocations(receiverLocation, UserSession.getInstance().invoice.getRegionCode());
        String receiverAddress = UserSession.getInstance().invoice.getAddress();
        String cellphone = UserSession.getInstance().phone;

        headingEdit.setText(receiverHeading);
        receiverEdit.setText(receiverName);
        postcodeEdit.setText(receiverPostcode);
        locationView.setText(receiverLocation);
        addressEdit.setText(receiverAddress);
        phoneEdit.setText(cellphone);
    }

    private void parseLocations(String names, String codes) {
        if (!TextUtils.isEmpty(names)) {
            // Names and codes are split on single spaces and paired by position. For example, "A B
            // C" with "11 1101 110101" gives three regions.
            String[] nameParts = names.split(" ");
            String[] codeParts = codes.split(" ");
            // Any parse failure, such as a non-numeric code or fewer codes than names, stops the
            // parsing. Regions already added stay in the list.
            try {
                if (nameParts.length >= 1) {
                    CouponRegion cr = new CouponRegion();
                    cr.setCnName(nameParts[0]);
                    cr.code = Integer.parseInt(codeParts[0]);
                    locations.add(cr);
                }
                if (nameParts.length > 1) {
                    CouponRegion cr = new CouponRegion();
                    cr.setCnName(nameParts[1]);
                    cr.code = Integer.parseInt(codeParts[1]);
                    locations.add(cr);
                }
                if (nameParts.length > 2) {
                    CouponRegion cr = new CouponRegion();
                    cr.setCnName(nameParts[2]);
                    cr.code = Integer.parseInt(codeParts[2]);
                    locations.add(cr);
                }
            } catch (Exception e) {
            }
        }
    }
}
