/*
 * Shows the bill for one finished trip and picks one of several billing displays from the order's
 * fee, abnormal, pay-status and corporate fields. From this screen the user can go to payment, fee
 * details, comments, driver info, chat, sharing or blacklisting. onCreate must find the order
 * extra or the screen closes before any view is touched, and initViews must run before
 * bindOrderData because every display method writes into the views it looks up. Child screens
 * report back through onActivityResult, which changes the shared order and may request the order
 * again over HTTP. The launching Intent is reused as the base for several child screens, so extras
 * added to it travel on to later screens.
 */
package com.zentafen.androiddrive.business.pay;

import android.app.Dialog;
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

import com.baidu.mapapi.map.MapView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseMapActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.assess.CommentActivity;
import com.zentafen.androiddrive.business.assess.CommentSuccessActivity;
import com.zentafen.androiddrive.business.driver.DriverInfoActivity;
import com.zentafen.androiddrive.business.journey.ChatInfoActivity;
import com.zentafen.androiddrive.business.journey.PaymentDetailActivity;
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
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.PayManager;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.HashMap;

public class OrderConfirmActivity extends BaseMapActivity implements
		View.OnClickListener {
	static final String TAG = OrderConfirmActivity.class.getSimpleName();
	// 选择支付方式
	private static final int REQ_CODE_PAYMETHOD = 214;
	// 评论
	private static final int REQ_CODE_COMMENT = 17;
	// 费用明细
	private static final int REQ_CODE_PAYMENT = 18;
	// 查看驾驶员
	private static final int REQ_CODE_DRIVERINFO = R.layout.driver_info;

	/**
	 * Extra key under which the OrderEntity arrives in onCreate; the same key forwards the order
	 * to the chat and booking-detail screens.
	 */
	private static final String BORDERENTITY_KEY = "borderentity_key";

	// 更新订单状态时使用的状态码
	private final int stateInitial = 888;
	/**
	 * Passed through updateOrderStatus into the OrderDetailCallback constructor after a successful
	 * comment; only the callback receives it, never the server request.
	 */
	private final int stateCommented = 889;
	/**
	 * Same role as stateCommented, used when the fee-detail screen returns REQ_CODE_PAYMENT.
	 */
	private final int statePaid = 890;
	// 费用明细入口
	private RelativeLayout payDetailLayout;
	// 评价入口
	private RelativeLayout commentLayout;
	// 费用或核实提示文字
	private TextView objectionText;
	// 订单金额
	private TextView payMoneyText;
	// 还需支付说明
	private TextView needPayMoneyText;
	// 明细信息标志
	private ImageView payDetailArrow;
	// 行驶时间
	private TextView timeText;
	// 里程
	private TextView mileageText;
	// 行驶时间单位提示
	private TextView timeTipText;
	// 里程单位提示
	private TextView mileageTipText;
	// 司机头像
	private ImageView driverHeadImage;
	// 司机信息
	private TextView driverInfoText;
	// 收藏司机
	private TextView storeDriverText;
	// 评论
	private TextView commentText;
	// 支付按钮
	private Button payButton;
	// 用户评价区域
	private LinearLayout userCommentLayout;

	// 评论提示图标
	private ImageView commentTipImage;
	// 在线客服
	private TextView serviceOnlineText;

	// 弹出菜单view
	private View popupView;
	/**
	 * Rows inside popupView, the inflated menu layout; they exist from initViews on, before the
	 * PopupWindow itself is built in showPopupMenu.
	 */
	private RelativeLayout bookInfoLayout, chatInfoLayout, shareJourneyLayout, addBlackLayout;
	// 分割线
	private View blackDivider;
	private RelativeLayout serviceOnlineLayout;

	/**
	 * Created on first use by fetchLocationInfo and kept for later route queries.
	 */
	private GeoSearchClient geocoder;

	/**
	 * Set once in onCreate from the Intent; every display and request method reads it, and
	 * onActivityResult changes its comment and favorite flags in place.
	 */
	OrderEntity order = null;

	/**
	 * Per-user key built in loadStoreDriverCache from the session user id, e.g. user id 42 gives
	 * cache_store_driver_42.
	 */
	String storeDriverCacheKey;
	// 存储司机缓存数据
	DriverInfoList storeDriverCache;

	/**
	 * Title given to the first popup row for business type 40 orders instead of the booking-info
	 * label.
	 */
	private String tripDetailTitle = "试驾详情";
	// pay detail
	Intent intent;
	// 订单状态修改回调Handler
	Handler orderHandler = new OrderConfirmHandler(this) ;
	// 支付回调
	PayManager.PayCallback paymentCallback = new OrderConfirmPayCallback(this) ;

	/**
	 * Set once a comment is recorded; onBackPressed then returns REQ_CODE_COMMENT as the result
	 * code so the calling screen sees the change.
	 */
	boolean resultChanged = false;

	// displayOptions
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.default_driver_head)
			.showImageForEmptyUri(R.drawable.default_driver_head)
			.showImageOnFail(R.drawable.default_driver_head).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(360))
			.build();

	/**
	 * Finishes at once when the order extra is missing, so the view setup below never runs with a
	 * null order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be in place before initViews looks up its views.
		setContentView(R.layout.bill_confirm_topay);
		intent = getIntent();
		order = (OrderEntity) intent
				.getSerializableExtra(BORDERENTITY_KEY);
		if (order == null) {
			finish();
			return;
		}

		// Must precede bindOrderData, whose display methods write into the fields filled here.
		initViews();

		bindOrderData();
		// 清除数据
		CommonUtils.clearPref(String.valueOf(order.serviceOrderId));
		// 获取行程路线
		fetchLocationInfo(String.valueOf(order.serviceOrderId));
		// 顺风单隐藏用户评价区域
		if (order.businessType == 40) {
			// INVISIBLE keeps the area's space in the layout. bindOrderData has already run with
			// the area visible, but the collect-guide check in updateFavoriteState excludes type
			// 40 on its own, so no guide appears.
			userCommentLayout.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * middleButton, leftButton and rightButton belong to the base class; here they become the
	 * title, back and more-menu buttons of the title bar.
	 */
	protected void initViews() {
		middleButton.setText("行程结束");
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		// 更多选择项
		rightButton.setBackgroundResource(R.drawable.journey_more);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);

		// 支付信息
		payDetailLayout = (RelativeLayout) findViewById(R.id.rl_pay_detail);
		// 评论
		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
		payMoneyText = (TextView) findViewById(R.id.tv_pay_money);
		objectionText = (TextView) findViewById(R.id.tv_yi_yi);
		payDetailArrow = (ImageView) findViewById(R.id.iv_pay_detail);
		needPayMoneyText = (TextView) findViewById(R.id.tv_need_pay_money);
		// 时间
		timeText = (TextView) findViewById(R.id.tv_time);
		// 里程
		mileageText = (TextView) findViewById(R.id.tv_mileage);
		timeTipText = (TextView) findViewById(R.id.tv_time_tip);

		mileageTipText = (TextView) findViewById(R.id.tv_mileage_tip);

		// 乘坐司机
		driverInfoText = (TextView) findViewById(R.id.tv_driver_info);
		commentText = (TextView) findViewById(R.id.tv_comment);
		driverHeadImage = (ImageView) findViewById(R.id.iv_driver_head);
		// 收藏状态
		storeDriverText = (TextView) findViewById(R.id.tv_store_driver);

		payButton = (Button) findViewById(R.id.btn_bill_ensurpay);
		userCommentLayout = (LinearLayout) findViewById(R.id.ll_user_comment);

		serviceOnlineLayout = (RelativeLayout) findViewById(R.id.ll_user_service_online);

		commentTipImage = (ImageView) findViewById(R.id.iv_comment_tip);
		serviceOnlineLayout = (RelativeLayout) findViewById(R.id.ll_user_service_online);
		// The online-service row starts hidden, while its listeners are still attached below.
		serviceOnlineLayout.setVisibility(View.GONE);
		serviceOnlineText = (TextView) findViewById(R.id.tv_service_online);
		// Fills the base class's map fields so the map exists before fetchLocationInfo runs in
		// onCreate.
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// 不显示缩放控件
		mapView.showZoomControls(false);

		// Every clickable view reports to this activity's onClick, which dispatches on the view
		// id.
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		payDetailLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		commentText.setOnClickListener(this);
		storeDriverText.setOnClickListener(this);
		payButton.setOnClickListener(this);
		driverHeadImage.setOnClickListener(this);
		serviceOnlineLayout.setOnClickListener(this);
		serviceOnlineText.setOnClickListener(this);
		// 自定义pop window的布局
		popupView = LayoutInflater.from(this).inflate(R.layout.journey_end_popuwindow,
				null);
		// The popup rows are looked up now so updateFavoriteState, called from bindOrderData, can
		// show or hide the blacklist row before the menu is ever opened.
		blackDivider = popupView.findViewById(R.id.v_tip3);

		addBlackLayout = (RelativeLayout) popupView.findViewById(R.id.rl_add_black);
		bookInfoLayout = (RelativeLayout) popupView.findViewById(R.id.rl_book_info);
		chatInfoLayout = (RelativeLayout) popupView.findViewById(R.id.rl_chat_info);
		shareJourneyLayout = (RelativeLayout) popupView.findViewById(R.id.rl_share_journey);

		addBlackLayout.setOnClickListener(this);
		bookInfoLayout.setOnClickListener(this);
		chatInfoLayout.setOnClickListener(this);
		shareJourneyLayout.setOnClickListener(this);

	}

	/** 打开费用明细 */
	final void openPaymentDetail() {
		// Reuses the launching Intent, so the order extra and any extras put on it earlier reach
		// PaymentDetailActivity; a result code equal to REQ_CODE_PAYMENT later triggers a status
		// refresh.
		intent.setClass(this, PaymentDetailActivity.class);
		startActivityForResult(intent, REQ_CODE_PAYMENT);
	}

	/**
	 * The branches are checked in order: unconfirmed fee, then abnormal marks 1 or 3, then mark 2,
	 * and only then pay status. So an order with abnormalMark 2 and payStatus 1 shows the auditing
	 * view. Pay status 1 or 2 leads to views that show an amount still to pay, and 0 or 3 to the
	 * settled view. Any other value leaves the layout's defaults. Corporate orders (corporateId >
	 * 0) get enterprise settlement in both pay branches.
	 */
	protected void bindOrderData() {
		/** 显示司机图片 */
		ImageLoader.getInstance().displayImage(order.getDriverHead(), driverHeadImage, displayOptions);
		/** 显示司机信息 */
		driverInfoText.setText(
				Html.fromHtml(order.driverName+"   "+"<font color='#999999'>" + order.carBrand + "</font>"),
				TextView.BufferType.SPANNABLE);

		if (order.isFeeComputed == 0) {// 订单没有计算费用
			showWaitingConfirm();
		} else if (order.abnormalMark == 1 || order.abnormalMark == 3) {
			showCalculatingError();// 计算出现错误

		} else if (order.abnormalMark == 2) {//疑议
			showAuditing();// 疑议核查中
		} else if (order.payStatus == 1 || order.payStatus == 2) {
			if (order.corporateId > 0) {
				showEnterpriseSettlement();//企业支付
			} else {
				//不是当前用户手机号的订单
				if(!UserSession.getInstance().phone.equals(order.passengerPhone)){
					showPartialPayment();
				}else{
					showPaymentDue();
				}
			}
		} else if (order.payStatus == 0 || order.payStatus == 3) {
			if (order.corporateId > 0) {//企业支付
				showEnterpriseSettlement();
			} else {
				showPaidAmount();
			}
		}
		// 读取缓存
		loadStoreDriverCache();
		// 恢复收藏状态
		updateFavoriteState();
		// 恢复评论状态
		updateCommentState();

	}
	/** 显示还需支付的状态（非当前用户手机号的订单） */
	private void showPartialPayment() {
		objectionText.setVisibility(View.GONE);
		payMoneyText.setVisibility(View.VISIBLE);
		needPayMoneyText.setVisibility(View.VISIBLE);
		payMoneyText.setText("¥" + CommonUtils.roundToTwoDecimals(order.realTotalAmount));
		needPayMoneyText.setText("还需支付" + CommonUtils.roundToTwoDecimals(order.payAmount)+"元");
		mileageText.setText(String.valueOf(CommonUtils.roundToTwoDecimals(order.realPaymentKilos)));
		// Duration in minutes from the two timestamps treated as milliseconds: start 0 and end
		// 5,400,000 gives 90, and integer division drops any partial minute.
		timeText.setText(String.valueOf(((order.endTime - order.startTime)/1000/60)));
		userCommentLayout.setVisibility(View.VISIBLE);
		// Face-to-face orders hide the pay button; other orders placed for another passenger can
		// still be paid from this phone.
		if (order.isFacePay()) {
			payButton.setVisibility(View.GONE);
		} else {
			payButton.setVisibility(View.VISIBLE);
		}
	}
	/** 刷新收藏与拉黑状态 */
	final void updateFavoriteState() {
		//如果此时未拉黑
		if (order.isBlacked==0) {
			// This first block sets the blacklist row from isBlacked alone. The block below may
			// hide it again, so in the end the row shows only for a driver who is neither
			// blacklisted nor a favorite.
			addBlackLayout.setVisibility(View.VISIBLE);//"加入黑名单"
			blackDivider.setVisibility(View.VISIBLE);
		} else {
			blackDivider.setVisibility(View.GONE);
			addBlackLayout.setVisibility(View.GONE);
		}
		// The guide needs the comment area visible, GuidePrefs agreeing, and a business type other
		// than 40. showPaymentDue hides the comment area, so an unpaid order of the current user
		// never shows the guide.
		if (order.isBlacked == 0) {
			//是否显示一个引导收藏提示图
			if (userCommentLayout.getVisibility() == View.VISIBLE
					&& GuidePrefs.shouldShowGuide(this) && order.businessType != 40) {
				showCollectGuide();
			}
			// The text is cleared so the heart background alone shows the favorite state; a
			// blacklisted driver gets a text label instead and the view stops taking clicks.
			storeDriverText.setText("");
			storeDriverText.setClickable(true);
			if (order.driverCollected) {//收藏
				blackDivider.setVisibility(View.GONE);
				addBlackLayout.setVisibility(View.GONE);
				storeDriverText.setBackgroundResource(R.drawable.small_red_heart);
			} else {
				addBlackLayout.setVisibility(View.VISIBLE);
				blackDivider.setVisibility(View.VISIBLE);
				storeDriverText.setBackgroundResource(R.drawable.small_red_heart_empty);
			}
		} else {//拉黑
			storeDriverText.setBackgroundColor(getResources()
					.getColor(R.color.transparent));
			storeDriverText.setText("已拉黑");
			storeDriverText.setClickable(false);
		}
	}

	/** 显示费用金额 */
	private void showPaidAmount() {
		// Settled orders reuse objectionText to show the total at 20sp, and take the duration from
		// useLengthActual instead of computing it from timestamps.
		objectionText.setText("¥" + CommonUtils.roundToTwoDecimals(order.realTotalAmount));
		objectionText.setTextSize(20);
		objectionText.setVisibility(View.VISIBLE);
		payMoneyText.setVisibility(View.GONE);
		needPayMoneyText.setVisibility(View.GONE);
		mileageText.setText(String.valueOf(CommonUtils.roundToTwoDecimals(order.realPaymentKilos))); // 对里程进行格式化
		//行驶时间
		timeText.setText(String.valueOf(order.useLengthActual));
		userCommentLayout.setVisibility(View.VISIBLE);
		payButton.setVisibility(View.GONE);
	}

	/** 企业账户统一结算 */
	private void showEnterpriseSettlement() {
		objectionText.setVisibility(View.GONE);
		payMoneyText.setVisibility(View.VISIBLE);
		needPayMoneyText.setVisibility(View.VISIBLE);
		payMoneyText.setText("¥" + CommonUtils.roundToTwoDecimals(order.realTotalAmount));
		// Corporate orders show the total, but the second line only states account settlement and
		// the pay button stays hidden.
		needPayMoneyText.setText("企业账户统一结算");
		mileageText.setText(String.valueOf(CommonUtils.roundToTwoDecimals(order.realPaymentKilos)));
		timeText.setText(String.valueOf(order.useLengthActual));
		userCommentLayout.setVisibility(View.VISIBLE);
		payButton.setVisibility(View.GONE);
	}

	/** 显示等待支付的状态 */
	private void showPaymentDue() {
		objectionText.setVisibility(View.GONE);
		payMoneyText.setVisibility(View.VISIBLE);
		needPayMoneyText.setVisibility(View.VISIBLE);
		payMoneyText.setText("¥" + CommonUtils.roundToTwoDecimals(order.realTotalAmount));
		needPayMoneyText.setText("还需支付¥" + CommonUtils.roundToTwoDecimals(order.payAmount) + "元");
		mileageText.setText(String.valueOf(CommonUtils.roundToTwoDecimals(order.realPaymentKilos))); // 对里程进行格式化
		timeText.setText(String.valueOf(((order.endTime - order.startTime)/1000/60)));
		// The comment area stays hidden while the user's own order is unpaid; the pay button is
		// the only action offered.
		userCommentLayout.setVisibility(View.GONE);
		payButton.setVisibility(View.VISIBLE);
	}

	/** 等待计算费用, 等待确认 */
	private void showWaitingConfirm() {
		// Unconfirmed fee: the amount is replaced by a waiting label, and below, the fee-detail
		// row loses its arrow and its clicks.
		objectionText.setText(
				Html.fromHtml("<font size='18'>￥   </font><font color='#999999'>等待司机确认...</font>"),
				TextView.BufferType.SPANNABLE);
		objectionText.setVisibility(View.VISIBLE);
		payMoneyText.setVisibility(View.GONE);
		needPayMoneyText.setVisibility(View.GONE);
		payDetailArrow.setVisibility(View.GONE);
		payDetailLayout.setClickable(false);
		mileageText.setText("等待确认...");
		mileageText.setTextColor(getResources().getColor(R.color.cor_999999));
		timeText.setText("等待确认...");
		timeText.setTextColor(getResources().getColor(R.color.cor_999999));
		// Unit labels are hidden because mileage and time now hold waiting text rather than
		// numbers.
		timeTipText.setVisibility(View.GONE);
		mileageTipText.setVisibility(View.GONE);
		userCommentLayout.setVisibility(View.VISIBLE);
		payButton.setVisibility(View.GONE);
	}

	/** 费用计算异常，核实中 */
	private void showCalculatingError() {
		objectionText.setText("抱歉，系统未能及时计算费用，为了保护您的利益，我们正在进行核查，请稍等");
		objectionText.setVisibility(View.VISIBLE);
		payMoneyText.setVisibility(View.GONE);
		needPayMoneyText.setVisibility(View.GONE);
		payDetailArrow.setVisibility(View.GONE);
		// As in the waiting view, the detail row cannot be opened while the fee is being verified.
		payDetailLayout.setClickable(false);
		mileageText.setText("核实中");
		timeText.setText("核实中");
		userCommentLayout.setVisibility(View.VISIBLE);
		payButton.setVisibility(View.GONE);
	}

	/** 账单疑议核查中 */
	final void showAuditing() {
		objectionText.setText("您提交的账单疑议，我们正在核查中...");
		objectionText.setTextSize(14);
		objectionText.setVisibility(View.VISIBLE);
		payMoneyText.setVisibility(View.GONE);
		needPayMoneyText.setVisibility(View.GONE);
		// Unlike the error view, the fee-detail row stays open here so the disputed bill can still
		// be inspected.
		payDetailArrow.setVisibility(View.VISIBLE);
		payDetailLayout.setClickable(true);
		mileageText.setText("核实中");
		timeText.setText("核实中");
		userCommentLayout.setVisibility(View.VISIBLE);

		// The pay button shows only when something is owed and the order is not corporate; for
		// face-to-face pay it also needs the session phone to equal the order's passenger phone.
		// E.g. payAmount 12.5, corporateId 0 and non-face pay gives a visible button.
		if (order.payAmount > 0) {
			if (order.corporateId > 0) {
				payButton.setVisibility(View.GONE);
			} else {
				if (order.isFacePay()) {
					if(!UserSession.getInstance().phone.equals(order.passengerPhone)){
						payButton.setVisibility(View.GONE);
					}else{
						payButton.setVisibility(View.VISIBLE);
					}
				} else {
					payButton.setVisibility(View.VISIBLE);
				}
			}
		}else{
			payButton.setVisibility(View.GONE);
		}
	
	
	}

	/** 恢复评论状态 */
	final void updateCommentState() {
		// flagCommentClosed 0 means comments are open, and isCommented then picks between the
		// view-your-comment text and the red prompt. Once comments are closed, both the text and
		// its row stop taking clicks, so onClick never reaches openComment from them.
		if (order.flagCommentClosed == 0) {
			if (order.isCommented) {
				commentText.setText(R.string.comment_tip7);
				commentText.setTextColor(getResources().getColor(R.color.black));
				commentTipImage.setVisibility(View.VISIBLE);
			} else {
				commentText.setText(R.string.comment_tip6);
				commentText.setTextColor(getResources().getColor(R.color.red));
				commentTipImage.setVisibility(View.GONE);
			}
		} else {// 评论已关闭
			commentText.setText(R.string.comment_tip8);
			commentText.setTextColor(getResources().getColor(R.color.cor_999999));
			commentTipImage.setVisibility(View.GONE);
			commentText.setClickable(false);
			commentLayout.setClickable(false);
		}
	}
	/** 账单确认点击事件 */

	@Override
	public void onClick(View v) {
		// Title-bar buttons, bill views and popup rows all share this switch; ids with no case are
		// ignored.
		switch (v.getId()) {
		case R.id.button_right:
			showPopupMenu();
			break;
		case R.id.rl_pay_detail:// 付款明细
			MobclickAgent.onEvent(this, "trip_done_price");
			openPaymentDetail();
			break;
		case R.id.iv_driver_head:// 司机头像
			openDriverInfo();
			break;
		case R.id.tv_store_driver:// 收藏司机
			MobclickAgent.onEvent(this, "trip_done_favorites");
			// The request asks for the opposite of the current favorite flag; the flag itself is
			// not changed here.
			if (order.driverCollected) {
				toggleFavoriteDriver(
						String.valueOf(order.driverId), false);
			} else {
				toggleFavoriteDriver(
						String.valueOf(order.driverId), true);
			}
			break;
		case R.id.rl_comment:// 评论
		case R.id.tv_comment:
			MobclickAgent.onEvent(this, "trip_done_eva");
			openComment();
			break;
		case R.id.btn_bill_ensurpay:// 确认支付
			MobclickAgent.onEvent(this, "trip_done_charge");
			startPayment();
			break;
		// 更多选择项
		case R.id.rl_book_info:// 预定信息
			MobclickAgent.onEvent(this, "trip_done_info");
			dismissPopupMenu();
			// bookInfoText is set when showPopupMenu builds the window; its current label (booking
			// info or trip details) becomes the title of the detail screen.
			if (bookInfoText != null) {
				String liTMpText = bookInfoText.getText().toString();
				openSubscribeDetail(liTMpText);
			}
			break;
		case R.id.rl_chat_info:// 聊天信息
			dismissPopupMenu();
			openChatInfo();
			break;
		case R.id.rl_add_black:// 加入黑名单
			MobclickAgent.onEvent(this, "trip_done_list");
			// Blacklisting waits for confirmation in a dialog; both of its listeners are given
			// this activity.
			dismissPopupMenu();
			// 拉黑司机选框
			CommonDialog.showDialog(this,
					"您确定要将司机加入黑名单吗", "取消", "确认",
					new OrderConfirmDismissListener(this), new OrderConfirmClickListener(this));
			break;
		case R.id.rl_share_journey:// 分享行程
			MobclickAgent.onEvent(this, "trip_done_share");
			dismissPopupMenu();
			shareJourney();
			break;
		case R.id.button_left:
			// The title-bar back button goes through onBackPressed so the changed-result path
			// applies there too.
			onBackPressed();
			break;
		}
	}

	/** 打开驾驶员信息 */
	public void openDriverInfo() {
		// Builds a fresh Intent instead of the shared one; onActivityResult matches the driver
		// page's reply by its result code REQ_CODE_DRIVERINFO plus a _collected extra.
		Intent intent = new Intent(this, DriverInfoActivity.class);
		intent.putExtra(DriverInfoActivity.class.getSimpleName(),
				String.valueOf(order.driverId));
		intent.putExtra(FeeParser.class.getSimpleName(), order.productTypeId);
		intent.putExtra(DriverInfoActivity.airportCityKey, order.city);
		intent.putExtra(DriverInfoActivity.airportCodeKey, order.areaCode);
		this.startActivityForResult(intent, REQ_CODE_DRIVERINFO);
	}

	/** 聊天信息 */
	private void openChatInfo() {
		Intent intent = new Intent();
		intent.setClass(OrderConfirmActivity.this, ChatInfoActivity.class);
		// Forwards the whole order under the same key it arrived with.
		intent.putExtra(BORDERENTITY_KEY, this.order);
		startActivity(intent);
	}

	/** 分享 */
	private void shareJourney() {
		// Share content is fixed text and images plus the order's own shareUrl; the source extra
		// tells ShareAppActivity where the request came from.
		ShareAppActivity.ShareData shareData = new ShareAppActivity.ShareData("我的行程单",
				"不解释不掩饰，轻松出行就是这么简单，\u5692\u5692\u54d2~~",
				"", "", R.drawable.driver_share_pic, "", R.drawable.share_jounery,
				order.shareUrl);
		Intent intent = new Intent();
		intent.putExtra("share_data", shareData);
		intent.setClass(this, ShareAppActivity.class);
		intent.putExtra("source", "share_other");
		startActivity(intent);
		overridePendingTransition(R.anim.push_up_in, 0);
	}

	/** 预订信息 */
	private void openSubscribeDetail(String liTMpText) {
		// Tells the detail screen which screen opened it, and passes the popup row's label as
		// reserve_titl so the screen title matches the row.
		Intent UnfinishedorderDetailIntent = new Intent();
		UnfinishedorderDetailIntent.putExtra(
				SubscribeOrderDetailActivity.activityTag,
				OrderConfirmActivity.class.getSimpleName());
		UnfinishedorderDetailIntent.putExtra(
				BORDERENTITY_KEY, order);
		UnfinishedorderDetailIntent.putExtra(
				"reserve_titl", liTMpText);
		UnfinishedorderDetailIntent.setClass(OrderConfirmActivity.this,
				SubscribeOrderDetailActivity.class);
		startActivity(UnfinishedorderDetailIntent);
	}

	/** 弹出菜单中的预订信息标题 */
	TextView bookInfoText;
	/**
	 * Built on the first showPopupMenu call and reused after that; dismissPopupMenu checks for
	 * null because the menu may never have been opened.
	 */
	PopupWindow popupWindow;

	/** 弹出窗口 */
	private void showPopupMenu() {
		int[] righttopOnScreenXY = new int[2];
		int weightFourDp = getResources().getDimensionPixelOffset(
				R.dimen.popupWindow_width);
		// 获取right top的坐标
		rightButton.getLocationOnScreen(righttopOnScreenXY);
		// Row visibility and the first row's title are set only on the first build; business type
		// 40 drops the blacklist and share rows and their dividers.
		if (popupWindow == null) {
			// 顺风单不显示加入黑名单和分享行程
			if (order.businessType == 40) {
				addBlackLayout.setVisibility(View.GONE);
				bookInfoText = (TextView) popupView.findViewById(R.id.tv_book);
				bookInfoText.setText(tripDetailTitle);
				shareJourneyLayout.setVisibility(View.GONE);
				popupView.findViewById(R.id.v_tip2).setVisibility(View.GONE);
				popupView.findViewById(R.id.v_tip3).setVisibility(View.GONE);
				popupWindow = new PopupWindow(popupView, weightFourDp,
						RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			} else {
				bookInfoText = (TextView) popupView.findViewById(R.id.tv_book);
				bookInfoText.setText("预订信息");
				popupWindow = new PopupWindow(popupView, weightFourDp,
						RelativeLayout.LayoutParams.WRAP_CONTENT, true);
			}
			// 设置窗口可获取焦点
			popupWindow.setFocusable(true);
			// 设置窗口外可点击
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set because many Android versions only dismiss a
			// PopupWindow on outside touches when it has one.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// 算屏幕的宽度
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Right-aligns the window: x = screen width - popup width - margin; e.g. a 1080 px screen,
		// 400 px popup and 24 px margin give 656.
		int xPos = (int) (screenWidth - popupWindow.getWidth() - (getResources()
				.getDimension(R.dimen.popupWindow_margin)));
		// Places the menu just under the right button, lifted 10 px so it overlaps the title bar
		// slightly.
		popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, xPos,
				righttopOnScreenXY[1] + rightButton.getHeight() - 10);
	}

	/** 隐藏窗口 */
	private void dismissPopupMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	// 更新订单状态
	private void updateOrderStatus(final int i) {
		// Requests the order detail again with Baidu coordinates; the state code i goes only to
		// OrderDetailCallback, not into the request parameters.
		if (order != null) {
			DialogFacade.showToast(this, "更新订单状态");
			HttpRequestTask orderStatusRequestTask = new HttpRequestTask(this,
					new OrderDetailCallback(this, i));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("order_id",
					String.valueOf(order.serviceOrderId));
			params.put("out_coord_type", "baidu");
			orderStatusRequestTask.setUrlAndParams(ApiUrls.ORDER_DETAIL, params);
			orderStatusRequestTask.execute("get");
		} else {
			showToast(getString(R.string.data_error));
		}
	}

	/** 拉黑司机(POST) */
	final void blacklistDriver() {
		// Sends the order and driver ids by POST; the reply is handled by PaymentStatusCallback.
		if (order != null) {
			DialogFacade.showToast(this, "拉黑司机");
			HttpRequestTask orderStatusRequestTask = new HttpRequestTask(this, new PaymentStatusCallback(this));
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("service_order_id", String.valueOf(order.serviceOrderId));
			params.put("driver_id", String.valueOf(order.driverId));
			orderStatusRequestTask.setUrlAndParams(ApiUrls.BLACKLIST_DRIVER, params);
			orderStatusRequestTask.execute("post");
		} else {
			showToast(getString(R.string.data_error));
		}
	}

	/**
	 * Reads the user's favorites list from the application cache; if none is stored, an empty list
	 * is written so later reads under the same key find one.
	 */
	private void loadStoreDriverCache() {
		storeDriverCacheKey = String.format("cache_store_driver_%s",
				UserSession.getInstance().userId);
		storeDriverCache = (DriverInfoList) ZentafenApplication
				.getInstance().readCache(storeDriverCacheKey);

		if (storeDriverCache == null) {
			storeDriverCache = new DriverInfoList();
			ZentafenApplication
					.getInstance().writeCache(storeDriverCache, storeDriverCacheKey);
		}
	}

	/** 司机收藏 (POST/DELETE) */
	private void toggleFavoriteDriver(String driverid, final boolean toStore) {
		// One endpoint serves both actions, and toStore picks the method: POST adds a favorite,
		// DELETE removes it. toStore is also handed to FavoriteCallback.
		HttpRequestTask task = new HttpRequestTask(this,
				new FavoriteCallback(this, toStore));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("driver_id", driverid);
		task.setUrlAndParams(ApiUrls.COLLECT_DRIVER, params);
		task.execute(toStore ? "post" : "delete");
	}

	/** 检查司机收藏状态(GET) */
	final void checkDriverFavorite(int driverId, final boolean collected) {
		DialogFacade.showToast(this, "");
		// Unlike the other requests, this task is built without a context; the expected collected
		// state and the driver id go to DriverInfoCallback.
		HttpRequestTask task = new HttpRequestTask(new DriverInfoCallback(this, collected, driverId));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("driver_id", (String.valueOf(driverId)));
		task.setUrlAndParams(ApiUrls.DRIVER_INFO, params);
		task.execute("get");
	}

	/** 打开评论页 */
	private void openComment() {
		// Both branches reuse the shared Intent with its order extra. A compose result of
		// REQ_CODE_COMMENT later marks the order commented and refreshes it.
		if (order.isCommented) {// 打开评论详情页
			intent.setClass(OrderConfirmActivity.this,
					CommentSuccessActivity.class);
			startActivityForResult(intent, REQ_CODE_COMMENT);
		} else {
			intent.setClass(OrderConfirmActivity.this, CommentActivity.class);
			startActivityForResult(intent, REQ_CODE_COMMENT);
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
	}

	/** 确认支付 */
	private void startPayment() {
		CommonUtils.hideKeyboard(this);
		if (order.isFacePay()) { // 面对面支付
			// The from extra stays on the shared Intent, so later screens opened from it also
			// carry it.
			intent.putExtra("from", "faceto");
		} else {
			// The balance is read from the session as a string. E.g. balance 30.00 and payAmount
			// 25.5 gives 4.5, which is >= 0, so the app pays from the balance and no chooser
			// opens; with 20.00 the delta is -5.5 and the code falls through to the chooser.
			float total = Float.parseFloat(UserSession.getInstance().balance);
			float deltaBalance = total - order.payAmount;
			if (deltaBalance >= 0) { // 余额足够时直接支付
				// The result of paying from the balance arrives through paymentCallback, which was
				// built with this activity.
				PayManager.payCorporateOrder(this, order.payAmount,
						String.valueOf(order.serviceOrderId), paymentCallback);
				return;
			}
			intent.putExtra("from", "noface");
		}
		// Passes this activity's class under className. If the chooser returns REQ_CODE_COMMENT as
		// its result code, the order is marked commented.
		intent.putExtra("className", OrderConfirmActivity.class);
		intent.setClass(this, PaymethodChooseActivity.class);
		startActivityForResult(intent, REQ_CODE_PAYMETHOD);
	}

	private void fetchLocationInfo(String OrderId) {
		// 百度数据搜索类
		if (geocoder == null) {
			geocoder = new BaiduGeoSearchClient(
					this);
		}
		// Asks the Baidu provider for the order's recorded route; the result goes to
		// RouteTraceCallback, which is given this activity.
		geocoder.queryRoute(OrderId, MapProvider.BAIDU,
				new RouteTraceCallback(this));

	}

	/** 获取到回调结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each check below is independent, and result codes are compared with the same constants
		// that serve as request codes.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQ_CODE_COMMENT && resultCode == REQ_CODE_COMMENT) {
			// 评论成功
			resultChanged = true;
			// Set locally so a second openComment goes to the comment result page even before the
			// refreshed order arrives.
			order.isCommented = true;
			// 尝试更新订单状态为已评论
			updateOrderStatus(stateCommented);
		}

		if (requestCode == REQ_CODE_PAYMENT && resultCode == REQ_CODE_PAYMENT) {
			// 尝试更新订单状态为已支付
			updateOrderStatus(statePaid);
		}
		// 司机信息页返回收藏状态
		if (resultCode == REQ_CODE_DRIVERINFO && data != null
				&& data.hasExtra("_collected")) {
			// hasExtra already guarantees the extra, so the true default is never used; the new
			// flag is then checked with the server, and the menu and heart are redrawn at once.
			order.driverCollected = data.getBooleanExtra("_collected", true);
			checkDriverFavorite(order.driverId, order.driverCollected);
			updateFavoriteState();
		}

		// A payment flow that ends with REQ_CODE_COMMENT marks the order commented without a
		// status request; only resultChanged carries this back to the caller.
		if (requestCode == REQ_CODE_PAYMETHOD
				&& resultCode == REQ_CODE_COMMENT) {
			resultChanged = true;
			order.isCommented = true;
		}
	}

	/** 收藏司机tips */
	private void showCollectGuide() {
		// One circular highlight over the favorite heart, with its picture placed at the left top.
		HighlightTarget ht = new HighlightTarget(R.id.tv_store_driver, this,
				R.drawable.guidview_collect,
				HighlightTarget.Position.LEFT_TOP, HighlightTarget.Shape.CIRCLE);

		// 横向的小量偏移
		ht.setOffsetX(100);

		HighlightTarget[] ha = { ht, // 收藏司机
		};
		GuideView.Builder gvb = new GuideView.Builder(
				this).setTargets(ha).setBackColor(
				getResources().getColor(R.color.transparent_half));
		GuideView gv = gvb.build();
		// The built GuideView is not stored in a field; its gone-listener is given this activity.
		gv.setOnGuideViewGoneListener(new OrderConfirmListener(this));
	}

	@Override
	public void onBackPressed() {
		// When a comment was recorded, returns REQ_CODE_COMMENT as the result code before
		// finishing; otherwise back is handled as usual.
		if (resultChanged) {
			setResult(REQ_CODE_COMMENT);
			finish();
		} else {
			super.onBackPressed();
		}
	}

}
