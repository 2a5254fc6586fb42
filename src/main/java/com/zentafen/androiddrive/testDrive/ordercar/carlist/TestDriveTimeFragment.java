/*
 * Time and confirmation step for a test-drive order. newInstance sets
 * TestDriveCurrentJourneyActivity as the next screen and stores this class's simple name under
 * serviceTypeKey. The base fragment's button labels and time text are reworded for test drives.
 */
package com.zentafen.androiddrive.testDrive.ordercar.carlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.Date;

public class TestDriveTimeFragment extends ConfirmOrderFragment {

    public static TestDriveTimeFragment newInstance() {
    	TestDriveTimeFragment fragment = new TestDriveTimeFragment();
        fragment.setNextActivity(TestDriveCurrentJourneyActivity.class);
        Bundle args = new Bundle();
        args.putString(serviceTypeKey, TestDriveTimeFragment.class.getSimpleName());
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void bindViews(View view) {
		super.bindViews(view);
        rightButton.setText("取消试驾");
        middleButton.setText("试驾信息");
	}

	@Override
	protected void updateTimeText() {
		if (order.isAsap) {
            timeText.setText("马上试驾");
        } else {
            // expectStartTimeMs is multiplied by 1000, so it holds seconds: 60 becomes 60000 ms. A
            // value below 1 means no time is set, and the current time is used instead.
            long timeInMillis = order.expectStartTimeMs < 1 ?
                    new Date().getTime() : order.expectStartTimeMs * 1000;
            String timeText = CommonUtils.formatDayLabel(timeInMillis);
            // If formatDayLabel returns an empty label, the booking text 预约试驾 is shown instead.
            this.timeText.setText(TextUtils.isEmpty(timeText) ? "预约试驾" : timeText);
        }
	}
}
