/*
 * Parses a map of foreign banks keyed by an outer code, each with its own code, a name and a list
 * of item strings taken from its "item" array.
 */
package com.zentafen.androiddrive.config2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignBank {
	private String code;
	private String name;
	private List<String> items;

	public static Map<String, ForeignBank> parseMap(JSONObject bankJson) {
		Map<String, ForeignBank> banks = new HashMap<String, ForeignBank>();

		// The try block covers the whole loop, so a JSONException from any bank or item ends
		// parsing and returns only the banks added before it.
		try {
			if (bankJson != null) {
				Iterator<?> keyIterator = bankJson.keys();

				while (keyIterator.hasNext()) {
					String bankCode = keyIterator.next().toString();

					JSONObject b = (bankJson.isNull(bankCode)) ? null
							: bankJson.optJSONObject(bankCode);

					if (b != null) {
						ForeignBank bank = new ForeignBank();

						String code = (b.isNull("code")) ? "" : b
								.getString("code");
						String name = (b.isNull("name")) ? "" : b
								.getString("name");

						JSONArray array = (b.isNull("item")) ? null : b
								.optJSONArray("item");

						// A missing or null "item" array still gives the bank an empty list, not
						// null.
						List<String> items = new ArrayList<String>();
						for (int i = 0; array != null && i < array.length(); i++) {
							items.add(array.getString(i));
						}

						bank.setCode(code);
						bank.setName(name);
						bank.setItems(items);

						banks.put(bankCode, bank);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return banks;
	}

	public void setItems(List<String> items) {
		this.items = items;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

}
