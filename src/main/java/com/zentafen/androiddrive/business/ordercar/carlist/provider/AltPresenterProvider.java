/*
 * Presenter provider whose factory method returns a RideConfirmFragment, so callers of
 * providePresenter get that fragment typed as ConfirmOrderFragment.
 */
package com.zentafen.androiddrive.business.ordercar.carlist.provider;

import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.RideConfirmFragment;

/**
 * RideConfirmFragment.newInstance() is called again on every providePresenter call.
 */
public class AltPresenterProvider extends PresenterProvider {
    @Override
    protected ConfirmOrderFragment createPresenter() {
        return RideConfirmFragment.newInstance();
    }
}
