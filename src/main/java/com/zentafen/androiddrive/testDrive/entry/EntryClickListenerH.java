/*
 * Click handler that passes its stored context and OrderInfo to the binder's loadOrder.
 */
package com.zentafen.androiddrive.testDrive.entry;

import android.content.Context;
import android.view.View;

import com.zentafen.androiddrive.business.home.OrderInfo;

class EntryClickListenerH implements View.OnClickListener {
    private final OrderInfo card;
    private final Context context;
    final TestDriveCardBinder entry;

    EntryClickListenerH(TestDriveCardBinder entry, Context context, OrderInfo card) {
        this.entry = entry;
        this.context = context;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not consulted; the card given to the constructor picks the order to
        // load.
        this.entry.loadOrder(this.context, this.card);
    }
}
