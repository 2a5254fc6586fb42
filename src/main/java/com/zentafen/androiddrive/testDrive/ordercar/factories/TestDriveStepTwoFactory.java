/*
 * Overrides the createFragment hook of FragmentProvider so it returns a new
 * TestDriveCarListFragment. TestDriveMessages gets its list fragment from this factory through
 * provideFragment.
 */
package com.zentafen.androiddrive.testDrive.ordercar.factories;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.provider.FragmentProvider;
import com.zentafen.androiddrive.testDrive.ordercar.carlist.TestDriveCarListFragment;

public class TestDriveStepTwoFactory extends FragmentProvider {
    @Override protected CarListFragment createFragment() {
        return TestDriveCarListFragment.newInstance();
    }
}
