/*
 * Parses a map of product types keyed by an outer code, each holding a type and a name. Null or
 * non-object values are skipped and missing fields become empty strings.
 */
package com.zentafen.androiddrive.config2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ProductType {
	private String type;
	private String name;

	public static Map<String, ProductType> parseMap(JSONObject productTypeJson) {
		Map<String, ProductType> productTypes = new HashMap<String, ProductType>();

		// Any exception inside the loop ends parsing and returns the entries added so far.
		try {
			if (productTypeJson != null) {
				Iterator<?> keyIterator = productTypeJson.keys();

				while (keyIterator.hasNext()) {
					String productType = keyIterator.next().toString();

					JSONObject t = (productTypeJson.isNull(productType)) ? null
							: productTypeJson.optJSONObject(productType);

					if (t != null) {
						String type = (t.isNull("type")) ? "" : t
								.getString("type");
						String name = (t.isNull("name")) ? "" : t
								.getString("name");

						ProductType pt = new ProductType();
						pt.setType(type);
						pt.setName(name);

						// The entry is stored under the outer JSON key, not under its own "type"
						// value, and the two may differ.
						productTypes.put(productType, pt);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return productTypes;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

}
