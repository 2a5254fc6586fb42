/*
 * Backs the address list by keeping common, nearby and recent addresses in separate lists and
 * merging them into one display list sorted by sort key. updateItems replaces one source list and
 * rebuilds the display. selectItem and resetSelection move or clear the single highlighted row.
 * getView renders each row from displayItems, selectedIndex and the item's sort key, and every
 * change ends with notifyDataSetChanged.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地址列表
 */
public class AddressAdapter extends BaseAdapter {

	private static final String TAG = AddressAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	/**
	 * 常用地址列表
	 */
	private List<AddressItem> commonItems = new ArrayList<AddressItem>();
	/**
	 * 周边地址列表
	 */
	private List<AddressItem> nearbyItems = new ArrayList<AddressItem>();
	/**
	 * 最近地址列表
	 */
	private List<AddressItem> recentItems = new ArrayList<AddressItem>();
	/**
	 * 显示地址列表
	 */
	private List<AddressItem> displayItems = new ArrayList<AddressItem>();

	/**
	 * 当前地址
	 */
	private AddressItem selectedItem = null;
	/**
	 * 当前地址标记
	 * 默认隐藏
	 */
	private int selectedIndex = -1;
	private Context context;

	public AddressAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * 更新地址列表
	 *
	 * @param addressItems 地址
	 * @param loadType     地址类型
	 */
	public void updateItems(List<AddressItem> addressItems, int loadType) {
		// Null or empty input is ignored entirely, so an empty response never clears a category or
		// the selection.
		if (addressItems != null && addressItems.size() > 0) {
			// loadType 5 replaces the common list, 6 replaces the nearby list and any other value
			// replaces the recent list. Each branch rebuilds the display in recent, common, nearby
			// order and then runs a stable sort, so rows with equal sort keys keep that order.
			if (loadType == 5) {
				//刷新常用地址
				displayItems.clear();
				commonItems.clear();
				commonItems.addAll(addressItems);
				displayItems.addAll(recentItems);
				displayItems.addAll(commonItems);
				displayItems.addAll(nearbyItems);
				//排序
				Collections.sort(displayItems);
			} else if (loadType == 6) {
				//刷新周边地址
				displayItems.clear();
				nearbyItems.clear();
				nearbyItems.addAll(addressItems);
				displayItems.addAll(recentItems);
				displayItems.addAll(commonItems);
				displayItems.addAll(nearbyItems);
				//排序
				Collections.sort(displayItems);
			} else {
				//刷新最新地址
				displayItems.clear();
				recentItems.clear();
				recentItems.addAll(addressItems);
				displayItems.addAll(recentItems);
				displayItems.addAll(commonItems);
				displayItems.addAll(nearbyItems);
				//排序
				Collections.sort(displayItems);
				// Only recent-list updates touch the selection. loadType 1 selects row 0, which
				// after sorting holds the smallest sort key, and 2 clears it. Other values keep
				// selectedIndex even if rows have shifted.
				if (loadType == 1) {
					//选择最近地址
					selectedIndex = 0;
					selectedItem = displayItems.get(selectedIndex);
					LogUtils.debug(TAG, "当前选中的地址 : " + selectedItem.getName());
				} else if (loadType == 2) {
					//取消选择
					selectedIndex = -1;
					selectedItem = null;
				}
			}
			//刷新适配器
			notifyDataSetChanged();
		}
	}

	/**
	 * 重置选择
	 */
	public void resetSelection() {
		// Recent items are dropped from the display and the selection is cleared.
		selectedIndex = -1;
		selectedItem = null;
		displayItems.clear();
		displayItems.addAll(commonItems);
		displayItems.addAll(nearbyItems);
		// recentItems itself is kept, so the next updateItems call puts the recent rows back into
		// the display.
		Collections.sort(displayItems);
		notifyDataSetChanged();
	}

