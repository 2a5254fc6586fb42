/*
 * Backs a coupon list view, optionally with a selection checkbox per row. Each row caches its
 * child views in a holder stored as its tag. It binds the coupon's name, type, amount, deadline,
 * caption and description. It wires click listeners that change the coupon or the adapter's
 * selection and then call notifyDataSetChanged to redraw. The selection lives both in selectedId
 * and in each coupon's boolean, which setSelectedId keeps in step. The static bindCouponType and
 * formatDiscount are shared with CouponSelectAdapter.
 */
package com.zentafen.androiddrive.my.coupon;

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

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {

	private Context context;
	private List<CouponEntry> coupons;
	/**
	 * Starts at 0, so until setSelectedId runs, getSelectedCoupon returns the first coupon whose
	 * id is 0, or null.
	 */
	private long selectedId = 0;
	private boolean showCheckbox = false;

	public CouponListAdapter(Context context, List<CouponEntry> coupons) {
		this.context = context;
		// A null list becomes an empty one, so the selection loops never iterate over null.
		if (coupons == null) {
			coupons = new ArrayList<CouponEntry>();
		}
		this.coupons = coupons;
	}
	
	public CouponListAdapter(Context context, List<CouponEntry> coupons, boolean showCheckbox) {
		this.context = context;
		if (coupons == null) {
			coupons = new ArrayList<CouponEntry>();
		}
		this.coupons = coupons;
		this.showCheckbox = showCheckbox;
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
	 * Sets the boolean of every coupon: true where the id equals the given id, false elsewhere, so
	 * a duplicate id leaves several rows checked. Callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void setSelectedId(long id) {
		this.selectedId = id;
		for (CouponEntry coupon : coupons) {
			if (coupon.getId() == id) {
				coupon.setAvailable(true);
			} else {
				coupon.setAvailable(false);
			}
		}
	}
	
	/**
	 * A linear scan that returns the first coupon with the selected id, or null when none matches.
	 */
	public CouponEntry getSelectedCoupon() {
		for (CouponEntry coupon : coupons) {
			if (coupon.getId() == selectedId) {
				return coupon;
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponListViewHolder holder = null;
		
		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new CouponListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.coupon_list_item_checkbox);
			holder.amountText = (TextView) convertView.findViewById(R.id.coupon_list_item_amount);
			holder.amountFlagText = (TextView) convertView.findViewById(R.id.coupon_list_item_amount_flag);
			holder.typeText = (TextView) convertView.findViewById(R.id.coupon_list_item_type);
			holder.nameText = (TextView) convertView.findViewById(R.id.coupon_list_item_name);
			holder.deadlineText = (TextView) convertView.findViewById(R.id.coupon_list_item_deadline);
			holder.tipText = (TextView) convertView.findViewById(R.id.coupon_list_item_tip);

			holder.btnLayout = (LinearLayout) convertView.findViewById(R.id.coupon_list_item_btn_ll);
			holder.btnImage = (ImageView) convertView.findViewById(R.id.coupon_list_item_btn);
			holder.dashedImage = (ImageView) convertView.findViewById(R.id.coupon_list_item_dashed);
			holder.downLayout = (LinearLayout) convertView.findViewById(R.id.coupon_list_item_down);

			holder.descText = (TextView) convertView.findViewById(R.id.coupon_list_item_desc);
			
			convertView.setTag(holder);
		} else {
			holder = (CouponListViewHolder) convertView.getTag();
		}
		
		final CouponEntry item = coupons.get(position);
		if (item != null) {
			// The checked state and its listener are bound only in checkbox mode. A new listener
			// on each bind ties the click to the coupon now shown in this possibly recycled row.
			holder.checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
			if (showCheckbox) {
				holder.checkBox.setChecked(item.isAvailable());
				holder.checkBox.setOnClickListener(new CouponCheckListener(this, item));
			}
			holder.nameText.setText(item.getCouponName());

			// bind type text
			bindCouponType(item, holder.typeText, holder.amountText, holder.amountFlagText);

			// Multiplying by 1000L computes the product in long arithmetic before it reaches the
			// date formatter.
			holder.deadlineText.setText("有效期至" + DateFormatUtils.formatDateChinese(item.getEndTime() * 1000L));
			if (item.getDescription() != null && !"".equals(item.getDescription())) {
				item.getDescription();
			}
			holder.tipText.setText(item.getCaption());

			// A fresh listener on each bind ties the expand button to the coupon currently in this
			// row.
			holder.btnLayout.setOnClickListener(new CouponExpandListener(this, item));
			bindExpandState(holder, item.isUsed());

			// bind expand description
			String desc = item.getDescription();
			// A null, empty or whitespace-only description falls back to the fixed general-coupon
			// label.
			holder.descText.setText("使用说明：" + (desc == null || desc.trim().length() < 1 ? "通用券" : item.getDescription()));
		}
		
		return convertView;
	}
	
	/**
	 * Expanded rows show the up arrow, the dashed divider and the description panel. Collapsed
	 * rows show the down arrow and hide the divider and the panel.
	 */
	private void bindExpandState(CouponListViewHolder holder, boolean isExpand) {
		holder.btnImage.setImageResource(isExpand ? R.drawable.coupon_list_item_up : R.drawable.coupon_list_item_down);
		holder.dashedImage.setVisibility(isExpand ? View.VISIBLE : View.GONE);
		holder.downLayout.setVisibility(isExpand ? View.VISIBLE : View.GONE);
	}

	/*
	 * Bind the amount, amountType and typeText
	 */
	public static CharSequence bindCouponType(CouponEntry item, TextView typeText, TextView amountText, TextView amountFlagText) {
		// For every type, the method returns the face value as text. Types other than the six
		// handled leave the three views unchanged.
		CharSequence name = null;
		name = item.getFaceValue() + "";
		// Types 2 and 3 show the amount next to a separate unit view. Types 21, 22, 31 and 32 hide
		// the unit and write everything into the amount view.
		switch (item.getCouponType()) {
		case 2: // 代金券
			typeText.setText("代金券");
			amountFlagText.setText("元");
			amountFlagText.setVisibility(View.VISIBLE);
			amountText.setText(item.getFaceValue() + "");
			break;
		case 3: // 折扣券
			typeText.setText("折扣券");
			amountFlagText.setText("折");
			amountFlagText.setVisibility(View.VISIBLE);
			amountText.setText(formatDiscount(item.getFaceValue()));
			break;
		case 21: // 满减代金券
			typeText.setText("满减代金券");
			amountFlagText.setVisibility(View.GONE);
			// The limit is cast to int, dropping any fraction, and <br/> splits the text over two
			// lines. For example, a limit of 100.5 and a face value of 20 read as 满100 and then
			// 减20.
			amountText.setText(Html.fromHtml("满" + ((int) item.getLimitAmount()) + "<br/>减" + item.getFaceValue()));
			break;
		case 22: // 抵价代金券
			typeText.setText("抵价代金券");
			amountFlagText.setVisibility(View.GONE);
			amountText.setText(item.getLimitField());
			break;
		case 31: // 满减折扣券
			typeText.setText("满减折扣券");
			amountFlagText.setVisibility(View.GONE);
			amountText.setText(Html.fromHtml("满" + ((int) item.getLimitAmount()) + "<br/>" + formatDiscount(item.getFaceValue()) + "折"));
			break;
		case 32: // 限价折扣券
			typeText.setText("限价折扣券");
			amountFlagText.setVisibility(View.GONE);
			amountText.setText(Html.fromHtml(((int) item.getLimitAmount()) + "以内<br/>" + formatDiscount(item.getFaceValue()) + "折"));
			break;
		}
		return name;
	}

	/*
	 * Format discount
	 */
	private static String formatDiscount(int discount) {
		// Face values are in tenths: 80 becomes "8", and 85 becomes "8.5" with one decimal place.
		return discount % 10 == 0 ? (discount / 10 + "") : String.format("%.1f", discount / 10.0D);
	}

	/**
	 * 列表Item描述
	 */
	private class CouponListViewHolder {
		public CheckBox checkBox;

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
	}
}
