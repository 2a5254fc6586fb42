/*
 * Feeds a list of car types into an adapter-backed list view, one row per CarTypeItem showing its
 * name, an icon, a promotion badge and a check mark. Selection state lives both in each item's
 * checked flag and in a CarTypeSelector. Each bind passes the item to the selector. Each row click
 * goes through CarTypeClickListener, which asks the selector whether the flip is allowed, flips
 * the flag and redraws the list. The selector calls back the CarTypeSelectListener when the
 * lowest-ordered selected type may have changed.
 */
package com.zentafen.androiddrive.business;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.config2.AppConfig;

import java.util.List;

/**车型列表*/
public class CarTypeAdapter extends BaseAdapter {

	public interface CarTypeSelectListener {
		public void onSelected(CarTypeItem item);
	}

	private class ViewHolder {
		public LinearLayout layout;
		public ImageView icon;
		public TextView name;
		public ImageView priceTag;
		public ImageView checkFlag;
		public CheckBox checkBox;
	}

	Context context;
	DisplayImageOptions displayOptions;
	SelectionPolicy selector;
	CarTypeSelectListener listener;
	protected ImageLoader imageLoader;
	private List<CarTypeItem> items;

	public CarTypeAdapter(Context context, List<CarTypeItem> items, CarTypeSelectListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		this.imageLoader = ImageLoader.getInstance();
		this.selector = new CarTypeSelector();
		// Icons are cached in memory and on disk. The default car drawable is shown while loading,
		// for an empty URI and when loading fails.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.car_icon_default)
				.showImageForEmptyUri(R.drawable.car_icon_default)
				.showImageOnFail(R.drawable.car_icon_default).cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	public CarTypeItem getItemAt(int index) {
		return items == null ? null : items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View newView;
		// A null list or null item returns the recycled view unchanged, which is null when no view
		// was recycled.
		if ( items == null || items.get(position)==null) {
			return convertView;
		}
		// Holder pattern: findViewById runs once per inflated row, and the holder is stored in the
		// view's tag so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			newView = LayoutInflater.from(context).inflate(R.layout.layout_car_type_item, parent, false);
			holder.layout = (LinearLayout) newView.findViewById(R.id.car_type_item_ll);
			holder.icon = (ImageView) newView.findViewById(R.id.car_type_item_icon);
			holder.name = (TextView) newView.findViewById(R.id.car_type_item_name);
			holder.priceTag = (ImageView) newView.findViewById(R.id.car_type_item_yikoujia);
			holder.checkFlag = (ImageView) newView.findViewById(R.id.car_type_item_checkflag);
			holder.checkBox = (CheckBox) newView.findViewById(R.id.car_type_item_checkbox);
			newView.setTag(holder);
		} else {
			newView = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		CarTypeItem item = items.get(position);
		holder.name.setText(item.getName());
		holder.priceTag.setVisibility(item.isDoPromotion() ? View.VISIBLE
				: View.GONE);
		// The checkbox's own button is hidden behind a transparent drawable; the checkFlag image
		// shows the state instead.
		holder.checkBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		holder.checkBox.setChecked(item.isChecked());
		holder.checkFlag
				.setImageResource(item.isChecked() ? R.drawable.duigou_white
						: R.drawable.duigou_white_2);
		// A new listener is set on every bind because a recycled row may now show a different
		// item.
		holder.layout.setOnClickListener(new CarTypeClickListener(this, item));
		// The icon URL is looked up in AppConfig.extras under the car type id as a string. A
		// missing key gives a null URI, which shows the default drawable.
		imageLoader.displayImage(AppConfig.extras.get(String.valueOf(item.getCarTypeId())), holder.icon, displayOptions);
		// Binding registers items that arrive already checked, so the selector learns the initial
		// selections as rows are drawn. For an item whose state the selector already holds, this
		// call changes nothing.
		selector.applyCheck(item, listener);
		return newView;
	}
}
