/*
 * Ride-booking version of the confirmation page. It tags its arguments with its own class name so
 * the shared page labels the rider for a ride. It also renames the cancel and middle buttons and
 * fills in the time field.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.Date;

/**
 * 订车确认页面
 */
public class RideConfirmFragment extends ConfirmOrderFragment {

    /**
     * 生成订车确认页实例
     * 
     * @return 返回订车确认页
     */
    public static RideConfirmFragment newInstance() {
        RideConfirmFragment fragment = new RideConfirmFragment();

        Bundle args = new Bundle();
        String serviceType = RideConfirmFragment.class.getSimpleName();
        // showOrderDetails matches this value to add the ride suffix to the rider text.
        args.putString(serviceTypeKey, serviceType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);

        // 设置文字
        rightButton.setText("取消用车");
        middleButton.setText("确认信息");
    }

    @Override
    protected void updateTimeText() {
        // 用车时间
        if (this.order.isAsap) {
            this.timeText.setText("马上用车");
        } else {
            // expectStartTimeMs holds seconds, so it is scaled to milliseconds, and the current
            // time is used when it is below 1. If formatting returns an empty string, the booking
            // label is shown instead.
            String time = CommonUtils.formatDayLabel(this.order.expectStartTimeMs < 1 ? new Date()
                    .getTime() : this.order.expectStartTimeMs * 1000);
            this.timeText.setText(TextUtils.isEmpty(time) ? "预约用车" : time);
        }
    }
}
