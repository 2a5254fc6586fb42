/*
 * Click handler for the confirm button of JourneyMorePopup's cancel dialog; it cancels the popup's
 * own order through cancelOrder.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class CancelOrderClickListener implements View.OnClickListener
{
    final JourneyMorePopup popup;
    
    CancelOrderClickListener(JourneyMorePopup journeyMorePopup){
        super();
        this.popup=journeyMorePopup;
    }

    @Override
    public void onClick(View v) {
        this.popup.cancelOrder(this.popup.journey);
    }

}
