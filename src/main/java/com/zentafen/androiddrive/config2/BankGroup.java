/*
 * Parses a list of bank groups, each with a name, a code and its form fields laid out as a list of
 * rows. Each row is a JSON array handed to BankField.parseList, so a group's fields become a List
 * of List of BankField in the same order as the JSON.
 */
package com.zentafen.androiddrive.config2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankGroup {
	private String name;
    private String code;
	private List<List<BankField>> fields;

	/**
	 * A null array gives an empty list. An entry that is not a JSON object makes getJSONObject
	 * throw, and only that group is skipped. For "fields": [[a, b], [c]] the group gets two rows,
	 * of sizes 2 and 1.
	 */
	public static List<BankGroup> parseList(JSONArray groupsJson) {
		List<BankGroup> groups = new ArrayList<BankGroup>();

		if (groupsJson != null) {
			for (int i = 0; i < groupsJson.length(); i++) {
				try {
					JSONObject obj = groupsJson.getJSONObject(i);

					String groupName = (obj.isNull("name")) ? "" : obj
							.getString("name");
                    String groupCode = (obj.isNull("code")) ? "" : obj
                            .getString("code");

					JSONArray fields = (obj.isNull("fields")) ? null : obj
							.getJSONArray("fields");

					List<List<BankField>> groupFields = new ArrayList<List<BankField>>();
					if (fields != null) {

						for (int j = 0; j < fields.length(); j++) {
							// Row entries that are not JSON arrays are skipped, so the row count
							// can be lower than the JSON length.
							JSONArray groupField = fields.optJSONArray(j);

							if (groupField != null) {
								groupFields.add(BankField.parseList(groupField));
							}
						}

					}

					BankGroup g = new BankGroup();
					g.setName(groupName);
                    g.setCode(groupCode);
					g.setFields(groupFields);

					groups.add(g);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return groups;
	}

	public void setName(String name) {
		this.name = name;
	}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<List<BankField>> getFields() {
		return fields;
	}

	public void setFields(List<List<BankField>> fields) {
		this.fields = fields;
	}

}
