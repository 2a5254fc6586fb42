package com.zentafen.androiddrive.business.journey;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.adapter.ActionAdapter;
import com.zentafen.androiddrive.config2.OptionItem;
import com.zentafen.androiddrive.utils.ImageUtil;
import com.zentafen.androiddrive.view.SwipeListView;

import java.util.ArrayList;

/**
 * Common phrases of the chat page. A row shows its phrase in red while selected, and swiping it
 * reveals a delete pane that reports the row to the action listener. Below the rows a "发送"
 * footer (tv_common_text_foot) sends the editor's text through the page's own click handler.
 */
public class ChatCommonAdapter extends ActionAdapter implements View.OnClickListener {

	private final ArrayList<OptionItem> items;
	private final SwipeListView listView;
	private final LayoutInflater inflater;

	public ChatCommonAdapter(Activity activity, SwipeListView listView,
			OnActionClickListener listener, ArrayList<OptionItem> items) {
		super(listener);
		this.items = items;
		this.listView = listView;
		inflater = LayoutInflater.from(activity);
		TextView foot = new TextView(activity);
		foot.setId(R.id.tv_common_text_foot);
		foot.setText("发送");
		foot.setGravity(Gravity.CENTER);
		foot.setHeight(ImageUtil.dipToPx(activity, 48f));
		if (activity instanceof View.OnClickListener) {
			foot.setOnClickListener((View.OnClickListener) activity);
		}
		listView.addFooterView(foot);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row still swiped open (scrollX > 0) is not reused.
		if (convertView == null || convertView.getScrollX() > 0) {
			convertView = inflater.inflate(R.layout.layout_favorite_address, null);
			convertView.findViewById(R.id.address_content).setVisibility(View.GONE);
		}
		OptionItem item = items.get(position);
		TextView textView = (TextView) convertView.findViewById(R.id.address_name);
		textView.setText(item.text);
		textView.setTextColor(convertView.getResources().getColor(
				item.selected ? R.color.red : R.color.black));
		View itemRight = convertView.findViewById(R.id.item_right);
		itemRight.setLayoutParams(new LinearLayout.LayoutParams(listView.getRightViewWidth(),
				LinearLayout.LayoutParams.MATCH_PARENT));
		itemRight.setTag(position);
		itemRight.setOnClickListener(this);
		return convertView;
	}

	/** The delete pane of a row: the row closes and its position goes to the action listener. */
	@Override
	public void onClick(View v) {
		listView.closeOpenedItem();
		if (actionListener != null) {
			actionListener.onActionClick(v, (Integer) v.getTag());
		}
	}
}
