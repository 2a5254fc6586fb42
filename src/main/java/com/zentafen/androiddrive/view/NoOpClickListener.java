/*
 * Click handler that does nothing; JourneyMorePopup uses it for the keep-order button of its
 * cancel dialog.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class NoOpClickListener implements View.OnClickListener
{

    final JourneyMorePopup popup;

    NoOpClickListener(JourneyMorePopup journeyMorePopup)
    {
        super();
        popup = journeyMorePopup;
    }

    @Override
    public void onClick(View v)
    {
    }
}
