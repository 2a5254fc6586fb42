/*
 * Shows the coupons passed in by the caller, lets the user pick one, and returns the pick as the
 * activity result when the user leaves. onCreate reads the coupon list and starting index from the
 * launching intent, sorts a non-empty list, then runs initTitleBar before initList, because
 * initTitleBar looks up the views that initList uses. The same launching intent object is reused
 * in onBackPressed as the result intent, with the adapter's selected coupon added to it.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.bus.adapter.CouponSelectAdapter;
import com.zentafen.androiddrive.bus.model.CouponAvailable;
import com.zentafen.androiddrive.my.coupon.CouponIntroductionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券页
 */
public class BusCouponListActivity extends BaseTitleActivity implements View.OnClickListener{

    private List<CouponAvailable> coupons = new ArrayList<>();
    private LinearLayout emptyView;
    private ListView couponList;
    private CouponSelectAdapter adapter;
    private int selectedIndex;
    private boolean noData;
    private Intent intent;
    private long couponId=-1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent=getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The caller must put an ArrayList of CouponAvailable under "date". A missing extra leaves
        // coupons null, and initList then shows the empty view.
        coupons= (ArrayList<CouponAvailable>) intent.getSerializableExtra("date");
        // Index 1 is used when the caller passes no "select_coupon_index".
        selectedIndex=intent.getIntExtra("select_coupon_index",1);
        setContentView(R.layout.activity_bus_coupon_list);
        if (coupons!=null&&coupons.size()>0){
            // The list is sorted in place before the adapter is built, so selectedIndex is applied
            // to positions in the sorted order.
            CouponSelectAdapter.sortCoupons(coupons,true);
        }
        initTitleBar();
        initList();
    }

    protected void initTitleBar() {
        middleButton.setText("选择优惠券");

        leftButton.setOnClickListener(this);
        leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
        leftButton.setVisibility(View.VISIBLE);

        rightImage.setOnClickListener(this);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.title_right_introduction_selector);

        emptyView=findViewById(R.id.ll_nodata);
        couponList=findViewById(R.id.coupon_select_list);
    }

    /**
     * noData records whether there was anything to choose, and onBackPressed reads it to decide
     * whether to return a result.
     */
    protected void initList() {
        if (coupons!=null&&coupons.size()>0){
            noData=false;
            emptyView.setVisibility(View.GONE);
        }else {
            noData=true;
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter=new CouponSelectAdapter(this,coupons,selectedIndex);
        couponList.setAdapter(adapter);
        adapter.selectCoupon(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_left:
                onBackPressed();
                break;
            case R.id.image_right:
                startActivity(new Intent(this,CouponIntroductionActivity.class));
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The left title button leads here through onClick, so both it and the back key go through
        // this method. With no data the activity closes without setting a result. Otherwise it
        // returns result code 1, with the adapter's current choice under "coupon_data".
        if (noData){
            finish();
        }else {
            intent.putExtra("coupon_data",adapter.getSelectedCoupon());
            setResult(1,intent);
            finish();
        }
    }
}
