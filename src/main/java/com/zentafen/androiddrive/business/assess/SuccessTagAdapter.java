/*
 * Shows every given tag as a cell with white text, using good_selected for type 1 and bad_selected
 * for any other type, whatever the tag's state.
 */
package com.zentafen.androiddrive.business.assess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CommentTag;

import java.util.ArrayList;

public class SuccessTagAdapter extends BaseAdapter {

	private ArrayList<CommentTag> tags;

	private Context context;

	public SuccessTagAdapter(Context context, ArrayList<CommentTag> tags) {

		this.context = context;

		this.tags = tags;
	}

	@Override
	public int getCount() {

		// One cell per tag, unlike LabelGridAdapter's fixed eight; an empty list gives an empty
		// grid.
		return tags.size();
	}

	@Override
	public Object getItem(int position) {

		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// The holder keeps the tv_tag lookup to one findViewById per inflated view.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_success_grid_view_item, null);
			vh.tagText = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// getCount matches the list size, so the grid asks only for positions inside the list.
		CommentTag tag = tags.get(position);

		vh.tagText.setText(tag.getTagText());

		// Both branches set colour and background, so a recycled view does not keep the other
		// type's look.
		if (tag.getType() == 1) {

			vh.tagText.setTextColor(context.getResources().getColor(
					R.color.white));

			vh.tagText
					.setBackgroundResource(R.drawable.good_selected);
		} else {

			vh.tagText
					.setTextColor(context.getResources().getColor(R.color.white));
			vh.tagText
					.setBackgroundResource(R.drawable.bad_selected);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tagText;// tag按钮的显示文本
	}

}
