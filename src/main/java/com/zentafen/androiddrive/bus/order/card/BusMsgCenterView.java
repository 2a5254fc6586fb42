/*
 * Card view that inflates the msgcenter layout into itself and exposes setters for its status
 * text, two message lines, user name, badge count and more button. It switches between toast mode,
 * where one toast text replaces the message block, and message mode. setMsgToast turns toast mode
 * on, while the text setters turn message mode on. The business type label is set to the bus text
 * at construction.
 */
package com.zentafen.androiddrive.bus.order.card;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.CommonUtils;

public class BusMsgCenterView extends LinearLayout

{
	protected TextView msgServiceStatus;
	public RelativeLayout iconLayout;

	private LinearLayout msgLayout;
	private TextView text1, text2, badge, toast;
	private TextView userName;
	private View hasMore;
	private View divider;
	private int iconHeight = 0;
	private View moreView;
	public TextView businessType;

	public BusMsgCenterView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		setGravity(Gravity.CENTER_VERTICAL);
		// Inflating with this as root attaches the layout's children to this LinearLayout, which
		// the findViewById lookups below rely on.
		inflate(getContext(), R.layout.msgcenter, this);
		msgServiceStatus = (TextView) findViewById(R.id.msgIconText);
		badge = (TextView) findViewById(R.id.badger);
		hasMore = findViewById(R.id.has_more);
        iconLayout =(RelativeLayout) findViewById(R.id.msgIconLayout);
        businessType = (TextView) findViewById(R.id.tv_business_type);
        businessType.setText("巴士");
		msgLayout = (LinearLayout) findViewById(R.id.msgLayout);
		toast = (TextView) findViewById(R.id.msgToast);
		text1 = (TextView) findViewById(R.id.msgText1);
		text2 = (TextView) findViewById(R.id.msgText2);
		divider = findViewById(R.id.line);
		userName = (TextView) findViewById(R.id.userName);
		// The divider stays hidden until setMsgText2 shows it.
		divider.setVisibility(View.GONE);
		moreView = findViewById(R.id.more);
	}

	/**
	 * Subclasses call this to make every text view black.
	 */
	protected void applyTextColors() {
		toast.setTextColor(getResources().getColor(R.color.black));
		text1.setTextColor(getResources().getColor(R.color.black));
		text2.setTextColor(getResources().getColor(R.color.black));
		userName.setTextColor(getResources().getColor(R.color.black));
		businessType.setTextColor(getResources().getColor(R.color.black));
	}

	public void setMsgNum(int e) {
		// Zero or a negative count hides the badge, though its text is still updated.
		if (e <= 0) {
			badge.setText("" + e);
			badge.setVisibility(View.GONE);
		} else {
			badge.setText("" + e);
			badge.setVisibility(View.VISIBLE);
		}
	}

	public void setMsgToast(String e) {
		// Concatenation turns a null message into the text "null" instead of throwing.
		setToastMode(true);
		toast.setText("" + e);
	}

	public int getIconH() {
		return iconHeight;
	}

	public void setMsgServiceStatus(String s) {
		msgServiceStatus.setText(s);
	}

	public void setMsgText1(String e) {
		text1.setText(e);
		// Switches back to message mode, so the line shows even if a toast was displayed before.
		setToastMode(false);
	}

	public void setMsgText2(String e) {
		text2.setText(e);
		// Once a second line is set, the divider stays visible; nothing shown hides it again.
		divider.setVisibility(View.VISIBLE);
		setToastMode(false);
	}

	public void setMsgUserName(String e) {
		// An empty name hides the field without changing mode; renderItem passes "" so bus cards
		// show no name.
		if (CommonUtils.hasEmptyValue(e)) {
			userName.setVisibility(View.GONE);
		} else {
			userName.setText(e);
			userName.setVisibility(View.VISIBLE);
			setToastMode(false);
		}
	}

	public void setServiceTypeIcon(int resId){
		
	}
	/**
	 * Toast text and the message block are shown one at a time, never together.
	 */
	protected void setToastMode(boolean isToast) {
		if (isToast) {
			toast.setVisibility(View.VISIBLE);
			msgLayout.setVisibility(View.GONE);
		} else {
			toast.setVisibility(View.GONE);
			msgLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setIconSize(int w, int h) {
		
	}

	public void setMoreHintVisible(boolean visible) {
		if (visible) {
			hasMore.setVisibility(View.VISIBLE);
		} else {
			hasMore.setVisibility(View.GONE);
		}
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	/**
	 * A null listener hides the more view, but any earlier listener stays attached to it.
	 */
	public void setMoreClickListener(OnClickListener listener) {
		if (listener == null) {
			moreView.setVisibility(View.GONE);
		} else {
			moreView.setVisibility(View.VISIBLE);
			moreView.setOnClickListener(listener);
		}
	}

	/**
	 * Animations are redirected to the more view instead of running on the whole card.
	 */
	public void startAnimation(Animation animation) {
		moreView.startAnimation(animation);
	}

	public void setMoreClickable(boolean e) {
		moreView.setClickable(e);
	}

}
