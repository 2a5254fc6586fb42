/*
 * Holds one shared price configuration for a single city, created on first use, and answers
 * pricing lookups from it. The static lookups use the td cache and td price map for product "15",
 * and the regular cache and price map for any other product. They reuse the shared instance when
 * its city matches and otherwise reload it through loadConfig. loadConfig parses the stored
 * per-city JSON with parse, or falls back to the stored all-city document with parseForService.
 * Both overwrite the same instance, so a lookup for another city replaces the data every caller
 * sees, and reset drops the instance so the next lookup rebuilds it.
 */
package com.zentafen.androiddrive.business.model;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceConfig {
	
	private final static String tag = PriceConfig.class.getSimpleName();

	private int version;
	@SuppressWarnings("unused")
	private JSONArray serviceList;
	/**
	 * Service id to minimum fee; parse fills it only for ids in service_list, parseForService for
	 * every id under the city.
	 */
	private Map<Integer, Integer> minFees;
	/**
	 * Fare profile key to a three-item array of name, code and order_id, each "" when absent;
	 * findKeysByCode matches on index 1.
	 */
	private Map<String, String[]> fareProfiles;
	/**
	 * Per-service prices keyed by service id string, read for every product except "15"; null when
	 * the loaded data had no price list.
	 */
	private Map<String, ServicePrice> prices;
	/**
	 * Same shape as prices, read only for product "15".
	 */
	private Map<String, ServicePrice> tdPrices;	
	/**
	 * Activity key to true when its JSON value is 1, false for any other integer.
	 */
	private Map<String, Boolean> activities;
	
	private String city;
	
	public PriceConfig() { }

	/**
	 * The one instance every parse and lookup shares; it is kept until reset.
	 */
	private static PriceConfig instance;
	/**
	 * Creates the instance on the first call, so the result is never null.
	 */
	private static PriceConfig getInstance() {
		if (instance == null) {
			instance = new PriceConfig();
		}
		
		return instance;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
		this.city = city;
	}

	public void setServiceList(JSONArray serviceList) {
		this.serviceList = serviceList;
	}

	public void setMinFees(Map<Integer, Integer> minFees) {
		this.minFees = minFees;
	}
	
	public Map<String, String[]> getFareProfiles() {
		return fareProfiles;
	}

	public void setFareProfiles(Map<String, String[]> fareProfiles) {
		this.fareProfiles = fareProfiles;
	}
	
	public Map<String, ServicePrice> getPrices() {
		return prices;
	}
	
	public void setPrices(Map<String, ServicePrice> prices) {
		this.prices = prices;
	}
	
	public void setActivities(Map<String, Boolean> activities) {
		this.activities = activities;
	}
	
	public Map<String, ServicePrice> getTdPrices() {
		return tdPrices;
	}
	
	public void setTdPrices(Map<String, ServicePrice> tdPrices) {
		this.tdPrices = tdPrices;
	}
	
	/**
	 * 初始化配置，解析完缓存到本地
	 */
	public static PriceConfig parse(JSONObject jsonData, boolean fromTdCache) {
		// The shared instance is reused, so parsing overwrites whatever city was loaded before
		// instead of building a separate config.
		PriceConfig config = PriceConfig.getInstance();
		try {
			if (jsonData != null) {
				// Missing or null version and city default to 0 and ""; the city stored here is
				// what getConfig and getConfigForCity later compare against.
				int version = jsonData.isNull("version") ? 0 : jsonData.getInt("version");
				String city = jsonData.isNull("city") ? "" : jsonData.getString("city");
				JSONArray serviceList = jsonData.isNull("service_list") ? null : jsonData.optJSONArray("service_list");
				config.setVersion(version);
				config.setCity(city);
				config.setServiceList(serviceList);
				
				JSONObject minFeeList = jsonData.isNull("min_fee_list") ? null : jsonData.optJSONObject("min_fee_list");
				Map<Integer, Integer> minFees = new HashMap<Integer, Integer>();
				if (minFeeList != null) {
					// Only ids listed in service_list get a min fee, and each must have a matching
					// key in min_fee_list, or getInt throws and the rest of the parse is skipped;
					// with no service_list the map stays empty.
					for (int i = 0; serviceList != null && i < serviceList.length(); i++) {
						int serviceId = serviceList.getInt(i);
						int minFee = minFeeList.getInt(String.valueOf(serviceId));
						minFees.put(serviceId, minFee);
					}
				}
				config.setMinFees(minFees);
				
				JSONObject fpList = jsonData.isNull("fp_list") ? null : jsonData.optJSONObject("fp_list");
				Map<String, String[]> fareProfiles = new HashMap<String, String[]>();
				if (fpList != null) {
					for (Iterator<?> iter = fpList.keys(); iter.hasNext();) {
						String key = iter.next().toString();
						JSONObject fpI = fpList.optJSONObject(key);
						if (fpI != null) {
							// Each profile object becomes [name, code, order_id], so
							// {"name":"x","code":"B"} gives ["x","B",""]; values that are not
							// objects are skipped.
							String[] fpItem = { fpI.isNull("name") ? "" : fpI.getString("name"), //name
												fpI.isNull("code") ? "" : fpI.getString("code"), //code 
												fpI.isNull("order_id") ? "" : fpI.getString("order_id") //order_id
							};
							fareProfiles.put(key, fpItem);
						}
					}
				}
				config.setFareProfiles(fareProfiles);
				
				// Prices and td prices are replaced when present. When a list is absent, the
				// shared instance's map for it is cleared.
				JSONObject priceList = jsonData.isNull("price_list") ? null : jsonData.optJSONObject("price_list");
				if (priceList != null) {
					config.setPrices(ServicePrice.parseAll(priceList));
				} else {
					config.setPrices(null);
				}
				
				JSONObject tdPriceList = jsonData.isNull("td_price_list") ? null : jsonData.optJSONObject("td_price_list");
				if (tdPriceList != null) {
					config.setTdPrices(ServicePrice.parseAll(tdPriceList));
				} else {
					config.setTdPrices(null);
				}
								
				JSONObject activityList = jsonData.isNull("activity_list") ? null : jsonData.optJSONObject("activity_list");
				Map<String, Boolean> activities = new HashMap<String, Boolean>();
				if (activityList != null) {
					for (java.util.Iterator<?> iter = activityList.keys(); iter.hasNext();) {
						String key = iter.next().toString();
						// A non-integer activity value throws JSONException and aborts before the
						// cache write.
						int value = activityList.getInt(key);
						activities.put(key, value == 1);
					}
				}
				config.setActivities(activities);
				// This is reached only when every read above succeeded. A JSONException skips this
				// cache write: fields already set keep their new values, and later ones keep their
				// old values. Data read from the td cache is not written to the regular cache.
				if (!fromTdCache) ZentafenApplication.getInstance().setPriceData(city, jsonData.toString());
				LogUtils.debug(tag, "---update parserJSONObject---" + jsonData.toString());
			}
		} catch (JSONException e) {
			LogUtils.debug("AAA", e.toString());
			e.printStackTrace();
		}
		
		return config;
	}
	
	/**
	 * The all-price document nests each section under city names, and only the entry whose key
	 * equals cityName is used. A section with no such key leaves that field empty.
	 */
	public static PriceConfig parseForService(JSONObject jsonData, String cityName) {
		PriceConfig config = PriceConfig.getInstance();
		try {
			if (jsonData != null) {
				// Every field is reset first, so data from a previously loaded city does not
				// survive when this city lacks a section.
				config.setCity(cityName);
				config.setMinFees(new HashMap<Integer, Integer>());
				config.setServiceList(null);
				config.setFareProfiles(new HashMap<String, String[]>());
				config.setPrices(null);
				config.setTdPrices(null);
				config.setActivities(new HashMap<String, Boolean>());
				int version = jsonData.isNull("version") ? 0 : jsonData.getInt("version");
				config.setVersion(version);
				
				JSONObject minFeeList = jsonData.isNull("min_fee_list") ? null : jsonData.optJSONObject("min_fee_list");
				if (minFeeList != null) {
					for (java.util.Iterator<?> iter = minFeeList.keys(); iter.hasNext();) {
						String key = iter.next().toString();
						if (cityName.equals(key)) {
							JSONObject minFeeData = minFeeList.optJSONObject(key);
							if (minFeeData != null) {
								JSONArray serviceList = new JSONArray();
								Map<Integer, Integer> minFees = new HashMap<Integer, Integer>();
								for (java.util.Iterator<?> iterX = minFeeData.keys(); iterX.hasNext();) {
									// Min-fee keys are parsed as integer service ids, and the
									// service list is rebuilt from them, so here it follows the
									// city's min_fee_list and not a service_list entry.
									int serID = Integer.parseInt(iterX.next().toString());
									int minFee = minFeeData.getInt(String.valueOf(serID));
									minFees.put(serID, minFee);
									
									serviceList.put(serID);
								}
								
								config.setMinFees(minFees);
								config.setServiceList(serviceList);
							}
						}
					}
				}
		
				JSONObject fpList = jsonData.isNull("fp_list") ? null : jsonData.optJSONObject("fp_list");
				if (fpList != null) {
					for (java.util.Iterator<?> iter = fpList.keys(); iter.hasNext();) {
						String key = iter.next().toString();
						if (cityName.equals(key)) {
							JSONObject fpData = fpList.optJSONObject(key);
							if (fpData != null) {
								Map<String, String[]> fareProfiles = new HashMap<String, String[]>();
								for (java.util.Iterator<?> iterX = fpData.keys(); iterX.hasNext();) {
									String key_ = iterX.next().toString();
									JSONObject fpI = fpData.optJSONObject(key_);
									if (fpI != null) {
										String[] fpItem = { fpI.isNull("name") ? "" : fpI.getString("name"), //name
															fpI.isNull("code") ? "" : fpI.getString("code"), //code 
															fpI.isNull("order_id") ? "" : fpI.getString("order_id") //order_id
										};
										fareProfiles.put(key_, fpItem);
									}
									
								}
								config.setFareProfiles(fareProfiles);
							}
						}									
					}
				}
							
				JSONObject priceList = jsonData.isNull("price_list") ? null : jsonData.optJSONObject("price_list");
				if (priceList != null) {
					for (java.util.Iterator<?> iter = priceList.keys(); iter.hasNext();) {
						String key = iter.next().toString();
						if (cityName.equals(key)) {
							// Only the city's own entry is handed to ServicePrice.parseAll.
							config.setPrices(ServicePrice.parseAll(priceList.optJSONObject(key)));
						}
					}
				}
	
				JSONObject tdPriceList = jsonData.isNull("td_price_list") ? null : jsonData.optJSONObject("td_price_list");
				if (tdPriceList != null) {
					for (java.util.Iterator<?> iter = tdPriceList.keys(); iter.hasNext();) {
						String key = iter.next().toString();
						if (cityName.equals(key)) {
							config.setTdPrices(ServicePrice.parseAll(tdPriceList.optJSONObject(key)));
						}
					}
				}
				
				JSONObject activityList = jsonData.isNull("activity_list") ? null : jsonData.optJSONObject("activity_list");
				if (activityList != null) {
					for (java.util.Iterator<?> iter = activityList.keys(); iter.hasNext();) {
						String key = iter.next().toString();
						if (cityName.equals(key)) {
							JSONObject activityData = activityList.optJSONObject(key);
							if (activityData != null) {
								Map<String, Boolean> activities = new HashMap<String, Boolean>();
								for (java.util.Iterator<?> iterX = activityData.keys(); iterX.hasNext();) {
									String key_ = iterX.next().toString();
									int value = activityData.getInt(key_);
									activities.put(key_, value == 1);
								}
								config.setActivities(activities);
							}
						}									
					}
				}			
				// Unlike parse, nothing is written back to the price cache here.
				LogUtils.debug("", "---update parserJSONObjectAllPrice---");
			}
		} catch (JSONException e) {
			LogUtils.debug("BBB", e.toString());
			e.printStackTrace();
		}
		
		return config;
	}
	
	/**
	 *  比较各个服务的价格，返回价格最高的服务id
	 * @param cityName
	 * @param productID
	 * @param service_ids 以逗号分隔的服务id
	 */
	public static int findBestServiceId(String cityName, String productID, String service_ids) {
		// Defaults to service 1, which is returned when there is no config, no ids, no price map,
		// or no listed service with a min fee above 1.
		int service_id = 1;
		PriceConfig config = null;
		if (productID.equals("15")) {
			config = getConfig(cityName);
		}else {
			config = getConfigForCity(cityName);
		}
		if (config == null || service_ids.length() <= 0) {	
			 return service_id;
		}
		
		Map<String, ServicePrice> prices = null;
		if (productID.equals("15")) {
			prices = config.getTdPrices();
		}else {
			prices = config.getPrices();
		}
		String[] service_id_list = service_ids.split(",");
		if (prices == null || service_id_list == null || service_id_list.length <= 0) {
			return service_id;
		}
		
		Marker2 iRule = null;
		
		// price starts at 1, so a service is chosen only when its min fee is strictly above the
		// best so far, and ties keep the earlier id; for "2,5,7" with fees 800, 1200 and 1200 the
		// result is 5.
		int price = 1;
		for (int index = 0; index < service_id_list.length; index++) {
			int p = 0;
			String serID = service_id_list[index];
			if ("1".equals(productID)) {
				// getRule reloads the config for each id, which returns the shared instance once
				// its city matches; product "1" rules are read as ServicePriceShizuEntry, others
				// as ServicePriceNoShizuEntry.
				iRule = getRule(cityName, productID, serID);
				if(iRule != null){
					p = ((ServicePriceShizuEntry)iRule).getMinFee();
				}
			}else {
				iRule = getRule(cityName, productID, serID);
				if(iRule != null){
					p = ((ServicePriceNoShizuEntry)iRule).getMinFee();
				}
			}
			
			if (price < p) {
				service_id = Integer.valueOf(serID);
				price = p;
			}
		}
		
		return service_id;
	}
	

	/**
	 * 根据城市、产品ID 取出各服务中最大的可预订时长（小时）
	 * @param cityName
	 * @param productID
	 * @param minDuration 没有找到时返回的值
	 */
	public static double getMaxDuration(String cityName, String productID, int minDuration) {
		// -1 signals a blank city or no loadable config; minDuration is returned when there is no
		// price map or no service has a rule for this product.
		if (cityName == null || cityName.trim().length() < 1) {
			return -1;
		}
		PriceConfig config = null;
		if (productID.equals("15")) {
			config = getConfig(cityName);
		}else {
			config = getConfigForCity(cityName);
		}
		if (config == null ) {
			return -1;
		}
		
		Map<String, ServicePrice> priceMap = null;
		if (productID.equals("15")) {
			priceMap = config.getTdPrices();
		}else {
			priceMap = config.getPrices();
		}
		if (priceMap == null || priceMap.size() <= 0) {
			return minDuration;
		}

		double validDuration = -1;
		Collection<String> keys = priceMap.keySet();
		Iterator<String> priceKey = keys.iterator();
		while (priceKey.hasNext()) {
			// Only the first rule of each service counts; its min response time in seconds becomes
			// hours, so 7200 and 10800 across two services give 3.0.
			Map<String, List<Marker2>> rules  = priceMap.get(priceKey.next()).getPriceMap();
			if (rules == null) continue;
			
			List<Marker2> ruleList = rules.get(productID);
			if (ruleList == null) continue;
			
			double dura = 0.0;
			if ("1".equals(productID)) {
				dura = ((ServicePriceShizuEntry)ruleList.get(0)).getMinResponseTime()/3600.0;
			}else {
				dura = ((ServicePriceNoShizuEntry)ruleList.get(0)).getMinResponseTime()/3600.0;
			}
			
			validDuration  = validDuration < dura ? dura : validDuration;
		}
		
		// A value still at -1 means no service had a rule list for productID.
		if (validDuration == -1) {
			validDuration = minDuration;
		}
		
		return validDuration;
	}
	
	/**
	 * 根据城市、产品ID 取出各服务中最大的时长（小时）
	 * @param cityName
	 * @param productID
	 * @param minValue 没有找到时返回的值
	 */
	public static double getMaxValue(String cityName, String productID, int minValue) {
		if (cityName == null || cityName.trim().length() < 1) {
			return -1;
		}
		PriceConfig config = null;
		if (productID.equals("15")) {
			config = getConfig(cityName);
		}else {
			config = getConfigForCity(cityName);
		}
		if (config == null ) {
			return -1;
		}
		
		Map<String, ServicePrice> priceMap = null;
		if (productID.equals("15")) {
			priceMap = config.getTdPrices();
		}else {
			priceMap = config.getPrices();
		}
		if (priceMap == null || priceMap.size() <= 0) {
			return minValue;
		}

		double validDuration = -1;
		double duration = 0;
		Collection<String> keys = priceMap.keySet();
		Iterator<String> priceKey = keys.iterator();
		while (priceKey.hasNext()) {
			Map<String, List<Marker2>> rules  = priceMap.get(priceKey.next()).getPriceMap();
			if (rules == null) continue;
			
			List<Marker2> ruleList = rules.get(productID);
			if (ruleList == null) continue;
			
			// duration is the first rule's length in hours, cast to float before dividing, so 5400
			// seconds gives 1.5; the largest across services wins.
			if ("1".equals(productID)) {
				ServicePriceShizuEntry rule = (ServicePriceShizuEntry)ruleList.get(0);
				// Type 1 rules keep the rule's time_length (seconds) in distance.
				duration = (float)rule.getDistance()/(60*60);
			}else {
				duration = (float)((ServicePriceNoShizuEntry)ruleList.get(0)).getTimeLength()/(60*60);
			}
			
			validDuration  = validDuration < duration ? duration : validDuration;
		}
		
		if (validDuration == -1) {
			validDuration = minValue;
		}
		
		return validDuration;
	}
	
	/**
	 * After this, getInstance makes an empty instance whose city is null, so the next lookup fails
	 * the city check and reloads from the cache.
	 */
	public static void reset() {
		PriceConfig.instance = null;
	}
	
	/**
	 * 访问缓存
	 * @param cityName
	 */
	public static PriceConfig getConfig(String cityName) {
		// Reuse checks only the city, so an instance loaded from the regular cache for the same
		// city is returned here too, and the td cache is then not read.
		if((getInstance() != null) && (cityName.equals(getInstance().getCity()))){
			return getInstance();
		}
		
		// Td cache text is passed with fromTdCache true, so parse does not copy it into the
		// regular cache.
		String strData = ZentafenApplication.getInstance().getTdPriceData(cityName);
		return loadConfig(strData,cityName,true);
	}

	private  static PriceConfig loadConfig(String strData, String cityName, boolean fromTdCache) {
		// Non-empty per-city text is parsed with parse; otherwise the all-city document is
		// filtered for cityName by parseForService, and null results when both are empty or the
		// text is not valid JSON.
		if (!"".equals(strData)) {
			JSONObject json;
			try {
				json = new JSONObject(strData);
				PriceConfig config = parse(json, fromTdCache);
				LogUtils.debug(tag, "price data : " + json.toString());
				return config;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			String allStrData = ZentafenApplication.getInstance().getAllPrice();
			if (!"".equals(allStrData)) {
				JSONObject json;
				try {
					json = new JSONObject(allStrData);
					PriceConfig config = parseForService(json, cityName);
					LogUtils.debug(tag, "price data : " + json.toString());
					return config;
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * 访问缓存并更改保存的数据
	 * @param cityName
	 */
	public static PriceConfig getConfigForCity(String cityName) {
		// Uses the same city check as getConfig; on a miss the regular cache is read and, through
		// parse, written back to it.
		if((getInstance() != null) && (cityName.equals(getInstance().getCity()))){
			return getInstance();
		}
		String strData = ZentafenApplication.getInstance().getPriceData(cityName);
		return loadConfig(strData,cityName,false);
	}
	

	
	/**
	 * 根据产品ID、服务ID 取出该规则
	 * @param cityName 城市
	 * @param productID  产品ID
	 * @param serviceID  服务ID
	 * @return Marker2对象  
	 */
	public static Marker2 getRule(String cityName, String productID, String serviceID) {
		// Product "15" reads the td config and td prices, and any other product reads the regular
		// ones.
		PriceConfig config = null;
		if (productID.equals("15")) {
			config = getConfig(cityName);
		}else {
			config = getConfigForCity(cityName);
		}
		if (config == null) {
			return null;
		}
		
		Map<String, ServicePrice> priceMap = null;
		if (productID.equals("15")) {
			priceMap = config.getTdPrices();
		}else {
			priceMap = config.getPrices();
		}
		if (priceMap == null) {
			return null;
		}

		// Looks up the service's ServicePrice and then its rule list for this product, returning
		// null at the first missing level.
		ServicePrice price = priceMap.get(String.valueOf(serviceID));
		if (price == null) {
			return null;
		}

		Map<String, List<Marker2>> rules = price.getPriceMap();
		if (rules == null) {
			return null;
		}
		
		List<Marker2> ruleList = rules.get(productID);
		if (ruleList == null) {
			return null;
		}
		
		// Only the first rule is returned; getBestRule is the one that chooses among several.
		return ruleList.get(0);
	}
	
	/**
	 * 根据服务ID、产品ID 取出其中的一条最佳的规则
	 * @param cityName
	 * @param productID
	 * @param serviceID
	 * @param code
	 * @return Marker2对象  
	 */
	public static Marker2 getBestRule(String cityName, String productID, String serviceID, String code) {
		Marker2 marker = null;
		
		PriceConfig config = null;
		if (productID.equals("15")) {
			config = getConfig(cityName);
		}else {
			config = getConfigForCity(cityName);
		}
		
		if (config == null) {
			return marker;
		}

		Map<String, ServicePrice> priceMap = null;
		if (productID.equals("15")) {
			priceMap = config.getTdPrices();
		}else {
			priceMap = config.getPrices();
		}
		if (priceMap == null) {
			return marker;
		}

		ServicePrice price = priceMap.get(String.valueOf(serviceID));
		if (price == null) {
			return marker;
		}

		Map<String, List<Marker2>> rules = price.getPriceMap();
		if (rules == null) {
			return marker;
		}
		
		List<Marker2> ruleList = rules.get(productID);
		if (ruleList == null) {
			return marker;
		}
		// With several rules, the fare profile keys for code pick the rule whose getKey matches;
		// every rule here is read as ServicePriceNoShizuEntry.
		if (ruleList.size() > 1) {
			List<String> keys = findKeysByCode(code);
			if (keys == null || keys.size() == 0) {
				marker = (ServicePriceNoShizuEntry)ruleList.get(0);
			}else {
				// The loop does not stop at a match, so the last matching rule in list order wins;
				// with no match the first rule is used.
				for (int i = 0; i < ruleList.size(); i++) {
					ServicePriceNoShizuEntry marker_2 = (ServicePriceNoShizuEntry)ruleList.get(i);
					String markK = marker_2.getKey();
					for (String key : keys) {
						if (markK.equals(key)) {
							marker = marker_2;
						}
					}
				}
			}
			
			if (marker == null) {
				marker = (ServicePriceNoShizuEntry)ruleList.get(0);
			}
		}else {
			marker = (ServicePriceNoShizuEntry)ruleList.get(0);
		}
		
		return marker;
	}
	
	/**
	 * 根据产品码查找对应的key
	 * @param code 产品码
	 */
	private static List<String> findKeysByCode(String code) {
		// Fare profiles come from the shared instance, so the result reflects whichever city was
		// loaded last.
		List<String> keys = new ArrayList<String>();
		
		// With no code, the code of the numerically largest profile key that has a non-empty code
		// is chosen, so keys must parse as integers and only keys above 0 qualify; profiles 1→A,
		// 3→B and 4→B pick B and return "3" and "4" in map order.
		if (code == null || "".equals(code)) { //没有传code时取key最大的那一项的code
			int keyMax = 0;
			int key = 0;
			Map<String, String[]> fareProfiles = PriceConfig.getInstance().getFareProfiles();
			for(Iterator<?> iter = fareProfiles.keySet().iterator(); iter.hasNext();) {
				key = Integer.valueOf(iter.next().toString());
				String[] item = fareProfiles.get(String.valueOf(key));
				if (item[1] == null || "".equals(item[1])) {
					continue;
				}
				if (key > keyMax) {
					keyMax = key;
					code = item[1];
				}
			}
			
			for(Iterator<?> iter = fareProfiles.keySet().iterator(); iter.hasNext();) {
				String key1 = iter.next().toString();
				String[] item = fareProfiles.get(key1);
				if (code != null && code.equals(item[1])) {
					keys.add(key1);
				}
			}
		}else {
			// A given code returns every profile key whose code equals it, or an empty list.
			Map<String, String[]> fareProfiles = PriceConfig.getInstance().getFareProfiles();
			for(Iterator<?> iter = fareProfiles.keySet().iterator(); iter.hasNext();) {
				String key1 = iter.next().toString();
				String[] item = fareProfiles.get(key1);
				if (code.equals(item[1])) {
					keys.add(key1);
				}
			}
		}
		
		return keys;
	}
}
