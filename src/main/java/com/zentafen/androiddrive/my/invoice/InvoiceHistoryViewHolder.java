/*
 * Caches one history row's four TextViews so InvoiceHistoryAdapter can rebind recycled rows.
 */
package com.zentafen.androiddrive.my.invoice;

import android.widget.TextView;

class InvoiceHistoryViewHolder {

	/** 金额 */
	public TextView amountView;

	/** 标题 */
	public TextView titleView;

	/** 日期 */
	public TextView dateView;

	/** 状态 */
	public TextView statusView;

}
