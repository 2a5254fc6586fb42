/*
 * Shows CouponEntry items with type and amount, name, expiry date, caption, an expandable usage
 * description and an optional checkbox. Two coupon fields double as view state: isAvailable drives
 * the checkbox and isUsed drives expansion. Click listeners change these fields and then have the
 * adapter redraw. bindCouponType and formatDiscount are static so CouponSelectAdapter formats its
 * rows the same way.
 */
package com.zentafen.androiddrive.bus.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CouponEntry;
import com.zentafen.androiddrive.utils.DateFormatUtils;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	private Context context;
	private List<CouponEntry> coupons;
	private boolean showCheckbox;
	private long selectedId;

	public CouponListAdapter(Context context, List<CouponEntry> coupons, boolean showCheckbox) {
		this.context = context;
		this.coupons = coupons;
		this.showCheckbox = showCheckbox;
	}

	@Override
	public int getCount() {
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the coupon; the entry has to be read from the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Checks the coupon with the given id and unchecks all others.
	 */
	public void selectCoupon(long id) {
		selectedId = id;

		for (CouponEntry coupon : coupons) {
			// The available flag is reused as checked state: it becomes true only for entries
			// whose id matches and false for the rest. The list is not refreshed here;
			// CouponSelectListener calls notifyDataSetChanged afterwards.
			coupon.setAvailable(coupon.getId() == id);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coupon_list_item, null);

			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.coupon_list_item_checkbox);
			holder.amountView = (TextView) convertView
					.findViewById(R.id.coupon_list_item_amount);
			holder.amountFlagView = (TextView) convertView
					.findViewById(R.id.coupon_list_item_amount_flag);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.coupon_list_item_type);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.coupon_list_item_name);
			holder.deadlineView = (TextView) convertView
					.findViewById(R.id.coupon_list_item_deadline);
			holder.tipView = (TextView) convertView
					.findViewById(R.id.coupon_list_item_tip);

			holder.btnLayout = (LinearLayout) convertView
					.findViewById(R.id.coupon_list_item_btn_ll);
			holder.btnImage = (ImageView) convertView
					.findViewById(R.id.coupon_list_item_btn);
			holder.dashedImage = (ImageView) convertView
					.findViewById(R.id.coupon_list_item_dashed);

			holder.downLayout = (LinearLayout) convertView
					.findViewById(R.id.coupon_list_item_down);
			holder.descView = (TextView) convertView
					.findViewById(R.id.coupon_list_item_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponEntry coupon = coupons.get(position);

		if (coupon != null) {
			holder.checkBox.setVisibility(showCheckbox ? View.VISIBLE
					: View.GONE);

			// The checkbox listener is attached only while checkboxes are shown. A new listener is
			// made on every bind, so a recycled row acts on its current coupon.
			if (showCheckbox) {
				holder.checkBox.setChecked(coupon.isAvailable());
				holder.checkBox
						.setOnClickListener(new CouponSelectListener(this,
								coupon));
			}

			holder.nameView.setText(coupon.getCouponName());
			// Type, amount and amount suffix are set together from the coupon type; the returned
			// string is not used here.
			bindCouponType(coupon, holder.typeView, holder.amountView,
					holder.amountFlagView);

			/**
			 * DEADLINE
			 */
			holder.deadlineView.setText("有效期至"
					+ DateFormatUtils.formatDateChinese(coupon.getEndTime()
							* 1000L));

			if (coupon.getDescription() != null
					&& !"".equals(coupon.getDescription())) {
				coupon.getDescription();
			}

			holder.tipView.setText(coupon.getCaption());
			holder.btnLayout
					.setOnClickListener(new CouponExpandListener(this, coupon));

			// Expansion follows the coupon's used flag, which CouponExpandListener toggles.
			setExpanded(holder, coupon.isUsed());

			// bind description
			String desc = coupon.getDescription();
			// A null or whitespace-only description falls back to the 通用券 label; a non-blank one
			// is shown untrimmed.
			holder.descView
					.setText("使用说明："
							+ ((desc == null || desc.trim().length() < 1) ? "通用券"
									: coupon.getDescription()));
		}

		return convertView;
	}

	/**
	 * Switches the arrow image and shows or hides the dashed divider and the description block
	 * together, so the three always agree.
	 */
	private void setExpanded(ViewHolder holder, boolean isExpanded) {
		holder.btnImage
				.setImageResource(isExpanded ? R.drawable.coupon_list_item_up
						: R.drawable.coupon_list_item_down);
		holder.dashedImage.setVisibility(isExpanded ? View.VISIBLE
				: View.GONE);
		holder.downLayout.setVisibility(isExpanded ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * Fills the type, amount and amount flag views according to the coupon type.
	 */
	public static CharSequence bindCouponType(CouponEntry coupon,
			TextView typeView, TextView amountView, TextView amountFlagView) {

		String amount = coupon.getFaceValue() + "";

		// Codes 2 and 3 show the amount with a visible unit suffix. Codes 21, 22, 31 and 32 hide
		// the suffix and put the limit and value into the amount view, using Html.fromHtml so
		// <br/> splits them over two lines. Any other code leaves the three views unchanged, and
		// every path returns the face value as text.
		switch (coupon.getCouponType()) {
		case 2:
			typeView.setText("代金券");
			amountFlagView.setText("元");
			amountFlagView.setVisibility(View.VISIBLE);
			amountView.setText(coupon.getFaceValue() + "");
			break;

		case 3:
			typeView.setText("折扣券");
			amountFlagView.setText("折");
			amountFlagView.setVisibility(View.VISIBLE);
			amountView.setText(formatDiscount(coupon.getFaceValue()));
			break;

		case 21:
			typeView.setText("满减代金券");
			amountFlagView.setVisibility(View.GONE);
			// The limit is cast to int; a limit of 50 with face value 10 renders as 满50 on one
			// line and 减10 on the next.
			amountView.setText(Html.fromHtml("满" + (int) coupon.getLimitAmount()
					+ "<br/>" + "减" + coupon.getFaceValue()));
			break;
		case 22:
			typeView.setText("抵价代金券");
			amountFlagView.setVisibility(View.GONE);
			amountView.setText(coupon.getLimitField());
			break;
		case 31:
			typeView.setText("满减折扣券");
			amountFlagView.setVisibility(View.GONE);
			amountView.setText(Html.fromHtml("满"
					+ (int) coupon.getLimitAmount() + "<br/>"
					+ formatDiscount(coupon.getFaceValue()) + "折"));
			break;
		case 32:
			typeView.setText("限价折扣券");
			amountFlagView.setVisibility(View.GONE);
			// The limit is followed by 以内 on the first line and the discount on the second; for
			// example, limit 100 and face value 85 give 100以内 over 8.5折.
			amountView.setText(Html.fromHtml((int) coupon.getLimitAmount()
					+ "以内<br/>" + formatDiscount(coupon.getFaceValue()) + "折"));
			break;
		}

		return amount;
	}

	/**
	 * Formats a face value in tenths, dropping the decimal when it is whole.
	 */
	private static String formatDiscount(int faceVal) {
		// The face value is in tenths: 80 divides evenly and gives "8", while 85 is formatted with
		// one decimal as "8.5".
		return (faceVal % 10) == 0 ? ((faceVal) / 10) + "" : String.format(
				"%.1f", (faceVal * 1.0d) / 10);
	}

	private class ViewHolder {
		public CheckBox checkBox;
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
	}
}
