/*
 * Shows flight stops, one row per stop with departure and arrival names plus a date and a time.
 * setStops replaces the list and refreshes it. Until then the count is zero and getStop returns
 * null. Rows are recycled through a ViewHolder kept in the view tag, so each bind overwrites every
 * field.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.FlightInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StopListAdapter extends BaseAdapter {
	private Context context;
	private List<FlightInfo> stops;

	public StopListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return stops == null ? 0 : stops.size();
	}
	
	/**
	 * The list is kept by reference, so changes to it made elsewhere need another refresh.
	 */
	public void setStops(List<FlightInfo> stops) {
		this.stops = stops;
		this.notifyDataSetChanged();
	}
	
	public FlightInfo getStop(int position) {
		return stops == null ? null : stops.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getStop(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row: inflate one and cache its four text
		// views so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.query_flight_info_stop_list_item, parent, false);
			holder = new ViewHolder();
			holder.fromCity = (TextView) convertView.findViewById(R.id.textview_flight_info_stops_item_city_from);
			holder.toCity = (TextView) convertView.findViewById(R.id.textview_flight_info_stops_item_city_to);
			holder.date = (TextView) convertView.findViewById(R.id.textview_flight_info_stops_item_date);
			holder.time = (TextView) convertView.findViewById(R.id.textview_flight_info_stops_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// stops is read without a null check because a null list gives a count of 0, so no row is
		// bound.
		FlightInfo stop = this.stops.get(position);
		holder.fromCity.setText(stop.getFlightDep());
		holder.toCity.setText(stop.getFlightArr());
		try {
			// The date and time are both shown in the arrival time zone; an unrecognised zone ID
			// makes TimeZone fall back to GMT.
			TimeZone tz = TimeZone.getTimeZone(stop.getFlightArrTimezone());
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			sdf.setTimeZone(tz);
			
			// The value is seconds since the epoch, scaled to milliseconds; for example
			// "1700000000" becomes 1700000000000.
			holder.date.setText(sdf.format(new Date(Long.parseLong(stop.getFlightSta()) * 1000)));
			SimpleDateFormat timeFormat = new SimpleDateFormat(" HH:mm");
			timeFormat.setTimeZone(tz);
			holder.time.setText(timeFormat.format(new Date(Long.parseLong(stop.getFlightSta()) * 1000)));
		} catch (Exception e) {
			// Any parse or format failure blanks both fields, which also clears text left over
			// from a recycled row.
			holder.date.setText("");
			holder.time.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		public TextView fromCity;
		public TextView toCity;
		public TextView date;
		public TextView time;
	}

}
