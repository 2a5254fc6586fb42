/*
 * Screen provider whose factory method supplies a WaitingResponseFragment, typed as
 * MapOrderFragment, to callers of provideScreen.
 */
package com.zentafen.androiddrive.business.ordercar.carlist.provider;

import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.WaitingResponseFragment;

/**
 * WaitingResponseFragment.newInstance() is called again on every provideScreen call.
 */
public class OrderScreenProvider extends ScreenProvider {
    @Override
    protected MapOrderFragment createScreen() {
        return WaitingResponseFragment.newInstance();
    }
}
