/*
 * Template for making car list fragments: provideFragment returns whatever the subclass's
 * createFragment builds.
 */
package com.zentafen.androiddrive.business.ordercar.carlist.provider;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;

public abstract class FragmentProvider {
    public CarListFragment provideFragment(){
        return createFragment();
    }

    protected abstract CarListFragment createFragment();

}
