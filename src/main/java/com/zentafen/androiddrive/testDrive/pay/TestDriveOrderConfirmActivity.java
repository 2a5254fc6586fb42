/*
 * Shows a finished test-drive or trip order: its fee state, driver, route track on a Baidu map,
 * and actions to pay, comment, favorite or blacklist the driver, or open detail screens. onCreate
 * reads an OrderEntity from the launching intent, initViews binds the views and the popup menu,
 * and bindOrderInfo picks one show* layout from isFeeComputed, abnormalMark, payStatus and
 * corporateId, then refreshes the favorite and comment controls. Clicks go through onClick to
 * helpers that start child activities or HTTP tasks, and their outcomes return through
 * onActivityResult and callback objects built with this activity. The launching intent is reused
 * with setClass to start several child screens, so the order extra travels with it.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.baidu.mapapi.map.MapView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseMapActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.journey.SubscribeOrderDetailActivity;
import com.zentafen.androiddrive.business.model.DriverInfoList;
import com.zentafen.androiddrive.business.model.FeeParser;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.view.guide.GuidePrefs;
import com.zentafen.androiddrive.view.guide.GuideView;
import com.zentafen.androiddrive.view.guide.HighlightTarget;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.map.search.GeoSearchClient;
import com.zentafen.androiddrive.map.search.baidu.BaiduGeoSearchClient;
import com.zentafen.androiddrive.my.ShareAppActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.assess.TestDriveCommentActivity;
import com.zentafen.androiddrive.testDrive.assess.TestDriveCommentSuccessActivity;
import com.zentafen.androiddrive.testDrive.driver.TestDriveDriverInfoActivity;
import com.zentafen.androiddrive.testDrive.journey.TestDriveChatInfoActivity;
import com.zentafen.androiddrive.testDrive.journey.TestDrivePaymentDetailActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.PayManager;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.HashMap;

/**
 * 待确认费用的界面
 *
 */
public class TestDriveOrderConfirmActivity extends BaseMapActivity implements View.OnClickListener {

	static final String TAG = TestDriveOrderConfirmActivity.class.getSimpleName();

	/**
	 * The launching Intent, kept so openPaymentDetail, openComment and startPayment can retarget
	 * it with setClass; the "borderentity_key" order extra is therefore forwarded without being
	 * put again, and extras added by startPayment stay on it for later launches.
	 */
	Intent intent;
	/**
	 * The order this screen renders. It is read once in onCreate, and onActivityResult changes
	 * isCommented and driverCollected on it in place before re-rendering.
	 */
	@SuppressWarnings("deprecation")
	OrderEntity orderEntity = null;
	private RelativeLayout payDetailLayout, commentLayout;// 支付明细，评价

	private ImageView driverHeadImage, commentTipImage, payDetailIcon;// 司机头像,评价提示,支付明细的标志
	private TextView payMoneyText, statusText, needPayMoneyText, timeText,
			mileageText, timeTipText;// 支付金额,状态,需要支付,时间,里程,时间提示框
	private TextView driverInfoText, commentText, storeDriverText, mileageTipText;// 司机信息,评价,收藏司机,里程提示框
	private Button payButton;// 确认支付/支付
	private LinearLayout userCommentLayout;// 用户评价

	/** 把popup作为一个整体 */
	private View popupView;
	/**
	 * Created lazily on the first showPopupMenu call and kept afterwards; null until then, which
	 * is why dismissPopup checks it.
	 */
	PopupWindow popupWindow;
	// 预订信息，联系司机，分享行程，加入黑名单
	private RelativeLayout bookInfoLayout, chatInfoLayout, shareJourneyLayout,
			addBlackLayout;
	@SuppressWarnings("unused")
	private RelativeLayout onlineServiceLayout;
	/**
	 * Label of the first popup row; assigned only when the popup is first built, and its text is
	 * passed to the order detail screen.
	 */
	TextView bookText;
	/**
	 * Divider next to the blacklist row; it is always shown or hidden together with
	 * addBlackLayout.
	 */
	private View tipView3;

	/**
	 * Label for the booking row when the order is a test drive (businessType 40).
	 */
	private String title = "试驾详情";

