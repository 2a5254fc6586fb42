/*
 * Supplies everything one kind of order needs for cancelling: a map fragment, a list fragment and
 * a confirm fragment, plus the title, message and tip strings.
 */
package com.zentafen.androiddrive.business.ordercar.cancel;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;

public interface CancelInfo {
    public MapOrderFragment createMapFragment();
    public CarListFragment createListFragment();
    public String getCancelMessage(int orderService);
    public String getCancelTitle();
    public String getCancelTip();
    public ConfirmOrderFragment createConfirmFragment();
}
