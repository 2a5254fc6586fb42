package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.R;

/**
 * Works like the default listener for the good-comment option, but first calls
 * com.umeng.analytics.MobclickAgent.onEvent with the "select_like" key.
 */
class GoodCommentSortListener implements View.OnClickListener {
    final SortCarListFragment fragment;
    
            GoodCommentSortListener(SortCarListFragment f) {
                fragment = f;
            }

            @Override
            public void onClick(View v) {
                com.umeng.analytics.MobclickAgent.onEvent(fragment.getActivityRef(), "select_like");
                fragment.getHostActivity().sortDrivers(R.id.ll_user_decide_paixu_goodcomment);
                fragment.updateSortSelection(R.id.ll_user_decide_paixu_goodcomment);
            }
        };
