package com.zentafen.androiddrive;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.adapter.ActionAdapter;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.journey.SubscribeOrderDetailActivity;
import com.zentafen.androiddrive.business.model.AddressListHolder;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.pay.CancelJourneyActivity;
import com.zentafen.androiddrive.business.pay.OrderConfirmActivity;
import com.zentafen.androiddrive.db.ChatTable;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.service.HttpMethod;
import com.zentafen.androiddrive.service.HttpTask;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.testDrive.journey.TestDriveSubscribeOrderDetailActivity;
import com.zentafen.androiddrive.testDrive.pay.TestDriveCancelJourneyActivity;
import com.zentafen.androiddrive.testDrive.pay.TestDriveOrderConfirmActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.SwipeXListView;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的行程: unfinished orders, then a "历史行程" row and the finished ones, ten a page. The first
 * page is cached per user and shown at once on the next visit. Tapping a row opens the order's
 * page, "评价" opens the comment screen, and a history row swipes open to delete it.
 */
public class MyOrderActivity extends BaseTitleActivity implements XListView.XListViewListener {

	public static final String TAG = MyOrderActivity.class.getSimpleName();

	/**
	 * Status names of the order row, by status code.
	 */
	private static final String[] STATUS_TEXTS = { "", "", "等待确认", "等待确认", "预订成功", "车辆到达",
			"行程开始", "行程结束", "行程取消", "行程开始" };

	Context hostContext;
	SwipeXListView listView;
	View listContainer;
	TextView emptyText;
	OrderAdapter adapter;

	/**
	 * The page just received; the adapter keeps all pages.
	 */
	ArrayList<OrderEntity> orders = new ArrayList<OrderEntity>();
	AddressListHolder orderCache;
	String cacheKey;
	int pageOffset = 0;
	boolean isLoading = false;
	/**
	 * Set when a page arrived, so refreshData recounts the unread chat messages.
	 */
	boolean pendingMarkRead = false;
	/**
	 * Blocks a second bus-order request until the first one fails or the list is back in front.
	 */
	boolean isPageActive = false;
	OrderEntity selectedOrder;
	int clickedPosition = -1;
	ArrayList<Integer> selectedIds = new ArrayList<Integer>();
	StringBuilder orderIdBuilder = new StringBuilder();

	private OrderChangeObserver chatObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		hostContext = this;
		middleButton.setText("我的行程");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(new CloseClickListener(this));

