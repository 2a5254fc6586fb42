/*
 * Sets up the shared order-car screen for an immediate test drive. It sets isReady before the base
 * onCreate, then labels the middle button, shows the start/end address row in place of the
 * start-location row and attaches the right-now listeners. On reload it titles the time row "现在"
 * and resets the wheel to now.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.os.Bundle;
import android.view.View;

/**
 * 立即试驾
 *
 */
public class OrderCarShiJiaRightNowActivity extends BaseOrderCarActivity {
	public static final String ACTIVITY_TAG = OrderCarShiJiaRightNowActivity.class.getSimpleName();
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// Set before super.onCreate, so the flag already holds true while the base onCreate runs.
		isReady = true;
		super.onCreate( savedInstanceState ) ;
		bindListeners() ;
	}

	private void bindListeners()
	{
		findViews() ;
		goComputeCost() ;
		buildCarfare() ;
		
	}

	private void findViews()
	{
		middleButton.setText( "马上试驾" );
	}

	private void goComputeCost()
	{
		startEndLayout.setVisibility( View.VISIBLE ) ;
		startLocLayout.setVisibility( View.GONE ) ;
	}

	private void buildCarfare()
	{
		startAddressText.setOnClickListener( new RightNowBookClickListener( this ) ) ;
		endAddressText.setOnClickListener( new RightNowSecondClickListener( this ) ) ;
		leftButton.setOnClickListener( new RightNowFinishClickListener( this ) ) ;
		selectTimeLayout.setOnClickListener( new RightNowRetryClickListener( this ) );
	}

	@Override
	protected void onReloadData()
	{
		timeSelectTitle.setVisibility( View.VISIBLE ) ;
		timeSelectTime.setVisibility( View.VISIBLE ) ;
		timeSelectLater.setVisibility( View.GONE ) ;
		selectTimeHint.setVisibility( View.GONE ) ;
		timeSelectTime.setVisibility( View.GONE ) ;
		timeSelectTitle.setText("现在" ) ;
		timeWheel.resetToNow() ;
	}
}
