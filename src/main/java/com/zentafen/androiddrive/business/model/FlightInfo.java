/*
 * Parses a JSON array of flight records into FlightInfo objects and holds them for callers.
 * parseFlightList reads each element's fields into locals that default to the empty string. It
 * hands the two airport objects to parseAirport to build CityItem values, and only then fills a
 * new FlightInfo through its setters. Elements that fail to parse are dropped and the rest are
 * kept; the setters and getters are plain field accessors.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.config2.CityItem;

/**
 * 描述：航班信息
 */
public class FlightInfo implements Serializable{

	/**
	 * The dates and times below keep the text as received, with no conversion.
	 */
	private String depDate;              //出发日期
	private String depDateLocal;         //出发日期(根据各地区时区)
	private String flightCompany;        //所属航空公司
	private String flightNumber;         //航班代码
	private String flightDepCode;        //出发机场代码 
	private String flightArrCode;        //到达机场代码
	private String flightDep;            //出发机场
	private String flightArr;            //到达机场
	private String flightStd;            //计划起飞时间
	private String flightSta;            //计划到达时间
	private String flightEtd;            //预计起飞时间
	private String flightEta;            //预计到达时间
	private String flightAtd;            //实际起飞时间
	private String flightAta;            //实际到达时间
	private String flightState;          //航班状态代码
	private String flightDepT;           //出发地航站楼
	private String flightArrT;           //到达地航站楼
	private String source;               //航班数据来源
	private String flightDepCity;        //出发城市
	private String flightArrCity;        //到达城市
	private String flag;                 //标志位
	private String updateTime;           //最后变更时间
	private String createTime;           //创建时间
	private String flightDataId;         //航班数据Id  
	private String flightStateText;      //航班状态描述
	/**
	 * Offsets, like the other string fields, are kept as text and never parsed to numbers here.
	 */
	private String flightDepOffset;      //起飞时区
	private String flightArrOffset;      //到达时区
	/**
	 * Taken from is_support; stays false when that key is absent or null.
	 */
	private boolean support; // 是否支持接送
	/**
	 * Built by parseAirport from dep_airport_info and the departure code; null when that object is
	 * absent or fails to parse.
	 */
	private CityItem depAirport;	//出发机场信息
	/**
	 * Built from airport_info and the arrival code, with the same null cases as depAirport.
	 */
	private CityItem arrAirport; // 落地机场信息
	private String flightArrTimezone; // 落地机场时区
	
