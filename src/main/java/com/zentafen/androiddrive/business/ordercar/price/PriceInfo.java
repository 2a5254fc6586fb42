/*
 * Builds a serializable fare description from a pricing JSON object. fromJson reads each scalar
 * key and uses a default when the key is absent or JSON null: "" for strings, 0 for numbers. It
 * then turns the two breakdown arrays into PriceItem arrays and the car type note into a CostTip.
 * The getters only read back what fromJson or the setters stored.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import com.zentafen.androiddrive.business.computecost.CostTip;
import com.zentafen.androiddrive.business.computecost.PriceItem;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because it implements Serializable, an instance can be put in an Intent extra or a Bundle,
 * provided the PriceItem and CostTip objects it holds can be serialized too.
 */
public class PriceInfo implements Serializable{
	
	private String chargeType;        //计价模式描述
	private int freeTimeLength;          //免费停车时间
	private int freeTimeMinuteLength;   //免费车程时间
	private double nightServicePrice;     //夜间服务费
	private double freeLongDistanceKm;    //免费行驶公里数
	private double overDistance;          //超公里费
	private double basePrice;             //基本金额
	private PriceItem[] standardCost;  //标准计价信息
	private double perMinutePrice;           //超时费
	
	private double estimatedPrice;            //预估金额
	private PriceItem[] estimatedCost;  //预估计价信息
	private CostTip carTypeInfo;  //车型说明
	private String carTypeId;     //计价car_type_id
	private double minimumAmount;         //最低消费金额
	private String remark;                     //备注信息
	
	/**
	 * Returns null for a null argument. A present key with the wrong type makes the getter throw
	 * JSONException; for example "base_price":"abc" fails in getDouble. With input
	 * {"base_price":12.5}, basePrice is 12.5, every other number is 0, chargeType, remark and
	 * carTypeId are "", and both cost arrays and carTypeInfo stay null.
	 */
	public static PriceInfo fromJson(JSONObject json) throws JSONException{
		PriceInfo info = null;
		if(json != null){
			info = new PriceInfo();
			info.setChargeType(json.isNull("charge_type") ? "" : json.getString("charge_type"));
			info.setFreeTimeLength(json.isNull("free_time_length") ? 0 : json.getInt("free_time_length"));
			info.setFreeTimeMinuteLength(json.isNull("free_time_minute_length") ? 0 : json.getInt("free_time_minute_length"));
			info.setNightServicePrice(json.isNull("night_service_price") ? 0.0 : json.getDouble("night_service_price"));
			info.setFreeLongDistanceKm(json.isNull("free_long_distance_kilometer") ? 0.0 : json.getDouble("free_long_distance_kilometer"));
			info.setOverDistance(json.isNull("over_distance") ? 0.0 : json.getDouble("over_distance"));
			info.setBasePrice(json.isNull("base_price") ? 0.0 : json.getDouble("base_price"));
			info.setRemark(json.isNull("remark") ? "" : json.getString("remark"));
			// The key is read exactly as "per_minite_price". A value sent under any other spelling
			// counts as missing, so perMinutePrice stays 0.0.
			info.setPerMinutePrice(json.isNull("per_minite_price") ? 0.0 : json.getDouble("per_minite_price"));
			info.setEstimatedPrice(json.isNull("estimated_price") ? 0.0 : json.getDouble("estimated_price"));
			info.setCarTypeId(json.isNull("car_type_id") ? "" : json.getString("car_type_id"));
			info.setMinimumAmount(json.isNull("minimum_amount") ? 0.0 : json.getDouble("minimum_amount"));
			
			// The result array has the same length as the JSON array and keeps its order. Each
			// element must be a JSON object, or the cast throws ClassCastException. If the key is
			// missing, standardCost stays null rather than empty.
			if(!json.isNull("standard_cost")){
				JSONArray jsonArray = json.getJSONArray("standard_cost");
				PriceItem[] standardCost = new PriceItem[jsonArray.length()];
				for(int i = 0; i < jsonArray.length(); i ++){
					JSONObject item = (JSONObject)jsonArray.get(i);
					standardCost[i] = (item != null ? PriceItem.parse(item) : null);
				}
				
				info.setStandardCost(standardCost);
			}
			
			// Parsed the same way as standard_cost. When the key is missing, getEstimatedCost
			// returns null, so callers must allow for that.
			if(!json.isNull("estimated_cost")){
				JSONArray jsonArray = json.getJSONArray("estimated_cost");
				if(jsonArray != null){
					PriceItem[] estimatedCost = new PriceItem[jsonArray.length()]; 
					for(int i = 0; i < jsonArray.length(); i ++){
						JSONObject item = (JSONObject)jsonArray.get(i);
						estimatedCost[i] = (item != null ? PriceItem.parse(item) : null);
					}
					info.setEstimatedCost(estimatedCost);
				}
			}
			
			// An absent or null "car_type_xhdpi" leaves carTypeInfo null.
			if(!json.isNull("car_type_xhdpi")){
				info.setCarTypeInfo(CostTip.parse(json.getJSONObject("car_type_xhdpi")));
			}
		}
		return info;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}
	
	public void setFreeTimeLength(int freeTimeLength) {
		this.freeTimeLength = freeTimeLength;
	}

	public void setFreeTimeMinuteLength(int freeTimeMinuteLength) {
		this.freeTimeMinuteLength = freeTimeMinuteLength;
	}

	public void setNightServicePrice(double nightServicePrice) {
		this.nightServicePrice = nightServicePrice;
	}

	public void setFreeLongDistanceKm(double freeLongDistanceKm) {
		this.freeLongDistanceKm = freeLongDistanceKm;
	}

	public void setOverDistance(double overDistance) {
		this.overDistance = overDistance;
	}

	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	public PriceItem[] getStandardCost() {
		return standardCost;
	}

	public void setStandardCost(PriceItem[] standardCost) {
		this.standardCost = standardCost;
	}

	public void setPerMinutePrice(double perMinutePrice) {
		this.perMinutePrice = perMinutePrice;
	}

	public double getEstimatedPrice() {
		return estimatedPrice;
	}

	public void setEstimatedPrice(double estimatedPrice) {
		this.estimatedPrice = estimatedPrice;
	}

	public PriceItem[] getEstimatedCost() {
		return estimatedCost;
	}

	public void setEstimatedCost(PriceItem[] estimatedCost) {
		this.estimatedCost = estimatedCost;
	}

	public CostTip getCarTypeInfo() {
		return carTypeInfo;
	}

	public void setCarTypeInfo(CostTip carTypeInfo) {
		this.carTypeInfo = carTypeInfo;
	}	
	
	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}
	
	public double getMinimumAmount() {
		return minimumAmount;
	}

	public void setMinimumAmount(double minimumAmount) {
		this.minimumAmount = minimumAmount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
