package com.zentafen.androiddrive.view.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

/**
 * Menu over a long-pressed chat text: "复制" (R.id.tv_action_left) and "设为常用"
 * (R.id.tv_action_right). A tap closes it and passes the action view to the listener, which reads
 * the text with getSelectedText.
 */
public class ChatMenuView extends PopupWindow implements View.OnClickListener {

	public interface ActionClickListener {
		void onActionClick(View v);
	}

	private ActionClickListener actionClickListener;
	private String selectedText = "";

	public ChatMenuView(Activity activity) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundResource(R.color.cor_585858);
		addAction(layout, R.id.tv_action_left, "复制");
		addAction(layout, R.id.tv_action_right, "设为常用");
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	private void addAction(LinearLayout layout, int id, String text) {
		TextView action = new TextView(layout.getContext());
		action.setId(id);
		action.setText(text);
		action.setTextColor(layout.getResources().getColor(R.color.white));
		int padding = (int) (10 * layout.getResources().getDisplayMetrics().density);
		action.setPadding(padding, padding, padding, padding);
		action.setOnClickListener(this);
		layout.addView(action);
	}

	public void setActionClickListener(ActionClickListener listener) {
		this.actionClickListener = listener;
	}

	/**
	 * Keeps the text and shows the menu centred above the pressed view.
	 */
	public void onTextLongClick(View anchor, String text) {
		selectedText = text;
		View content = getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
		int y = location[1] - content.getMeasuredHeight();
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public String getSelectedText() {
		return selectedText;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (actionClickListener != null) {
			actionClickListener.onActionClick(v);
		}
	}
}
