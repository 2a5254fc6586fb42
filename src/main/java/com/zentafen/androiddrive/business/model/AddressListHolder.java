/*
 * Serializable holder for two order-entity lists, current addresses and history, both created
 * empty rather than null.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressListHolder implements Serializable {

	public ArrayList<OrderEntity> addresses = new ArrayList<OrderEntity>();
	public ArrayList<OrderEntity> historyAddresses = new ArrayList<OrderEntity>();

}
