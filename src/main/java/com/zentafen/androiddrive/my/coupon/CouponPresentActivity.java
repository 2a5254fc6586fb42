/*
 * Lets the user pick one of their coupons and send it as a gift to a phone number. The recipient
 * arrives as a SelectOption in the intent, keyed by this class's simple name. Without it, or with
 * an empty key, the activity finishes. The adapter is built over the coupons list, and the send
 * button takes the adapter's selected coupon, stores its id and posts it with the cleaned phone
 * number. CouponPresentCallback receives the reply, and a CouponPresentHandler is held in the
 * handler field.
 */
package com.zentafen.androiddrive.my.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.CouponEntry;
import com.zentafen.androiddrive.business.model.SelectOption;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赠送优惠券
 */
public class CouponPresentActivity extends BaseTitleActivity implements
        View.OnClickListener, XListView.XListViewListener {
	/**
	 * The key under which onCreate reads an initial selectedCouponId from the intent.
	 */
	public static String RESULT_EXTRA_KEY = "_present_result";
	public static String RESULT_KEY = "_present_result";
    private TextView toView;

    private Button sendButton;

    private XListView listView;

    private CouponListAdapter adapter;

    private TextView tipView;

    private SelectOption gift;

    private List<CouponEntry> coupons = new ArrayList<CouponEntry>();

    /**
     * Read from the intent in onCreate, then overwritten with the chosen coupon's id on each send
     * click; sendGift posts whatever it holds.
     */
    long selectedCouponId = 0;

    private long startTime = System.currentTimeMillis();

    private int page = 1;

    Handler handler = new CouponPresentHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_present);
        initViews();

        Intent extra = getIntent();
        if (extra != null) {
            gift = (SelectOption) extra.getSerializableExtra(CouponPresentActivity.class.getSimpleName());
        }
        // finish() does not end onCreate, so the id lookup at the bottom still runs for an
        // activity that is closing.
        if (gift == null || TextUtils.isEmpty(gift.key)) {
            finish();
        } else {
            toView.setText("To: " + gift.key);
            // The loading toast is shown here; onRefresh itself only records startTime.
            DialogFacade.showToast(this, "数据加载中...");
            onRefresh();
        }
        if(extra != null){
     	   selectedCouponId = extra.getLongExtra(RESULT_EXTRA_KEY, 0);
      }
    }

    protected void initViews() {
        middleButton.setText("选择优惠券");

        leftButton.setOnClickListener(this);

        toView = (TextView) findViewById(R.id.coupon_present_to);

        listView = (XListView) findViewById(R.id.coupon_present_list);
        listView.setAdapter(adapter = new CouponListAdapter(this, coupons, true));
        listView.setXListViewListener(this);
        // Pull-to-refresh is turned off and load-more on for this list.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);

        tipView = (TextView) findViewById(R.id.coupon_present_tip);
        sendButton = (Button) findViewById(R.id.coupon_present_btn);
        sendButton.setOnClickListener(this);

    }

    @Override
    public void onRefresh() {
        startTime = System.currentTimeMillis();

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_present_btn:
                CouponEntry selected = adapter.getSelectedCoupon();
                // The assignment inside the test stores the id before it is checked. A coupon with
                // an id of 0 or less is rejected with the prompt, and sendGift is not reached.
                if (selected == null || (selectedCouponId = selected.getId()) <= 0) {
                   showToast("您还没有选择优惠券");
                } else {
                    sendGift();
                }
                break;
            case R.id.button_left:
                finish();
                break;
        }
    }

    private void sendGift() {
        DialogFacade.showToast(this, "赠送中，请稍候");
        HttpRequestTask task = new HttpRequestTask(new CouponPresentCallback(this));
        Map<String, String> params = new HashMap<String, String>();
        params.put("coupon_member_id", selectedCouponId + "");
        // Only the first "+86" is removed, with "+" escaped because it is a regex quantifier, and
        // then every space goes. Example: "+86 123 4567" becomes " 123 4567" and then "1234567".
        params.put("cellphone",
                gift.getValue().replaceFirst("\\+86", "").replaceAll(" ",
                        ""));
        task.setUrlAndParams(ApiUrls.couponPresentUrl, params);
        task.execute(new String[]{"post"});
    }
}
