/*
 * Tracks which car types are checked, in a list kept sorted by orderId. applyCheck brings that
 * list in line with an item's checked flag and may notify a listener. canToggle guards unchecking,
 * and getCheckedIds reads the ids out in list order.
 */
package com.zentafen.androiddrive.business;

import com.zentafen.androiddrive.business.model.CarTypeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**车型选择策略*/
public class CarTypeSelector implements SelectionPolicy {
	
	private List<CarTypeItem> selectedItems = new ArrayList<CarTypeItem>();

	@Override
	public Integer[] getCheckedIds() {
		Integer[] checkedIds = null;
		List<Integer> temp = null;
		// With nothing selected this returns null, not an empty array.
		if(selectedItems.size() > 0) {
			temp = new ArrayList<Integer>();
			for(CarTypeItem item: selectedItems) temp.add(item.getCarTypeId());
		}
		if(temp != null) checkedIds = temp.toArray(new Integer[]{});
		return checkedIds;
	}
	
	public void updateSelected(CarTypeItem item) {
		if(item.isChecked() && !selectedItems.contains(item)) {
			selectedItems.add(item);
		} else if(!item.isChecked() && selectedItems.contains(item)) {
			int index = selectedItems.indexOf(item);
			selectedItems.remove(index);
		}
	}

	@Override
	public boolean canToggle(boolean selected) {
		// Checking is always allowed. Unchecking is allowed only while more than one type is
		// selected, so the last checked type cannot be cleared.
		return selected || !selected && selectedItems.size()  > 1;
	}
	
	private boolean containsId(int carTypeId) {
		for(CarTypeItem item: selectedItems) {
			if(item.getCarTypeId() == carTypeId) return true;
		}
		return false;
	}

	@Override
	public void applyCheck(CarTypeItem item, CarTypeAdapter.CarTypeSelectListener listener) {
		boolean deltaCheck = false;
		boolean containsId = containsId(item.getCarTypeId());
		deltaCheck = (item.isChecked() && !containsId) || (!item.isChecked() && containsId);
		if(deltaCheck) {
			updateSelected(item);
			sortByOrder(selectedItems);
			if(selectedItems != null && selectedItems.size() != 0 && listener != null) {
				// Example: with selected orders 2 and 5, checking an order-1 item sorts it first
				// and 1 >= 1 notifies with it. Checking an order-7 item does not notify, because 2
				// < 7. Unchecking the order-2 item notifies with the order-5 item.
				if(selectedItems.get(0).getOrderId() >= item.getOrderId()) {
					listener.onSelected(selectedItems.get(0));
				}
			}
		}
	}

	@Override
	public void sortByOrder(List<CarTypeItem> array) {
		if (array != null && array.size() > 0) {
			CarTypeItem[] temp = array.toArray(new CarTypeItem[]{});
			// Arrays.sort on objects is stable, so items with equal orderId keep their earlier
			// relative order.
			Arrays.sort(temp, new CarTypeComparator(this));
			array.clear();
			array.addAll(Arrays.asList(temp));
		}
	}

}
