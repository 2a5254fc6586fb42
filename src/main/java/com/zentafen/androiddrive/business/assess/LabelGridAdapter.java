/*
 * Draws a fixed grid of eight tag cells from a shared tag list, styling each TextView by the tag's
 * state and type. Cells past the end of the list are drawn empty with no background.
 */
package com.zentafen.androiddrive.business.assess;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CommentTag;

import java.util.ArrayList;

public class LabelGridAdapter extends BaseAdapter {

	// 固定显示8个

	private Context context;

	/**
	 * The caller's list, not a copy; CommentLabelLayout edits it and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<CommentTag> tags;

	public LabelGridAdapter(Context context, ArrayList<CommentTag> tags) {
		this.context = context;

		this.tags = tags;
	}

	@Override
	public int getCount() {
		// Both branches give 8, so the grid has eight cells whatever the list size.
		return tags.size() == 8 ? tags.size() : 8;
	}

	@Override
	public Object getItem(int position) {

		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflated without a parent, so the item root's layout params are not applied; the
			// holder is stored on the view for reuse.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_view_item, null);
			vh.tagText = (TextView) convertView.findViewById(R.id.tv_tag);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		CommentTag tag = null;
		// A position past the list end throws and leaves tag null; e.g. with three tags, positions
		// 3 to 7 become blank cells.
		try {
			tag = tags.get(position);
		} catch (IndexOutOfBoundsException e) {

			e.printStackTrace();

		}
		if (tag == null) {
			vh.tagText.setText("");

			// setBackground exists only from API 16, so older versions use setBackgroundDrawable;
			// a recycled view may carry an earlier tag's background, so it is cleared.
			if (Build.VERSION.SDK_INT < 16)
				vh.tagText.setBackgroundDrawable(null);
			else {
				vh.tagText.setBackground(null);
			}
			return convertView;

		}
		vh.tagText.setText(tag.getTagText());
		// State 2 gives white text on a selected drawable, state 1 red (type 1) or 999999 grey
		// text on an unselected one, and any other state the paler colours with tag_good_un or
		// tag_bad_un. Type 1 picks the good resources; every branch sets both colour and
		// background so recycled views carry nothing over.
		if (tag.getState() == 2) {

			if (tag.getType() == 1) {

				vh.tagText.setTextColor(context.getResources().getColor(
						R.color.white));
				vh.tagText.setBackgroundResource(R.drawable.good_tag_selected);
			} else {

				vh.tagText.setTextColor(context.getResources().getColor(
						R.color.white));
				vh.tagText.setBackgroundResource(R.drawable.bad_tag_selected);
			}

		} else if (tag.getState() == 1) {

			if (tag.getType() == 1) {

				vh.tagText.setTextColor(context.getResources().getColor(
						R.color.red));
				vh.tagText
						.setBackgroundResource(R.drawable.good_tag_unselected);
			} else {

				vh.tagText.setTextColor(context.getResources().getColor(
						R.color.text_999999));
				vh.tagText.setBackgroundResource(R.drawable.bad_tag_unselected);
			}

		} else {
			if (tag.getType() == 1) {

				vh.tagText.setTextColor(context.getResources().getColor(
						R.color.cor_f0aaaa));
				vh.tagText.setBackgroundResource(R.drawable.tag_good_un);
			} else {

				vh.tagText.setTextColor(context.getResources().getColor(
						R.color.cor_c8c8c8));
				vh.tagText.setBackgroundResource(R.drawable.tag_bad_un);
			}

		}

		return convertView;
	}

	class ViewHolder {
		TextView tagText;// tag按钮的显示文本
	}

}
