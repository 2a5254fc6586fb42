/*
 * Parses a JSON array of bus lines into BusLine objects, each with id, name, price, company and an
 * ordered list of BusStation stops read from the nested station array. Every scalar falls back to
 * 0 or an empty string when its key is missing.
 */
package com.zentafen.androiddrive.bus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusLine implements Serializable{
	/**
	 * 班线id
	 */
	private int lineId;
	/**
	 * 班线名字
	 */
	private String lineName="";
	/**
	 * 价格
	 */
	private double price;
	/**
	 * 车行
	 */
	private String company ="";
	/**
	 * 途经站
	 */
	private List<BusStation> stations =new ArrayList<BusStation>();
	/**
	 * Returns an empty list, not null, when jsonArray is null.
	 */
	public static List<BusLine> parseList(JSONArray jsonArray) {
		List<BusLine> lines = new ArrayList<BusLine>();
		// A non-object element in the outer or the station array throws JSONException; the catch
		// then returns the lines built so far, without the one being parsed.
		try {
			if (jsonArray != null) {
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
					BusLine model=new BusLine();
					model.setLineId(jobj.optInt("line_id",0));
					model.setLineName(jobj.optString("line_name", ""));
					model.setPrice(jobj.optDouble("price", 0));
					model.setCompany(jobj.optString("company", ""));
					List<BusStation> list=new ArrayList<BusStation>();
					// Stations keep the order of the JSON array, and a missing station key gives
					// an empty list. travel_time is not read here, so travelTime stays 0 on these
					// stations.
					if(jobj.optJSONArray("station")!=null){
						for(int m=0;m<jobj.optJSONArray("station").length();m++){
							JSONObject station=jobj.optJSONArray("station").getJSONObject(m);
							BusStation bs=new BusStation();
							bs.setNumber(station.optInt("number",0));
							bs.setName(station.optString("name", ""));
							bs.setType(station.optInt("type", 0));
							bs.setLocation(station.optString("location", ""));
							bs.setLatitude(station.optDouble("latitude", 0));
							bs.setLongitude(station.optDouble("longitude", 0));
							list.add(bs);
						}
					}
					model.setStations(list);
					lines.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lines;
	}

	public int getLineId() {
		return lineId;
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setCompany(String company) {
		this.company=company;
	}
	public List<BusStation> getStations() {
		return stations;
	}

	public void setStations(List<BusStation> stations) {
		this.stations = stations;
	}
	
}
