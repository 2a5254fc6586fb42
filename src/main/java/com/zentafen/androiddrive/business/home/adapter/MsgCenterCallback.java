/*
 * Declares how a message-center host builds a click listener for a list of orders and attaches a
 * child view.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.view.View;

import com.zentafen.androiddrive.business.home.OrderInfo;

import java.util.List;

public interface MsgCenterCallback {
	public View.OnClickListener createClickListener(
			List<OrderInfo> notifications);

	public void attachView(View child);
}
