/*
 * Fills a MessageCenterView card from an OrderInfo and decides what tapping the card does.
 * bindStatus chooses the label, texts, toast and click listener from the order status, and those
 * listeners call back into this binder. loadOrder either opens a page from the cached order or
 * fetches fresh detail over HTTP, handing the response to EntryResponseHandler and
 * EntryResultCallback. The static entry points all bind through INSTANCE, so cards bound that way
 * share its single tracked detail request.
 */
package com.zentafen.androiddrive.testDrive.entry;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.pay.OrderConfirmActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.testDrive.journey.TestDriveSubscribeOrderDetailActivity;
import com.zentafen.androiddrive.testDrive.pay.TestDriveCancelJourneyActivity;
import com.zentafen.androiddrive.testDrive.pay.TestDriveOrderConfirmActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.GeoUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class TestDriveCardBinder {
	public static TestDriveCardBinder INSTANCE = new TestDriveCardBinder();
	
	/**
	 * Sets AbsListView layout params, the type a list container expects from its children, before
	 * binding. bindSizedWithOffset uses RelativeLayout params instead and also sizes the icon.
	 */
	public static View bindSized(Context context, MessageCenterView v, OrderInfo homeOrder, int w, int h) {
		v.setLayoutParams(new AbsListView.LayoutParams(w, h));
		INSTANCE.bindCard(context, v, homeOrder);
		return v;
	}
	public static View bindSizedWithOffset(Context context, MessageCenterView v, OrderInfo homeOrder, int w, int h,int iconW, int iconH) {
		v.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
		v.setIconSize(iconW, iconH);
		INSTANCE.bindCard(context, v, homeOrder);
		return v;
	}
	

	public static View bind(Context context, MessageCenterView v, OrderInfo homeOrder) {
		INSTANCE.bindCard(context, v, homeOrder);
		return v;
	}
	
	public void bindCard(Context context, MessageCenterView v, OrderInfo homeOrder) {
		bindStatus(context, v, homeOrder);

	}
	
	public String bindStatus(Context context, MessageCenterView v, OrderInfo homeOrder) {
		long orderId = homeOrder.serviceOrderId;
		int serviceType = -1;
		String distanceForDriver = "" + GeoUtils.formatDistance(GeoUtils.distanceBetween(homeOrder.driverLatitude, homeOrder.driverLongitude, homeOrder.expectStartLatitude, homeOrder.expectStartLongitude), 0);
		String distanceForPassenger = GeoUtils.formatDistance(homeOrder.dependableDistance, 1);
		String vehicleBrand = homeOrder.carBrand;
		String vehicleNumber = homeOrder.vehicleNumber;
		long driverId = homeOrder.driverId;
		String color = homeOrder.color;
		String passengerName = homeOrder.passengerName;
		String passengerPhone = homeOrder.passengerPhone;
		String expectStartTime = DateFormatUtils.formatRelativeDay(homeOrder.expectStartTime);
		String duration = CommonUtils.formatDuration(homeOrder.totalTime);
		boolean isAsap = homeOrder.isAsap;
		int payStatus = homeOrder.payStatus;
		boolean departed = homeOrder.isDeparted;
		double payNumber = homeOrder.payAmount;
		boolean isComputed = homeOrder.isFeeComputed;
		
		String serviceStatus = "";
		
		// Clears any passenger name left from an earlier bind of the same view, since only
		// statuses 4 to 7 set it again.
		v.setMsgUserName("");
		

		switch (homeOrder.status) {
		case -1:
			serviceStatus = "";
			break;
		case 0:
			serviceStatus = "";
			break;
		case 1:
			serviceStatus = "";
			break;
		case 2:
		case 3://待接单
			// driverId 0 picks the first label and toast; any other id picks the second pair.
			if (driverId == 0) {
				serviceStatus = "正在\n" + "派车";
				v.setMsgToast("正在派车");
			} else {
				serviceStatus = "等待\n" + "确认";
				v.setMsgToast("等待乘客确认订单");
			}

			v.setOnClickListener(new CardClickListener(this,context, homeOrder));

			break;
		case 4:// 预约成功
			serviceStatus = "预订\n" + "成功";
			// Before departure the service icon depends on isAsap; once departed, the label is
			// replaced and this branch sets no icon.
			if (!departed) {
				if (isAsap) {
					
					v.setServiceTypeIcon(-1);
				}else{
					v.setServiceTypeIcon(android.R.drawable.arrow_down_float);
				}
			} else {
				serviceStatus = "车辆\n出发";
			}

			// The passenger's name is shown only when their phone is non-empty and differs from
			// the UserSession phone; the same test repeats in statuses 5, 6 and 7.
			if (!CommonUtils.hasEmptyValue(passengerPhone)
					&& !passengerPhone
							.equals(UserSession
									.getInstance().phone)) {
				v.setMsgUserName(passengerName + " " + "乘车");
			}

			// Immediate or departed trips show brand with color, then the plate; others show the
			// start time, then the vehicle. An empty color drops the parentheses, so brand X with
			// color red gives X(red), and with no color just X.
			if (isAsap||departed) {
				v.setMsgText1(vehicleBrand
						+ (CommonUtils.hasEmptyValue(color) ?"": "(" + color + ")"));
				if (!CommonUtils.hasEmptyValue(vehicleNumber)) {
					v.setMsgText2(vehicleNumber);
				}
				
			} else {
				v.setMsgText1("" + expectStartTime);
				v.setMsgText2(vehicleBrand
						+ (CommonUtils.hasEmptyValue(color) ?"": "(" + color + ")"));
			}
			v.setOnClickListener(new EntryClickListenerE(this, context, homeOrder));
			break;
		case 5:// 车辆到达
			serviceStatus = "车辆\n" + "到达";

			v.setMsgText1(vehicleBrand
					+ (CommonUtils.hasEmptyValue(color) ? "" : "(" + color + ")"));
			v.setMsgText2(vehicleNumber);

			if (!CommonUtils.hasEmptyValue(passengerPhone)
					&& !passengerPhone
							.equals(UserSession
									.getInstance().phone)) {
				v.setMsgUserName(passengerName + " " + "乘车");
			}
			v.setOnClickListener(new EntryClickListenerF(this, context, homeOrder));
			break;
		case 6:// 行程开始
			serviceStatus = "行程\n" + "开始";
			v.setMsgText1(vehicleBrand
					+ (CommonUtils.hasEmptyValue(color) ?"": "(" + color + ")"));
			v.setMsgText2(vehicleNumber);
			if (!CommonUtils.hasEmptyValue(passengerPhone)
					&& !passengerPhone
							.equals(UserSession
									.getInstance().phone)) {
				v.setMsgUserName(passengerName + " " + "乘车");
			}
			v.setOnClickListener(new EntryClickListenerG(this, context, homeOrder));
			break;
		case 7:// 行程结束
			String msg = "";
			// abnormalMark 1, 2 or 3 yields a non-empty message that takes priority over the fee
			// branches; any other mark leaves msg empty.
			switch (homeOrder.abnormalMark) {
			case 1:
				msg = "为了保护您的利益，我们正在进行核查，请稍等...";
				break;
			case 2:
				msg = "正在核查您的账单疑议...";
				break;
			case 3:
				msg = "为了保护您的利益，我们正在进行核查，请稍等...";
				break;
			default:
				msg = "";
				break;
			}
			if (CommonUtils.hasEmptyValue(msg)) {
				// With no message, an uncomputed fee gives a toast and listener H. A computed fee
				// with payStatus 1 or 2 and an amount above 0 shows amount, distance and duration
				// with listener I. Otherwise only the label is set, so computed, payStatus 2 and
				// amount 0 attaches no listener here.
				if (!isComputed) {
					serviceStatus = "行程\n" + "结束";
					v.setMsgToast("账单确认中");

					v.setOnClickListener(new EntryClickListenerH(this, context, homeOrder));
				} else if ((payStatus == 1 || payStatus == 2)&& payNumber > 0) {
					serviceStatus = "行程\n" + "结束";
				
					v.setMsgText1(CommonUtils.formatMoney(payNumber)+"元");
					v.setMsgText2(distanceForPassenger+"，" + duration);
					if (!CommonUtils.hasEmptyValue(passengerPhone)
							&& !passengerPhone
									.equals(UserSession
											.getInstance().phone)) {
						v.setMsgUserName(passengerName + " " + "乘车");
					}

					v.setOnClickListener(new EntryClickListenerI(this, context, homeOrder));
				} else {
					serviceStatus = "行程\n" + "结束";
				}
			} else {
				v.setMsgToast(msg);
				v.setOnClickListener(new EntryClickListenerJ(this, context, homeOrder));
				serviceStatus = "行程\n" + "结束";
			}
			break;
		case 8:// 取消行程
			serviceStatus = "行程\n" + "取消";
			// The minimum-charge toast appears only when payStatus is 1 or 2 and the amount is
			// positive; the click listener is attached either way.
			if ((payStatus == 1 || payStatus == 2) && payNumber > 0) {
				v.setMsgToast("需支付最低消费金额"+CommonUtils.formatMoney(payNumber)+"元");
			}
			v.setOnClickListener(new EntryClickListenerK(this, context, homeOrder));
			break;
		case 10:
			serviceStatus = "";
			break;
		default:
			
			break;
		}

		v.setMsgServiceStatus(serviceStatus);
		v.setMsgNum(homeOrder.sortOrder);

		v.setServiceTypeIcon(serviceType);
		
		return serviceStatus;
	}
	
	public interface JourneyCallback {
		void onResult(JSONObject order);
	}
	
	private HttpRequestTask mGetJourneyTask = null;
	
	/**
	 * Does nothing until MainActivity.flagReady is set. An unchanged order opens from the cache,
	 * unless it has a positive id and its cached copy has a couponId of 0 or less. In that case,
	 * as for any changed order, the detail is fetched from the server instead.
	 */
	void loadOrder(Context context, OrderInfo homeOrder) {
		if (!MainActivity.flagReady)
			return;
		OrderEntity entity = null;
		if (!CommonUtils.isOrderChanged(homeOrder)) {
			if (homeOrder != null && homeOrder.serviceOrderId > 0 && CommonUtils.loadCachedOrder(homeOrder.serviceOrderId + "").couponId <= 0) {
				fetchOrderDetail(context, homeOrder.serviceOrderId,
						new EntryResultCallback(this,context));
			} else {
				entity = CommonUtils
						.loadCachedOrder(homeOrder.serviceOrderId + "");
				openOrderPage(context, entity);
			}
		} else {
			fetchOrderDetail(context, homeOrder.serviceOrderId,
					new EntryResultCallback(this, context));
		}
	}

	void openOrderPage(Context context,OrderEntity entity) {
		com.umeng.analytics.MobclickAgent.onEvent(context, "hp_trip");
		Class<?> classToLoad = OrderConfirmActivity.class;
		long orderId = entity.serviceOrderId;
		int status = entity.status;
		int payStatus = entity.payStatus;
		double fee = entity.payAmount;
		boolean computed = entity.isFeeComputed == 1;

		// Statuses 4, 5, 6 and 9 share the current-journey screen, while 3, 7 and 8 each get their
		// own. Any other status falls back to OrderConfirmActivity, set above.
		switch (status) {
		case 3:
			classToLoad = TestDriveSubscribeOrderDetailActivity.class;
			break;

		case 4:
		case 5:
		case 6:
			classToLoad = TestDriveCurrentJourneyActivity.class;
			break;

		case 7:
			classToLoad = TestDriveOrderConfirmActivity.class;
			break;
		case 8:
			classToLoad = TestDriveCancelJourneyActivity.class;
			break;
		case 9:
			classToLoad = TestDriveCurrentJourneyActivity.class;
			break;
		default:
			break;
		}
		Intent intent = new Intent(context, classToLoad);
		intent.putExtra("borderentity_key", entity);
		context.startActivity(intent);
	}
	
	private void fetchOrderDetail(Context context,long orderId,
			JourneyCallback callback) {
		// A task not yet cancelled is cancelled before the new one replaces it in the shared
		// field, so at most one detail request is tracked at a time.
		if (mGetJourneyTask != null && !mGetJourneyTask.isCancelled()) {
			mGetJourneyTask.cancel(true);
		}
		mGetJourneyTask = new HttpRequestTask(context,
				new EntryResponseHandler(this, callback));
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The order id is sent as text together with a fixed coordinate type, and the request runs
		// as a GET.
		paramMap.put("order_id", orderId + "");
		paramMap.put("out_coord_type", "baidu");
		mGetJourneyTask.setUrlAndParams(ApiUrls.orderDetailUrl,
				paramMap);
		mGetJourneyTask.execute("get");
	}
}
