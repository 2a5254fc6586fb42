package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;

import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.bus.order.card.BusCardRenderer;
import com.zentafen.androiddrive.bus.order.card.BusMsgCenterView;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.db.ChatTable;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.entry.MessageCenterView;
import com.zentafen.androiddrive.testDrive.entry.TestDriveCardBinder;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the home order notifications and shows the first one, after sorting, in the card view for
 * its business type.
 */
public class HomeMsgManager {
	Handler handler;
	List<OrderInfo> notifications = new ArrayList<OrderInfo>();
	/**
	 * Static, so listeners added through any instance are shared by all instances.
	 */
	private static ArrayList<NotificationListener> listeners = new ArrayList<NotificationListener>();
	private MsgCenterView specialCarView;// 专车消息中心
	private BusMsgCenterView busView;// 巴士消息中心
	private MessageCenterView testDriveView;//试驾消息

	private Context context;
	/**
	 * 是否有高亮的消息条目
	 */
	public boolean hasUnread = false;

	public HomeMsgManager(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		this.specialCarView = new MsgCenterView(context);
		this.testDriveView = new MessageCenterView(context);
		this.busView = new BusMsgCenterView(context);
	}
	
	public void addListener(NotificationListener listener){
		listeners.add(listener);
	}

	public void clearNotifications() {
		if (notifications != null) {
			notifications.clear();
		}
		Log.i("HomeMsgManager", "clearNotifications:" + notifications.size());
	}

	/**
	 * Returns the live list, not a copy. The cast holds while the field keeps its initial
	 * ArrayList.
	 */
	public ArrayList<OrderInfo> getNotifications() {
		return (ArrayList<OrderInfo>) notifications;
	}

	public void loadNotifications(){
		HttpRequestTask httpTask = new HttpRequestTask(new OrderListCallback(
				this));
		HashMap<String, String> params = new HashMap<String, String>();
		httpTask.setUrlAndParams(ApiUrls.HOME_ORDER_MSG, params);
		httpTask.execute("get");
	}

	/**
	 * Counts unread chat rows per service order, skipping orders with status 7 or 8, and stores
	 * the count in sortOrder. E.g. three unread rows for order 5 give sortOrder 3.
	 */
	public void updateUnreadCounts(){
		Map<Long, Integer> countMapping = new HashMap<Long, Integer>();
		Cursor cursor = context.getContentResolver().query(ChatTable.contentUri, null,
				"chat_read_state = ?", new String[] { "0" }, null);
		// Every unread row is checked against every notification, so the cost is rows times
		// notifications.
		while (cursor.moveToNext()) {
			for (int i = 0; i < notifications.size(); i++) {
				OrderInfo info = notifications.get(i);
				if (info.status != 8 && info.status != 7 && info.serviceOrderId == cursor.getInt(cursor
						.getColumnIndex("service_order_id"))) {
					if (countMapping.containsKey(info.serviceOrderId)) {
						int temp = countMapping.get(info.serviceOrderId);
						countMapping.put(info.serviceOrderId, ++temp);
					} else {
						countMapping.put(info.serviceOrderId, 1);
					}
				}
			}
		}
		cursor.close();
		// Only entries past index 0 set hasUnread. The first entry's unread count never does.
		hasUnread = false;
		for (int i = 0; i < notifications.size(); i++) {
			OrderInfo info = notifications.get(i);
			if (countMapping.containsKey(info.serviceOrderId)) {
				info.sortOrder = countMapping.get(info.serviceOrderId);
				if (i != 0) {
					hasUnread = true;
				}
			}
		}
		MsgCenterWindow.notifyDataChanged();
	}

	public void refreshNotificationCenter(MsgCenterCallback callback) {
		Log.i("HomeMsgManager", "refreshNotificationCenter");
		Log.i("HomeMsgManager", notifications.size() + "");
		// Detached first so an empty list leaves no card on screen, and so attaching never hits a
		// view that already has a parent.
		removeViews();
		if(notifications.size()==0){
			return;
		}
		// Uses OrderInfo's own ordering. The first element after sorting picks the card.
		Collections.sort(notifications);
		switch (notifications.get(0).businessType) {
			case 10:// 专车
				MsgCenterBinder.bind(context, specialCarView, notifications.get(0));
				// The more listener is set only with more than one notification, and its hint
				// shows only when hasUnread is true.
				if (notifications.size() > 1) {
					specialCarView.setMoreClickListener(callback
							.createClickListener(notifications));
					specialCarView.setHasMoreVisible(hasUnread);
				} else {
					specialCarView.setMoreClickListener(null);
				}
				callback.attachView(specialCarView);
				break;
			case 40:// 试驾
				TestDriveCardBinder.bind(context, testDriveView, notifications.get(0));
				if (notifications.size() > 1) {
					testDriveView.setMoreClickListener(callback
							.createClickListener(notifications));
					testDriveView.setHasMore(hasUnread);
				} else {
					testDriveView.setMoreClickListener(null);
				}
                callback.attachView(testDriveView);
                break;
			case 60:// 巴士
				BusCardRenderer.bind(context,busView, notifications.get(0));
				if (notifications.size() > 1) {
					busView.setMoreClickListener(callback
							.createClickListener(notifications));
					busView.setMoreHintVisible(hasUnread);
				} else {
					busView.setMoreClickListener(null);
				}
				callback.attachView(busView);
				break;
			// Unknown business types attach nothing and clear the more listeners on all three
			// views.
			default:
				this.specialCarView.setMoreClickListener(null);
				this.testDriveView.setMoreClickListener(null);
				this.busView.setMoreClickListener(null);
				break;
		}
	}

	/**
	 * A view can have one parent at a time. Parents are cast to LinearLayout, so any other parent
	 * type fails here.
	 */
	private void removeViews() {
		LinearLayout parent = (LinearLayout) this.specialCarView.getParent();
		if (parent != null) {
			parent.removeView(this.specialCarView);
		} else {
			LogUtils.info("HomeMsgManager",
					"msgCenterViewOfSpecialCar.getParent() is null");
		}
		LinearLayout testDriveViewParent = (LinearLayout) this.testDriveView.getParent();
		if (testDriveViewParent != null) {
			testDriveViewParent.removeView(this.testDriveView);
		} else {
			LogUtils.info("HomeMsgManager",
					"msgCenterViewOfTestDrive.getParent() is null");
		}
		parent = (LinearLayout) this.busView.getParent();
		if (parent != null) {
			parent.removeView(this.busView);
		} else {
			LogUtils.info("HomeMsgManager",
					"msgCenterViewOfBus.getParent() is null");
		}
	}
}
