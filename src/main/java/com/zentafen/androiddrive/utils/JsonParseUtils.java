package com.zentafen.androiddrive.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Turns JSON arrays of strings into lists. Never returns null: a null array gives an empty list,
 * and JSON null entries become "".
 */
public class JsonParseUtils {

	public static ArrayList<String> parseArray(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.isNull(i) ? "" : array.optString(i));
			}
		}
		return list;
	}

	public static List<String> toStringList(JSONArray array) {
		return parseArray(array);
	}
}
