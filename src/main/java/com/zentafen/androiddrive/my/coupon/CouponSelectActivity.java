/*
 * Shows the coupons available for an order and returns the user's choice. Its inputs come from the
 * intent: the preselected id under this class's simple name, the coupon list under
 * CouponAvailableEntry's simple name, a start type, an isSelf flag and an OrderEntity. The list is
 * sorted in place by CouponSelectAdapter.sortCoupons according to isSelf, then copied into the
 * adapter together with the order. Leaving through back or the left button returns the adapter's
 * selected coupon with result code 0. A receiver from CommonUtils is registered only while the
 * activity is resumed.
 */
package com.zentafen.androiddrive.my.coupon;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectActivity extends BaseTitleActivity implements
        View.OnClickListener
{
    private List<CouponAvailableEntry> coupons = new ArrayList<CouponAvailableEntry>();

    private long selectedId = -1;

    private ListView listView;

    private TextView emptyView;

    private CouponSelectAdapter adapter;

    private Intent intent;
    
    private OrderEntity borderEntity;
    
    private int selectType = 2;
    
    private boolean isSelf;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // With no intent the activity finishes before any layout is set, so initViews and
        // updateVisibility never run.
        if (intent == null)
        {
            finish();
        }
        else
        {
            selectedId = intent.getLongExtra(
                    CouponSelectActivity.class.getSimpleName(), -1L);
            // Gives null when the extra is missing; updateVisibility then treats the count as 0
            // and shows the empty text.
            coupons = (ArrayList<CouponAvailableEntry>) intent.getSerializableExtra(
                    CouponAvailableEntry.class.getSimpleName());
            selectType = intent.getIntExtra("start_type", 2);
            // isSelf defaults to true when the caller leaves it out, which selects the
            // sortCoupons(…, true) ordering.
            isSelf = intent.getBooleanExtra("isSelf", true);
            borderEntity = (OrderEntity) intent.getSerializableExtra( "borderentity_key");
            setContentView(R.layout.coupon_select);
            // Sorting comes before initViews so the adapter's copy starts out in sorted order.
            if(coupons!=null && coupons.size()>0){
            	if(isSelf){
            		CouponSelectAdapter.sortCoupons(coupons, true);
            	}else{
            		CouponSelectAdapter.sortCoupons(coupons, false);
            	}
            }
            initViews();
            updateVisibility();
            
        }
    }

    protected void initViews()
    {
        middleButton.setText("选择优惠券");

        leftButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.title_right_introduction_selector);
        rightButton.setOnClickListener(this);
        leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);

        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        emptyView = (TextView) findViewById(R.id.coupon_select_empty);
        listView = (ListView) findViewById(R.id.coupon_select_list);
        // The adapter gets a new ArrayList, so later changes to the coupons field do not reach it;
        // a null list is passed as null.
        listView.setAdapter(adapter = new CouponSelectAdapter(this,
                coupons == null ? null : new ArrayList<CouponAvailableEntry>(coupons), borderEntity));
    }

    protected void updateVisibility()
    {
        int count = 0;
        if (coupons != null)
        {
            count = coupons.size();
            if (count > 0)
            {
                // The preselected id is applied only when at least one coupon exists; otherwise
                // the empty text shows in place of the list.
                adapter.setSelectedId(selectedId);
            }
        }

        listView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.button_right:
                startActivity(new Intent(this, CouponIntroductionActivity.class));
                break;
            case R.id.button_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // The incoming intent is reused as the result. Its other extras go back to the caller, and
        // the selection replaces the preselected id under the same key.
        intent.putExtra(CouponSelectActivity.class.getSimpleName(), adapter.getSelectedCoupon());
        setResult(0, intent);
        finish();
    }
    
    /**
     * Registered in onResume and unregistered in onPause, so it only receives broadcasts while
     * this screen is in front.
     */
    BroadcastReceiver receiver = new CouponCancelReceiver(this);
    
    @Override
    protected void onPause() {
    	super.onPause();
    	CommonUtils.unregisterTimeUpReceiver(this, receiver);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	CommonUtils.registerTimeUpReceiver(this, receiver);
    }
}