	/**
	 * Every load state (stub, empty URI, failure) falls back to the default head drawable; images
	 * are cached in memory and on disc, and RoundedBitmapDisplayer with radius 360 rounds the
	 * corners.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_driver_head)
			.showImageForEmptyUri(R.drawable.default_driver_head)
			.showImageOnFail(R.drawable.default_driver_head).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(360)).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sj_bill_confirm_topay);
		intent = getIntent();
		// The same key is used when forwarding the order to the chat and order detail screens.
		orderEntity = (OrderEntity) intent.getSerializableExtra("borderentity_key");
		// Without an order nothing can be bound, so the activity finishes before initViews or
		// bindOrderInfo would read the null entity.
		if (orderEntity == null) {
			this.finish();
			return;
		}
		// initViews must run first: bindOrderInfo writes into these views and into the popup rows
		// inflated there.
		initViews();
		bindOrderInfo();
		// Both calls key on the service order id turned into a string; queryLocation then requests
		// the route track for that order.
		CommonUtils.clearPref(orderEntity.serviceOrderId + "");
		queryLocation(orderEntity.serviceOrderId + "");
		// Runs after bindOrderInfo, so for test drives it overrides whatever visibility the chosen
		// show* method gave the comment area (INVISIBLE keeps its space).
		if (orderEntity.businessType == 40) {// 试驾订单
			userCommentLayout.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	protected void initViews() {
		// middleButton, leftButton and rightButton are title bar buttons not declared here, so
		// they come from the superclass.
		middleButton.setText("行程结束");
		onlineServiceLayout = (RelativeLayout) findViewById(R.id.ll_user_service_online);
		onlineServiceLayout.setVisibility(View.GONE);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		rightButton.setBackgroundResource(R.drawable.journey_more);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		payDetailLayout = (RelativeLayout) findViewById(R.id.rl_pay_detail);// 支付明细

		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);// 评价

		payMoneyText = (TextView) findViewById(R.id.tv_pay_money);// 支付金额
		statusText = (TextView) findViewById(R.id.tv_yi_yi);
		payDetailIcon = (ImageView) findViewById(R.id.iv_pay_detail);// 支付明细相关
		needPayMoneyText = (TextView) findViewById(R.id.tv_need_pay_money);// 待支付金额
		timeText = (TextView) findViewById(R.id.tv_time);// 行驶时间
		mileageText = (TextView) findViewById(R.id.tv_mileage);// 行驶里程
		timeTipText = (TextView) findViewById(R.id.tv_time_tip);// 时间提示框
		mileageTipText = (TextView) findViewById(R.id.tv_mileage_tip);// 里程提示框
		driverInfoText = (TextView) findViewById(R.id.tv_driver_info);// 司机信息
		commentText = (TextView) findViewById(R.id.tv_comment);// 评价
		driverHeadImage = (ImageView) findViewById(R.id.iv_driver_head);// 司机头像
		storeDriverText = (TextView) findViewById(R.id.tv_store_driver);// 收藏司机
		payButton = (Button) findViewById(R.id.btn_bill_ensurpay);// 支付按钮
		userCommentLayout = (LinearLayout) findViewById(R.id.ll_user_comment);// 用户评价
		commentTipImage = (ImageView) findViewById(R.id.iv_comment_tip);// 评价/提示

		// The map view's map is stored in the inherited baiduMap field; zoom buttons are hidden.
		mapView = (MapView) findViewById(R.id.bmapView);// 轨迹图
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		payDetailLayout.setOnClickListener(this);// 支付明细
		commentLayout.setOnClickListener(this);// 评价
		commentText.setOnClickListener(this);// 评价
		storeDriverText.setOnClickListener(this);// 收藏司机
		payButton.setOnClickListener(this);// 支付/确认支付
		driverHeadImage.setOnClickListener(this);// 司机头像

		// Inflated once with no parent; its rows receive listeners here even though the
		// PopupWindow wrapping them is built only when the menu is first opened.
		popupView = LayoutInflater.from(this).inflate(
				R.layout.journey_end_popuwindow, null);
		tipView3 = popupView.findViewById(R.id.v_tip3);
		addBlackLayout = (RelativeLayout) popupView
				.findViewById(R.id.rl_add_black);
		bookInfoLayout = (RelativeLayout) popupView
				.findViewById(R.id.rl_book_info);
		chatInfoLayout = (RelativeLayout) popupView
				.findViewById(R.id.rl_chat_info);
		shareJourneyLayout = (RelativeLayout) popupView
				.findViewById(R.id.rl_share_journey);

		addBlackLayout.setOnClickListener(this);
		bookInfoLayout.setOnClickListener(this);
		chatInfoLayout.setOnClickListener(this);
		shareJourneyLayout.setOnClickListener(this);
	}

	/**
	 * Fills the header, then picks one fee layout. Example: isFeeComputed 1, abnormalMark 0,
	 * payStatus 1, corporateId 0 and the signed-in phone equal to passengerPhone leads to
	 * showPayOnly.
	 */
	protected void bindOrderInfo() {
		ImageLoader.getInstance().displayImage(orderEntity.getDriverHead(),
				driverHeadImage, displayOptions);
		// Driver name, three spaces, then the car brand in gray, rendered from HTML as spannable
		// text.
		driverInfoText.setText(
				Html.fromHtml(orderEntity.driverName + "   " + "<font color='#999999'>"
						+ orderEntity.carBrand + "</font>"),
				BufferType.SPANNABLE);
		// Checked first, so an unconfirmed fee hides everything else regardless of abnormalMark or
		// payStatus.
		if (orderEntity.isFeeComputed == 0) {// 待确认费用
			showWaitingConfirm();
		} else if ((orderEntity.abnormalMark == 1)
				|| (orderEntity.abnormalMark == 3)) {// 正在计算

			showCalculating();
		} else if (orderEntity.abnormalMark == 2) {
			showAuditing();// 正在审核
		} else {
			// payStatus 1 or 2 means an amount may still be due; 0 or 3 shows the final fee; any
			// other value leaves the fee views as the layout defines them.
			if ((orderEntity.payStatus == 1) || (orderEntity.payStatus == 2)) {
				if (orderEntity.corporateId > 0) {// 企业结算
					showEnterpriseSettle();
				} else {
					// A signed-in phone different from the passenger's means someone else is
					// viewing a shared order, so only the remaining amount is shown.
					if (!UserSession.getInstance().phone.equals(orderEntity.passengerPhone)) {// 分享给他人支付
						showRemainingPay();// 显示剩余费用
					} else {
						showPayOnly();
					}
				}
			} else if ((orderEntity.payStatus == 0)
					|| (orderEntity.payStatus == 3)) {
				if (orderEntity.corporateId > 0) {// 企业
					showEnterpriseSettle();
				} else {
					showFinalFee();// 显示最终费用
				}
			}
		}
		// The cached favorite list is loaded before the favorite and comment controls are updated.
		loadCachedStoreDriver();// 读取收藏列表
		updateStoreDriverState();// 更新收藏司机状态
		updateCommentState();// 更新评论状态及按钮
	}

