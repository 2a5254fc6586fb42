/*
 * Overrides the createScreen hook of ScreenProvider so it returns a new
 * TestDriveChooseCarFragment. TestDriveMessages gets its map fragment from this factory through
 * provideScreen.
 */
package com.zentafen.androiddrive.testDrive.ordercar.factories;

import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.provider.ScreenProvider;
import com.zentafen.androiddrive.testDrive.ordercar.carlist.TestDriveChooseCarFragment;

public class TestDriveStepThreeFactory extends ScreenProvider {
    @Override protected MapOrderFragment createScreen() {
        return TestDriveChooseCarFragment.newInstance();
    }
}