	/**
	 * Empties the common and nearby source lists, but displayItems is only re-sorted, so rows
	 * already shown stay until the next rebuild.
	 */
	public void clearSavedItems() {
		commonItems.clear();
		nearbyItems.clear();
		Collections.sort(displayItems);
		notifyDataSetChanged();
	}

	/**
	 * 刷新选中地址
	 *
	 * @param position 选中标记
	 */
	public void selectItem(int position) {
		// The position is not range-checked, so it must be a valid displayItems index or get
		// throws IndexOutOfBoundsException.
		selectedIndex = position;
		selectedItem = displayItems.get(selectedIndex);
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public AddressItem getSelectedItem() {
		return selectedItem;
	}

	public int getSortKeyAt(int position) {
		return displayItems.get(position).getSortKey();
	}

	/**
	 * 按照类型查找定位
	 */
	public int findPositionByKey(int key) {
		// Linear scan for the first row with the given sort key. It returns 0 when nothing
		// matches, which looks the same as a match at row 0.
		for (int position = 0; position < getCount(); position++) {
			if (getSortKeyAt(position) == key) {
				return position;
			}
		}
		return 0;
	}

	@Override
	public int getCount() {
		return displayItems.size();
	}

	@Override
	public Object getItem(int position) {
		return displayItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 适配界面内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_address_item, null);
			holder = new ViewHolder();
			holder.tagView = (TextView) convertView.findViewById(R.id.tv_chioce_tag);
			holder.prefixView = (TextView) convertView.findViewById(R.id.tv_address_Prefix);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The marker is set on every bind because a recycled row may still show it from another
		// position.
		if (selectedIndex == position) {
			holder.tagView.setVisibility(View.VISIBLE);
		} else {
			holder.tagView.setVisibility(View.GONE);
		}
		AddressItem addrItem = displayItems.get(position);
		String district = addrItem.getDistrict();
		String name = addrItem.getName();
		String detail = addrItem.getDetail();
		int sortKey = addrItem.getSortKey();

		// With district Home and name X, the line reads "Home - X"; without a district it reads
		// only X.
		if (!TextUtils.isEmpty(district)) {
			holder.nameView.setText(district + " - " + name);
		} else {
			holder.nameView.setText(name);
		}

		holder.addressView.setVisibility(View.VISIBLE);
		// Visibility is reset to VISIBLE first for recycled rows. For keys 2 and 3 the detail is
		// hidden when it is empty or equals the name; for other keys it is hidden only when empty.
		if (sortKey == 3 || sortKey == 2) {
			if (!TextUtils.isEmpty(detail) && !name.equals(detail)) {
				holder.addressView.setText(detail);
			} else {
				holder.addressView.setVisibility(View.GONE);
			}
		} else {
			if (!TextUtils.isEmpty(detail)) {
				holder.addressView.setText(detail);
			} else {
				holder.addressView.setVisibility(View.GONE);
			}
		}
		// Sorting keeps each key group contiguous, so this test is true only for the first row of
		// a group. Only the first key-0 row gets the [当前] prefix.
		if (position == findPositionByKey(getSortKeyAt(position))) {
			switch (sortKey) {
				case 0:
					holder.prefixView.setText("[当前]");
					break;
				default:
					holder.prefixView.setText("");
					break;
			}
		} else {
			holder.prefixView.setText("");
		}
		// Key-3 rows are drawn grey and all others black, with both colours set every time because
		// rows are recycled.
		if (sortKey == 3) {
			holder.prefixView.setTextColor(context.getResources().getColor(R.color.text_999999));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.text_999999));
		} else {
			holder.prefixView.setTextColor(context.getResources().getColor(R.color.black));
			holder.nameView.setTextColor(context.getResources().getColor(R.color.black));

		}
		return convertView;
	}

	static class ViewHolder {
		/**
		 * 地址选中标记
		 */
		TextView tagView;
		/**
		 * 地址前缀
		 */
		TextView prefixView;
		/**
		 * 地址名称
		 */
		TextView nameView;
		/**
		 * 地址描述
		 */
		TextView addressView;
	}
}
