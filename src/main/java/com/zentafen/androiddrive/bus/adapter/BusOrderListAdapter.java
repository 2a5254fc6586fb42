/*
 * Feeds a ListView with bus lines, one row per BusLine. Each row shows the start and end stations
 * taken from the line name, and rows are striped by even and odd position. Rows are recycled
 * through a tag-held ViewHolder, so the view lookups run once per inflated view.
 */
package com.zentafen.androiddrive.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.bus.model.BusLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 专线列表适配器
 */
public class BusOrderListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with the caller's list reference, so later changes
	 * to that list appear after notifyDataSetChanged.
	 */
	private List<BusLine> routes = new ArrayList<BusLine>();

	/**
	 * 构造函数
	 */
	public BusOrderListAdapter(Context context, List<BusLine> routes) {
		super();
		this.context = context;
		this.routes = routes;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_bus_order_list_item, null);
			holder.startStationView = (TextView) convertView
					.findViewById(R.id.tv_bus_start_station);
			holder.endStationView = (TextView) convertView
					.findViewById(R.id.tv_bus_end_station);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The name is split on "-": "A-B" gives start A and end B, "A-B-C" shows only A and B, and
		// "A" puts A in both views. A name made only of dashes gives an empty array, so neither
		// branch runs and the views keep what they held.
		String[] parts = routes.get(position).getLineName().split("-");
		if (parts.length >= 2) {
			holder.startStationView.setText(parts[0]);
			holder.endStationView.setText(parts[1]);
		} else if (parts.length == 1) {
			holder.startStationView.setText(parts[0]);
			holder.endStationView.setText(parts[0]);
		}

		// The stripe depends only on position, so it is set on every bind and a recycled row
		// always gets the colour of its new position.
		if (position % 2 == 0) {
			holder.itemLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
		} else {
			holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		return convertView;
	}

	/**
	 * 视图持有者
	 */
	class ViewHolder {
		TextView startStationView;
		TextView endStationView;
		RelativeLayout itemLayout;
	}

}
