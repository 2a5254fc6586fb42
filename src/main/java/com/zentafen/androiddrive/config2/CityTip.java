/*
 * Parses per-city service tips from a JSON object keyed by city code. For each city only the
 * entries "1", "7", "8", "11" and "12" under its "services" object are read, and each becomes one
 * tip string on a CityTip.
 */
package com.zentafen.androiddrive.config2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CityTip {

	private String code;
	private String tipOne;
	private String tipSeven;
	private String tipEight;
	private String tipEleven;
	private String tipTwelve;

	public static Map<String, CityTip> parseMap(JSONObject cityTipJson) {
		Map<String, CityTip> cities = new HashMap<String, CityTip>();

		if (cityTipJson != null) {
			Iterator<?> keyIterator = cityTipJson.keys();

			while (keyIterator.hasNext()) {
				String cityCode = keyIterator.next().toString();

				// Codes whose value is JSON null or not an object are left out of the result.
				JSONObject o = (cityTipJson.isNull(cityCode)) ? null
						: cityTipJson.optJSONObject(cityCode);

				if (o != null) {
					JSONObject service = (o.isNull("services")) ? null : o
							.optJSONObject("services");
					// A missing or null "services" object is replaced by an empty one, so the city
					// is still added with all five tips empty.
					if (service == null) {
						service = new JSONObject();
					}

					// A missing or null entry gives an empty string, and optString turns a number
					// such as 3 into "3".
					String tipOne = (service.isNull("1")) ? "" : service
							.optString("1");
					String tipSeven = (service.isNull("7")) ? "" : service
							.optString("7");
					String tipEight = (service.isNull("8")) ? "" : service
							.optString("8");
					String tipEleven = (service.isNull("11")) ? "" : service
							.optString("11");
					String tipTwelve = (service.isNull("12")) ? "" : service
							.optString("12");

					CityTip city = new CityTip();
					city.setCode(cityCode);
					city.setTipOne(tipOne);
					city.setTipSeven(tipSeven);
					city.setTipEight(tipEight);
					city.setTipEleven(tipEleven);
					city.setTipTwelve(tipTwelve);

					cities.put(cityCode, city);
				}
			}
		}

		return cities;
	}

	public void setTipEleven(String tipEleven) {
		this.tipEleven = tipEleven;
	}

	public void setTipTwelve(String tipTwelve) {
		this.tipTwelve = tipTwelve;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setTipOne(String tipOne) {
		this.tipOne = tipOne;
	}

	public void setTipSeven(String tipSeven) {
		this.tipSeven = tipSeven;
	}

	public void setTipEight(String tipEight) {
		this.tipEight = tipEight;
	}

}
