/*
 * Orders CarTypeItem objects in ascending orderId, for the sort in CarTypeSelector.
 */
package com.zentafen.androiddrive.business;

import com.zentafen.androiddrive.business.model.CarTypeItem;

import java.util.Comparator;

class CarTypeComparator implements Comparator {

     final CarTypeSelector owner;

	CarTypeComparator(CarTypeSelector selector) {
		this.owner = selector;
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareByOrder((CarTypeItem)o1, (CarTypeItem)o2);
	}

	/**
	 * Returns -1, 0 or 1 by comparison rather than by subtraction, so large order ids cannot
	 * overflow. Equal ids compare as 0.
	 */
	public int compareByOrder(CarTypeItem arg0, CarTypeItem arg1) {
		int result = 0;
		if(arg0.getOrderId() > arg1.getOrderId()) {
			result = 1;
		} else if(arg0.getOrderId() < arg1.getOrderId()) {
			result = -1;
		}
		return result;
	}
}
