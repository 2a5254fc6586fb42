/*
 * Forwards a view click to the layout's onActionListener. That listener must already be set, or
 * the call throws NullPointerException.
 */
package com.zentafen.androiddrive.business.computecost;

import android.view.View;

class ExpandLayoutClickListener implements View.OnClickListener {

    final ExpandableLayout layout;

    ExpandLayoutClickListener(ExpandableLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        this.layout.onActionListener.onClick(v);
    }

}
