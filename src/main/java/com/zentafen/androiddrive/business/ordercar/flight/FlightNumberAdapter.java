/*
 * Adapts a list of flight-number strings to list rows, in one of two looks. setItems swaps the
 * list and the compact flag together and redraws; the history list uses compact mode and search
 * results the other one. Each row is one text view, inflated once and reused through a holder kept
 * in the view's tag.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.ImageUtil;

import java.util.List;

/** 航班号适配器 */
public class FlightNumberAdapter extends BaseAdapter {

	private List<String> items;

	private Context context;

	private float density;

	private boolean compact = true;

	public FlightNumberAdapter(Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The list is kept by reference, so the callbacks that clear and refill it change what is
	 * shown.
	 */
	public void setItems(List<String> items, boolean compact) {
		this.items = items;
		this.compact = compact;
		notifyDataSetChanged();
	}
	/**
	 * 得到item的数量
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for before setItems runs.
		return items != null ? items.size() : 0;
	}
	/**
	 * 得到适配器的text
	 * @param position 适配器中组件位置
	 * @return 返回适配器中指定位置的数据
	 */
	public String getText(int position) {
		return items.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getText(position);
	}
	
	/**
	 * 获取指定位置的数据ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 返回指定位置的列表项视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 构建视图树
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			// 编辑视图
			convertView = inflater.inflate(R.layout.query_flight_list_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.query_flight_number_item_tv);
			// The background colour resource depends on the compact flag.
			holder.textView.setBackgroundColor(context.getResources().getColor(compact ? R.color.gray_light : R.color.white));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 设置组件上的文本
		holder.textView.setText(getText(position).toString());
		// 根据是否是紧凑模式来设置各种变量
		if (compact) {
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImageUtil.dipToPx(context, 40));
			tvlp.setMargins(ImageUtil.dipToPx(context, 10), ImageUtil.dipToPx(context, 5), ImageUtil.dipToPx(context, 10), ImageUtil.dipToPx(context, 5));
			holder.textView.setLayoutParams(tvlp);
		} else {
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImageUtil.dipToPx(context, 50));
			holder.textView.setLayoutParams(tvlp);
		}

		return convertView;
	}

	/** 列表项视图缓存 */
	private class ViewHolder {
		public TextView textView;
	}

}
