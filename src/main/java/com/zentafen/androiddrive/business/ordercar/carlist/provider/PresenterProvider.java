/*
 * Template whose public providePresenter delegates to createPresenter, so each subclass picks the
 * ConfirmOrderFragment type returned.
 */
package com.zentafen.androiddrive.business.ordercar.carlist.provider;

import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;

public abstract class PresenterProvider {
    public ConfirmOrderFragment providePresenter(){
        return createPresenter();
    }

    protected abstract ConfirmOrderFragment createPresenter();

}
