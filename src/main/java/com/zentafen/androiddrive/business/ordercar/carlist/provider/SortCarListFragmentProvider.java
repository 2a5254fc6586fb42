/*
 * Fragment provider whose createFragment calls SortCarListFragment.newInstance(), so each
 * provideFragment call yields a new list fragment with the sort bar.
 */
package com.zentafen.androiddrive.business.ordercar.carlist.provider;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.SortCarListFragment;

public class SortCarListFragmentProvider extends FragmentProvider {
    @Override
    protected CarListFragment createFragment() {
        return SortCarListFragment.newInstance();
    }


}
