/*
 * Fragment base class with shortcuts to the hosting activity. getHostActivity casts it to
 * OrderCarView, so any other host throws ClassCastException.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.app.Activity;
import android.support.v4.app.Fragment;

/********************************
 * 功能说明: Fragment基类
 ********************************/
public class BaseFragment extends Fragment {

    public enum PageMode {

        MAP, LIST, CONFIRM
    }

    /**
     * 获取Activity引用
     */
    public Activity getActivityRef() {
        return getActivity();
    }

    /**
     * 获取主Activity引用
     */
    public OrderCarView getHostActivity() {
        return (OrderCarView) getActivity();
    }

}
