/*
 * Presenter provider whose factory method returns an OrderCarFragment, typed as
 * ConfirmOrderFragment, to callers of providePresenter.
 */
package com.zentafen.androiddrive.business.ordercar.carlist.provider;

import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.OrderCarFragment;

/**
 * OrderCarFragment.newInstance() is called again on every providePresenter call.
 */
public class FactoryPresenterProvider extends PresenterProvider {
    @Override
    protected ConfirmOrderFragment createPresenter() {
        return OrderCarFragment.newInstance();
    }
}
