package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.R;

/**
 * Has the host sort the drivers in the default order first, then highlights the default option
 * in the fragment.
 */
class DefaultSortListener implements View.OnClickListener {
    final SortCarListFragment fragment;
    
            DefaultSortListener(SortCarListFragment f) {
                fragment = f;
            }

            @Override
            public void onClick(View v) {
                fragment.getHostActivity().sortDrivers(R.id.ll_user_decide_paixu_default);
                fragment.updateSortSelection(R.id.ll_user_decide_paixu_default);
            }
        };