	/**
	 * 显示待确认费用的行程
	 */
	private void showWaitingConfirm() {
		// A yuan sign placeholder followed by gray waiting text, since no amount exists yet.
		statusText
				.setText(Html
						.fromHtml("<font size='18'>￥   </font>"
								+ "<font color='#999999'>等待司机确认...</font>"),
						BufferType.SPANNABLE);
		statusText.setVisibility(View.VISIBLE);
		payMoneyText.setVisibility(View.GONE);
		needPayMoneyText.setVisibility(View.GONE);
		payDetailIcon.setVisibility(View.GONE);
		// No fee yet, so the payment detail row ignores taps.
		payDetailLayout.setClickable(false);

		mileageText.setText("等待确认...");
		mileageText.setTextColor(getResources().getColor(R.color.cor_999999));
		timeText.setText("等待确认...");
		timeText.setTextColor(getResources().getColor(R.color.cor_999999));
		timeTipText.setVisibility(View.GONE);
		mileageTipText.setVisibility(View.GONE);

		userCommentLayout.setVisibility(View.VISIBLE);
		payButton.setVisibility(View.GONE);

	}

	/**
	 * 行程正在计算
	 */
	private void showCalculating() {
		statusText.setText("抱歉，系统未能及时计算费用，为了保护您的利益，我们正在进行核查，请稍等");
		statusText.setVisibility(View.VISIBLE);
		payMoneyText.setVisibility(View.GONE);
		needPayMoneyText.setVisibility(View.GONE);
		payDetailIcon.setVisibility(View.GONE);
		payDetailLayout.setClickable(false);
		mileageText.setText("核实中");
		timeText.setText("核实中");
		userCommentLayout.setVisibility(View.VISIBLE);
		payButton.setVisibility(View.GONE);
	}

