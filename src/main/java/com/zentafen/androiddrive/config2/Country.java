/*
 * Parses a map of countries keyed by country code, where each value gives a Chinese name under
 * "cn" and an English name under "en". Null or non-object values are skipped and missing names
 * become empty strings.
 */
package com.zentafen.androiddrive.config2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Country {
	private String chineseName;
	private String englishName;

	public static Map<String, Country> parseMap(JSONObject countryJson) {
		Map<String, Country> countries = new HashMap<String, Country>();

		// The try block covers the whole loop, so a JSONException stops parsing and returns the
		// countries added before it.
		try {
			if (countryJson != null) {
				Iterator<?> keyIterator = countryJson.keys();

				while (keyIterator.hasNext()) {
					String countryCode = keyIterator.next().toString();

					JSONObject o = (countryJson.isNull(countryCode)) ? null
							: countryJson.optJSONObject(countryCode);

					if (o != null) {
						String chineseName = (o.isNull("cn")) ? "" : o
								.getString("cn");
						String englishName = (o.isNull("en")) ? "" : o
								.getString("en");

						Country country = new Country();
						country.setChineseName(chineseName);
						country.setEnglishName(englishName);

						countries.put(countryCode, country);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return countries;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

}
