/*
 * List adapter for POI search results. setPoiList filters the incoming results and replaces the
 * backing list, and getView renders each entry's name and address into recycled rows.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zentafen.androiddrive.R;

import java.util.ArrayList;
import java.util.List;

public class PoiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	
	public PoiAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Entries without a location are dropped because PoiItemClickListener reads the chosen entry's
	 * coordinates; null clears the list instead.
	 */
	public void setPoiList(List<PoiInfo> poiInfos) {
		if (poiInfos != null) {
			List<PoiInfo> newPoiInfos = new ArrayList<PoiInfo>();
			for (PoiInfo info : poiInfos) {
				if (info.location != null) {
					newPoiInfos.add(info);
				}
			}
			// A new list is assigned rather than copied into the old one, so the caller's list is
			// never modified.
			poiList = newPoiInfos;
		} else {
			poiList.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: their views are looked up once on inflate and cached in the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_address_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_address_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo itemInfo = poiList.get(position);
		holder.nameView.setText(itemInfo.name);
		holder.addressView.setText(itemInfo.address);
		return convertView;
	}

	static class ViewHolder {
		TextView nameView;
		TextView addressView;
	}
}
