/*
 * Serializable key/value option with selected and enabled flags that start false; only value has a
 * getter.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;

public class SelectOption implements Serializable {
	
	public String key;
	public String value;
	private boolean isSelected = false;
	private boolean isEnabled = false;

	public String getValue() {
		return value;
	}
}
