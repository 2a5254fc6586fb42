/*
 * Shows the outcome of a completed payment: the amount paid, the driver's photo and name, a
 * favourite toggle and the way into rating the trip. The order comes from the "borderentity_key"
 * extra. The boolean "driver_pay" extra picks between two title and tip string pairs. Toggling the
 * favourite sends a POST or DELETE to favoriteDriverUrl, handled by PayCompleteFavoriteCallback.
 * The comment screen is opened with request code 17, and a result code of 17 hides the comment
 * section. Back always opens MainActivity and finishes this screen instead of returning to the
 * previous one.
 */
package com.zentafen.androiddrive.business.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.zentafen.androiddrive.business.assess.CommentActivity;
import com.zentafen.androiddrive.business.assess.CommentSuccessActivity;
import com.zentafen.androiddrive.business.driver.DriverInfoActivity;
import com.zentafen.androiddrive.business.model.FeeParser;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;

import java.util.HashMap;

public class PayCompleteActivity extends BaseTitleActivity implements View.OnClickListener {

  private TextView tipText;
  private ImageView driverHeadView;
  private TextView payMoneyText;
  private TextView driverInfoText;
  private TextView storeDriverButton;
  private TextView commentButton;
  // 用户评论部分
  private LinearLayout commentLayout;

  /**
   * Set to true once the comment screen returns result code 17.
   */
  private boolean commented = false;

  OrderEntity order;

