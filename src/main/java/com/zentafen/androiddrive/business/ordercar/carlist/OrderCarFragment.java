/*
 * Creates a ConfirmOrderFragment with an empty argument Bundle; updateTimeText is overridden to do
 * nothing, so this screen shows no time-text updates.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.os.Bundle;

public class OrderCarFragment extends ConfirmOrderFragment {
    public static OrderCarFragment newInstance() {
        OrderCarFragment orderCarFragment = new OrderCarFragment();


        Bundle args = new Bundle();


        orderCarFragment.setArguments(args);

        return orderCarFragment;
    }

    @Override
    protected void updateTimeText() {

    }
}
