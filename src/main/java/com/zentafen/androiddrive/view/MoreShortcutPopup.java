/*
 * Shows a full-width bottom popup with a grid of ride shortcuts: three fixed entries first, then
 * the user's saved shortcuts fetched from the server, then a final create entry. The icons and
 * labels lists are rebuilt together by refresh and feed ShortcutAdapter, while small listener and
 * callback classes in this package call back into the popup. A long press swaps a saved shortcut's
 * icon for a delete icon, and a tap on that icon asks for confirmation. Confirming calls
 * deleteShortcut, whose callback removes the entry from all three lists. Taps on any other cell
 * open the matching booking, login or create screen.
 */
package com.zentafen.androiddrive.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.CreateShortcutActivity;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.Order;
import com.zentafen.androiddrive.business.ordercar.BaseOrderCarActivity;
import com.zentafen.androiddrive.business.ordercar.flight.OrderCarPlaneActivity;
import com.zentafen.androiddrive.business.ordercar.train.OrderCarTrainActivity;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.ObjectCache;
import com.zentafen.androiddrive.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreShortcutPopup extends PopupWindow implements
		View.OnClickListener {

	private MainActivity activity;
	/**
	 * Event ids sent to the analytics agent when the railway, daily, half-day or create entries
	 * are tapped.
	 */
	private final String railwayKey = "more_railway", halfdayKey = "more_halfday",
			dayKey = "more_day", createKey = "more_create";
	/**
	 * These three fixed entries are added first by every refresh, so they fill grid positions 0 to
	 * 2; that is why saved shortcuts are offset by 3 elsewhere. Both arrays must keep the same
	 * length and order.
	 */
	private int[] stationIcons = new int[] {
			R.drawable.icon_more_station,
			R.drawable.icon_more_daily_rent,
			R.drawable.icon_more_half_day_rent
	};
	private String[] defaultLabels = new String[] {
			"接送站",
			"日租",
			"半日租"
	};
	public ShortcutAdapter adapter;
	ImageView loadingView;
	private RotateAnimation loadingAnimation;
	/**
	 * Parallel lists behind the grid, holding the fixed entries, then one entry per saved shortcut
	 * in order, then the create entry. Their size is therefore shortcuts.size() + 4: with 2
	 * shortcuts, positions 3 and 4 are shortcuts and position 5 is create.
	 */
	ArrayList<Integer> icons = new ArrayList<Integer>();
	ArrayList<String> labels = new ArrayList<String>();
	/**
	 * Saved shortcuts from the last accepted fetch; shortcut index i is shown at grid position i +
	 * 3.
	 */
	public ArrayList<Order> shortcuts = new ArrayList<Order>();
	/**
	 * True while a delete request is in flight; toggleDeleteIcon ignores long presses until the
	 * delete callback sets it back to false.
	 */
	boolean deleting = false;

	public MoreShortcutPopup(MainActivity activity) {
		super();
		this.activity = activity;

		View view = LayoutInflater.from(activity)
				.inflate(R.layout.layout_more_view, null);

		int width = activity.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;
		// Reads the root view's current height, so the popup should be built after that view is
		// laid out; before layout, getHeight returns 0.
		int height = activity.findViewById(R.id.vg_root).getHeight();
		setWidth(width);
		setHeight(height);
		setContentView(view);
		setAnimationStyle(R.style.MoreViewPopAnimation);
		setOutsideTouchable(true);
		setFocusable(true);
		// PopupWindow relies on a non-null background to handle outside touches and the back key
		// for dismissal on many platform versions.
		setBackgroundDrawable(new BitmapDrawable());

		setupViews(view);
	}

	private void setupViews(View view) {
		view.findViewById(R.id.iv_dismiss)
				.setOnClickListener(this);
		view.setClickable(true);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		// Any press on the popup content rebuilds the lists, which drops any delete icons
		// currently shown.
		view.setOnTouchListener(new MoreViewTouchListener(this));

		loadingView = (ImageView) view.findViewById(R.id.iv_loading);
		// Spins the loading icon counterclockwise around its centre, one full turn per second,
		// repeating without end while a request runs.
		loadingAnimation = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
		loadingView.setAnimation(loadingAnimation);
		loadingAnimation.setDuration(1000);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setRepeatCount(Animation.INFINITE);

		CustomGridView gridView = (CustomGridView) view.findViewById(R.id.gridview);
		// The adapter must exist before the refresh call below, because refresh ends by notifying
		// it.
		adapter = new ShortcutAdapter();
		gridView.setAdapter(adapter);
		// A press on an empty grid area also resets delete icons through refresh.
		gridView.setOnTouchBlankPositionListener(new BlankTouchListener(this));

		refresh();
	}

	public void show() {
		// Rebuilds from the cached shortcuts first so the grid appears at once, then asks the
		// server for a fresh list; its callback refreshes again when the reply arrives.
		refresh();
		fetchShortcuts();
		showAtLocation(activity.getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Rebuilds both lists from scratch, so every delete icon set by toggleDeleteIcon goes back to
	 * the shortcut's own icon.
	 */
	public final void refresh() {
		icons.clear();
		for (int i = 0; i < stationIcons.length; i++) {
			icons.add(stationIcons[i]);
		}
		labels.clear();
		for (int i = 0; i < defaultLabels.length; i++) {
			labels.add(defaultLabels[i]);
		}

		if (shortcuts.size() != 0) {
			for (int i = 0; i < shortcuts.size(); i++) {
				Order order = shortcuts.get(i);
				// A shortcut whose icon name matches no drawable, or whose lookup throws, gets the
				// generic custom icon, so icons and labels always grow together.
				int id = 0;
				String iconId = order.content.iconImage;
				try {
					id = getIconResId(iconId);
					if (id == 0) {
						id = R.drawable.icon_more_custom_icon;
					}
					icons.add(id);
				} catch (Exception e) {
					icons.add(R.drawable.icon_more_custom_icon);
				}

				labels.add(order.name);
			}
		}
		// The create entry is always last; openShortcut and toggleDeleteIcon find it as
		// icons.size() - 1.
		icons.add(R.drawable.icon_more_new_create);
		labels.add("创建快捷用车");

		adapter.notifyDataSetChanged();
	}

	/**
	 * Looks up a drawable by name in the app's package. It returns 0 when there is no match.
	 */
	private int getIconResId(String iconId) {
		return activity.getResources().getIdentifier(iconId, "drawable",
				activity.getPackageName());
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.iv_dismiss:
				dismiss();
				break;
		}
	}

	/**
	 * Grid adapter that reads icons and labels by position. getCount follows icons, so both lists
	 * must have the same length whenever the adapter is notified.
	 */
	public class ShortcutAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return icons.size();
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
			ItemViewHolder items = null;
            // Recycles rows through a view holder stored in the row's tag, so findViewById runs
            // only when a row is first inflated.
            if(convertView == null) {

                items = new ItemViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.layout_more_view_item, null);
                items.description = (TextView) convertView.findViewById(R.id.tv_des);
                items.icon = (ImageView) convertView.findViewById(R.id.iv_pic);

                convertView.setTag(items);
            } else {
                items = (ItemViewHolder) convertView.getTag();
            }

			items.description.setText(labels.get(position));
			items.icon.setImageResource(icons.get(position));

			// Listeners are recreated on each bind, so a recycled row always reports the position
			// it currently shows.
			items.icon.setOnClickListener(new ItemClickListener(MoreShortcutPopup.this,
					position));
			items.icon.setOnLongClickListener(new ItemLongClickListener(MoreShortcutPopup.this,
					position));

			return convertView;
		}

		private class ItemViewHolder {
			TextView description;
			ImageView icon;
		}
	}

	/**
	 * The fixed cells 0 to 2 and the create cell are ignored, as are long presses while a delete
	 * is pending. For any other cell it swaps between the delete icon and the shortcut's own icon;
	 * for position 4 that icon is looked up from shortcuts.get(1). The method always returns true.
	 */
	public boolean toggleDeleteIcon(int position) {
		if (position < 3 || position == icons.size() - 1) {
			return true;
		}
		if (deleting) {
			return true;
		}

		int iconId = icons.get(position);
		if (iconId == R.drawable.icon_more_delete) {
			Order order = shortcuts.get(position - 3);
			int id = getIconResId(order.content.iconImage);
            if (id == 0) {
                id = R.drawable.icon_more_custom_icon;
            }
			// Because position is an int, remove uses the index overload rather than removing a
			// matching Integer value; removing and then adding at the same index replaces the
			// entry without shifting the others.
			icons.remove(position);
			icons.add(position, id);
		} else {
			icons.remove(position);
			icons.add(position, R.drawable.icon_more_delete);
		}
		adapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * A tap on a cell that shows the delete icon opens a confirm dialog for that shortcut. Other
	 * taps are ignored while the loading icon is visible, which is during a fetch or a delete.
	 */
	public void onItemClicked(int position) {
		if (icons.get(position) == R.drawable.icon_more_delete) {
			String title = "删除“" + labels.get(position)
					+ "”快捷用车方式";
			final int index = position;
			CommonDialog.showDialog(activity, title,
					"删除", "取消", new DeleteConfirmListener(this, index),
                    new DeleteCancelListener(this));
			return;
		}
		if (loadingView.getVisibility() == View.VISIBLE) {
			return;
		}

		openShortcut(position);
	}

	private void openShortcut(int position) {
		// The last cell is the create entry. Creating needs a login and is capped at 15 saved
		// shortcuts, so with 15 already saved the tap only shows a toast.
		if (position == icons.size() - 1) {
			com.umeng.analytics.MobclickAgent.onEvent(activity, createKey);
			boolean loggedIn = ZentafenApplication.getInstance().getLoggedIn();
			if (loggedIn) {
				if (shortcuts.size() < 15) {
					Intent intent = new Intent(activity, CreateShortcutActivity
							.class);
					activity.startActivity(intent);
				} else {
					ToastUtil.show("最多添加15个快捷方式");
				}
			} else {
				// When logged out, it passes CreateShortcutActivity to ClassFlagManager and puts a
				// create_shortcut entry in ObjectCache before starting the login screen.
				ClassFlagManager.getInstance().setLoginClass(CreateShortcutActivity.class);
				Intent intent = new Intent(activity, VerificationLoginActivity.class);
				ObjectCache.getInstance().put("create_shortcut", "create_new_shortcut");
				activity.startActivity(intent);
			}
		} else if (position == 0) {
			com.umeng.analytics.MobclickAgent.onEvent(activity, railwayKey);
			String meetCode = "7";
			String transferCode = "8";
			// The train screen opens only when both service codes 7 and 8 are available for the
			// current city; if either check fails, a toast is shown instead.
			if (!CommonUtils.queryServiceAvailable(
					ZentafenApplication.getShowShort(), meetCode, false)
					|| !CommonUtils.queryServiceAvailable(
					ZentafenApplication.getShowShort(), transferCode, false)) {
				ToastUtil.show("暂未开通");
				return;
			}
			Intent intent = new Intent(activity, OrderCarTrainActivity.class);
			activity.startActivity(intent);
		} else if (position == 1) {
			com.umeng.analytics.MobclickAgent.onEvent(activity, dayKey);
			String code = "12";
			// Positions 1 and 2 follow this same flow with product codes 12 and 11: a toast when
			// the service check fails, otherwise an order screen for the current city opened with
			// a slide transition.
			if (!CommonUtils.checkServiceAvailable(
					ZentafenApplication.getShowShort(), code)) {
				ToastUtil.show("暂未开通");
			} else {
				CommitOrderEntity data = new CommitOrderEntity();
				data.city = ZentafenApplication.getShowShort();
				data.productTypeId = code;
				Intent intent = BaseOrderCarActivity.createIntent(data);
				activity.startActivity(intent);
				activity.overridePendingTransition(
						R.anim.window_in_from_right,
						R.anim.window_out_to_left);
			}
		} else if (position == 2) {
			com.umeng.analytics.MobclickAgent.onEvent(activity, halfdayKey);
			String code = "11";
			if (!CommonUtils.checkServiceAvailable(
					ZentafenApplication.getShowShort(), code)) {
				ToastUtil.show("暂未开通");
			} else {
				CommitOrderEntity data = new CommitOrderEntity();
				data.city = ZentafenApplication.getShowShort();
				data.productTypeId = code;
				Intent intent = BaseOrderCarActivity.createIntent(data);
				activity.startActivity(intent);
				activity.overridePendingTransition(
						R.anim.window_in_from_right,
						R.anim.window_out_to_left);
			}
		} else {
			// A saved shortcut at grid position p is shortcuts[p - 3], and its content is copied
			// into orderData. Product type 7 or 8 then opens the train or plane screen on fragment
			// 0 or 1, type 1 goes through BaseOrderCarActivity, and any other type does nothing.
			Order order = shortcuts.get(position - 3);
			fillOrderData(order);
			if ("7".equals(order.content.productTypeId)) {
				Intent intent = new Intent();
				// An area code copied in by fillOrderData that starts with an underscore selects
				// the train screen; any other value selects the plane screen.
				if (orderData.areaCode.startsWith("_")) {
					intent.setClass(activity, OrderCarTrainActivity.class);
					intent.putExtra("_current_frag_key", 0);
					intent.putExtra("_order_data_key", orderData);
				} else {
					intent.setClass(activity, OrderCarPlaneActivity.class);
					intent.putExtra("_current_frag_key", 0);
					intent.putExtra("_order_data_key", orderData);
				}
				activity.startActivity(intent);
			} else if ("8".equals(order.content.productTypeId)) {
				Intent intent = new Intent();
				if (orderData.areaCode.startsWith("_")) {
					intent.setClass(activity, OrderCarTrainActivity.class);
					intent.putExtra("_current_frag_key", 1);
					intent.putExtra("_order_data_key", orderData);
				} else {
					intent.setClass(activity, OrderCarPlaneActivity.class);
					intent.putExtra("_current_frag_key", 1);
					intent.putExtra("_order_data_key", orderData);
				}
				activity.startActivity(intent);
			} else if ("1".equals(order.content.productTypeId)) {
				Intent intent = BaseOrderCarActivity
						.createIntent(orderData);
				// A null intent from createIntent is skipped, so nothing is started.
				if (intent != null) {
					activity.startActivity(intent);
				}
			}
		}
	}

	/**
	 * A single entity that is reused: it is overwritten field by field on each shortcut tap and
	 * passed as the intent extra.
	 */
	private CommitOrderEntity orderData;
	private void fillOrderData(Order order) {
		if (orderData == null) {
			orderData = new CommitOrderEntity();
		}
		orderData.setEndAddress(order.content.endAddress);
		orderData.setEndLat(order.content.endLat);
		orderData.setEndLng(order.content.endLng);
		orderData.setStartAddress(order.content.startAddress);
		orderData.setStartLat(order.content.startLat);
		orderData.setStartLng(order.content.startLng);
		orderData.setProductTypeId(order.content.productTypeId);
		orderData.setFromPos(order.content.fromPos);
		orderData.setToPos(order.content.toPos);
		orderData.setCity(order.content.city);
		orderData.setAreaCode(order.content.areaCode);
		orderData.setCarTypeIds(order.content.carTypeId);
	}

	/**
	 * Does nothing when logged out, leaving the current list as it is. Otherwise it shows the
	 * spinner and sends a GET to the shortcut URL; ShortcutListCallback then hides the spinner and
	 * refreshes the grid.
	 */
	public void fetchShortcuts() {
		boolean loggedIn = ZentafenApplication.getInstance().getLoggedIn();
		if (!loggedIn) {
			return;
		}

		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(loadingAnimation);

		HttpRequestTask requestTask = new HttpRequestTask(
				new ShortcutListCallback(this));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("out_coord_type", "baidu");
		params.put("in_coord_type", "baidu");
		requestTask.setUrlAndParams(ApiUrls.SHORTCUT_URL, params);
		requestTask.execute("get");
	}
	/**
	 * Takes a shortcut index, not a grid position, because DeleteConfirmListener has already
	 * subtracted 3. It sets deleting, shows the spinner and sends a delete request carrying that
	 * shortcut's short_id; on success, ShortcutDeleteCallback removes the same index.
	 */
	final void deleteShortcut(int position) {
		deleting = true;
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(loadingAnimation);
		HttpRequestTask requestTask = new HttpRequestTask(
				new ShortcutDeleteCallback(MoreShortcutPopup.this, position));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("short_id", shortcuts.get(position).shortId);
		requestTask.setUrlAndParams(ApiUrls.SHORTCUT_URL, params);
		requestTask.execute("delete");
	}

}
