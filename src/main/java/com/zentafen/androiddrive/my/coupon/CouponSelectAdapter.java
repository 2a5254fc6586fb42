/*
 * Backs the list from which a coupon is picked for an order. A blank entry at position 0 renders
 * as a tip row. Every other row shows a coupon and whether it can be checked. That depends on its
 * usable state and, when the session phone differs from the order's passenger phone, on flag bit
 * 0x02. The selection is kept both in selectedId and in each coupon's boolean, and setSelectedId
 * sets the two together. CouponUseClickListener calls it before returning getSelectedCoupon to the
 * caller.
 */
package com.zentafen.androiddrive.my.coupon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CouponAvailableEntry;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CouponSelectAdapter extends BaseAdapter {
	private static final String TAG = CouponSelectAdapter.class.getSimpleName();
	
	/**
	 * Package-visible so the click listeners can read the intent, set the result and finish.
	 */
	Activity activity;
	private List<CouponAvailableEntry> coupons;
	/**
	 * Stays -1 until a coupon is chosen, so getSelectedCoupon finds nothing unless some coupon has
	 * id -1.
	 */
	private long selectedId = -1;
	private OrderEntity order;
	/**
	 * The id of the disabled coupon that carries the split line, where 0 means none yet. The value
	 * persists across binds.
	 */
	private long lastGroupId = 0;

	public CouponSelectAdapter(Activity activity, List<CouponAvailableEntry> coupons, OrderEntity order) {
		this.activity = activity;
		this.order = order;
		// A null list is replaced with a new one. A given list is changed in place by inserting
		// the blank tip entry at index 0, so every real coupon sits at position 1 or later.
		if (coupons == null) {
			coupons = new ArrayList<CouponAvailableEntry>();
		}
		/* Add an empty coupon to show as tip */
		coupons.add(0, new CouponAvailableEntry());
		this.coupons = coupons;
	}

	@Override
	public int getCount() {
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Marks only the coupons with this id as chosen and clears the rest, then redraws the list
	 * itself.
	 */
	public void setSelectedId(long id) {
		this.selectedId = id;
		for (CouponAvailableEntry coupon : coupons) {
			if (coupon.getId() == id) {
				coupon.setAvailable(true);
			} else {
				coupon.setAvailable(false);
			}
		}
		notifyDataSetChanged();
	}
	
	public CouponAvailableEntry getSelectedCoupon() {
		for (CouponAvailableEntry coupon : coupons) {
			if (coupon.getId() == selectedId) {
				return coupon;
			}
		}
		return null;
	}

	/**
	 * Sort coupons with {@link CouponComparator}.
	 * 
	 * @param coupons
	 */
	public static void sortCoupons(List<CouponAvailableEntry> coupons, boolean asc) {
		// Collections.sort is stable. With asc true, higher getAvailable values come first. With
		// asc false, usable coupons without flag 0x02 move ahead and all others follow, each group
		// keeping its order.
		Collections.sort(coupons, new CouponComparator(asc));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponSelectViewHolder holder = null;

		// Child views are looked up once per inflated row and cached in the holder stored as its
		// tag.
		if (convertView == null) {
			holder = new CouponSelectViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.coupon_select_list_item, null);
			holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.coupon_select_list_item_checkbox_ll);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.coupon_select_list_item_checkbox);
			holder.emptyText = (TextView) convertView.findViewById(R.id.coupon_select_list_item_empty);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.coupon_select_list_item);
			holder.amountText = (TextView) convertView.findViewById(R.id.coupon_select_list_item_amount);
			holder.amountFlagText = (TextView) convertView.findViewById(R.id.coupon_select_list_item_amount_flag);
			holder.typeText = (TextView) convertView.findViewById(R.id.coupon_select_list_item_type);
			holder.nameText = (TextView) convertView.findViewById(R.id.coupon_select_list_item_name);
			holder.deadlineText = (TextView) convertView.findViewById(R.id.coupon_select_list_item_deadline);
			holder.tipText = (TextView) convertView.findViewById(R.id.coupon_select_list_item_tip);

			holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.coupon_select_list_item_btn_ll);
			holder.btnImage = (ImageView) convertView.findViewById(R.id.coupon_select_list_item_btn);
			holder.dashedImage = (ImageView) convertView.findViewById(R.id.coupon_select_list_item_dashed);
			holder.downLayout = (LinearLayout) convertView.findViewById(R.id.coupon_select_list_item_down);

			holder.descText = (TextView) convertView.findViewById(R.id.coupon_select_list_item_desc);
			holder.splitLine = (RelativeLayout) convertView.findViewById(R.id.coupon_select_list_item_split_line);

			convertView.setTag(holder);
		} else {
			holder = (CouponSelectViewHolder) convertView.getTag();
		}

		final CouponAvailableEntry item = coupons.get(position);
		if (item == null) {
			return convertView;
		}

		// The same passenger test is repeated below for the colors, so both places must change
		// together.
		if (UserSession.getInstance().phone.equals(order.passengerPhone)) {
			/*
			 * Current phone is the passenger phone: every usable coupon can be checked
			 */
			holder.checkBox.setChecked(item.isAvailable());
			holder.checkBox.setVisibility(item.getAvailable() > 0 ? View.VISIBLE : View.GONE);
			
		} else {
			/*
			 * Current phone is not the passenger phone: coupons flagged 0x02 cannot be checked,
			 * the others can if they are usable
			 */
			if ((item.getFlag() & 0x02) != 0x02) {
				if (item.getAvailable() > 0) {
					holder.checkBox.setChecked(item.isAvailable());
					holder.checkBox.setVisibility(View.VISIBLE);
				} else {
					holder.checkBox.setVisibility(View.GONE);
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
		}
		
		// Unusable rows get a null listener, which also clears any listener left on a recycled row
		// view.
		holder.checkLayout.setOnClickListener(item.getAvailable() > 0 ? new CouponUseClickListener(this, item) : null);

		// Position 0 is the blank tip entry from the constructor, so only the empty text shows.
		if (position < 1) {
			holder.emptyText.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.GONE);
		} else {
			holder.emptyText.setVisibility(View.GONE);
			holder.itemLayout.setVisibility(View.VISIBLE);

			holder.nameText.setText(item.getCouponName());
			CouponListAdapter.bindCouponType(item, holder.typeText, holder.amountText, holder.amountFlagText);

			// Multiplying by 1000L keeps the product in long arithmetic.
			holder.deadlineText.setText("有效期至" + DateFormatUtils.formatDateChinese(item.getEndTime() * 1000L));
			// Exactly 0 shows the caption. Any other value shows the personal-use notice when flag
			// bit 0x01 is set, and otherwise the description or the general-coupon label.
			if (item.getAvailable() == 0) {
				holder.tipText.setText(item.getCaption());
			} else {
				String desc = (item.getDescription() == null || "".equals(item.getDescription())) ? "通用券" : item.getDescription();
				holder.tipText.setText((item.getFlag() & 0x01) == 0x01 ? "仅限本人使用" : desc);
			}

			// status and action
			holder.btnLayout.setOnClickListener(new CouponCheckClickListener(this, item));
			bindExpandState(holder, item.isUsed());

			// bind expand description
			String desc = item.getDescription();
			// A whitespace-only description also falls back to the label here, unlike the tip text
			// above, which checks only for null or empty.
			holder.descText.setText("使用说明：" + (desc == null || desc.trim().length() < 1 ? "通用券" : item.getDescription()));

			// color
			if (UserSession.getInstance().phone.equals(order.passengerPhone)) {
				bindTextColors(holder, item.getAvailable() > 0);
				bindSplitLine(holder, item.getAvailable() > 0, item.getId());
			} else {
				// For someone else's order, a coupon flagged 0x02 is always greyed out and never
				// gets the split line, whatever its usable state.
				bindTextColors(holder, (item.getFlag() & 0x02) != 0x02 ? item.getAvailable() > 0 : false);
				bindSplitLine(holder, (item.getFlag() & 0x02) != 0x02 && item.getAvailable() > 0, item.getId());
			}
		}

		return convertView;
	}
	
	private void bindExpandState(CouponSelectViewHolder holder, boolean isExpand) {
		holder.btnImage.setImageResource(isExpand ? R.drawable.coupon_list_item_up : R.drawable.coupon_list_item_down);
		holder.dashedImage.setVisibility(isExpand ? View.VISIBLE : View.GONE);
		holder.downLayout.setVisibility(isExpand ? View.VISIBLE : View.GONE);
	}

	/*
	 * Bind the text color
	 */
	private void bindTextColors(CouponSelectViewHolder holder, boolean enabled) {
		// Enabled rows use black text with a red amount; disabled rows turn all four views gray.
		holder.nameText.setTextColor(enabled ? activity.getResources().getColor(R.color.black) : activity.getResources().getColor(R.color.text_gray));

		holder.typeText.setTextColor(enabled ? activity.getResources().getColor(R.color.black) : activity.getResources().getColor(R.color.text_gray));

		holder.amountFlagText.setTextColor(enabled ? activity.getResources().getColor(R.color.black) : activity.getResources().getColor(R.color.text_gray));

		holder.amountText.setTextColor(enabled ? activity.getResources().getColor(R.color.red) : activity.getResources().getColor(R.color.text_gray));
	}
	
	/*
	 * The split line is shown above the first coupon that cannot be used
	 */
	private void bindSplitLine(CouponSelectViewHolder holder, boolean show, long groupId) {
		// The line shows on a disabled row only while no id of 1 or more is recorded, or when the
		// id matches the recorded one. Example: disabled rows 7 and then 9 bind. Row 7 records
		// itself and shows the line, row 9 hides it, and row 7 shows it again when redrawn. An id
		// below 1 never locks the line, so every such disabled row shows it.
		if (show || (this.lastGroupId >= 1 && this.lastGroupId != groupId)) {
			holder.splitLine.setVisibility(View.GONE);
		} else {
			this.lastGroupId = groupId;
			holder.splitLine.setVisibility(View.VISIBLE);
		}
	}

	private class CouponSelectViewHolder {
		public LinearLayout checkLayout;

		public CheckBox checkBox;

		public TextView emptyText;
		
		public LinearLayout itemLayout;

		public TextView amountText;

		public TextView amountFlagText;

		public TextView typeText;

		public TextView nameText;

		public TextView deadlineText;

		public TextView tipText;

		public LinearLayout btnLayout;

		public ImageView btnImage;

		public ImageView dashedImage;

		public LinearLayout downLayout;

		public TextView descText;
		
		public RelativeLayout splitLine;
	}
}
