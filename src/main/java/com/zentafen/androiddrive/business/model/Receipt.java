/*
 * Parses receipt records from JSON into Receipt objects whose fields are then read through
 * getters.
 */
package com.zentafen.androiddrive.business.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Receipt implements Serializable {
	private String receiptJobId;
	private String title;
	private String amount;
	private long createTime;
	private String status;
	private String address;
	private String cellphone;
	private String name;
	private String postcode;
	private String content;
	public String getPostcode() {
		return postcode;
	}
	public String getName() {
		return name;
	}
	public String getCellphone() {
		return cellphone;
	}
	public String getAddress() {
		return address;
	}
	public String getContent() {
		return content;
	}
	public String getAmount() {
		return amount;
	}
	public String getTitle() {
		return title;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * 0 when create_time was absent or null.
	 */
	public long getCreateTime() {
		return createTime;
	}

	/**
	 * Returns a new list even when no element parses. Each element is parsed separately, so one
	 * that is not an object or has a mistyped field prints a stack trace and is left out. Later
	 * elements are still added.
	 */
	public static ArrayList<Receipt> parseReceiptList(JSONArray jsonArray){
		ArrayList<Receipt> receipts = new ArrayList<Receipt>();
		for (int i = 0;i < jsonArray.length();i ++ ){
			try {
				receipts.add(parseReceipt(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return receipts;
	}
	/**
	 * Absent or null keys become the empty string, or 0 for create_time. A value that cannot be
	 * read as the needed type, such as a non-numeric create_time, throws JSONException to the
	 * caller.
	 */
	public static Receipt parseReceipt(JSONObject object) throws JSONException {
		Receipt receipt = new Receipt();
		receipt.receiptJobId = (object.isNull("receipt_job_id"))?"":object.getString("receipt_job_id");
		receipt.title = object.isNull("title")?"":object.getString("title");
		receipt.amount = object.isNull("amount")?"":object.getString("amount");
		receipt.createTime = object.isNull("create_time")?0:object.getLong("create_time");
		receipt.status = object.isNull("status")?"":object.getString("status");
		receipt.address = object.isNull("address")?"":object.getString("address");
		receipt.cellphone = object.isNull("cellphone")?"":object.getString("cellphone");
		receipt.name = object.isNull("name")?"":object.getString("name");
		receipt.postcode = object.isNull("postcode")?"":object.getString("postcode");
		receipt.content = object.isNull("content")?"":object.getString("content");
		return receipt;
	}


}
