/*
 * Shows a bus order's details after booking or when opened from the journey list. The order
 * arrives as a serialized intent extra, and bindData fills the vehicle, seat, time, paid amount,
 * coupon and station list from it, then builds a drop-down popup behind the title's right image.
 * Two controls lead to sharing, the share button and the popup's share row, and both go through
 * the sharing flag, so one share screen starts per resume. Back handling depends on the "from"
 * extra: "my_journey" just closes this screen, and any other value opens MainActivity first.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.bus.adapter.BusStationListAdapter;
import com.zentafen.androiddrive.bus.model.BusOrder;
import com.zentafen.androiddrive.bus.model.BusStation;
import com.zentafen.androiddrive.my.ShareAppActivity;
import com.zentafen.androiddrive.utils.DateFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BusOrderSuccessActivity extends BaseTitleActivity implements View.OnClickListener {

	private Button shareButton;
	private TextView licenseView;
	private TextView seatNumberView;
	private TextView startTimeView;
	private TextView payAmountView;
	private TextView couponView;

	private ListView stationsList;

	private Context context;
	private Intent intent;

	/**
	 * Set when a share screen is launched and cleared in onResume, so repeated taps before the
	 * share activity covers this one start it only once.
	 */
	private boolean sharing;

	public final String tag = BusOrderSuccessActivity.class.getSimpleName();

	private BusOrder order;

	/**
	 * Both end up non-null after onCreate, because a missing extra is replaced with the empty
	 * string.
	 */
	private String from = "";
	private String payState = "";

	private PopupWindow popupWindow;
	private View popupView;
	private RelativeLayout shareTopLayout;
	private SimpleDateFormat dateFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_order_success);

		context = this;
		intent = getIntent();
		if (intent != null) {
			from = intent.getStringExtra("from") == null ? "" : intent.getStringExtra("from");
			order = (BusOrder) intent.getSerializableExtra("order");
			payState = intent.getStringExtra("is_pay") == null ? "" : intent.getStringExtra("is_pay");
		} else {
			// With no intent, order stays null, so bindData below fills nothing and the popup is
			// never built.
			this.finish();
		}
		initViews();
		bindData();
	}

	public void initViews() {

		// Only the exact value "yes" picks the first title; any other or empty value picks the
		// second.
		if (payState != null && !"".equals(payState) && payState.equals("yes")) {
			middleButton.setText("预订成功");
		} else {
			middleButton.setText("行程详情");
		}
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.btn_share);
		shareButton.setOnClickListener(this);

		licenseView = (TextView) findViewById(R.id.tv_bus_license);
		seatNumberView = (TextView) findViewById(R.id.tv_bus_seat_number);
		startTimeView = (TextView) findViewById(R.id.tv_bus_start_time);
		payAmountView = (TextView) findViewById(R.id.tv_order_pay_money);
		couponView = (TextView) findViewById(R.id.tv_order_coupon);

		stationsList = (ListView) findViewById(R.id.listview_stations);
		// Month, day and 24-hour time, used by every start-time branch in bindData except route
		// status 3.
		dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
	}

	protected void bindData() {
		if (order != null) {
			licenseView.setText(order.getVehicleNumber());
			seatNumberView.setText("座位号:" + order.getSeatNumber() + "号");
			// Order times are held in seconds and multiplied by 1000L to get milliseconds, in long
			// arithmetic, to compare with this clock value.
			Long now = new Date().getTime();
			// Status 1 adds a countdown while the start is still ahead, status 3 shows the date
			// with a start-to-end time range, and any other status shows only the start time.
			if (order.getRouteStatus() == 1) {
				if (order.getBusStartTime() * 1000L > now) {
					startTimeView.setText("开始时间 " + dateFormat.format(new Date(order.getBusStartTime() * 1000L)) + ", 还有" +
							DateFormatUtils.formatTimeDiff(order.getBusStartTime() * 1000L, now));
				} else {
					startTimeView.setText("开始时间 " + dateFormat.format(new Date(order.getBusStartTime() * 1000L)));
				}
			} else if (order.getRouteStatus() == 3) {
				startTimeView.setText(String.format("%s %s-%s", DateFormatUtils.formatDateChinese(order.getBusStartTime() * 1000L)
						, DateFormatUtils.formatHourMinute(order.getBusStartTime() * 1000L),
						DateFormatUtils.formatHourMinute(order.getEndTime() * 1000L)));
			} else {
				startTimeView.setText("开始时间 " + dateFormat.format(new Date(order.getBusStartTime() * 1000L)));
			}
			// The cast truncates, so a total of 25.8 is shown as 25.
			payAmountView.setText("您的支付金额为 " + (int) order.getTotalAmount() + " 元");
			// The coupon line appears only when both amounts are at least 0.9, and its text uses
			// the smaller of the two: origin 20 with coupon 30 shows 20, while a coupon of 0.5
			// hides the line.
			if (!(order.getCouponAmount() < 0.9) && !(order.getOriginAmount() < 0.9)) {
				couponView.setVisibility(View.VISIBLE);
				if (order.getOriginAmount() < order.getCouponAmount()) {
					couponView.setText("其中优惠券扣" + (int) order.getOriginAmount() + "元");
				} else {
					couponView.setText("其中优惠券扣" + (int) order.getCouponAmount() + "元");
				}
			} else {
				// INVISIBLE keeps the row's space in the layout, so the views below it do not
				// move.
				couponView.setVisibility(View.INVISIBLE);
			}

			List<BusStation> orderStations = order.getStations();
			stationsList.setAdapter(new BusStationListAdapter(this, orderStations, true));


			// The right image and its popup are set up only when an order exists.
			rightImage.setImageResource(R.drawable.icon_three_red_dot);
			rightImage.setVisibility(View.VISIBLE);
			rightImage.setOnClickListener(this);


			initPopupWindow();
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps a still-showing popup from outliving the window it is attached to.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_left:
				if (from != null && from.equals("my_journey")) {
					finish();
				} else {
					Intent intent = new Intent(BusOrderSuccessActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			case R.id.btn_share:
				if (!sharing) {
					sharing = true;
					share();
				}
				break;
			case R.id.image_right: {
				// On older Android versions, a popup needs a background drawable alongside
				// setOutsideTouchable for a touch outside it to dismiss it.
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindow.showAsDropDown(v, 0, 0);
			}
			break;
			// Java allows the default label before the last case; the share row case below is
			// still matched by its id.
			default:
				break;
			// Uses the same guard as the share button, and also closes the popup.
			case R.id.rl_share_top:
				if (!sharing) {
					sharing = true;
					share();
				}
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the share guard once this activity is back in front, so sharing can start again.
		sharing = false;
	}

	private void initPopupWindow() {

		// Inflated without a parent, so the popup takes its size from its own content through
		// WRAP_CONTENT.
		popupView = getLayoutInflater().inflate(
				R.layout.pupu_window_bus_order_deal, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);

		shareTopLayout = (RelativeLayout) popupView.findViewById(R.id.rl_share_top);
		shareTopLayout.setOnClickListener(this);
	}

	/**
	 * Logs an analytics event, then starts ShareAppActivity with a fixed title, text, images and
	 * link in a ShareData extra, sliding it up from below.
	 */
	private void share() {
		MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_sharetrip");

		ShareAppActivity.ShareData data = new ShareAppActivity.ShareData();

		data.title = "示例巴士";
		data.text = "示例巴士，百万豪车超大空间，目标直达保证有座！你，还需要犹豫么？";
		data.type = "bus_order_detail";
		data.weiboImageResId = R.drawable.bus_share_weibo;
		data.imageResId = R.drawable.bus_share_weibo;
		data.priority = R.drawable.bus_share_weibo;
		data.shareUrl = "http://bus.example/share.php";

		Intent i = new Intent();
		i.putExtra("share_data", data);
		i.setClass(this, ShareAppActivity.class);
		i.putExtra("source", "share_other");
		startActivity(i);
		overridePendingTransition(R.anim.push_up_in, 0);
	}

	@Override
	public void onBackPressed() {
		// Routes the same way as the title's back image in onClick.
		if (from != null && from.equals("my_journey")) {
			finish();
		} else {
			Intent intent = new Intent(BusOrderSuccessActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
