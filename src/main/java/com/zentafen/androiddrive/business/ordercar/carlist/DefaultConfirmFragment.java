/*
 * Creates the fragment with an empty argument Bundle attached, so getArguments() returns a Bundle
 * rather than null.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.os.Bundle;

public class DefaultConfirmFragment extends CarListFragment {

    public static DefaultConfirmFragment newInstance() {
        DefaultConfirmFragment fragment = new DefaultConfirmFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

}
