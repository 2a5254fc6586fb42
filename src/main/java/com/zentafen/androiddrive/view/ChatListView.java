package com.zentafen.androiddrive.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * Chat message list. A touch on it hides the soft keyboard of the activity given to setContext.
 */
public class ChatListView extends ListView {

	private Activity activity;

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setContext(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (activity != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			CommonUtils.hideKeyboard(activity);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
