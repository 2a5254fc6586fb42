/*
 * Implements CancelInfo with a different set of providers and a different cancel title from
 * CarCancelInfo. The message text is the same as CarCancelInfo's, and there is no cancel tip.
 * Every create method builds a new provider on each call, and no state is kept between calls.
 */
package com.zentafen.androiddrive.business.ordercar.cancel;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.provider.CarListFragmentProvider;
import com.zentafen.androiddrive.business.ordercar.carlist.provider.FactoryPresenterProvider;
import com.zentafen.androiddrive.business.ordercar.carlist.provider.OrderScreenProvider;

public class PlaneCancelInfo implements CancelInfo {
    @Override
    public MapOrderFragment createMapFragment() {
        return new OrderScreenProvider().provideScreen();
    }

    @Override
    public CarListFragment createListFragment() {
        return new CarListFragmentProvider().provideFragment();
    }

    @Override
    public String getCancelMessage(int type) {
        // type is ignored: every input value yields the same fixed message.
        return "现在取消服务不会扣除您的任何费用,确认要取消本次服务?";
    }

    @Override
    public String getCancelTitle() {
        return "取消搭车";
    }

    @Override
    public String getCancelTip() {
        // This variant has no tip, so any caller of getCancelTip must accept null as a normal
        // result.
        return null;
    }

    @Override
    public ConfirmOrderFragment createConfirmFragment() {
        return new FactoryPresenterProvider().providePresenter();
    }
}
