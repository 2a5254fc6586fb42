/*
 * ListView subclass that adds only a single-argument constructor and no behaviour of its own.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.widget.ListView;

public class NoticeListView extends ListView {

	public NoticeListView(Context context) {
		super(context);
	}

}
