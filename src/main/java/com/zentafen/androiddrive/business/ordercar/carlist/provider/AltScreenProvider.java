/*
 * Screen provider that supplies a SelectCarFragment wherever a MapOrderFragment is requested
 * through provideScreen.
 */
package com.zentafen.androiddrive.business.ordercar.carlist.provider;

import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.SelectCarFragment;

/**
 * SelectCarFragment.newInstance() is called again on every provideScreen call.
 */
public class AltScreenProvider extends ScreenProvider {
    @Override
    protected MapOrderFragment createScreen() {
        return SelectCarFragment.newInstance();
    }
}
