/*
 * Shows station names, marking the selected one with a visible select button. Each row click goes
 * through StationItemClickListener, which updates the package-private selectedStation, redraws the
 * list and calls the listener set with setListener.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config2.CityInfo;

import java.util.List;

public class StationAdapter extends BaseAdapter{
	private Context context;
	List<CityInfo> stations;
	/**
	 * Matched against rows by pinyin value, not by object identity. It may be null, in which case
	 * no row is marked.
	 */
	CityInfo selectedStation;
	OnStationClickListener listener;
	
	@Override
	public Object getItem(int arg0) {
		return getStation(arg0);
	}
	
	public StationAdapter(Context context, List<CityInfo> stations, CityInfo selectedStation) {
		this.context = context;
		this.stations = stations;
		this.selectedStation = selectedStation;
	}
	
	@Override
	public int getCount() {
		// Assumes a non-null list; SelectStationActivity builds it from queryStations, which never
		// returns null.
		return stations.size();
	}

	/**
	 * Returns null for a null or empty list. An index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public CityInfo getStation(int position) {
		if(stations == null || stations.size() <= 0){
			return null;
		}
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationViewHolder holder;
		// A recycled row reuses its tagged holder, so findViewById runs only when a new row is
		// inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_airport_item, parent, false);
			holder = new StationViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.airport_item_layout);
			holder.nameText = (TextView) convertView.findViewById(R.id.airport_item_txt);
			holder.selectButton = (ImageButton) convertView.findViewById(R.id.airport_item_img);
			convertView.setTag(holder);
		} else {
			holder = (StationViewHolder) convertView.getTag();
		}
		// The row shows getPinyin and is compared on it. For example, a selected station whose
		// pinyin equals this row's shows the button. An empty or null name never does.
		String stationName = stations.get(position).getPinyin();
		holder.nameText.setText(stationName);
		if(stationName == null || "".equals(stationName) || selectedStation == null || !stationName.equals(selectedStation.getPinyin())){
			holder.selectButton.setVisibility(View.GONE);
		}else {
			holder.selectButton.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind, because a recycled row may now stand for a
		// different position.
		holder.layout.setOnClickListener(new StationItemClickListener(this, position));
		return convertView;
	}
	
	/**
	 * Must be set before rows can be clicked, since StationItemClickListener calls it without a
	 * null check.
	 */
	public void setListener(OnStationClickListener listener) {
		this.listener = listener;
	}

	public interface OnStationClickListener {
		void onClick(CityInfo station);
	}
	
	private class StationViewHolder {
		public LinearLayout layout;
		public TextView nameText;
		public ImageButton selectButton;
	}
}
