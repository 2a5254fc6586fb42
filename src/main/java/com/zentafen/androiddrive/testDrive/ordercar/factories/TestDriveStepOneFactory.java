/*
 * Overrides the createPresenter hook of PresenterProvider so it returns a new
 * TestDriveTimeFragment. TestDriveMessages gets its confirm fragment from this factory through
 * providePresenter.
 */
package com.zentafen.androiddrive.testDrive.ordercar.factories;

import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.provider.PresenterProvider;
import com.zentafen.androiddrive.testDrive.ordercar.carlist.TestDriveTimeFragment;

public class TestDriveStepOneFactory extends PresenterProvider {
    @Override
    protected ConfirmOrderFragment createPresenter() {

        return TestDriveTimeFragment.newInstance();
    }
}
