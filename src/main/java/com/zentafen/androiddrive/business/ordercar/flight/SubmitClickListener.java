/*
 * Handles a tap on the submit button. A logged-out user is sent to login. An order whose startTime
 * is below 1 second, such as the -1 that buildCarfareEntity treats as "now", opens the time
 * picker. Otherwise the order is submitted with force false, so the credit-card prompt may still
 * appear.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.LogUtils;

/*default*/ class SubmitClickListener implements View.OnClickListener{


    final BaseOrderCarFragment fragment;

    SubmitClickListener(BaseOrderCarFragment fragment){
        this.fragment =fragment;
    }

    @Override
    public void onClick(View v) {
    //登陆之后才能提交订单
    LogUtils.debug("testrider","orderEntity.passenger_phone : "+fragment.orderEntity.passengerPhone);
    if(!ZentafenApplication.getInstance().getLoggedIn()){
        fragment.goToLogin();
    }else{
        if(fragment.orderEntity.startTime<1){
            fragment.showTimePicker();
        }else{
            fragment. submitOrder(false);
        }
    }

    }

}
