/*
 * Parses a JSON object of services into ServicePrice records, keyed by the same top-level keys.
 * Each record holds a name, a seat count, an order value, a description and a price table. In each
 * service's list, fee type "1" becomes a single ServicePriceShizuEntry. Every other fee type
 * becomes one ServicePriceNoShizuEntry per supplier key, and both kinds are stored in Marker2
 * lists. Parsing stops at the first JSONException, so a malformed value cuts the result short
 * instead of being skipped.
 */
package com.zentafen.androiddrive.business.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.utils.LogUtils;

//服务
public class ServicePrice {
	/**
	 * Log tag used when parsing fails.
	 */
	public static final String TAG = ServicePrice.class.getSimpleName();
	//服务名字
	private String name;
	private int personNumber;
	private int orderId;
	private String desc;
	//按费用类型保存：类型"1"只有一条，其它类型按子键可能有多条
	private Map<String, List<Marker2>> priceMap;
	
	/**
	 * Returns a map, empty for null input. A service is put into the map only after its whole
	 * price table has parsed, so after a JSONException the map holds only the services finished
	 * before it, in keys() order. Example: if a fee block of the second service has
	 * "min_fee":"abc", the first service is kept and the second and later ones are lost.
	 */
	public static Map<String,ServicePrice> parseAll(JSONObject json){
		Map<String,ServicePrice> map = new HashMap<String, ServicePrice>();
		try{
			if(json != null){
				for (Iterator<?> iterator = json.keys(); iterator
				.hasNext();) {
					String key = iterator.next().toString();
					// Top-level values that are not objects are skipped without error.
					JSONObject servicePriceJSONObject = json.optJSONObject(key);
					if(servicePriceJSONObject != null){
						ServicePrice servicePrice = new ServicePrice();
						String serviceName = servicePriceJSONObject.isNull("name") ? "" : servicePriceJSONObject.getString("name");
						int personNumber = servicePriceJSONObject.isNull("person_number") ? 0 : servicePriceJSONObject.getInt("person_number");
						int orderId = servicePriceJSONObject.isNull("order_id") ? 0 : servicePriceJSONObject.getInt("order_id");
						String desc = servicePriceJSONObject.isNull("desc") ? "" : servicePriceJSONObject.getString("desc");
						servicePrice.setName(serviceName);
						servicePrice.setPersonNumber(personNumber);
						servicePrice.setOrderId(orderId);
						servicePrice.setDesc(desc);
						// Without a list, the priceMap field stays null instead of empty, so
						// callers of getPriceMap must check for null.
						JSONObject priceJSONObject = servicePriceJSONObject.isNull("list") ? null : servicePriceJSONObject.optJSONObject("list");
						if(priceJSONObject != null){
							Map<String, List<Marker2>> priceMap = new HashMap<String, List<Marker2>>();
							for (Iterator<?> iterator2 = priceJSONObject.keys(); iterator2
							.hasNext();){
								String feeTypeKey = iterator2.next().toString();
								JSONObject feeJSONObject = priceJSONObject.optJSONObject(feeTypeKey);
								// A fee type with an empty key or a non-object value is ignored.
								if(feeJSONObject != null && ! "".equals(feeTypeKey)){
									if(feeTypeKey.equals("1")){
										// Amounts here use getInt, which truncates fractions, so a
										// min_fee of 12.5 becomes 12; only starting_fee and
										// distance are read as doubles.
										int minFee = feeJSONObject.isNull("min_fee") ? 0 : feeJSONObject.getInt("min_fee");
										int feePerHour = feeJSONObject.isNull("fee_per_hour") ? 0 : feeJSONObject.getInt("fee_per_hour");
										int feePerKilometer = feeJSONObject.isNull("fee_per_kilometer") ? 0 : feeJSONObject.getInt("fee_per_kilometer");
										int nightServiceFee = feeJSONObject.isNull("night_service_fee") ? 0 : feeJSONObject.getInt("night_service_fee");
										int minResponseTime = feeJSONObject.isNull("min_response_time") ? 0 : feeJSONObject.getInt("min_response_time");
										// 读取后未保存
										if (!feeJSONObject.isNull("min_time_length")) {
											// This getInt still throws on a non-numeric value,
											// which ends the whole parse.
											feeJSONObject.getInt("min_time_length");
										}
										int cancelTime = feeJSONObject.isNull("cancel_time") ? 0 : feeJSONObject.getInt("cancel_time");
										int granularity = feeJSONObject.isNull("granularity") ? 0 : feeJSONObject.getInt("granularity");
										double startingFee = feeJSONObject.isNull("starting_fee")? 0
												:feeJSONObject.getDouble("starting_fee");
										// The distance key is stored as the night fee rate, and
										// time_length is stored as the entry's distance, so the
										// JSON names and setter names differ for these two values.
										double nightFeeRate = feeJSONObject.isNull("distance") ? 0 : feeJSONObject.getDouble("distance");
										int distance = feeJSONObject.isNull("time_length")?0 : feeJSONObject.getInt("time_length");
										List<Marker2> markerList = new ArrayList<Marker2>();
										ServicePriceShizuEntry servicePriceShizuEntry = new ServicePriceShizuEntry();
										servicePriceShizuEntry.setMinFee(minFee);
										servicePriceShizuEntry.setFeePerHour(feePerHour);
										servicePriceShizuEntry.setFeePerKilometer(feePerKilometer);
										servicePriceShizuEntry.setNightServiceFee(nightServiceFee);
										servicePriceShizuEntry.setMinResponseTime(minResponseTime);
										servicePriceShizuEntry.setCancelTime(cancelTime);
										servicePriceShizuEntry.setGranularity(granularity);
										servicePriceShizuEntry.setExtraFeeRate(startingFee);
										servicePriceShizuEntry.setDistance(distance);
										servicePriceShizuEntry.setNightFeeRate(nightFeeRate);
										markerList.add(servicePriceShizuEntry);
										priceMap.put(feeTypeKey, markerList);
									}else{
										List<Marker2> markerList = new ArrayList<Marker2>();
										for (Iterator<?> iterator3 = feeJSONObject.keys(); iterator3
										.hasNext();){
											// The supplier key is kept on each entry through
											// setKey, so the list can be matched back to
											// suppliers.
											String supplierId = iterator3.next().toString();
											// Supplier values that are null or not objects are
											// skipped.
											JSONObject supplierJSONObject = feeJSONObject.isNull(supplierId) ? null : feeJSONObject.optJSONObject(supplierId);
											if(supplierJSONObject != null){
												int fee = supplierJSONObject.isNull("fee") ? 0 : supplierJSONObject.getInt("fee");
												int minFee = supplierJSONObject.isNull("min_fee") ? 0 : supplierJSONObject.getInt("min_fee");
												int feePerHour = supplierJSONObject.isNull("fee_per_hour") ? 0 : supplierJSONObject.getInt("fee_per_hour");
												int feePerKilometer = supplierJSONObject.isNull("fee_per_kilometer") ? 0 : supplierJSONObject.getInt("fee_per_kilometer");
												int nightServiceFee = supplierJSONObject.isNull("night_service_fee") ? 0 : supplierJSONObject.getInt("night_service_fee");
												int distance =  supplierJSONObject.isNull("distance") ? 0 : supplierJSONObject.getInt("distance");
												int timeLength = supplierJSONObject.isNull("time_length") ? 0 : supplierJSONObject.getInt("time_length");
												int cancelTime = supplierJSONObject.isNull("cancel_time") ? 0 : supplierJSONObject.getInt("cancel_time");
												int min_response_time = supplierJSONObject.isNull("min_response_time") ? 0 : supplierJSONObject.getInt("min_response_time");
												int is_activity = supplierJSONObject.isNull("is_activity") ? 0 : supplierJSONObject.getInt("is_activity");
												int granularity = supplierJSONObject.isNull("granularity") ? 0 : supplierJSONObject.getInt("granularity");
												
												ServicePriceNoShizuEntry servicePriceNoShizuEntry = new ServicePriceNoShizuEntry();
												servicePriceNoShizuEntry.setKey(supplierId);
												servicePriceNoShizuEntry.setFee(fee);
												servicePriceNoShizuEntry.setMinFee(minFee);
												servicePriceNoShizuEntry.setFeePerHour(feePerHour);
												servicePriceNoShizuEntry.setFeePerKilometer(feePerKilometer);
												servicePriceNoShizuEntry.setNightServiceFee(nightServiceFee);
												servicePriceNoShizuEntry.setDistance(distance);
												servicePriceNoShizuEntry.setTimeLength(timeLength);
												servicePriceNoShizuEntry.setCancelTime(cancelTime);
												servicePriceNoShizuEntry.setMinResponseTime(min_response_time);
												servicePriceNoShizuEntry.setActivity(is_activity);
												servicePriceNoShizuEntry.setGranularity(granularity);
												markerList.add(servicePriceNoShizuEntry);
											}
										}
										// A fee type with no supplier objects gets no key, so any
										// key present maps to a non-empty list.
										if(markerList.size() > 0){
											priceMap.put(feeTypeKey, markerList);
										}
									}
								}
							}
							servicePrice.setPriceMap(priceMap);
						}
						map.put(key, servicePrice);
					}
				}
			}
		}catch(JSONException e){
			LogUtils.error(TAG,e.toString());
			e.printStackTrace();
		}
		return map;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPersonNumber(int personNumber) {
		this.personNumber = personNumber;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public Map<String, List<Marker2>> getPriceMap() {
		return priceMap;
	}
	public void setPriceMap(Map<String, List<Marker2>> priceMap) {
		this.priceMap = priceMap;
	}
}
