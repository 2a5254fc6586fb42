/*
 * List adapter that shows each CustomLine as a row with its start and end stations, a joined/total
 * count and a status label. Row views are recycled through a ViewHolder kept as the view's tag. A
 * line whose current joins have reached its total hides the count and shows the awaiting-review
 * label. Other lines show the count and the unfinished label. Row backgrounds alternate by
 * position.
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
import com.zentafen.androiddrive.bus.model.CustomLine;

import java.util.ArrayList;
import java.util.List;

public class SuggestLineAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	Context context;
	/**
	 * Shared across getView calls and reassigned on every call, so it only refers to the row being
	 * bound at that moment.
	 */
	ViewHolder holder ;
	private List<CustomLine> lines = new ArrayList<CustomLine>();
	
	public SuggestLineAdapter(Context context, List<CustomLine> result) {
		this.context =context;
		// Keeps the caller's list by reference and drops the initial empty list; a null result
		// makes getCount throw.
		this.lines = result;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.lines.size();
	}

	@Override
	public Object getItem(int index) {
		return lines.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The id is just the position, so ids do not follow an item when the list changes.
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is no recycled view; recycled rows reuse the
		// holder stored in their tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_bus_suggest_line_list_item, null);
			holder.startStation = (TextView) convertView.findViewById(R.id.tv_bus_start_station);
			holder.endStation = (TextView) convertView.findViewById(R.id.tv_bus_end_station);
			holder.haveJoinNum = (TextView) convertView.findViewById(R.id.tv_have_join_num);
			holder.canJoinTotal = (TextView) convertView.findViewById(R.id.tv_can_join_total);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_layout);
			holder.unfinishText = (TextView) convertView.findViewById(R.id.tv_unfinish_text);
			convertView.setTag(holder);
		}else {
		    holder = (ViewHolder) convertView.getTag();
		}
		
		holder.startStation.setText(lines.get(position).getStartLocation());
		holder.endStation.setText(lines.get(position).getEndLocation());
		// Concatenating with "" makes the String overload of setText run, rather than the int
		// overload that takes a resource id.
		holder.haveJoinNum.setText(""+lines.get(position).getCurrJoinUser());
		holder.canJoinTotal.setText("/"+lines.get(position).getTotalJoinUser());
		// For example, 5 joined of 5 hides "5" and "/5" and shows the awaiting-review label, while
		// 3 of 5 shows "3" and "/5".
		if(lines.get(position).getCurrJoinUser()>=lines.get(position).getTotalJoinUser()){
			holder.canJoinTotal.setVisibility(View.GONE);
			holder.haveJoinNum.setVisibility(View.GONE);
			holder.unfinishText.setText(" 等待审核 ");
		}else{
			// Visibility is reset here because a recycled row may still carry GONE from a full
			// line.
			holder.canJoinTotal.setVisibility(View.VISIBLE);
			holder.haveJoinNum.setVisibility(View.VISIBLE);
			holder.unfinishText.setText("未完成");
		}
		
		// Positions 0, 2, 4… get the light gray #f9f9f9, and odd positions get white.
		if(position % 2 == 0){
			holder.itemLayout.setBackgroundColor(Color.parseColor("#f9f9f9"));
		}else{
			holder.itemLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		return convertView;
	}
	
	class ViewHolder{
	    TextView startStation ;
	    TextView endStation ;
	    TextView haveJoinNum ;
	    TextView canJoinTotal ;
	    RelativeLayout itemLayout ;
	    TextView unfinishText ;
    }
}
