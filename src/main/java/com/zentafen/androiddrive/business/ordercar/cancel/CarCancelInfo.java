/*
 * Implements CancelInfo with fixed Chinese strings. Each create method builds a new provider
 * object on every call and returns what that provider hands back. No method reads or writes any
 * state, so callers may use them in any order and as often as they like.
 */
package com.zentafen.androiddrive.business.ordercar.cancel;

import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.MapOrderFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.provider.AltPresenterProvider;
import com.zentafen.androiddrive.business.ordercar.carlist.provider.AltScreenProvider;
import com.zentafen.androiddrive.business.ordercar.carlist.provider.SortCarListFragmentProvider;

public class CarCancelInfo implements CancelInfo {
    @Override
    public MapOrderFragment createMapFragment() {
        return new AltScreenProvider().provideScreen();
    }

    @Override
    public CarListFragment createListFragment() {
        return new SortCarListFragmentProvider().provideFragment();
    }

    @Override
    public String getCancelMessage(int orderState) {
        // orderState is never read, so every state gets the same confirmation message. The text is
        // identical to the one PlaneCancelInfo returns.
        return "现在取消服务不会扣除您的任何费用,确认要取消本次服务?";
    }

    @Override
    public String getCancelTitle() {
        return "取消订车";
    }

    @Override
    public String getCancelTip() {
        // Returns a non-null tip, unlike PlaneCancelInfo, so code written for both implementations
        // cannot rely on this value being present.
        return "非常遗憾,由于您还没有确认,本次服务已取消";
    }

    @Override
    public ConfirmOrderFragment createConfirmFragment() {
        // Like the other create methods, this instantiates a fresh provider per call rather than
        // reusing one.
        return new AltPresenterProvider().providePresenter();
    }
}
