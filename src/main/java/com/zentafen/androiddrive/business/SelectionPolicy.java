/*
 * Selection rules used by CarTypeAdapter and its click listener; CarTypeSelector is the
 * implementation the adapter creates.
 */
package com.zentafen.androiddrive.business;

import com.zentafen.androiddrive.business.model.CarTypeItem;

import java.util.List;

public interface SelectionPolicy {

	public Integer[] getCheckedIds();
	
	public boolean canToggle(boolean selected);
	
	public void applyCheck(CarTypeItem item, CarTypeAdapter.CarTypeSelectListener listener);
	
	public void sortByOrder(List<CarTypeItem> items);

}
