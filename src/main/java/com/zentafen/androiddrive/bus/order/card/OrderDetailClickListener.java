/*
 * Click handler for one bus card. It uses the static MainActivity.pendingRefresh flag so that only
 * one order-detail load starts at a time.
 */
package com.zentafen.androiddrive.bus.order.card;

import android.content.Context;
import android.view.View;

import com.zentafen.androiddrive.MainActivity;

class OrderDetailClickListener implements View.OnClickListener {
	   private final Context context;
	    private final long orderId;
		final BusCardRenderer owner;
	
		OrderDetailClickListener(BusCardRenderer ownerActivity, Context context, long orderId) {
			owner = ownerActivity;
	        this.context = context;
	        this.orderId = orderId;
	    }
	
	    public void onClick(View v) {
	        // The flag is set before the request starts, so repeated taps are ignored until
	        // OrderDetailCallback clears it on a failure.
	        if (!MainActivity.pendingRefresh) {
	        	MainActivity.pendingRefresh = true;
	            
	            owner.loadOrderDetail(context, orderId);
	        }
	    }
	}
