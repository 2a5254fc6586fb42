/*
 * Dropdown menu shown under the journey screen's right button, listing actions on the current
 * order. The constructor picks the item set from order.businessType and status, filling the paired
 * itemIcons/itemTitles lists that JourneyMoreAdapter renders, and sets the popup height from the
 * item count. onItemClick dispatches on the title text to screens, the cancel dialog or network
 * requests. Their callbacks (CancelOrderCallback, FavoriteDriverCallback,
 * UnfavoriteDriverCallback) read the package-visible journey and order fields. The lists are
 * filled only in the constructor, so a changed order needs a new instance.
 */
package com.zentafen.androiddrive.testDrive.popup;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.assess.CommentActivity;
import com.zentafen.androiddrive.business.driver.DriverInfoActivity;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.journey.SubscribeOrderDetailActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.request.driver.favorite.DriverFavoriteApi;
import com.zentafen.androiddrive.my.ShareAppActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.ImageUtil;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 行程详情更多的弹出框
 */
public class JourneyMorePopup extends PopupWindow implements AdapterView.OnItemClickListener {

	// icon array
	private int driveIcons[] = { R.drawable.journey_more_car, R.drawable.journey_more_book, R.drawable.journey_more_cancel, R.drawable.journey_more_comment,
			R.drawable.journey_more_driver, R.drawable.journey_more_share };
	/**
	 * Parallel to driveIcons by index; setupMoreItems overwrites index 4, so this array is
	 * per-instance state rather than a fixed table.
	 */
	private String[] moreTitles = { "司机信息", "预订信息", "取消订单", "评价服务", "收藏司机", "分享行程" };
	private String cancelDriveText = "取消试驾";
	private String viewDriveText = "试驾详情";
	/**
	 * Parallel to driveIconsForStatus; onItemClick compares against viewDriveText and
	 * cancelDriveText, so both places must use these same strings.
	 */
	private String driveTitles[] = { viewDriveText, cancelDriveText };

	// for drive status
	private int driveIconsForStatus[] = { R.drawable.journey_more_book, R.drawable.journey_more_cancel };

	// the items shown according to state
	private ArrayList<Integer> itemIcons = new ArrayList<Integer>();
	/**
	 * Always filled in step with itemIcons, so a position indexes both lists.
	 */
	private ArrayList<String> itemTitles = new ArrayList<String>();

	/**
	 * Package-visible so the listener and callback classes in this package can reach the activity
	 * and order.
	 */
	TestDriveCurrentJourneyActivity journey;
	OrderEntity order;
	private View contentView;
	public JourneyMoreAdapter adapter;

	/**
	 * 
	 * @param journey
	 * @param order
	 * @param status
	 */
	public JourneyMorePopup(TestDriveCurrentJourneyActivity journey, OrderEntity order, int status) {
		this.journey = journey;
		this.order = order;
		contentView = LayoutInflater.from(journey).inflate(R.layout.layout_journey_pop, null);

		int width = journey.getResources().getDimensionPixelOffset(R.dimen.journey_pop_width);
		setWidth(width);
		setContentView(contentView);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		
		// businessType 40 uses the two-entry test-drive list; 10 and every other type use the
		// general list.
		if(order.businessType == 10) {
			setupMoreItems(contentView, status);
		} else if(order.businessType == 40) {
			setupDriveItems(contentView, status);
		} else {
			setupMoreItems(contentView, status);
		}
	}

	/**
	 * setup more items according to status
	 * 
	 * @param v
	 * @param status
	 */
	private void setupDriveItems(View v, int status) {
		int length = 0;
		// Status 1 to 3 lists both entries, 4 lists only the details entry, and any other status
		// leaves the list empty.
		if (status == 1 || status == 2 || status == 3) {
			// show "试驾详情" and "取消试驾"
			length = driveTitles.length;
			for (int i = 0; i < length; i++) {
				itemIcons.add(driveIconsForStatus[i]);
				itemTitles.add(driveTitles[i]);
			}
		} else if (status == 4) {
			// show "试驾详情"
			length = driveTitles.length;
			for (int i = 0; i < length; i++) {
				// Icon and title are skipped together, so the two lists stay aligned.
				if (driveTitles[i].equals(cancelDriveText)) {
					continue;
				}
				itemIcons.add(driveIconsForStatus[i]);
				itemTitles.add(driveTitles[i]);
			}
		}

		ListView listV = (ListView) v.findViewById(R.id.list_view);
		listV.setOnItemClickListener(this);
		adapter = new JourneyMoreAdapter();
		listV.setAdapter(adapter);

		// Height in dp is 10 top + 30 per row + 10 bottom: two rows give 80dp, one row 50dp, an
		// empty list 20dp.
		setHeight(ImageUtil.dipToPx(journey, 10 + 30 *  adapter.getCount() + 10));
	}

