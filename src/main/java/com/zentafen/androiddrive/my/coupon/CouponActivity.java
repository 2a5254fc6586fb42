/*
 * Shows the user's coupon list under a header drawn from UserSession's balance and coupon count,
 * and lets the user redeem a code. onCreate builds the views before reading any data, because
 * updateHeader and onRefresh both touch views. Pages load through loadCoupons, and
 * CouponListCallback writes the coupons, page and loading fields back directly. A successful
 * redeem makes CouponRedeemCallback call fetchCouponCount; its CouponRefreshCallback reloads the
 * session, restarts the list at page 1 and redraws the header.
 */
package com.zentafen.androiddrive.my.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.CouponEntry;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表
 */
public class CouponActivity extends BaseTitleActivity implements View.OnClickListener, XListView.XListViewListener {

    private ViewGroup existsLayout;

    private TextView amountView;

    private TextView countView;

    private EditText codeInput;

    /**
     * Package-private so CouponListCallback can stop its refresh and load-more animations, toggle
     * load-more and switch its visibility.
     */
    XListView listView;

    CouponListAdapter adapter;

    ViewGroup noDataLayout;
    ViewGroup netErrorLayout;
    private ImageView noDataImage;
    private TextView noDataText;
    /**
     * Package-private so CouponListCallback can clear and append to it; the same list is handed to
     * the adapter when it is built.
     */
    List<CouponEntry> coupons = new ArrayList<CouponEntry>();

    /**
     * Next page to request: onRefresh resets it to 1, and CouponListCallback advances it after a
     * non-empty page.
     */
    int page = 1;
    /**
     * Set by loadCoupons and cleared by either CouponListCallback outcome; while true, onRefresh
     * and onLoadMore start nothing.
     */
    boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_main);
        initViews();
        initData();
    }

    protected void initData() {
        updateHeader();
        // The list is fetched only when the session count parses to a positive number. With an
        // empty or "0" count no request is made, and updateHeader alone decides what shows. A
        // non-numeric count throws NumberFormatException.
        if(!TextUtils.isEmpty(UserSession.getInstance().couponCount)
                && Integer.parseInt(UserSession.getInstance().couponCount)>0)
        {
        	onRefresh();
        }
        	
    }

    protected void initViews() {
        middleButton.setText("优惠券");

        leftImage.setOnClickListener(this);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);

        rightImage.setOnClickListener(this);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.title_right_introduction_selector);

        existsLayout = (ViewGroup) findViewById(R.id.layout_coupon_exists);
        amountView = (TextView) findViewById(R.id.tv_coupon_amount);
        countView = (TextView) findViewById(R.id.tv_coupon_count);

        codeInput = (EditText) findViewById(R.id.et_input_coupon_code);
        codeInput.clearFocus();
        findViewById(R.id.tv_duihuan).setOnClickListener(this);

        // 无优惠券页面
        noDataLayout = (ViewGroup) findViewById(R.id.vg_no_data);
        netErrorLayout = (ViewGroup)findViewById(R.id.vg_net_error);
        noDataImage = (ImageView) findViewById(R.id.iv_no_data);
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        netErrorLayout.setOnClickListener(this);
        noDataImage.setImageResource(R.drawable.icon_no_coupon);
        noDataText.setText("您没有优惠券");

        listView = (XListView) findViewById(R.id.lv_coupon_list);
        listView.setAdapter(adapter = new CouponListAdapter(this, coupons));
        listView.setXListViewListener(this);
        // Load-more starts off; CouponListCallback turns it on once the server's count shows that
        // more coupons remain.
        listView.setPullLoadEnable(false);

        listView.setHeaderBackground(0);
        listView.setFooterBackground(0);

    }

    /**
     * Example: balance "0.5" and an empty count give a count of 0. The exists layout is hidden,
     * and since 0.5 < 1 and 0 < 1 the list and error views give way to the no-data view. The
     * amount view is hidden at the end whatever text was set on it.
     */
    final void updateHeader()
    {
    	// Double.parseDouble throws if the session balance is null or not numeric, so the session
    	// must be filled before this runs.
    	double balance = Double.parseDouble(UserSession.getInstance().balance);

        int count = TextUtils.isEmpty(UserSession.getInstance().couponCount)
                ? 0
                : Integer.parseInt(UserSession.getInstance().couponCount);

        if (count == 0) {
            existsLayout.setVisibility(View.GONE);
        } else {
            existsLayout.setVisibility(View.VISIBLE);
        }

        countView.setText("优惠券");
        amountView.setText(String.format("可为您节省 %s元", balance));

        // This step only ever turns the no-data view on; later list results in CouponListCallback
        // set visibility again.
        if(balance < 1 && count<1)
        {
            listView.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        
        amountView.setVisibility(View.GONE);
    }

    final void fetchCouponCount() {
        DialogFacade.showToast(this, "");
        // Sends a GET with no parameters to the count URL. The reply reloads UserSession and then
        // refreshes both the list and the header.
        HttpRequestTask httpTask = new HttpRequestTask(
                new CouponRefreshCallback(this));
        HashMap<String, String> httpParams = new HashMap<String, String>();

        httpTask.setUrlAndParams(ApiUrls.couponCountUrl, httpParams);
        httpTask.execute(new String[]{"get"});
    }

    public void loadCoupons()
    {
        // Set before the request goes out, so a pull gesture made while it is pending is ignored.
        loading = true;
        DialogFacade.showToast(this, "");
        HttpRequestTask httpTask = new HttpRequestTask(
                new CouponListCallback(this));
        Map<String, String> httpParams = new HashMap<String, String>();
        // Page 1 makes the callback replace the list; later pages are appended to it.
        httpParams.put("page",page+"");
        httpTask.setUrlAndParams(ApiUrls.couponListUrl, httpParams);
        httpTask.execute(new String[]{"get"});
    }

    @Override
    public void onRefresh() {
        if(!loading){
            // Resetting to page 1 makes CouponListCallback clear the coupons already held before
            // adding the reply.
            page = 1;
            loadCoupons();
        }
    }

    @Override
    public void onLoadMore() {
        if(!loading){
            loadCoupons();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_left:
                finish();
                break;
            case R.id.tv_duihuan:
                redeemCoupon();
                break;
            case R.id.vg_net_error:
                // Retrying from the error view calls loadCoupons directly with the current page
                // number.
                loadCoupons();
                break;
            case R.id.image_right:
                // Records an analytics event before opening the usage-introduction screen.
                com.umeng.analytics.MobclickAgent.onEvent(this, "coupon_info");
                startActivity(new Intent(this, CouponIntroductionActivity.class));
                break;
        }
    }
    
    public void redeemCoupon(){
    		// A blank or whitespace-only code shows a prompt and sends nothing. Otherwise the
    		// untrimmed text is POSTed as "code", and CouponRedeemCallback handles the reply.
    		if(codeInput.getText().toString().trim().equals("")){
    			showToast("请输入兑换码");
    		}else{
    			DialogFacade.showToast(CouponActivity.this, "数据加载中请稍候");
    	        HttpRequestTask httpTask = new HttpRequestTask(new CouponRedeemCallback(this));
    	        Map<String, String> httpParams = new HashMap<String, String>();
    	        httpParams.put("code", codeInput.getText().toString());
    	        httpTask.setUrlAndParams(ApiUrls.couponRedeemUrl, httpParams);
    	        httpTask.execute(new String[]{"post"});
    		}
    }
}
