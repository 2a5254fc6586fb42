/*
 * Formats a travel time between two points as hours and minutes. The straight-line distance
 * divided by 1000 goes to CommonUtils.calculateFare, and its result is treated as minutes.
 */
package com.zentafen.androiddrive.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class TravelTimeFormatter {
	
	public static String formatTravelTime(LatLng start, LatLng end) {
		double distance = DistanceUtil.getDistance(start,end) / 1000;
		int fenzhong = CommonUtils.calculateFare(distance);
		String result="";
		// For example, 125 gives "2小时5分钟", 120 gives "2小时" with no minutes part, and 45 gives
		// "45分钟".
		if (fenzhong /60 > 0) {
			if (fenzhong %60 == 0)
			{
				result = String.format("%d小时", fenzhong /60);
			}
			else
				result = String.format("%d小时%d分钟", fenzhong /60,fenzhong %60);
		}
		else
			result = String.format("%d分钟", fenzhong);
		return result;
	}

}