	/**
	 * setup more items according to status
	 * 
	 * @param v
	 * @param status
	 */
	private void setupMoreItems(View v, int status) {
		if (status == 1 || status == 2 || status == 3) {
			/*
			 * 无评价服务和收藏司机项
			 */
			for (int i = 0; i < driveIcons.length; i++) {
				// Indices 0, 1, 2 and 5 remain, four rows, which gives 144dp at the 36dp row
				// height used below.
				if (i == 3 || i == 4) {
					continue;
				}
				itemIcons.add(driveIcons[i]);
				itemTitles.add(moreTitles[i]);
			}
		} else if (status == 4) {
			for (int i = 0; i < driveIcons.length; i++) {
				// Status 4 drops cancel and, once the order is commented, the comment entry: five
				// rows if not commented, four if commented.
				if (i == 2 || (i == 3 && order.isCommented)) {
					continue;
				}
				if (i == 4) {
					if (order.driverCollected) {
						// The index-4 title follows order.driverCollected, and onItemClick routes
						// the toggled title to unfavoriteDriver instead of favoriteDriver.
						moreTitles[i] = "取消收藏";
					} else {
						moreTitles[i] = "收藏司机";
					}
				}
				itemIcons.add(driveIcons[i]);
				itemTitles.add(moreTitles[i]);
			}
		}

		// 36dp per row; statuses outside 1 to 4 give height 0.
		setHeight(ImageUtil.dipToPx(journey, 36 * itemIcons.size()));

		ListView listV = (ListView) v.findViewById(R.id.list_view);
		listV.setOnItemClickListener(this);
		adapter = new JourneyMoreAdapter();
		listV.setAdapter(adapter);
	}

