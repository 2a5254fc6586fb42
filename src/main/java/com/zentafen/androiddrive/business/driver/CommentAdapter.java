/*
 * List adapter that renders Comment objects into comment_list_item rows and reuses row views
 * through a ViewHolder stored in the view tag. It holds the caller's list by reference, so the
 * owning screen adds or clears items and then calls notifyDataSetChanged.
 */
package com.zentafen.androiddrive.business.driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config2.Comment;
import com.zentafen.androiddrive.utils.DateFormatUtils;

import java.util.List;

/**
 * 
 * @description 评论列表适配器
 *
 */
public class CommentAdapter extends BaseAdapter {
	
	private List<Comment> comments;
	private Context context;
	
	public CommentAdapter(Context context, List<Comment> comment){
		this.comments = comment;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items are inserted before
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row looks up its child views; recycled rows take them back from
		// the tag set here.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.comment_user_icon);
			holder.userName = (TextView) convertView.findViewById(R.id.comment_user_name);
			holder.time = (TextView) convertView.findViewById(R.id.comment_user_time);
			holder.tag = (TextView) convertView.findViewById(R.id.comment_user_tag_content);
			holder.content = (TextView) convertView.findViewById(R.id.comment_user_content);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Comment comment = comments.get(position);
		holder.userName.setText(comment.userName);
		// createTime is in seconds and is scaled to milliseconds; a value of 0 shows the current
		// time instead.
		holder.time.setText( comment.createTime == 0 ? DateFormatUtils.formatDateChinese(System.currentTimeMillis()) : DateFormatUtils.formatDateChinese(comment.createTime * 1000L) );
		String tagContent = comment.getTagContent();
		// A blank tag is hidden with GONE rather than left empty, so a recycled row never shows an
		// earlier comment's tag.
		if(tagContent != null && tagContent.trim().length() > 0) {
			holder.tag.setText(tagContent);
			holder.tag.setVisibility(View.VISIBLE);
		}else{
			holder.tag.setVisibility(View.GONE);
		}
		holder.content.setText(comment.content);
		// Only a gender of exactly "M" gets the male icon; any other value, including null, gets
		// the female one.
		holder.avatar.setImageResource("M".equals(comment.gender) ? R.drawable.man_white : R.drawable.woman_dark );
		return convertView;
	}

	private class ViewHolder{
		ImageView avatar;
		TextView userName;
		TextView time;
		TextView tag;
		TextView content;
	}
}