  /**
   * Shared by every driver photo load. The default head image is used as the stub, for an empty
   * URI and on failure. Images are cached in memory and on disk, and RoundedBitmapDisplayer rounds
   * them with radius 360.
   */
  DisplayImageOptions driverHeadOptions = new DisplayImageOptions.Builder()
      .showStubImage(R.drawable.default_driver_head)
      .showImageForEmptyUri(R.drawable.default_driver_head)
      .showImageOnFail(R.drawable.default_driver_head).cacheInMemory(true).cacheOnDisc(true)
      .displayer(new RoundedBitmapDisplayer(360)).build();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.pay_complete_activity);

    // 从订单中拿到detail model
    order = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");

    initViews();
    showOrderInfo();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_left:
        onBackPressed();
        break;
      case R.id.iv_driver_head:
        openDriverInfo();
        break;
      case R.id.tv_comment:
        openComment();
        break;
      // An already collected driver is removed (isAdd false, sent as DELETE) and any other driver
      // is added (POST). order.driverCollected is not changed here; the callback receives isAdd.
      case R.id.tv_store_driver: {
        if (order.driverCollected) {
          setDriverFavorite(order.driverId + "", false);
        } else {
          setDriverFavorite(order.driverId + "", true);
        }
        break;
      }
      default:
        break;
    }
  }
  
  /**
   * The driver id is sent as a string under DriverInfoActivity's simple class name. productTypeId
   * goes under FeeParser's simple class name, and the city and area code go under the airport
   * keys.
   */
  public void openDriverInfo() {
    Intent intent = new Intent(this,DriverInfoActivity.class);
    intent.putExtra(DriverInfoActivity.class.getSimpleName(), order.driverId+"");
    intent.putExtra(FeeParser.class.getSimpleName(), order.productTypeId);
    intent.putExtra(DriverInfoActivity.airportCityKey, order.city);
    intent.putExtra(DriverInfoActivity.airportCodeKey, order.areaCode);
    startActivity(intent);
  }
  
  /**
   * An already rated order opens CommentSuccessActivity and an unrated one opens CommentActivity.
   * Both receive the order and request code 17, which onActivityResult checks.
   * overridePendingTransition follows startActivityForResult so the slide-up animation applies to
   * that launch.
   */
  private void openComment() {
    Intent intent = new Intent();
    intent.putExtra("borderentity_key", order);
    if (order.isCommented) {
      intent.setClass(this, CommentSuccessActivity.class);
    } else {
      intent.setClass(this, CommentActivity.class);
    }

    startActivityForResult(intent, 17);
    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
  }
  
  protected void initViews() {
    // 标题
    leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setOnClickListener(this);

    tipText = (TextView) findViewById(R.id.tv_tip);
    payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
    commentLayout = (LinearLayout) findViewById(R.id.ll_user_comment);
    driverHeadView = (ImageView) findViewById(R.id.iv_driver_head);
    driverInfoText = (TextView) findViewById(R.id.tv_driver_info);
    storeDriverButton = (TextView) findViewById(R.id.tv_store_driver);
    commentButton = (TextView) findViewById(R.id.tv_comment);
    storeDriverButton.setOnClickListener(this);
    commentButton.setOnClickListener(this);
    driverHeadView.setOnClickListener(this);
  }
  
  protected void showOrderInfo() {
    if (getIntent().getBooleanExtra("driver_pay", false)) {
      middleButton.setText(R.string.pay_tip9);
      tipText.setText(R.string.pay_tip10);
    } else {
      middleButton.setText(R.string.pay_tip4);
      tipText.setText(R.string.pay_tip3);
    }

    ImageLoader.getInstance().displayImage(order.getDriverHead(), driverHeadView,
        driverHeadOptions);

    // The (int) cast truncates, so a payAmount of 25.8 is shown as "25元".
    payMoneyText.setText((int) order.payAmount + "元");
    driverInfoText.setText(order.driverName + " " + order.carBrand);
    updateStoreDriverButton();
    
    
    // Business type 40 never shows the comment section. Otherwise a flagCommentClosed of 0 means
    // rating is open: a rated order hides the section and an unrated one shows it with
    // comment_tip6. Any other flag shows the section with a greyed, unclickable comment_tip8
    // button.
    if (order.businessType == 40) {
      commentLayout.setVisibility(View.GONE);
    } else {
      commentLayout.setVisibility(View.VISIBLE);

      if (order.flagCommentClosed == 0) {
        if (order.isCommented) {
          commentLayout.setVisibility(View.GONE);
          commentButton.setText(R.string.comment_tip7);
        } else {
          commentLayout.setVisibility(View.VISIBLE);
          commentButton.setText(R.string.comment_tip6);
        }
      } else {
        commentLayout.setVisibility(View.VISIBLE);
        commentButton.setText(R.string.comment_tip8);
        commentButton.setTextColor(getResources().getColor(R.color.cor_999999));
        commentButton.setClickable(false);
      }
    }
  }
  
  
  /**
   *   刷新收藏司机按钮状态
   */
  final void updateStoreDriverButton() {
    // An isBlacked value of 0 shows a clickable heart, filled when the driver is collected and
    // empty when not. Any other value clears the background, shows "已拉黑" and disables clicks, so
    // the favourite request cannot be sent.
    if (order.isBlacked == 0) {
      // 设置一下收藏 Button icon
      storeDriverButton.setText("");
      storeDriverButton.setClickable(true);
      if (order.driverCollected) {
        storeDriverButton.setBackgroundResource(R.drawable.small_red_heart);
      } else {
        storeDriverButton.setBackgroundResource(R.drawable.small_red_heart_empty);
      }
    } else {
      storeDriverButton.setBackgroundColor(getResources().getColor(R.color.transparent));
      storeDriverButton.setText("已拉黑");
      storeDriverButton.setClickable(false);
    }
  }
  /**
   * 收藏司机请求
   */
  private void setDriverFavorite(String driver_id, boolean isAdd) {
    // The string passed to execute selects the HTTP verb: "post" adds the favourite and "delete"
    // removes it. In both cases driver_id is the only parameter.
    HttpRequestTask requestTask = new HttpRequestTask(this, new PayCompleteFavoriteCallback(this, isAdd));
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("driver_id", driver_id);
    requestTask.setUrlAndParams(ApiUrls.favoriteDriverUrl, params);
    if (isAdd) {
      requestTask.execute("post");
    } else {
      requestTask.execute("delete");
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Both the request code and the result code must be 17. The order is marked as rated so a
    // later tap on the comment button opens CommentSuccessActivity.
    if ((requestCode == 17) && (resultCode == 17)) {
      commented = true;
      order.isCommented = true;
      commentLayout.setVisibility(View.GONE);
    }
  }
  
  @Override
  public void onBackPressed() {
    Intent mainActivity = new Intent();
    mainActivity.setClass(this, MainActivity.class);
    startActivity(mainActivity);
    finish();
  }
}
