/*
 * Parses a JSON array of scheduled departures into BusTrip objects, each with its bus_times_id,
 * driver phone, plate number, seat total and start time. The start time is kept twice, as the
 * start_time string and as separate start_hour and start_minute integers, each read from its own
 * key with no check that they match.
 */
package com.zentafen.androiddrive.bus.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusTrip {
	/**
	 * bus_times_id
	 */
	private int busTimesId;
	/**
	 * 司机电话
	 */
	private String driverTelephone="";
	/**
	 * 开车时间
	 */
	private String startTime="";
	/**
	 * 开车分钟数
	 */
	private int startMinute;
	/**
	 * 车牌号
	 */
	private String vehicleNumber="";
	/**
	 * 总座位数
	 */
	private int seatTotal;
	/**
	 * 开车小时数
	 */
	private int startHour;
	/**
	 * Returns an empty list for a null array; a non-object element makes getJSONObject throw, and
	 * the catch returns only the trips before it.
	 */
	public static List<BusTrip> parseList(JSONArray jsonArray) {
		List<BusTrip> trips = new ArrayList<BusTrip>();
		try {
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
					BusTrip model=new BusTrip();
					model.setDriverTelephone(jobj.optString("driver_telephone", ""));
					model.setStartTime(jobj.optString("start_time", ""));
					// Missing or non-numeric hour and minute values both default to 0.
					model.setStartMinute(jobj.optInt("start_minute",0));
					model.setVehicleNumber(jobj.optString("vehicle_number", ""));
					model.setSeatTotal(jobj.optInt("seat_total",0));
					model.setStartHour(jobj.optInt("start_hour",0));
					model.setBusTimesId(jobj.optInt("bus_times_id",0));
					trips.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trips;
	}

	public void setDriverTelephone(String driverTelephone) {
		this.driverTelephone=driverTelephone;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime=startTime;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute=startMinute;
	}

	public void setVehicleNumber(String vehicleNumber) {
		this.vehicleNumber=vehicleNumber;
	}

	public void setSeatTotal(int seatTotal) {
		this.seatTotal=seatTotal;
	}

	public void setStartHour(int startHour) {
		this.startHour=startHour;
	}
	public int getBusTimesId() {
		return busTimesId;
	}
	public void setBusTimesId(int busTimesId) {
		this.busTimesId = busTimesId;
	}
}
