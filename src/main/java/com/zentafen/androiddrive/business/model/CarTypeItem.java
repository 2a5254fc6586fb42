/*
 * Turns a server JSON object of car types into CarTypeItem pricing records, and copies records
 * field by field. buildList walks each car-type key. parseItem reads the descriptive fields and
 * picks the price block for the requested service type. selectServiceConfig chooses one supplier's
 * block from it, and fillFields copies that block's prices onto the item. An entry is dropped when
 * no price block is chosen or a JSON read fails, so the list holds only priced items.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.utils.CommonUtils;

/**
 * Pricing record for one car type under one service type. Parsing fills every field except
 * airportId, carIcon and isChecked, which keep their defaults of 0, null and false until a caller
 * sets them.
 */
public class CarTypeItem implements Serializable {
	private static final String TAG = CarTypeItem.class.getSimpleName();
	/**
	 * Set from the serviceType string given to buildList, so every item in one list carries the
	 * same value.
	 */
	private int serviceType;
	private int carTypeId; // 车型id
	private String name; // 车型名称
	private int personNumber; // 乘车人数
	private int orderId;
	private String desc; // 车型描述
	private double minFee;
	private int feePerHour;
	private double feePerMinute; // 每分钟费用
	private double feePerKilometer; // 每公里费用
	private double nightServiceFee; // 夜间服务费
	private int minResponseTime; // 最短响应时间
	private int minTimeLength;
	private int cancelTime; // 取消订单时间
	private int granularity; // 计费粒度
	/**
	 * fillFields sets this true when is_activity is greater than zero, so any positive value
	 * counts, not only 1.
	 */
	private boolean doPromotion; // 0为近期无优惠活动，1为近期有优惠活动
	private boolean isChecked;
	private int airportId;
	private double fee;
	private double distance;
	private String carIcon;
	/**
	 * Filled from the starting_fee key of the chosen price block.
	 */
	private double extraFee;
	private int limit;//限制时长

	/**
	 * Delegates to copy instead of Object.clone, so it works without the class implementing
	 * Cloneable and never throws CloneNotSupportedException.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}


	@Override
	public String toString() {
		return new StringBuilder(CarTypeItem.class.getSimpleName()).append(
				"[serviceType=").append(this.getServiceType()).append(
				", carTypeId=").append(this.getCarTypeId()).append(", name=")
				.append(this.getName()).append(", person_number=").append(
						this.getPersonNumber()).append(", order_id=").append(
						this.getOrderId()).append(", desc=").append(
						this.getDesc()).append(", min_fee=").append(
						this.getMinFee()).append(", fee_per_hour=").append(
						this.getFeePerHour()).append(", fee_per_minute=")
				.append(this.getFeePerMinute()).append(
						", fee_per_kilometer=").append(
						this.getFeePerKilometer()).append(
						", night_service_fee=").append(
						this.getNightServiceFee()).append(
						", min_response_time=").append(
						this.getMinResponseTime()).append(
						", min_time_length=").append(this.getMinTimeLength())
				.append(", cancel_time=").append(this.getCancelTime()).append(
						", granularity=").append(this.getGranularity())
				.append(", doPromotion=").append(this.isDoPromotion()).append(
						", airportId=").append(this.getAirportId()).append(
						", fee=").append(this.getFee()).append(", distance=")
				.append(this.getDistance()).append(", isChecked=").append(
						this.isChecked()).append(", carIcon =").append(
						this.getCarIcon()).append("]").toString();
	}

	/**
	 * Builds a new item through the setter for every field, sharing the String references, which
	 * is harmless because strings are immutable. A new field needs a line here, or its copies hold
	 * the default value.
	 */
	public CarTypeItem copy() {
		CarTypeItem item = new CarTypeItem();
		item.setServiceType(this.getServiceType());
		item.setCarTypeId(this.getCarTypeId());
		item.setName(this.getName());
		item.setPersonNumber(this.getPersonNumber());
		item.setOrderId(this.getOrderId());
		item.setDesc(this.getDesc());
		item.setMinFee(this.getMinFee());
		item.setFeePerHour(this.getFeePerHour());
		item.setFeePerMinute(this.getFeePerMinute());
		item.setFeePerKilometer(this.getFeePerKilometer());
		item.setNightServiceFee(this.getNightServiceFee());
		item.setMinResponseTime(this.getMinResponseTime());
		item.setMinTimeLength(this.getMinTimeLength());
		item.setCancelTime(this.getCancelTime());
		item.setGranularity(this.getGranularity());
		item.setDoPromotion(this.isDoPromotion());
		item.setAirportId(this.getAirportId());
		item.setFee(this.getFee());
		item.setDistance(this.getDistance());
		item.setChecked(this.isChecked());
		item.setCarIcon(this.getCarIcon());
		item.setExtraFee(this.getExtraFee());
		item.setLimit(this.getLimit());
		return item;
	}

