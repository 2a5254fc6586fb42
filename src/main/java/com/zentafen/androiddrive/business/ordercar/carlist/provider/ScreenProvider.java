/*
 * Template in which provideScreen returns whatever MapOrderFragment the subclass's createScreen
 * builds, without caching it.
 */
package com.zentafen.androiddrive.business.ordercar.carlist.provider;

import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;

public abstract class ScreenProvider {
    public MapOrderFragment provideScreen(){
        return createScreen();
    }

    protected abstract MapOrderFragment createScreen();

}
