/*
 * Backs a coupon picker whose row 0 is a blank entry shown as the empty option. Each other row
 * shows a CouponAvailable with checkbox, type and amount, expiry, tip and expandable description.
 * Tapping a row's check area goes through CouponUseListener, which may first confirm in a dialog.
 * selectCoupon then marks the chosen id, and the activity finishes with the choice in its result.
 * Availability and flag bit 2 decide whether a row is selectable, drawn in normal or gray colours,
 * and whether it shows its split line.
 */
package com.zentafen.androiddrive.bus.adapter;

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
import com.zentafen.androiddrive.bus.model.CouponAvailable;
import com.zentafen.androiddrive.bus.my.BusLineDetailInfoActivity;
import com.zentafen.androiddrive.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CouponSelectAdapter extends BaseAdapter {

	Activity activity;

	private List<CouponAvailable> coupons;

	/**
	 * -1 means nothing has been chosen; getSelectedCoupon returns null until selectCoupon sets an
	 * id that some entry has.
	 */
	private long selectedId = -1; 

	/**
	 * The row at this position gets the always-checked drawable; positions count the blank row at
	 * 0.
	 */
	private long selectedPosition;

	/**
	 * Id of the coupon that owns the split line; values below 1 mean none has claimed it yet.
	 */
	private long lastPromptId = 0;

	private static final String TAG = BusLineDetailInfoActivity.class
			.getSimpleName();

	/**
	 * 构造函数
	 */
	public CouponSelectAdapter(Activity activity,
			List<CouponAvailable> coupons, long selectedPosition) {
		super();
		this.activity = activity;
		// A null list is replaced before the blank option is inserted at index 0. The insertion
		// goes into the caller's own list and shifts each real coupon up by one position.
		if (coupons == null) {
			coupons = new ArrayList<CouponAvailable>();
		}
		coupons.add(0, new CouponAvailable());
		this.coupons = coupons;
		this.selectedPosition = selectedPosition;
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
	 * Checks the coupon with the given id, unchecks all others and refreshes the list.
	 */
	public void selectCoupon(long id) {
		selectedId = id;

		// The available flag doubles as checked state, and every entry, the blank one included, is
		// updated. notifyDataSetChanged then redraws the checkboxes.
		for (CouponAvailable coupon : coupons) {
			if (coupon.getId() == id) {
				coupon.setAvailable(true);
			} else {
				coupon.setAvailable(false);
			}
		}

		notifyDataSetChanged();
	}

	public CouponAvailable getSelectedCoupon() {
		// Linear search by id that returns the first match.
		for (CouponAvailable coupon : coupons) {
			if (coupon.getId() == selectedId) {
				return coupon;
			}
		}
		return null;
	}

	public static void sortCoupons(List<CouponAvailable> list, boolean ascending) {
		Collections.sort(list, new CouponOrderComparator(ascending));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.coupon_select_list_item, null);

			holder.checkLayout = (LinearLayout) convertView
					.findViewById(R.id.coupon_select_list_item_checkbox_ll);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.coupon_select_list_item_checkbox);
			holder.emptyView = (TextView) convertView
					.findViewById(R.id.coupon_select_list_item_empty);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.coupon_select_list_item);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.coupon_select_list_item_amount);
			holder.amountFlagView = (TextView) convertView
					.findViewById(R.id.coupon_select_list_item_amount_flag);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.coupon_select_list_item_type);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.coupon_select_list_item_name);
			holder.deadlineView = (TextView) convertView
					.findViewById(R.id.coupon_select_list_item_deadline);
			holder.tipView = (TextView) convertView
					.findViewById(R.id.coupon_select_list_item_tip);

			holder.btnLayout = (LinearLayout) convertView
					.findViewById(R.id.coupon_select_list_item_btn_ll);
			holder.btnImage = (ImageView) convertView
					.findViewById(R.id.coupon_select_list_item_btn);
			holder.dashedImage = (ImageView) convertView
					.findViewById(R.id.coupon_select_list_item_dashed);

			holder.downLayout = (LinearLayout) convertView
					.findViewById(R.id.coupon_select_list_item_down);
			holder.descView = (TextView) convertView
					.findViewById(R.id.coupon_select_list_item_desc);

			holder.splitLine = (RelativeLayout) convertView
					.findViewById(R.id.coupon_select_list_item_split_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponAvailable coupon = coupons.get(position);

		if (coupon != null) {

			// Flag bit 2 hides the checkbox regardless of availability; otherwise the checkbox
			// shows only when getAvailable() is positive.
			if ((coupon.getFlag() & 2) == 2) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				if (coupon.getAvailable() > 0) {
					holder.checkBox.setChecked(coupon.isAvailable());
					holder.checkBox.setVisibility(View.VISIBLE);
					// The fully checked drawable is used when the list holds only the blank row or
					// this row is the preselected position. Other rows get the other drawable,
					// with isAvailable setting the checked state.
					if (coupons != null && coupons.size() == 1) {
						holder.checkBox
								.setButtonDrawable(R.drawable.red_checkbox_checked);
					} else if (selectedPosition == position) {
						holder.checkBox
								.setButtonDrawable(R.drawable.red_checkbox_checked);
					} else {
						holder.checkBox
								.setButtonDrawable(R.drawable.xml_red_check);
					}
				}else{
					holder.checkBox.setVisibility(View.GONE);
				}
			}

			// Only rows with positive availability get a click handler, and flag bit 2 does not
			// remove it. A new listener per bind keeps recycled rows tied to their current coupon
			// and position.
			holder.checkLayout
					.setOnClickListener(coupon.getAvailable() > 0 ? new CouponUseListener(
							this, coupon, position) : null);

			// Row 0 is the blank option: only the empty view shows and no coupon fields are bound.
			if (position < 1) {
				holder.emptyView.setVisibility(View.VISIBLE);
				holder.itemLayout.setVisibility(View.GONE);
			} else {
				holder.emptyView.setVisibility(View.GONE);
				holder.itemLayout.setVisibility(View.VISIBLE);
				holder.nameView.setText(coupon.getCouponName());
				CouponListAdapter.bindCouponType(coupon, holder.typeView,
						holder.amountView, holder.amountFlagView);

				holder.deadlineView.setText("有效期至"
						+ DateFormatUtils.formatDateChinese(coupon.getEndTime()
								* 1000L));

				// An unavailable coupon shows its caption. An available one shows 仅限本人使用 when flag
				// bit 1 is set, else its description or 通用券.
				if (coupon.getAvailable() == 0) {
					holder.tipView.setText(coupon.getCaption());
				} else {
					String desc = coupon.getDescription() != null
							&& !"".equals(coupon.getDescription()) ? coupon
							.getDescription() : "通用券";

					holder.tipView
							.setText((coupon.getFlag() & 1) == 1 ? "仅限本人使用"
									: desc);
				}

				holder.btnLayout
						.setOnClickListener(new CouponFlagToggleListener(this,
								coupon));

				setArrowState(holder, coupon.isUsed());

				String description = coupon.getDescription();
				holder.descView
						.setText("使用说明："
								+ ((description == null || description.trim()
										.length() < 1) ? "通用券" : coupon
										.getDescription()));

				// Normal colours are used only when flag bit 2 is clear and availability is
				// positive; otherwise all four texts turn gray.
				setPriceColors(holder,
						((coupon.getFlag() & 2) == 2) ? false
								: coupon.getAvailable() > 0);

				int flag = coupon.getFlag();
				updateDivider(
						holder,
						((flag & 2) == 2) ? false
								: coupon.getAvailable() > 0,
						coupon.getId());
			}
		}

		return convertView;
	}

	private void setArrowState(ViewHolder holder, boolean isExpanded) {
		holder.btnImage
				.setImageResource(isExpanded ? R.drawable.coupon_list_item_up
						: R.drawable.coupon_list_item_down);
		holder.dashedImage.setVisibility(isExpanded ? View.VISIBLE
				: View.GONE);
		holder.downLayout.setVisibility(isExpanded ? View.VISIBLE
				: View.GONE);
	}

	private void setPriceColors(ViewHolder holder, boolean isAvaiable) {
		holder.nameView.setTextColor(activity.getResources().getColor(
				isAvaiable ? R.color.black : R.color.text_gray));
		holder.typeView.setTextColor(activity.getResources().getColor(
				isAvaiable ? R.color.black : R.color.text_gray));
		holder.amountFlagView.setTextColor(activity.getResources().getColor(
				isAvaiable ? R.color.black : R.color.text_gray));
		holder.amountView.setTextColor(activity.getResources().getColor(
				isAvaiable ? R.color.red : R.color.text_gray));
	}

	/**
	 * Shows the split line above the first unavailable coupon only.
	 */
	private void updateDivider(ViewHolder holder, boolean isAvaiable, long cid) {
		// The first unavailable coupon bound with an id of 1 or more records that id, and
		// afterwards only rows bound to the same id show the line. lastPromptId is never reset, so
		// it keeps that coupon. Example: unavailable ids 7 then 9 bind in order; 7 claims the
		// line, 9 hides it, and rebinding 7 shows it again.
		if ((lastPromptId < 1 || lastPromptId == cid) && !isAvaiable) {
			lastPromptId = cid;
			holder.splitLine.setVisibility(View.VISIBLE);
		} else {
			holder.splitLine.setVisibility(View.GONE);
		}
	}

	private class ViewHolder {

		public LinearLayout checkLayout;
		public CheckBox checkBox;

		public TextView emptyView;

		public LinearLayout itemLayout;
		public TextView amountView;
		public TextView amountFlagView;
		public TextView typeView;

		public TextView nameView;
		public TextView deadlineView;
		public TextView tipView;

		public LinearLayout btnLayout;
		public ImageView btnImage;
		public ImageView dashedImage;

		public LinearLayout downLayout;
		public TextView descView;
		public RelativeLayout splitLine;
	}
}