	/**
	 * 正在审核中
	 */
	@SuppressWarnings("deprecation")
	final void showAuditing() {
		statusText.setText("您提交的账单疑议，我们正在核查中...");
		// Text size in scaled pixels; showFinalFee sets 20 for the same view.
		statusText.setTextSize(14);
		statusText.setVisibility(View.VISIBLE);
		payMoneyText.setVisibility(View.GONE);
		needPayMoneyText.setVisibility(View.GONE);
		payDetailIcon.setVisibility(View.VISIBLE);
		payDetailLayout.setClickable(true);
		mileageText.setText("核实中");
		timeText.setText("核实中");
		userCommentLayout.setVisibility(View.VISIBLE);
		if (orderEntity.payAmount > 0) {
			if (orderEntity.corporateId > 0) {// 企业支付
				payButton.setVisibility(View.GONE);
			} else {
				if (orderEntity.isFacePay()) {// 代客支付
					if (!UserSession.getInstance().phone
							.equals(orderEntity.passengerPhone)) {
						payButton.setVisibility(View.GONE);
					} else {
						payButton.setVisibility(View.VISIBLE);
					}
				} else {// 分享支付
					payButton.setVisibility(View.VISIBLE);
				}
			}
		} else {
			payButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示剩余费用
	 */
	private void showRemainingPay() {
		statusText.setVisibility(View.GONE);
		payMoneyText.setVisibility(View.VISIBLE);
		needPayMoneyText.setVisibility(View.VISIBLE);
		payMoneyText.setText("\u00a5"
				+ CommonUtils.roundToTwoDecimals(orderEntity.totalAmountFloat));
		needPayMoneyText.setText("还需支付\u00a5"
				+ CommonUtils.roundToTwoDecimals(orderEntity.payAmount) + "元");
		mileageText.setText(CommonUtils.roundToTwoDecimals(orderEntity.realPaymentKilos)
				+ "");
		// Trip minutes from the start and end timestamps; a difference of 5,430,000 gives 5430
		// seconds and then 90 minutes, with partial minutes dropped by integral division.
		timeText.setText(((orderEntity.endTime - orderEntity.startTime) / 1000 / 60) + "");
		userCommentLayout.setVisibility(View.VISIBLE);

		// For face-to-face payment the viewer of a shared order cannot pay from here, so the
		// button is hidden.
		if (orderEntity.isFacePay()) {// 代客支付,隐藏付款按钮
			payButton.setVisibility(View.GONE);
		} else {
			payButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 仅仅支付
	 */
	private void showPayOnly() {
		statusText.setVisibility(View.GONE);
		payMoneyText.setVisibility(View.VISIBLE);
		needPayMoneyText.setVisibility(View.VISIBLE);
		payMoneyText.setText("\u00a5"
				+ CommonUtils.roundToTwoDecimals(orderEntity.totalAmountFloat));
		needPayMoneyText.setText("还需支付\u00a5"
				+ CommonUtils.roundToTwoDecimals(orderEntity.payAmount) + "元");
		mileageText.setText(CommonUtils.roundToTwoDecimals(orderEntity.realPaymentKilos)
				+ "");
		timeText.setText(((orderEntity.endTime - orderEntity.startTime) / 1000 / 60) + "");

		// Unlike the other layouts, the passenger still owing money sees no comment area until
		// paid.
		userCommentLayout.setVisibility(View.GONE);
		payButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 企业结算
	 */
	private void showEnterpriseSettle() {
		statusText.setVisibility(View.GONE);
		payMoneyText.setVisibility(View.VISIBLE);
		needPayMoneyText.setVisibility(View.VISIBLE);
		payMoneyText.setText("\u00a5"
				+ CommonUtils.roundToTwoDecimals(orderEntity.totalAmountFloat));
		// Corporate orders show the total but no amount due, and never a pay button.
		needPayMoneyText.setText("企业账户统一结算");
		mileageText.setText(CommonUtils.roundToTwoDecimals(orderEntity.realPaymentKilos)
				+ "");
		timeText.setText(((orderEntity.endTime - orderEntity.startTime) / 1000 / 60) + "");

		userCommentLayout.setVisibility(View.VISIBLE);
		payButton.setVisibility(View.GONE);
	}

	/**
	 * 显示最终费用
	 */
	private void showFinalFee() {
		// The settled amount shown is needPayFee, not totalAmountFloat as in the other layouts.
		statusText.setText("\u00a5"
				+ CommonUtils.roundToTwoDecimals(orderEntity.needPayFee));
		statusText.setTextSize(20);
		statusText.setVisibility(View.VISIBLE);
		payMoneyText.setVisibility(View.GONE);
		needPayMoneyText.setVisibility(View.GONE);
		mileageText.setText(CommonUtils.roundToTwoDecimals(orderEntity.realPaymentKilos)
				+ "");
		timeText.setText(((orderEntity.endTime - orderEntity.startTime) / 1000 / 60) + "");
		userCommentLayout.setVisibility(View.VISIBLE);
		payButton.setVisibility(View.GONE);
	}

	/** 更新收藏司机状态 */
	final void updateStoreDriverState() {
		
		if(orderEntity.isBlacked == 0){
			addBlackLayout.setVisibility(View.VISIBLE);
			tipView3.setVisibility(View.VISIBLE);
		}else{
			tipView3.setVisibility(View.GONE);
			addBlackLayout.setVisibility(View.GONE);
		}
		
		if (orderEntity.isBlacked == 0) {// 可以收藏
			// The guide needs the comment area visible after the show* choice, the guide
			// preference allowing it, and a non-test-drive order.
			if (userCommentLayout.getVisibility() == View.VISIBLE
					&& GuidePrefs.shouldShowGuide(this) && orderEntity.businessType != 40) {
				// 显示收藏动画提示
				showCollectGuide();
			}
			// Text is cleared because the heart drawable set as background is the visible state.
			storeDriverText.setText("");// 收藏司机
			storeDriverText.setClickable(true);
			if (orderEntity.driverCollected) {
				tipView3.setVisibility(View.GONE);
				addBlackLayout.setVisibility(View.GONE);
				storeDriverText.setBackgroundResource(R.drawable.small_red_heart);
			} else {
				addBlackLayout.setVisibility(View.VISIBLE);
				tipView3.setVisibility(View.VISIBLE);
				storeDriverText.setBackgroundResource(R.drawable.small_red_heart_empty);
			}
		} else {
			// A blacklisted driver gets a transparent background, a label, and no click handling.
			storeDriverText.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			storeDriverText.setText("已拉黑");
			storeDriverText.setClickable(false);
		}

	}

	/**
	 * 更新评价状态
	 */
	final void updateCommentState() {
		// A nonzero flag disables both comment click targets; clickability is only ever turned off
		// here, never back on.
		if (orderEntity.flagCommentClosed == 0) {// 0可以评价，其他不可以评价
			if (orderEntity.isCommented) {// 已经评论过
				commentText
						.setText(R.string.comment_tip7);
				commentText.setTextColor(getResources().getColor(R.color.black));
				commentTipImage.setVisibility(View.VISIBLE);

			} else {
				commentText
						.setText(R.string.comment_tip6);
				commentText.setTextColor(getResources().getColor(R.color.red));
				commentTipImage.setVisibility(View.GONE);
			}
		} else {
			commentText.setText(R.string.comment_tip8);
			commentText.setTextColor(getResources().getColor(R.color.cor_999999));
			commentTipImage.setVisibility(View.GONE);
			commentText.setClickable(false);
			commentLayout.setClickable(false);
		}

	}

	@Override
	public void onClick(View v) {
		// One listener serves the title bar, the main layout and the popup rows, told apart by
		// view id.
		switch (v.getId()) {
		case R.id.button_left:
			onBackPressed();
			break;
		case R.id.button_right:// 详情
			showPopupMenu();
			break;
		case R.id.rl_pay_detail:// 支付明细
			MobclickAgent.onEvent(this, "trip_done_price");
			openPaymentDetail();
			break;
		case R.id.iv_driver_head:// 打开司机信息
			openDriverInfo();
			break;
		case R.id.tv_store_driver:
			// 收藏司机
			MobclickAgent.onEvent(this, "trip_done_favorites");
			// Sends the opposite of the current state: collected drivers are removed, others
			// added.
			if (orderEntity.driverCollected) {
				setDriverFavorite(orderEntity.driverId + "", false);
			} else {
				setDriverFavorite(orderEntity.driverId + "", true);
			}
			break;
		case R.id.rl_comment:
		case R.id.tv_comment:// 评价
			MobclickAgent.onEvent(this, "trip_done_eva");
			openComment();
			break;
		case R.id.btn_bill_ensurpay:// 支付/确认支付
			MobclickAgent.onEvent(this, "trip_done_charge");
			startPayment();
			break;
		case R.id.rl_book_info:// 预订信息
			MobclickAgent.onEvent(this, "trip_done_info");
			dismissPopup();
			// bookText is assigned when the popup is first built, which happens before its rows
			// can be tapped.
			if (bookText != null) {
				openOrderDetail(bookText.getText().toString());
			}
			break;
		case R.id.rl_chat_info:// 联系司机
			dismissPopup();
			openChatInfo();
			break;
		case R.id.rl_add_black:// 加入黑名单
			MobclickAgent.onEvent(this, "trip_done_list");
			dismissPopup();
			// Confirmation dialog; both listener objects get this activity, and the confirm
			// listener handles the chosen action.
			CommonDialog.showDialog(this,
					"您确定要将司机加入黑名单吗",
					"取消", "确认", new OrderConfirmDismissListener(this),
					new OrderConfirmClickListener(this));
			break;
		case R.id.rl_share_journey:// 分享行程
			MobclickAgent.onEvent(this, "trip_done_share");
			dismissPopup();
			shareJourney();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses R.layout.driver_info as request code; onActivityResult matches that value against the
	 * result code, so the driver screen must return it as its result.
	 */
	public void openDriverInfo() {
		Intent intent = new Intent(this, TestDriveDriverInfoActivity.class);
		intent.putExtra(TestDriveDriverInfoActivity.class.getSimpleName(), orderEntity.driverId + "");
		intent.putExtra(FeeParser.class.getSimpleName(), orderEntity.productTypeId);
		intent.putExtra(TestDriveDriverInfoActivity.airportCityKey, orderEntity.city);
		intent.putExtra(TestDriveDriverInfoActivity.airportCodeKey, orderEntity.areaCode);
		this.startActivityForResult(intent, R.layout.driver_info);
	}

	/**
	 * 联系司机
	 */
	private void openChatInfo() {
		Intent intent = new Intent();
		intent.setClass(this, TestDriveChatInfoActivity.class);
		// The whole order is passed as a Serializable extra.
		intent.putExtra("borderentity_key", orderEntity);
		startActivity(intent);
	}

	/**
	 * 分享行程
	 */
	private void shareJourney() {
		// The share URL comes from the order; the two drawables are the share images.
		ShareAppActivity.ShareData shareObject = new ShareAppActivity.ShareData("我的行程单",
				"不解释不掩饰，轻松出行就是这么简单，\u5692\u5692\u54d2~~", "", "",
				R.drawable.driver_share_pic, "", R.drawable.share_jounery,
				orderEntity.shareUrl);
		Intent intent = new Intent();
		intent.putExtra("share_data", shareObject);
		intent.setClass(this, ShareAppActivity.class);
		intent.putExtra("source", "share_other");
		startActivity(intent);
		// The share screen slides up with no exit animation for this one.
		this.overridePendingTransition(R.anim.push_up_in, 0);
	}

	/**
	 * 查看订单详情
	 * 
	 * @param buttonText
	 *            查看订单详情按钮上面的文字
	 */
	private void openOrderDetail(String buttonText) {
		Intent intent = new Intent();
		intent.putExtra(SubscribeOrderDetailActivity.activityTag,
				TestDriveOrderConfirmActivity.class.getSimpleName());
		intent.putExtra("borderentity_key", orderEntity);
		// The receiving screen reads the key spelled exactly "reserve_titl".
		intent.putExtra("reserve_titl", buttonText);
		intent.setClass(this, SubscribeOrderDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds the popup once; the businessType branch is decided at that first build only. Test
	 * drives hide the blacklist and share rows plus two dividers and label the booking row with
	 * title.
	 */
	private void showPopupMenu() {
		int[] location = new int[2];
		int popupWidth = getResources().getDimensionPixelOffset(
				R.dimen.popupWindow_width);
		rightButton.getLocationOnScreen(location);
		if (popupWindow == null) {
			if (orderEntity.businessType == 40) {
				addBlackLayout.setVisibility(View.GONE);
				bookText = (TextView) popupView
						.findViewById(R.id.tv_book);
				bookText.setText(title);
				shareJourneyLayout.setVisibility(View.GONE);
				popupView.findViewById(R.id.v_tip2).setVisibility(View.GONE);
				popupView.findViewById(R.id.v_tip3)
						.setVisibility(View.GONE);
				popupWindow = new PopupWindow(popupView, popupWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
			} else {
				bookText = (TextView) popupView
						.findViewById(R.id.tv_book);
				bookText.setText("预订信息");
				popupWindow = new PopupWindow(popupView, popupWidth,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
			}
			popupWindow.setFocusable(true);
			// 设置允许在外点击消失
			popupWindow.setOutsideTouchable(true);
			// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Aligns the popup's right edge a margin away from the screen's right edge: width 1080,
		// popup 400, margin 20 gives x = 660; y places it just below the right button, raised 10
		// pixels.
		int x = (int) (((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth()
				- popupWindow.getWidth() - getResources().getDimension(R.dimen.popupWindow_margin));
		popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, x,
				location[1] + rightButton.getHeight() - 10);
	}

	private void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 更新订单状态
	 * 
	 * @param requestCode
	 *            请求码。刷新，888；评论，889；支付明细，890
	 */
	private void updateOrderStatus(final int requestCode) {
		if (orderEntity != null) {
			DialogFacade.showToast(this, "更新订单状态");
			HttpRequestTask task = new HttpRequestTask(this,
					new OrderDetailCallback(this, requestCode));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("order_id", orderEntity.serviceOrderId + "");
			map.put("out_coord_type", "baidu");
			task.setUrlAndParams(ApiUrls.ORDER_STATUS, map);
			task.execute(new String[] { "get" });
		} else {
			showToast(getString(R.string.data_error));
		}
	}

	/**
	 * 拉黑该司机
	 */
	final void blacklistDriver() {
		if (orderEntity != null) {
			DialogFacade.showToast(this, "拉黑司机");
			HttpRequestTask task = new HttpRequestTask(this,
					new OrderStatusCallback(this));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("service_order_id", orderEntity.serviceOrderId + "");
			map.put("driver_id", orderEntity.driverId + "");
			task.setUrlAndParams(ApiUrls.ADD_BLACKLIST, map);
			task.execute(new String[] { "post" });
		} else {
			showToast(getString(R.string.data_error));
		}
	}

	/**
	 * Per-user cache key, e.g. userId 42 gives "cache_store_driver_42".
	 */
	String cacheKey;
	DriverInfoList cachedStoreDriver;

	/** 读取收藏列表 */
	private void loadCachedStoreDriver() {
		cacheKey = String.format("cache_store_driver_%s",
				UserSession.getInstance().userId);
		cachedStoreDriver = (DriverInfoList) ZentafenApplication.getInstance()
				.readCache(cacheKey);
		// A missing entry is replaced by an empty list and written back, so later reads under the
		// same key find a list.
		if (cachedStoreDriver == null) {
			cachedStoreDriver = new DriverInfoList();
			ZentafenApplication.getInstance().writeCache(cachedStoreDriver, cacheKey);
		}
	}

	/**
	 * 设置收藏
	 * 
	 * @param driverID
	 *            司机ID
	 * @param favorite
	 *            收藏/不收藏
	 */
	private void setDriverFavorite(final String driverID, final boolean favorite) {
		HttpRequestTask task = new HttpRequestTask(this, new FavoriteCallback(
				this, favorite));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", driverID);
		task.setUrlAndParams(ApiUrls.COLLECT_DRIVER, map);
		task.execute(new String[] { favorite ? "post" : "delete" });
	}

	/**
	 * 查询/刷新收藏信息
	 * 
	 * @param driverID
	 *            司机ID
	 * @param favorite
	 *            收藏/不收藏
	 */
	final void queryDriverFavorite(final int driverID, final boolean favorite) {
		DialogFacade.showToast(this, "");
		HttpRequestTask task = new HttpRequestTask(new DriverInfoCallback(this, favorite, driverID));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", driverID + "");
		task.setUrlAndParams(ApiUrls.DRIVER_DETAIL, map);
		task.execute(new String[] { "get" });
	}

	@SuppressWarnings("unchecked")
	void openPaymentDetail() {
		intent.setClass(TestDriveOrderConfirmActivity.this,TestDrivePaymentDetailActivity.class);
		this.startActivityForResult(intent, 18);
	}

	private final int refreshCode = 888;
	private void openComment() {
		// Both branches use request code 17: an existing comment is viewed, otherwise the comment
		// form slides up.
		if (orderEntity.isCommented) {// 查看评价
			intent.setClass(this, TestDriveCommentSuccessActivity.class);
			this.startActivityForResult(intent, 17);
		} else {
			intent.setClass(this, TestDriveCommentActivity.class);
			this.startActivityForResult(intent, 17);
			this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}

	private final int commentCode = 889;
	@SuppressWarnings("unchecked")
	private void startPayment() {
		CommonUtils.hideKeyboard(this);
		if (orderEntity.isFacePay()) {// 面付
			intent.putExtra("from", "faceto");
		} else {// 分享支付
			if ((Float.parseFloat(UserSession.getInstance().balance)
					- orderEntity.payAmount) >= 0) {// 余额支付
				PayManager.payCorporateOrder(TestDriveOrderConfirmActivity.this,orderEntity.payAmount,String.valueOf(orderEntity.serviceOrderId),
										paymentCallback);
				return;
			} else {
				intent.putExtra("from", "noface");
			}
		}
		// The activity class itself is put as a Serializable extra for the chooser.
		intent.putExtra("className", TestDriveOrderConfirmActivity.class);
		intent.setClass(TestDriveOrderConfirmActivity.this,TestDrivePaymethodChooseActivity.class);
		this.startActivityForResult(intent, paymentRequest);
	}

	private GeoSearchClient locator;

	/**
	 * The Baidu search client is created on first use and reused; TrackRouteCallback receives the
	 * track for this order.
	 */
	private void queryLocation(String orderID) {
		if (locator == null) {
			locator = new BaiduGeoSearchClient(this);
		}
		locator.queryTrack(orderID, MapProvider.BAIDU, new TrackRouteCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A comment is treated as finished only when request and result are both 17; the order is
		// then refreshed with commentCode.
		if (requestCode == 17 && resultCode == 17) {// 评论完成
			commentDone = true;
			orderEntity.isCommented = true;
			updateOrderStatus(commentCode);
		}
		if (requestCode == 18 && resultCode == 18) {// 支付明细
			updateOrderStatus(payCode);
		}
		// Keyed on the result code only; the driver screen reports the new favorite state in
		// "_collected", which is re-queried and redrawn.
		if (resultCode == R.layout.driver_info && data != null
				&& data.hasExtra("_collected")) {
			orderEntity.driverCollected = data.getBooleanExtra("_collected", true);
			queryDriverFavorite(orderEntity.driverId,
					orderEntity.driverCollected);
			updateStoreDriverState();
		}
		// A payment chooser result of 17 also marks the order commented, so back navigation
		// reports it.
		if (requestCode == paymentRequest
				&& resultCode == 17) {// 普通支付
			orderEntity.isCommented = true;
			commentDone = true;
		}
	}

	private final int payCode = 890;
	private final int paymentRequest = 214;
	/**
	 * Built at field initialisation with this activity.
	 */
	Handler handler = new OrderConfirmHandler(this);

	/**
	 * Passed to PayManager when paying directly from the balance.
	 */
	PayManager.PayCallback paymentCallback = new OrderConfirmPayResultListener(this);

	/**
	 * Set after a finished comment or payment; makes back navigation return result 17 instead of
	 * the default.
	 */
	boolean commentDone = false;

	@Override
	public void onBackPressed() {

		// Result 17 tells the launching screen that this order changed.
		if (commentDone) {
			setResult(17);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/** 显示指引视图 */
	private void showCollectGuide() {
		HighlightTarget collect = new HighlightTarget(R.id.tv_store_driver, this, R.drawable.guidview_collect,
				HighlightTarget.Position.LEFT_TOP, HighlightTarget.Shape.CIRCLE);
		collect.setOffsetX(100);
		HighlightTarget[] targets = { collect };

		GuideView mGuideView = new GuideView.Builder(this).setTargets(targets)
				.setBackColor(getResources().getColor(R.color.transparent_half)).build();
		mGuideView.setOnGuideViewGoneListener(new OrderConfirmPayCallback(this));
	}
}
