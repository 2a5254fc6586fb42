/*
 * Turns a JSON array of booking entries into BusBooking objects, each holding an id, a departure
 * date and a list of departure-time ids. parseList fills them from the JSON keys; missing keys
 * become 0 or an empty list.
 */
package com.zentafen.androiddrive.bus.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the new Integer(...) call in parseList.
 */
@SuppressLint("UseValueOf")
public class BusBooking {
	/**
	 * 日程id
	 */
	private int bookingId;
	/**
	 * 出发日期
	 */
	private long bookDate;
	/**
	 * 发车时间id
	 */
	private List<Integer> busTimes=new ArrayList<Integer>();
	
	public static List<BusBooking> parseList(JSONArray jsonArray) {
		List<BusBooking> bookings = new ArrayList<BusBooking>();
		try {
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
					BusBooking model=new BusBooking();
					model.setBookingId(jobj.optInt("booking_id",0));
					model.setBookDate(jobj.optLong("book_date",0));
					List<Integer> times=new ArrayList<Integer>();
					// A missing or non-array bus_times leaves the booking with an empty list; a
					// non-numeric element makes getInt throw, which ends the whole loop at the
					// catch below, so this booking and any after it are not added.
					if(jobj.optJSONArray("bus_times")!=null){
						for(int j=0;j<jobj.optJSONArray("bus_times").length();j++){
							times.add(new Integer(jobj.optJSONArray("bus_times").getInt(j)));
						}
					}
					model.setBusTimes(times);
					bookings.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bookings;
	}

	public int getBookingId() {
		return bookingId;
	}
	public void setBookingId(int bookingId) {
		this.bookingId = bookingId;
	}
	public long getBookDate() {
		return bookDate;
	}
	public void setBookDate(long bookDate) {
		this.bookDate = bookDate;
	}

	public List<Integer> getBusTimes() {
		return busTimes;
	}

	public void setBusTimes(List<Integer> busTimes) {
		this.busTimes = busTimes;
	}
	
}
