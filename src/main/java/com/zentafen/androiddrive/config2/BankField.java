/*
 * Describes one input field of a bank form, parsed from a JSON array of field objects.
 * BankGroup.parseList calls parseList once for each row of fields in a group, and callers read the
 * name, required flag and length through the getters.
 */
package com.zentafen.androiddrive.config2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankField {
	private int required;
	private String displayName;
	private String name;
	private String type;
	private int length;

	/**
	 * A field that is absent or JSON null becomes 0 or an empty string. getInt also accepts a
	 * numeric string, so {"length":"16"} gives 16, while a value such as "abc" throws
	 * JSONException and only that entry is left out of the result.
	 */
	public static List<BankField> parseList(JSONArray fieldsJson) {
		List<BankField> fields = new ArrayList<BankField>();

		for (int i = 0; i < fieldsJson.length(); i++) {
			JSONObject obj = fieldsJson.optJSONObject(i);

			try {

				int required = (obj.isNull("required")) ? 0 : obj
						.getInt("required");
				String displayName = (obj.isNull("display_name")) ? "" : obj
						.getString("display_name");
				String name = (obj.isNull("name")) ? "" : obj.getString("name");
				String type = (obj.isNull("type")) ? "" : obj.getString("type");
				int length = (obj.isNull("length")) ? 0 : obj.getInt("length");

				BankField f = new BankField();
				f.setRequired(required);
				f.setDisplayName(displayName);
				f.setName(name);
				f.setType(type);
				f.setLength(length);

				fields.add(f);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return fields;
	}

	public int getRequired() {
		return required;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

}
