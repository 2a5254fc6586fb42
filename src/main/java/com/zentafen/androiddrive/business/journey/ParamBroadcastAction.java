package com.zentafen.androiddrive.business.journey;

/**
 * Broadcast actions sent by the journey pages.
 */
public class ParamBroadcastAction {
	/** Sent after a top-up made for the driver-decide page, to close its waiting dialog. */
	public static final String ACTION_DISMISS_WATTING_DIALOG = "action_dismiss_watting_dialog";
}
