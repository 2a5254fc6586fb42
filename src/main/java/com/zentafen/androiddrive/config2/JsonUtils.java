/*
 * Flattens a JSON object into a map of string values. Null values become empty strings and other
 * values are turned into text by getString. Null input gives an empty map.
 */
package com.zentafen.androiddrive.config2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    public static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            if (json != null) {
                for (Iterator<?> iterator = json.keys(); iterator.hasNext(); ) {
                    String key = iterator.next().toString();
                    map.put(key, json.isNull(key) ? "" : json.getString(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
