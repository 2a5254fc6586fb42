/*
 * Order model. OrderContent holds trip, passenger and receipt fields as strings that default to
 * "". parseList turns a server JSON array into Orders, reading top-level keys into Order and the
 * nested "content" object into OrderContent. toParams flattens an Order back into request
 * parameters under the same snake_case keys. The fields note, extra, flag and serviceType are not
 * read by parseList, and none of them is sent by toParams.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**订单*/
public class Order implements Serializable {

	public static class OrderContent implements Serializable {
		public String city = "";
		public String productTypeId = "";
		public String carTypeId = "";
		public String startLng = "";
		public String startLat = "";
		public String fromPos = "";
		public String toPos = "";
		public String startAddress = "";
		public String endAddress = "";
		public String endLng = "";
		public String endLat = "";
		public String timeLength = "";
		public String passengerName = "";
		public String passengerPhone = "";
		/**
		 * serviceType alone defaults to 1 and is an int rather than a string.
		 */
		public int serviceType = 1;
		public String msg = "";
		public String sms = "";
		public String invoice = "";
		public String receiptTitle = "";
		public String address = "";
		public String postcode = "";
		public String receiptContent = "";
		public String iconImage = "";
		public String bgImage = "";
		public String areaCode = "";
	}
	
	public static final String TAG = Order.class.getSimpleName();
	public String note = "";
	public String shortId = "";
	public String created = "";
	public String updated = "";
	public String status = "";
	public String userId = "";
	public String extra = "";
	public boolean flag = false;
	public String name = "";
	public OrderContent content = new OrderContent();
	
	
	
	/**
	 * Every element gets its own Order and OrderContent, so entries never share content. Example:
	 * {"name":"Home","content":{"city":"X"}} gives name Home, city X and "" for every other field.
	 */
	public static List<Order> parseList(JSONArray jArray) {
		List<Order> list = new ArrayList<Order>();
		Order order = null;
		JSONObject item = null;
		OrderContent temp = null;
		JSONObject jContent = null;
		try {
			for(int i=0; i<jArray.length(); i++) {
				item = jArray.getJSONObject(i);
				// Reset each pass so a null element adds null to the list instead of repeating the
				// previous order.
				order = null;
				if(item != null) {
					order = new Order();
					temp = new OrderContent();
					order.shortId = item.isNull("order_short_id") ? "" : item.getString("order_short_id");
					order.created = item.isNull("created") ? "" : item.getString("created");
					order.updated = item.isNull("updated") ? "" : item.getString("updated");
					order.status = item.isNull("status") ? "" : item.getString("status");
					order.userId = item.isNull("user_id") ? "" : item.getString("user_id");
					order.name = item.isNull("name") ? "" : item.getString("name");
					if(!item.isNull("content")) {
						// optJSONObject returns null when content is not a JSON object, for
						// example a string, so that case also keeps an all-empty OrderContent.
						jContent = item.optJSONObject("content");
						if(jContent != null) {
							temp.city = jContent.isNull("city") ? "" : jContent.getString("city");
							temp.productTypeId = jContent.isNull("product_type_id") ? "" : jContent.getString("product_type_id");
							temp.carTypeId = jContent.isNull("car_type_id") ? "" : jContent.getString("car_type_id");
							temp.startLng = jContent.isNull("start_lng") ? "" : jContent.getString("start_lng");
							temp.startLat = jContent.isNull("start_lat") ? "" : jContent.getString("start_lat");
							temp.fromPos = jContent.isNull("from_pos") ? "" : jContent.getString("from_pos");
							temp.toPos = jContent.isNull("to_pos") ? "" : jContent.getString("to_pos");
							temp.startAddress = jContent.isNull("start_address") ? "" : jContent.getString("start_address");
							temp.endAddress = jContent.isNull("end_address") ? "" : jContent.getString("end_address");
							temp.endLng = jContent.isNull("end_lng") ? "" : jContent.getString("end_lng");
							temp.endLat = jContent.isNull("end_lat") ? "" : jContent.getString("end_lat");
							temp.timeLength = jContent.isNull("time_length") ? "" : jContent.getString("time_length");
							temp.passengerName = jContent.isNull("passenger_name") ? "" : jContent.getString("passenger_name");
							temp.passengerPhone = jContent.isNull("passenger_phone") ? "" : jContent.getString("passenger_phone");
							temp.msg = jContent.isNull("msg") ? "" : jContent.getString("msg");
							temp.sms = jContent.isNull("sms") ? "" : jContent.getString("sms");
							temp.invoice = jContent.isNull("invoice") ? "" : jContent.getString("invoice");
							temp.receiptTitle = jContent.isNull("receipt_title") ? "" : jContent.getString("receipt_title");
							temp.address = jContent.isNull("address") ? "" : jContent.getString("address");
							temp.postcode = jContent.isNull("postcode") ? "" : jContent.getString("postcode");
							temp.receiptContent = jContent.isNull("receipt_content") ? "" : jContent.getString("receipt_content");
							temp.iconImage = jContent.isNull("icon_image") ? "" : jContent.getString("icon_image");
							temp.bgImage = jContent.isNull("bg_image") ? "" : jContent.getString("bg_image");
							temp.areaCode = jContent.isNull("area_code") ? "" : jContent.getString("area_code");
						}
					}
					// Assigned even when nothing was read, replacing the field's default with a
					// fresh empty OrderContent.
					order.content = temp;
				}
				list.add(order);
			}
		} catch (JSONException e) {
			// On an exception the loop stops, and the returned list holds only the orders before
			// the failing element.
			e.printStackTrace();
			LogUtils.error(TAG, e.getMessage());
		}
		return list;
	}
	
	/**
	 * The order and its content must be non-null. Fields holding null go into the map as null
	 * values, except icon_image, bg_image and area_code, which String.valueOf turns into the text
	 * "null".
	 */
	public static Map<String, String> toParams(Order order) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", order.content.city);
		map.put("name", order.name);
		map.put("car_type_id", order.content.carTypeId);
		map.put("product_type_id", order.content.productTypeId);
		map.put("start_lng", order.content.startLng);
		map.put("start_lat", order.content.startLat);
		map.put("from_pos", order.content.fromPos);
		map.put("to_pos", order.content.toPos);
		map.put("start_address", order.content.startAddress);
		map.put("end_address", order.content.endAddress);
		map.put("end_lat", order.content.endLat);
		map.put("end_lng", order.content.endLng);
		map.put("time_length", order.content.timeLength);
		map.put("passenger_name", order.content.passengerName);
		map.put("passenger_phone", order.content.passengerPhone);
		map.put("msg", order.content.msg);
		map.put("sms", order.content.sms);
		map.put("invoice", order.content.invoice);
		map.put("receipt_title", order.content.receiptTitle);
		map.put("address", order.content.address);
		map.put("postcode", order.content.postcode);
		map.put("receipt_content", order.content.receiptContent);
		map.put("icon_image", String.valueOf(order.content.iconImage));
		map.put("bg_image", String.valueOf(order.content.bgImage));
		map.put("area_code", String.valueOf(order.content.areaCode));
		// Both coordinate type parameters are always the fixed value baidu, whatever the order
		// holds.
		map.put("in_coord_type", "baidu");
		map.put("out_coord_type", "baidu");
		return map;
	}
}
