/*
 * Fragment provider that answers provideFragment with a DefaultConfirmFragment typed as
 * CarListFragment, instead of the sorting list fragment.
 */
package com.zentafen.androiddrive.business.ordercar.carlist.provider;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.DefaultConfirmFragment;

/**
 * DefaultConfirmFragment.newInstance() is called again on every provideFragment call.
 */
public class CarListFragmentProvider extends FragmentProvider {
    @Override
    protected CarListFragment createFragment() {
        return DefaultConfirmFragment.newInstance();
    }


}