	/**
	 * Build a list of car types.
	 */
	public static List<CarTypeItem> buildList(JSONObject jsonCarTypes,
			JSONObject jsonExtras, String serviceType, String extra) {
		// Stays null when either input is null, so callers must tell a null result (bad input)
		// from an empty list (no usable entries).
		List<CarTypeItem> items = null;
		if (jsonCarTypes != null && serviceType != null) {
			items = new ArrayList<CarTypeItem>();
			CarTypeItem item = null;
			String carTypeId = null;
			// Each key of jsonCarTypes is a car-type id, and its value is that type's object; keys
			// come in the order keys() yields.
			for (Iterator<?> iterator = jsonCarTypes.keys(); iterator
					.hasNext();) {
				carTypeId = iterator.next().toString();
				item = null;
				// A JSONException from one entry, such as a missing price block for this service
				// type, only drops that entry. A NumberFormatException from a non-numeric id is
				// not caught here and escapes buildList.
				try {
					item = parseItem(serviceType, carTypeId, extra,
							jsonCarTypes.getJSONObject(carTypeId), jsonExtras);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (item != null) {
					items.add(item);
				}
			}
		}
		return items;
	}

	/**
	 * Returns a filled item, or null when serviceType, carTypeId or jsonItem is null or no price
	 * block is selected; supplierId receives buildList's extra argument.
	 */
	private static CarTypeItem parseItem(String serviceType, String carTypeId,
			String supplierId, JSONObject jsonItem, JSONObject jsonExtras)
			throws JSONException {
		CarTypeItem item = null;
		if (serviceType != null && carTypeId != null && jsonItem != null) {
			item = new CarTypeItem();
			// Both ids must be numeric text, otherwise Integer.parseInt throws
			// NumberFormatException.
			item.setServiceType(Integer.parseInt(serviceType));
			item.setCarTypeId(Integer.parseInt(carTypeId));
			// Removes every occurrence of the literal given to replace from the name; a null name
			// becomes "".
			item.setName(jsonItem.isNull("name") ? "" : jsonItem
					.getString("name").replace("车型", ""));
			item.setPersonNumber(jsonItem.isNull("person_number") ? 0
					: jsonItem.getInt("person_number"));
			item.setOrderId(jsonItem.isNull("order_id") ? 0 : jsonItem
					.getInt("order_id"));
			item.setDesc(jsonItem.isNull("desc") ? "" : jsonItem
					.getString("desc"));
			JSONObject jsonList = jsonItem.isNull("list") ? null
					: jsonItem.getJSONObject("list");
			JSONObject jsonListService = null;
			if (jsonList != null) {
				// getJSONObject throws when list has no object under the service-type key; the
				// exception reaches buildList and the entry is dropped.
				jsonListService = jsonList.getJSONObject(serviceType);
			}
			JSONObject config = null;
			if (jsonListService != null) {
				// Only service types "7" and "8" match by supplier. Every other type passes an
				// empty supplierId, which makes selectServiceConfig take the first supplier block
				// that has an entry in jsonExtras.
				if (!serviceType.equals("7") && !serviceType.equals("8")) {
					config = selectServiceConfig(jsonListService, jsonExtras,
							"");
				} else {
					config = selectServiceConfig(jsonListService, jsonExtras,
							supplierId);
				}
				if (config != null) {
					fillFields(item, config);
				} else {
					// Without a chosen block the item has no prices, so it is discarded instead of
					// being returned half filled.
					item = null;
				}
			} else {
				item = null;
			}
		}
		return item;
	}

	// 若键不是数字则直接返回原对象；否则按供应商 code 选出一项，未匹配时返回 null
	private static JSONObject selectServiceConfig(JSONObject jsonListService,
			JSONObject jsonExtras, String supplierId) {
		// Only the first key is tested. If it is not an integer, or there are no keys and next
		// throws NoSuchElementException, the catch below returns jsonListService itself as a flat
		// price block.
		Iterator<?> iterator = jsonListService.keys();
		try {
			Integer.valueOf("" + iterator.next());

			// Example: with keys "12" and "15", jsonExtras {"15":{"code":"A"}} and supplierId "A",
			// key 12 is skipped because it has no extras entry, and block 15 is returned because
			// its code equals "A". With supplierId "", block 15 is also returned, as the first key
			// with an extras entry.
			for (iterator = jsonListService.keys(); iterator.hasNext();) {
				String supId = "" + iterator.next();
				// With a null jsonExtras no key can match, so a numeric-keyed list yields null.
				if (jsonExtras != null) {
					JSONObject jsonSupplier = jsonExtras.optJSONObject(supId);
					if (jsonSupplier != null) {
						String code = jsonSupplier.optString("code");
						// An empty or absent code matches any supplier, so that block wins
						// whatever supplierId is.
						if ("".equals(code) || "".equals(supplierId)) {
							return jsonListService.optJSONObject(supId);
						}
						if (!CommonUtils.hasEmptyValue(supplierId)
								&& supplierId.equals(code)) {
							return jsonListService.optJSONObject(supId);
						}
					}
				}
			}
			return null;
		} catch (Exception e) {
		}
		return jsonListService;
	}

	/**
	 * Copies each price value from config onto item, using 0 or false for a missing or null key.
	 * getInt and getDouble throw JSONException on non-numeric text, which propagates to buildList
	 * and drops the entry.
	 */
	private static void fillFields(CarTypeItem item, JSONObject config)
			throws JSONException {
		if (item != null && config != null) {
			item
					.setMinFee(config.isNull("min_fee") ? 0
							: config.getDouble("min_fee"));
			// getInt truncates a fraction, so a fee_per_hour of 12.5 is stored as 12, while the
			// double fields keep the fraction.
			item.setFeePerHour(config.isNull("fee_per_hour") ? 0 : config
					.getInt("fee_per_hour"));
			item.setFeePerMinute(config.isNull("fee_per_minute") ? 0
					: config.getDouble("fee_per_minute"));
			item.setFeePerKilometer(config.isNull("fee_per_kilometer") ? 0
					: config.getDouble("fee_per_kilometer"));
			item.setNightServiceFee(config.isNull("night_service_fee") ? 0
					: config.getDouble("night_service_fee"));
			item.setMinResponseTime(config.isNull("min_response_time") ? 0
					: config.getInt("min_response_time"));
			item.setMinTimeLength(config.isNull("min_time_length") ? 0
					: config.getInt("min_time_length"));
			item.setCancelTime(config.isNull("cancel_time") ? 0 : config
					.getInt("cancel_time"));
			item
					.setGranularity(config.isNull("granularity") ? 0
							: config.getInt("granularity"));
			item.setDoPromotion(config.isNull("is_activity") ? false
					: config.getInt("is_activity") > 0);
			item.setFee(config.isNull("fee") ? 0
					: config.getDouble("fee"));
			// The key names differ from the field names here: starting_fee fills extraFee and
			// time_length fills limit.
			item.setExtraFee(config.isNull("starting_fee")?0
					:config.getDouble("starting_fee"));
			item.setDistance(config.isNull("distance") ? 0
					: config.getDouble("distance"));
			item.setLimit(config.isNull("time_length")? 0
					: config.getInt("time_length"));
		}
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public int getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPersonNumber() {
		return personNumber;
	}

	public void setPersonNumber(int personNumber) {
		this.personNumber = personNumber;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public double getMinFee() {
		return minFee;
	}

	public void setMinFee(double minFee) {
		this.minFee = minFee;
	}

	public int getFeePerHour() {
		return feePerHour;
	}

	public void setFeePerHour(int feePerHour) {
		this.feePerHour = feePerHour;
	}

	public double getFeePerMinute() {
		return feePerMinute;
	}

	public void setFeePerMinute(double feePerMinute) {
		this.feePerMinute = feePerMinute;
	}

	public double getFeePerKilometer() {
		return feePerKilometer;
	}

	public void setFeePerKilometer(double feePerKilometer) {
		this.feePerKilometer = feePerKilometer;
	}

	public double getNightServiceFee() {
		return nightServiceFee;
	}

	public void setNightServiceFee(double nightServiceFee) {
		this.nightServiceFee = nightServiceFee;
	}

	public int getMinResponseTime() {
		return minResponseTime;
	}

	public void setMinResponseTime(int minResponseTime) {
		this.minResponseTime = minResponseTime;
	}

	public int getMinTimeLength() {
		return minTimeLength;
	}

	public void setMinTimeLength(int minTimeLength) {
		this.minTimeLength = minTimeLength;
	}

	public int getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(int cancelTime) {
		this.cancelTime = cancelTime;
	}

	public boolean isDoPromotion() {
		return doPromotion;
	}

	public void setDoPromotion(boolean doPromotion) {
		this.doPromotion = doPromotion;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getAirportId() {
		return airportId;
	}

	public void setAirportId(int airportId) {
		this.airportId = airportId;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getGranularity() {
		return granularity;
	}

	public void setGranularity(int granularity) {
		this.granularity = granularity;
	}

	public String getCarIcon() {
		return carIcon;
	}

	public void setCarIcon(String carIcon) {
		this.carIcon = carIcon;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public double getExtraFee() {
		return extraFee;
	}

	public void setExtraFee(double extraFee) {
		this.extraFee = extraFee;
	}
	
}
