/*
 * Shows the result after an order is paid, using the OrderEntity passed as the Serializable
 * "borderentity_key" extra. initViews wires the views and bindData fills them. Tapping the
 * driver's head opens driver info, and tapping the heart sends a POST or DELETE to add or remove
 * the driver from favorites. The comment entry opens the comment screen or the comment-success
 * screen with request code 17. A result code of 17 marks the order as commented and hides the
 * block. Back always goes to MainActivity instead of the previous screen.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.FeeParser;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.assess.TestDriveCommentActivity;
import com.zentafen.androiddrive.testDrive.assess.TestDriveCommentSuccessActivity;
import com.zentafen.androiddrive.testDrive.driver.TestDriveDriverInfoActivity;

import java.util.HashMap;

public class TestDrivePayCompleteActivity extends BaseTitleActivity implements OnClickListener {

    private TextView tipView;
    private TextView payMoneyView;
    private ImageView driverHeadView;
    private TextView driverInfoView;
    private TextView storeDriverView;
    private TextView commentView;
    private LinearLayout commentLayout;  //用户评论模块
    OrderEntity orderEntity;
    private boolean commentedFlag=false;

    /**
     * Every loading state (stub, empty URI, failure) shows the default driver head; the radius of
     * 360 renders the avatar round, and images are cached in memory and on disk.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_driver_head)
            .showImageForEmptyUri(R.drawable.default_driver_head)
            .showImageOnFail(R.drawable.default_driver_head)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(360))
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_complete_activity);
        // Every later method reads orderEntity, so it must be set before initViews and bindData
        // run.
        orderEntity = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");

        initViews();
        bindData();
    }

    public void openDriverInfo(){
        Intent intent = new Intent(this, TestDriveDriverInfoActivity.class);
        // The driver id is passed as a String, keyed by TestDriveDriverInfoActivity's simple class name.
        intent.putExtra(TestDriveDriverInfoActivity.class.getSimpleName(), orderEntity.driverId + "");
        // The product type goes under FeeParser's simple class name; city and area code use the
        // driver screen's own airport keys.
        intent.putExtra(FeeParser.class.getSimpleName(), orderEntity.productTypeId);
        intent.putExtra(TestDriveDriverInfoActivity.airportCityKey, orderEntity.city);
        intent.putExtra(TestDriveDriverInfoActivity.airportCodeKey, orderEntity.areaCode);
        startActivity(intent);
    }

    /*
      付款成功与评论页面的跳转
     */
    private void openComment() {
        Intent intent = new Intent();
        intent.putExtra("borderentity_key", orderEntity);
        // 如果已经评论，显示评论成功页面
        if (orderEntity.isCommented) {

            intent.setClass(this, TestDriveCommentSuccessActivity.class);

        } else {

            intent.setClass(this, TestDriveCommentActivity.class);
        }
        // Code 17 is checked in onActivityResult, where a matching result code means the comment
        // was saved.
        startActivityForResult(intent, 17);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    protected void initViews() {
        leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        tipView = (TextView) findViewById(R.id.tv_tip);
        payMoneyView = (TextView) findViewById(R.id.tv_pay_money);
        commentLayout = (LinearLayout) findViewById(R.id.ll_user_comment);
        driverHeadView = (ImageView) findViewById(R.id.iv_driver_head);
        driverInfoView = (TextView) findViewById(R.id.tv_driver_info);
        storeDriverView = (TextView) findViewById(R.id.tv_store_driver);
        commentView = (TextView) findViewById(R.id.tv_comment);
        storeDriverView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        driverHeadView.setOnClickListener(this);
    }

    protected void bindData() {
        // The "driver_pay" extra (default false) chooses between the two title and tip string
        // pairs.
        if (this.getIntent().getBooleanExtra("driver_pay", false)) {
            middleButton.setText(R.string.pay_tip9);
            tipView.setText(R.string.pay_tip10);
        } else {
            middleButton.setText(R.string.pay_tip4);
            tipView.setText(R.string.pay_tip3);
        }
        ImageLoader.getInstance().displayImage(orderEntity.getDriverHead(), driverHeadView, displayOptions);
        // The cast drops the fraction instead of rounding, e.g. a payAmount of 35.8 shows "35元".
        payMoneyView.setText((int) orderEntity.payAmount + "元");
        driverInfoView.setText(orderEntity.driverName + " " + orderEntity.carBrand);
        updateStoreButton();
        // Orders with businessType 40 never show the comment block, whatever their comment flags.
        if(orderEntity.businessType == 40){
            commentLayout.setVisibility(View.GONE);
        }else{
            commentLayout.setVisibility(View.VISIBLE);

            if (orderEntity.flagCommentClosed == 0) { //是否关评

                // An order that is already commented hides the block, so the comment_tip7 text set
                // next is not visible.
                if(orderEntity.isCommented) {

                    commentLayout.setVisibility(View.GONE);
                    commentView.setText(R.string.comment_tip7);

                } else {

                    commentLayout.setVisibility(View.VISIBLE);
                    commentView.setText(R.string.comment_tip6);
                }

            } else {

                //关评时只显示只读评论状态
                commentLayout.setVisibility(View.VISIBLE);
                commentView.setText(R.string.comment_tip8);
                commentView.setTextColor(getResources().getColor(R.color.cor_999999));
                commentView.setClickable(false);
            }

        }
    }

    /**
     * A driver whose isBlacked is 0 gets a clickable heart, filled when driverCollected is true;
     * any other value shows a non-clickable "已拉黑" label on a transparent background.
     */
    final void updateStoreButton() {
        if (orderEntity.isBlacked == 0) {
            storeDriverView.setText("");
            storeDriverView.setClickable(true);
            if (orderEntity.driverCollected) {
                storeDriverView.setBackgroundResource(R.drawable.small_red_heart);
            } else {
                storeDriverView.setBackgroundResource(R.drawable.small_red_heart_empty);
            }
        } else {
            storeDriverView.setBackgroundColor(getResources().getColor(R.color.transparent));
            storeDriverView.setText("已拉黑");
            storeDriverView.setClickable(false);
        }
    }

    private void toggleFavorite(String driverId, boolean newValue) {
        // FavoriteCallback2 receives the requested new state; the heart is not redrawn here.
        HttpRequestTask task = new HttpRequestTask(this, new FavoriteCallback2(this, newValue));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("driver_id", driverId);
        task.setUrlAndParams(ApiUrls.COLLECT_DRIVER, params);
        // POST adds the driver to favorites and DELETE removes them, using the same URL and
        // driver_id parameter.
        if (newValue) {
            task.execute("post");
        } else {
            task.execute("delete");
        }
    }

    /**
     * 处理评论页面关闭后的评论状态刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This path runs only when the comment screen returns result code 17, so a plain back from
        // that screen changes nothing.
        if (requestCode == 17 && resultCode == 17) {
            commentedFlag = true;
            orderEntity.isCommented = true;
            commentLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        this.finish();
        return;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_left:
                onBackPressed();
                break;
            case R.id.tv_comment:
                openComment();
                break;
            case R.id.iv_driver_head:
                openDriverInfo();
                break;
            case R.id.tv_store_driver:
                // Sends the opposite of the current driverCollected value, so each tap asks the
                // server to flip the favorite state.
                if (orderEntity.driverCollected) {
                    toggleFavorite(orderEntity.driverId + "", false);
                } else {
                    toggleFavorite(orderEntity.driverId + "", true);
                }
                break;
        }
    }

}
