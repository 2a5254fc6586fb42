/*
 * Serializable wrapper around one driver list, created empty.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverListHolder implements Serializable {

	public ArrayList<DriverInfo> drivers = new ArrayList<DriverInfo>();

}