		listContainer = findViewById(R.id.vg_order_list);
		emptyText = (TextView) findViewById(R.id.tv_order_empty);
		listView = (SwipeXListView) findViewById(R.id.lv_my_order);
		listView.setRightViewWidth(ZentafenApplication.getInstance().getScreenWidth() / 5);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new OrderItemClickListener(this));
		adapter = new OrderAdapter(this, new OrderDeleteClickListener(this));
		listView.setAdapter(adapter);

		cacheKey = String.format("cache_my_order_%s", UserSession.getInstance().userId);
		orderCache = (AddressListHolder) ZentafenApplication.getInstance().readCache(cacheKey);
		if (orderCache != null) {
			// Shown until the first page arrives and replaces it.
			listView.setCannotSwipeCount(orderCache.addresses.size() + 2);
			adapter.addOrders(orderCache.addresses);
			adapter.addOrders(orderCache.historyAddresses);
		}
		chatObserver = new OrderChangeObserver(this, new Handler());
		getContentResolver().registerContentObserver(ChatTable.contentUri, true, chatObserver);

		DialogFacade.showToast(this, "加载中...");
		isLoading = true;
		requestOrderList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPageActive = false;
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(chatObserver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the comment screen: the row's comment state may have changed.
		if (requestCode == 1038) {
			onRefresh();
		}
	}

	/**
	 * Asks for the page at pageOffset; OrderListCallback handles the reply.
	 */
	private void requestOrderList() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(pageOffset * 10));
		params.put("limit", "10");
		params.put("out_coord_type", "baidu");
		HttpTask task = new HttpTask(this, new OrderListCallback(this));
		task.setRequest(ApiUrls.ORDER_LIST, params);
		task.setMethod(HttpMethod.GET);
		task.execute();
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			pageOffset = 0;
			requestOrderList();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isLoading) {
			isLoading = true;
			requestOrderList();
		}
	}

	/**
	 * Ends the list's refresh and load-more states after a reply, and recounts unread messages
	 * when a page arrived.
	 */
	void refreshData() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(CommonUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
		if (pendingMarkRead) {
			pendingMarkRead = false;
			queryUnreadStatus();
		}
	}

	/**
	 * Chat messages changed. During a page load the count waits for the load's end.
	 */
	void refreshUnreadCounts() {
		if (isLoading) {
			pendingMarkRead = true;
		} else {
			queryUnreadStatus();
		}
	}

	/**
	 * Counts the unread chat messages of each listed order into its unReadNum and redraws.
	 */
	void queryUnreadStatus() {
		HashMap<String, Integer> counts = new HashMap<String, Integer>();
		Cursor cursor = getContentResolver().query(ChatTable.contentUri,
				new String[] { "service_order_id" }, "chat_read_state = ?", new String[] { "0" }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
			}
			cursor.close();
		}
		for (OrderEntity order : adapter.getOrders()) {
			Integer count = counts.get(String.valueOf(order.serviceOrderId));
			order.unReadNum = count == null ? 0 : count;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Loads the order's detail; OrderActionCallback then opens its page (actionType 0) or the
	 * comment screen (1).
	 */
	void fetchOrderDetail(OrderEntity order, int actionType) {
		DialogFacade.showToast(this, "加载中...");
		HttpRequestTask task = new HttpRequestTask(this, new OrderActionCallback(this, actionType, order));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", String.valueOf(order.serviceOrderId));
		params.put("out_coord_type", "baidu");
		task.setUrlAndParams(ApiUrls.orderDetailUrl, params);
		task.execute("get");
	}

	/**
	 * Loads a bus order; OrderDetailCallback2 opens its payment (toPayMethod) or success screen.
	 */
	void requestOrders(long orderId, boolean toPayMethod) {
		HttpRequestTask task = new HttpRequestTask(new OrderDetailCallback2(this, toPayMethod));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", String.valueOf(orderId));
		params.put("out_coord_type", "baidu");
		task.setUrlAndParams(BusApiUrls.orderQueryUrl, params);
		task.execute("get");
	}

	/**
	 * Opens the page for the order's status, in the test-drive screens for business type 40: 3 the
	 * booking, 4, 5, 6 and 9 the trip, 8 the cancellation, anything else the bill.
	 */
	void openOrderPage(Context context, OrderEntity order) {
		boolean testDrive = order.businessType == 40;
		Class<?> target = testDrive ? TestDriveOrderConfirmActivity.class : OrderConfirmActivity.class;
		switch (order.status) {
		case 3:
			target = testDrive ? TestDriveSubscribeOrderDetailActivity.class : SubscribeOrderDetailActivity.class;
			break;
		case 4:
		case 5:
		case 6:
		case 9:
			target = testDrive ? TestDriveCurrentJourneyActivity.class : CurrentJourneyActivity.class;
			break;
		case 8:
			target = testDrive ? TestDriveCancelJourneyActivity.class : CancelJourneyActivity.class;
			break;
		default:
			break;
		}
		Intent intent = new Intent(context, target);
		intent.putExtra("borderentity_key", order);
		// The trip pages finish back here instead of opening MainActivity.
		intent.putExtra("myFrome", TAG);
		context.startActivity(intent);
	}

	/**
	 * Deletes the order on the server; OrderDeleteCallback drops its row.
	 */
	void deleteOrder(OrderEntity order) {
		DialogFacade.showToast(this, "删除中...");
		HttpRequestTask task = new HttpRequestTask(this, new OrderDeleteCallback(this, order));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", String.valueOf(order.serviceOrderId));
		task.setUrlAndParams(ApiUrls.orderUrl, params);
		task.execute("delete");
	}

	void onDeleteSuccess() {
		DialogFacade.dismissAllDialogs();
		listView.hideRightView();
		showToastOnUiThread("删除成功");
	}

	void onDeleteFailure() {
		DialogFacade.dismissAllDialogs();
		showToastOnUiThread("删除失败，请稍后重试");
	}

	void onOrderIdChanged(String orderId) {
		LogUtils.logWithCaller("order", "==orderId==" + orderId);
	}

	void showError(String msg) {
		showToast(msg);
	}

	/**
	 * Safe from any thread.
	 */
	void showToastOnUiThread(String msg) {
		runOnUiThread(new ToastRunnable(this, msg));
	}

	/**
	 * Rows of the order list. A channel-4 entry is the "历史行程" header row.
	 */
	static class OrderAdapter extends ActionAdapter {
		final MyOrderActivity orderActivity;
		private final List<OrderEntity> orders = new ArrayList<OrderEntity>();

		OrderAdapter(MyOrderActivity activity, OnActionClickListener listener) {
			super(listener);
			orderActivity = activity;
		}

		List<OrderEntity> getItems() {
			return orders;
		}

		List<OrderEntity> getOrders() {
			return orders;
		}

		void addOrders(List<OrderEntity> page) {
			orders.addAll(page);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row still swiped open is not reused.
			if (convertView == null || convertView.getScrollX() > 0) {
				convertView = LayoutInflater.from(orderActivity).inflate(R.layout.my_order_item, null);
			}
			OrderEntity order = orders.get(position);
			boolean header = order.channel == 4;
			convertView.findViewById(R.id.tv_order_header).setVisibility(header ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.vg_order_content).setVisibility(header ? View.GONE : View.VISIBLE);
			View deleteView = convertView.findViewById(R.id.item_right);
			deleteView.setLayoutParams(new LinearLayout.LayoutParams(orderActivity.listView.getRightViewWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT));
			deleteView.setOnClickListener(new ActionClickListener(this, position));
			if (header) {
				return convertView;
			}
			long time = order.expectStartTimeMs > 0 ? order.expectStartTimeMs : order.startTimeMs;
			String status = order.status >= 0 && order.status < STATUS_TEXTS.length ? STATUS_TEXTS[order.status] : "";
			boolean bus = order.businessType == 60;
			if (bus) {
				// A bus seat: 3 to pay, 8 booked, 9 cancelled.
				time = order.busStartTime;
				status = order.status == 3 ? "等待支付" : order.status == 8 ? "预订成功" : order.status == 9 ? "行程取消" : "";
			}
			((TextView) convertView.findViewById(R.id.tv_order_time)).setText(CommonUtils.formatDate(time, "MM月dd日 HH:mm"));
			((TextView) convertView.findViewById(R.id.tv_order_status)).setText(status);
			((TextView) convertView.findViewById(R.id.tv_order_start)).setText(bus ? order.startLocation : order.startAddressText);
			((TextView) convertView.findViewById(R.id.tv_order_end)).setText(bus ? order.endLocation : order.endAddressText);
			TextView unreadView = (TextView) convertView.findViewById(R.id.tv_order_unread);
			unreadView.setText(String.valueOf(order.unReadNum));
			unreadView.setVisibility(order.unReadNum > 0 ? View.VISIBLE : View.GONE);
			View commentView = convertView.findViewById(R.id.tv_order_comment);
			commentView.setVisibility(order.status == 7 && !order.isCommented ? View.VISIBLE : View.GONE);
			commentView.setOnClickListener(new OrderClickListener(this, position, order));
			return convertView;
		}
	}
}
