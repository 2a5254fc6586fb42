/*
 * Lists the stations of a bus route with a start, middle or end icon by position, optionally
 * showing an approximate time beside each. The showTime flag is fixed at construction. Rows are
 * recycled through a tag-held ViewHolder.
 */
package com.zentafen.androiddrive.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.bus.model.BusStation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BusStationListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private List<BusStation> stations = new ArrayList<BusStation>();
	private SimpleDateFormat timeFormat;
	private boolean showTime;

	/**
	 * 构造函数
	 */
	public BusStationListAdapter(Context context, List<BusStation> stations,
			boolean showTime) {
		super();
		this.context = context;
		this.stations = stations;
		this.showTime = showTime;
		inflater = LayoutInflater.from(context);
		// One formatter per adapter is reused for every row; it renders hours and minutes in the
		// device's default time zone.
		timeFormat = new SimpleDateFormat("HH:mm");
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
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
			convertView = inflater.inflate(R.layout.popu_bus_station_list_item,
					null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_station_name);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_station_icon);

			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_travel_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(stations.get(position).getLocation());

		// Position 0 is checked first, so a one-station list shows the start icon rather than the
		// end icon.
		if (position == 0) {
			holder.iconView.setImageResource(R.drawable.bus_route_start);
		} else if (position == stations.size() - 1) {
			holder.iconView.setImageResource(R.drawable.bus_route_end);
		} else {
			holder.iconView.setImageResource(R.drawable.bus_route_middle);
		}

		if (showTime) {
			// getTravelTime() is read as seconds and multiplied by 1000L, making the product a
			// long in milliseconds; for example, 3600 becomes 3,600,000 ms before formatting,
			// prefixed with 约.
			holder.timeView.setText("约"
					+ timeFormat.format(stations.get(position).getTravelTime() * 1000L));
		} else {
			holder.timeView.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		TextView nameView;
		ImageView iconView;
		TextView timeView;
	}
}