	/**
	 * Returns a new list, which is empty for a null array. Each element is parsed inside its own
	 * try, so a JSONException from one element prints a stack trace and skips only that flight;
	 * this covers a non-object entry or a field of the wrong type. For an array of three where the
	 * second is a number, the list holds the first and third.
	 */
	public static List<FlightInfo> parseFlightList(JSONArray jsonArray) {
		List<FlightInfo> flightInfoList = new ArrayList<FlightInfo>();

		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject object = jsonArray.getJSONObject(i);
					// Every field starts empty, so a flight missing a key still gets a non-null
					// value instead of failing.
					String depDateTmp = "";           
					String depDateLocalTmp = "";  
					String flightCompanyTmp = "";       
					String flightNumberTmp = "";
					String flightDepCodeTmp = "";       
					String flightArrCodeTmp = ""; 
					String flightDepTmp = "";           
					String flightArrTmp = "";           
					String flightStdTmp = "";            
					String flightStaTmp = "";           
					String flightEtdTmp = "";           
					String flightEtaTmp = "";          
					String flightAtdTmp = "";           
					String flightAtaTmp = "";          
					String flightStateTmp = "";         
					String flightDepTTmp = "";          
					String flightArrTTmp = "";          
					String sourceTmp = "";              
					String flightDepCityTmp = "";       
					String flightArrCityTmp = "";       
					String flagTmp = "";             
					String updateTimeTmp = "";          
					String createTimeTmp = "";          
					String flightDataIdTmp = "";        
					String flightStateTextTmp = "";     
					String flightDepOffsetTmp = "";      
					String flightArrOffsetTmp = ""; 
					String arrTimezoneTmp = "";
					boolean supportTmp = false;
					CityItem airportItem;

					// isNull is true both for a missing key and for an explicit JSON null, so
					// either case leaves the empty default.
					if (!object.isNull("dep_date")) {
						depDateTmp = object.getString("dep_date");
					}
					
					if (!object.isNull("dep_date_local")) {
						depDateLocalTmp = object.getString("dep_date_local");
					}
					
					if (!object.isNull("flight_company")) {
						flightCompanyTmp = object.getString("flight_company");
					}
					
					if (!object.isNull("flight_number")) {
						flightNumberTmp = object.getString("flight_number");
					}
					
					if (!object.isNull("flight_dep_code")) {
						flightDepCodeTmp = object.getString("flight_dep_code");
					}
					
					if (!object.isNull("flight_arr_code")) {
						flightArrCodeTmp = object.getString("flight_arr_code");
					}
					
					if (!object.isNull("flight_dep")) {
						flightDepTmp = object.getString("flight_dep");
					}
					
					if (!object.isNull("flight_arr")) {
						flightArrTmp = object.getString("flight_arr");
					}
					
					if (!object.isNull("flight_std")) {
						flightStdTmp = object.getString("flight_std");
					}
					
					if (!object.isNull("flight_sta")) {   
						flightStaTmp = object.getString("flight_sta");
					}
					
					if (!object.isNull("flight_etd")) {
						flightEtdTmp = object.getString("flight_etd");
					}
					
					if (!object.isNull("flight_eta")) {
						flightEtaTmp = object.getString("flight_eta");
					}
					
					if (!object.isNull("flight_atd")) {
						flightAtdTmp = object.getString("flight_atd");
					}
					
					if (!object.isNull("flight_ata")) {   
						flightAtaTmp = object.getString("flight_ata");
					}
					
					if (!object.isNull("flight_state")) { 
						flightStateTmp = object.getString("flight_state");
					}
					
					if (!object.isNull("flight_dep_t")) { 
						flightDepTTmp = object.getString("flight_dep_t");
					}
					
					if (!object.isNull("flight_arr_t")) {
						flightArrTTmp = object.getString("flight_arr_t");
					}
					
					if (!object.isNull("source")) {
						sourceTmp = object.getString("source");
					}
					
					if (!object.isNull("flight_dep_city")) {
						flightDepCityTmp = object.getString("flight_dep_city");
					}
					
					if (!object.isNull("flight_arr_city")) {
						flightArrCityTmp = object.getString("flight_arr_city");
					}
					
					if (!object.isNull("flag")) {   
						flagTmp = object.getString("flag");
					}
					
					if (!object.isNull("update_time")) {  
						updateTimeTmp = object.getString("update_time");
					}
					
					if (!object.isNull("create_time")) {
						createTimeTmp = object.getString("create_time");
					}
					
					if (!object.isNull("flight_data_id")) { 
						flightDataIdTmp = object.getString("flight_data_id");
					}
					
					if (!object.isNull("flight_state_text")) { 
						flightStateTextTmp = object.getString("flight_state_text");
					}
					
					if (!object.isNull("flight_dep_offset")) {   
						flightDepOffsetTmp = object.getString("flight_dep_offset");
					}
					
					if (!object.isNull("flight_arr_offset")) {
						flightArrOffsetTmp = object.getString("flight_arr_offset");
					}
					
					if (!object.isNull("flight_arr_timezone")) {
						arrTimezoneTmp = object.getString("flight_arr_timezone");
					}
					
					// getBoolean takes a JSON boolean or the text true or false. Any other value,
					// such as 1, throws and drops this whole flight.
					if (!object.isNull("is_support")) {
						supportTmp = object.getBoolean("is_support");
					}
					// optJSONObject yields null when airport_info is not an object, and
					// parseAirport returns null for null, so arrAirport can be null even when the
					// flight parses. The arrival code read above becomes the airport's code, which
					// is why the code fields are read first.
					airportItem = parseAirport(flightArrCodeTmp, object.isNull("airport_info") ? null : object.optJSONObject("airport_info"));
					// The departure airport gets the departure code and dep_airport_info under the
					// same rule.
					CityItem depAirport = parseAirport(flightDepCodeTmp, object.isNull("dep_airport_info") ? null : object.optJSONObject("dep_airport_info"));
					// The object is built only after every read has succeeded, so a failure part
					// way through adds nothing to the list.
					FlightInfo flightInfo = new FlightInfo();
					flightInfo.setDepDate(depDateTmp);                               
					flightInfo.setDepDateLocal(depDateLocalTmp);                        
					flightInfo.setFlightCompany(flightCompanyTmp);                      
					flightInfo.setFlightNumber(flightNumberTmp);                        
					flightInfo.setFlightDepCode(flightDepCodeTmp);                      
					flightInfo.setFlightArrCode(flightArrCodeTmp);                      
					flightInfo.setFlightDep(flightDepTmp);                          
					flightInfo.setFlightArr(flightArrTmp);                              
					flightInfo.setFlightStd(flightStdTmp);                              
					flightInfo.setFlightSta(flightStaTmp);                             
					flightInfo.setFlightEtd(flightEtdTmp);                             
					flightInfo.setFlightEta(flightEtaTmp);                             
					flightInfo.setFlightAtd(flightAtdTmp);                             
					flightInfo.setFlightAta(flightAtaTmp);                            
					flightInfo.setFlightState(flightStateTmp);                         
					flightInfo.setFlightDepT(flightDepTTmp);                          
					flightInfo.setFlightArrT(flightArrTTmp);                            
					flightInfo.setSource(sourceTmp);                               
					flightInfo.setFlightDepCity(flightDepCityTmp);                     
					flightInfo.setFlightArrCity(flightArrCityTmp);                      
					flightInfo.setFlag(flagTmp);                                
					flightInfo.setUpdateTime(updateTimeTmp);                        
					flightInfo.setCreateTime(createTimeTmp);                           
					flightInfo.setFlightDataId(flightDataIdTmp);                        
					flightInfo.setFlightStateText(flightStateTextTmp);                 
					flightInfo.setFlightDepOffset(flightDepOffsetTmp);               
					flightInfo.setFlightArrOffset(flightArrOffsetTmp);
					flightInfo.setSupport(supportTmp);
					flightInfo.setArrAirport(airportItem);
					flightInfo.setDepAirport(depAirport);
					flightInfo.setFlightArrTimezone(arrTimezoneTmp);
					// Only elements that threw nothing above reach this point, so the list keeps
					// the array order of the elements that parsed.
					flightInfoList.add(flightInfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		return flightInfoList;
	}
	
	/**
	 * Returns null for a null object. Otherwise city and name default to empty, longitude,
	 * latitude and flag default to 0, and id is always 0. These go to the CityItem constructor in
	 * the order code, city, name, longitude, latitude, flag, id. For
	 * {"name":"A","position":{"lng":116.5}} the result has an empty city, longitude 116.5,
	 * latitude 0 and flag 0.
	 */
	private static CityItem parseAirport(String airportCode, JSONObject object){
		CityItem airportItem = null;
		// A JSONException here is caught, so the method returns null and the flight itself is
		// still kept. Examples are a position that is not an object or a non-numeric lng.
		try {
			if(object != null){
				String city = "";
				String name = "";
				double longitude = 0;
				double latitude = 0;
				int id = 0;
				int flag = 0;
				if(!object.isNull("city")){
					city = object.getString("city");
				}
				if(!object.isNull("name")){
					name = object.getString("name");
				}
				// Position is optional; without it both coordinates stay 0.
				JSONObject positionNode = object.isNull("position") ? null : object.getJSONObject("position");
				if(positionNode != null && !positionNode.isNull("lng")){
					longitude = positionNode.getDouble("lng");
				}
				if(positionNode != null && !positionNode.isNull("lat")){
					latitude = positionNode.getDouble("lat");
				}
				// A flag that cannot be read as an integer throws, and the airport becomes null.
				if(!object.isNull("flag")){
					flag = object.getInt("flag");
				}
				airportItem = new CityItem(airportCode, city, name, longitude, latitude, flag, id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return airportItem;
		
	}


	/**
	 * The setters below only assign, so values passed in are stored as given, null included.
	 */
	public void setDepDate(String depDate) {
		this.depDate = depDate;
	}

	public void setDepDateLocal(String depDateLocal) {
		this.depDateLocal = depDateLocal;
	}

	public void setFlightCompany(String flightCompany) {
		this.flightCompany = flightCompany;
	}

	/**
	 * After parseFlightList this is the empty string, not null, when flight_number was absent.
	 */
	public String getFlightNumber() {
		return flightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public void setFlightDepCode(String flightDepCode) {
		this.flightDepCode = flightDepCode;
	}

	public void setFlightArrCode(String flightArrCode) {
		this.flightArrCode = flightArrCode;
	}

	public String getFlightDep() {
		return flightDep;
	}

	public void setFlightDep(String flightDep) {
		this.flightDep = flightDep;
	}

	public String getFlightArr() {
		return flightArr;
	}

	public void setFlightArr(String flightArr) {
		this.flightArr = flightArr;
	}

	public void setFlightStd(String flightStd) {
		this.flightStd = flightStd;
	}

	public String getFlightSta() {
		return flightSta;
	}

	public void setFlightSta(String flightSta) {
		this.flightSta = flightSta;
	}

	public void setFlightEtd(String flightEtd) {
		this.flightEtd = flightEtd;
	}

	public void setFlightEta(String flightEta) {
		this.flightEta = flightEta;
	}

	public void setFlightAtd(String flightAtd) {
		this.flightAtd = flightAtd;
	}

	public void setFlightAta(String flightAta) {
		this.flightAta = flightAta;
	}

	public void setFlightState(String flightState) {
		this.flightState = flightState;
	}

	public void setFlightDepT(String flightDepT) {
		this.flightDepT = flightDepT;
	}

	public void setFlightArrT(String flightArrT) {
		this.flightArrT = flightArrT;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setFlightDepCity(String flightDepCity) {
		this.flightDepCity = flightDepCity;
	}

	/**
	 * Empty string rather than null when flight_arr_city was absent from a parsed record.
	 */
	public String getFlightArrCity() {
		return flightArrCity;
	}

	public void setFlightArrCity(String flightArrCity) {
		this.flightArrCity = flightArrCity;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFlightDataId(String flightDataId) {
		this.flightDataId = flightDataId;
	}

	public void setFlightStateText(String flightStateText) {
		this.flightStateText = flightStateText;
	}

	public void setFlightDepOffset(String flightDepOffset) {
		this.flightDepOffset = flightDepOffset;
	}

	public void setFlightArrOffset(String flightArrOffset) {
		this.flightArrOffset = flightArrOffset;
	}

	/**
	 * False unless is_support was present and true.
	 */
	public boolean getSupport() {
		return support;
	}

	public void setSupport(boolean support) {
		this.support = support;
	}

	/**
	 * May be null; see parseAirport.
	 */
	public CityItem getArrAirport() {
		return arrAirport;
	}

	public void setArrAirport(CityItem arrAirport) {
		this.arrAirport = arrAirport;
	}

	public void setDepAirport(CityItem depAirport) {
		this.depAirport = depAirport;
	}

	/**
	 * Holds flight_arr_timezone, or the empty string when that key was absent.
	 */
	public String getFlightArrTimezone() {
		return flightArrTimezone;
	}

	public void setFlightArrTimezone(String flightArrTimezone) {
		this.flightArrTimezone = flightArrTimezone;
	}

	
}
