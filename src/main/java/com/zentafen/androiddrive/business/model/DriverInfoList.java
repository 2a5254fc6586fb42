/*
 * Keeps a serializable list of drivers keyed by id, supporting replace-or-append and removal.
 * Matching compares the int id rendered as a string.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 司机列表
 * */
public class DriverInfoList implements Serializable{

	public ArrayList<DriverInfo> drivers = new ArrayList<DriverInfo>();

	//返回 是否已经添加过
	public boolean updateOrAdd(String driverId, DriverInfo2 driverInfo2,String city) {
		boolean exist = false;
		boolean needAdd = false;
		for (DriverInfo driverInfo : drivers) {
			// The string comparison is exact, so "007" does not match id 7. Only the first match
			// is replaced.
			if((driverInfo.getDriverId() + "").equals(driverId)){
				exist = true;
				drivers.set(drivers.indexOf(driverInfo), new DriverInfo(driverId, city, driverInfo2));
				break;
			}
		}
		needAdd = !exist;
		if(needAdd){
			drivers.add(new DriverInfo(driverId, city, driverInfo2));
		}
		return exist;
	}

	//返回 移除的结果，找不到时返回 true
	public boolean removeById(String driverId) {
		for (DriverInfo driverInfo : drivers) {
			if((driverInfo.getDriverId() + "").equals(driverId)){
				// Returning inside the loop ends the iteration right after the removal. If ids
				// repeat, only the first matching entry is removed.
				return drivers.remove(driverInfo);
			}
		}
		return true;
	}

}
