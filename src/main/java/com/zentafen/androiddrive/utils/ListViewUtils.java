/*
 * Measures every adapter row with an unspecified size and adds the divider gaps, giving the height
 * a ListView needs to show all rows at once.
 */
package com.zentafen.androiddrive.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
	
	private static final String TAG = ListViewUtils.class.getSimpleName();
	
	/**
	 * 手动计算ListView的高度
	 * */
    public static int getListViewHeight(ListView list) {
    	int totalHeight = 0;  
    	
        ListAdapter listAdapter = list.getAdapter();
        if(null != listAdapter) {
        	for (int i = 0; i < listAdapter.getCount(); i++) {
        		// Each row is created fresh without recycling, so the cost grows with the item
        		// count.
        		View listItem = listAdapter.getView(i, null, list);
        		listItem.measure(
        				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
        				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        		totalHeight += listItem.getMeasuredHeight();           
        	}  
        	// Dividers sit only between rows: 3 rows of 50 px with 2 px dividers give 150 + 2*2 =
        	// 154; the list's padding is not added.
        	totalHeight = totalHeight + (list.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        }
        
        return totalHeight;
    }

}