	/**
	 * show more popup
	 */
	public void show() {
		int[] location = new int[2];
		// location[1] is the top edge of the anchor button on screen.
		journey.rightButton.getLocationOnScreen(location);

		// Right-aligns the popup with a margin: e.g. display 1080px, popup 400px, margin 24px
		// gives x = 656.
		int x = (int) (((WindowManager) journey.getSystemService(journey.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - getWidth() - journey.getResources().getDimension(
				R.dimen.popupWindow_margin));

		// Places the popup's top just below the button, overlapping it by 10px.
		showAtLocation(contentView, Gravity.NO_GRAVITY, x, location[1] + journey.rightButton.getHeight() - 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Matching is on the displayed text, so changing a title means changing the comparisons
		// below too.
		String title = itemTitles.get(position);
		if (title.equals("司机信息")) {
			MobclickAgent.onEvent(journey, "trip_chat_car");

			openDriverInfo();
		} else if (title.equals("预订信息")) {
			MobclickAgent.onEvent(journey, "trip_chat_info");

			openOrderDetail(title);
		} else if (title.equals("取消订单")) {
			MobclickAgent.onEvent(journey, "trip_chat_cancel");

			showCancelDialog();
		} else if (title.equals("评价服务")) {
			openComment();
		} else if (title.equals("收藏司机")) {
			favoriteDriver();
		} else if (title.equals("分享行程")) {
			MobclickAgent.onEvent(journey, "trip_chat_share");

			shareJourney();
		} else if (title.equals("取消收藏")) {
			unfavoriteDriver();
		} else if (title.equals(viewDriveText)) {
			openOrderDetail(title);
		} else if (title.equals(cancelDriveText)) {
			showCancelDialog();
		}
		// Every click dismisses the menu, including titles with no branch.
		dismiss();
	}

	// show cancel dialog when needed
	private void showCancelDialog() {
		if (order == null) {
			return;
		}
		// Current server time is estimated as serverTime plus the time elapsed locally since
		// localTime. The fee message applies when fewer than minCancelTime minutes remain before
		// expectStartTimeMs, the order is not ASAP and cancelOrderPay is nonzero; e.g. a start 60
		// minutes away with minCancelTime 120 gets the fee message.
		boolean isAllCancelOrderTip = order != null && order.expectStartTimeMs - (order.serverTime + System.currentTimeMillis() - order.localTime) < (order.minCancelTime * 1000 * 60) && !order.isAsap
				&& order.cancelOrderPay != 0.0f;
		// minCancelTime / 60 is integer division, so 90 minutes shows 1 hour; replaceFirst drops
		// the first ".0", so a fee of 20.0 prints as 20 while 20.5 stays as it is.
		String msg = isAllCancelOrderTip ? String.format("距服务开始不足%d小时，取消本次服务将收取最低消费额%.1f元，敬请留意。", order.minCancelTime / 60, order.cancelOrderPay).replaceFirst("\\.0", "") : "现在取消服务将不会扣除您任何费用，确认要取消本次用车服务?";
		View.OnClickListener noCancelListener = new NoopClickListener(this);
		View.OnClickListener cancelListener = new ConfirmCancelListener(this);
		CommonDialog.showDialog(journey, msg, "暂不取消", "确定取消", noCancelListener, cancelListener);
	}

	/**
	 * Called from ConfirmCancelListener; the reply goes to CancelOrderCallback, which may finish
	 * the journey activity.
	 */
	void cancelOrder(final OrderEntity order) {
		HttpRequestTask task = new HttpRequestTask(journey, new CancelOrderCallback(this, order));
		HashMap<String, String> params = new HashMap<String, String>();
		if (order != null) {
			// With a null order the request is sent without an order_id.
			params.put("order_id", String.valueOf(order.serviceOrderId));
		}
		task.setUrlAndParams(ApiUrls.cancelOrderUrl, params);
		task.execute("delete");
	}

	final void showCancelFailed() {
		Toast.makeText(journey, "订单取消失败", Toast.LENGTH_SHORT).show();
	}

	// open comment
	private void openComment() {
		Intent intent = new Intent();
		intent.setClass(journey, CommentActivity.class);
		intent.putExtra("borderentity_key", order);
		// The result comes back to the journey activity with request code 17.
		journey.startActivityForResult(intent, 17);
		journey.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	private void openDriverInfo() {
		Intent intent = new Intent(journey, DriverInfoActivity.class);
		intent.putExtra(DriverInfoActivity.class.getSimpleName(), order.driverId + "");
		journey.startActivity(intent);
	}

	private void shareJourney() {
		// The share payload is the order's shareUrl with fixed title, text, icon and logo, passed
		// as the "share_data" extra.
		String url = order.shareUrl;
		int icon = R.drawable.driver_share_pic;

		String image = "";
		String webDesc = "不解释不掩饰，轻松出行就是这么简单，嚒嚒哒~~";
		int logo = R.drawable.ic_launcher_business;
		ShareAppActivity.ShareData qzone_share_data = new ShareAppActivity.ShareData("我的行程单", webDesc, "", image, icon, "", logo, url);

		Intent it = new Intent();
		it.putExtra("share_data", qzone_share_data);
		it.setClass(journey, ShareAppActivity.class);
		it.putExtra("source", "share_other");

		journey.startActivity(it);
		journey.overridePendingTransition(R.anim.push_up_in, 0);
	}

	/**
	 * 打开预定详情
	 */
	private void openOrderDetail(String title) {
		Intent intent = new Intent();
		intent.putExtra(SubscribeOrderDetailActivity.activityTag, CurrentJourneyActivity.class.getSimpleName());
		intent.putExtra("borderentity_key", order);
		intent.putExtra("reserve_titl", title);
		intent.setClass(journey, SubscribeOrderDetailActivity.class);
		journey.startActivity(intent);
	}

	/**
	 * favorite driver
	 */
	private void favoriteDriver() {
		DialogFacade.showToast(journey, "正在收藏...");
		// The progress toast is shown first, and FavoriteDriverCallback dismisses dialogs on both
		// outcomes.
		HttpRequestTask task = new HttpRequestTask(new FavoriteDriverCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("driver_id", order.driverId + "");
		task.setUrlAndParams(ApiUrls.favoriteDriverUrl, params);
		task.execute("post");
	}

	/**
	 * unfavorite driver
	 */
	private void unfavoriteDriver() {
		DialogFacade.dismissDialog(journey);

		DriverFavoriteApi api = new DriverFavoriteApi(journey);
		// On success UnfavoriteDriverCallback clears driverCollected and removes the driver from
		// the favorites cache.
		api.cancelCollect(order.driverId + "", new UnfavoriteDriverCallback(this));
	}

	/**
	 * adapter
	 */
	public class JourneyMoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// itemTitles always has the same size, so getView can read both lists at any position
			// below this count.
			return itemIcons.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a row is inflated and tagged with a holder only when none is
			// passed in; otherwise the tagged holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(journey).inflate(R.layout.journey_pop_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(itemTitles.get(position));
			holder.icon.setImageResource(itemIcons.get(position));

			// Text size is set in sp on every bind, overriding whatever the row layout specifies.
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			return convertView;
		}

		private class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}

}
