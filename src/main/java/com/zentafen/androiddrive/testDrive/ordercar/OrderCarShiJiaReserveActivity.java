/*
 * Sets up the shared order-car screen for a scheduled test drive. After the base onCreate has run,
 * it labels the middle button and shows the start/end address row in place of the start-location
 * row. It then attaches the reserve click listeners, each of which is given this activity.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.os.Bundle;
import android.view.View;

/**
 * 试驾预约
 *
 */
public class OrderCarShiJiaReserveActivity extends BaseOrderCarActivity {
	public static final String ACTIVITY_TAG = OrderCarShiJiaReserveActivity.class.getSimpleName();

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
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
		middleButton.setText( "预约试驾" );
	}

	private void goComputeCost()
	{
		startEndLayout.setVisibility( View.VISIBLE ) ;
		startLocLayout.setVisibility( View.GONE ) ;
	}

	private void buildCarfare()
	{
		// The start address, end address, back button and time row each get their own listener
		// type.
		startAddressText.setOnClickListener( new ReserveClickListener( this ) ) ;
		endAddressText.setOnClickListener( new ReserveButtonClickListener( this ) ) ;
		leftButton.setOnClickListener( new ReserveCloseClickListener( this ) ) ;
		selectTimeLayout.setOnClickListener( new ReserveClickListener2( this ) );
	}

	@Override
	protected void onReloadData()
	{
		// Leaves "now" unselected in the picker, unlike the right-now screen, and leaves the time
		// labels as they are.
		timeWheel.setNowSelected( false ) ;
	}
}
