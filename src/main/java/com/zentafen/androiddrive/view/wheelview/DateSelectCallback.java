package com.zentafen.androiddrive.view.wheelview;

import java.util.Date;

/**
 * Receives the date a picker's set button confirms.
 */
public interface DateSelectCallback {

	public void onDateSelected(Date date);
}
