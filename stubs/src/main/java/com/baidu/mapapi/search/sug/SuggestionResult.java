package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's suggestion result (the SDK's map-data server can't be had here).
 * Not found leaves the list null.
 */
public class SuggestionResult extends SearchResult {

	List<SuggestionInfo> suggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}

	public static class SuggestionInfo {
		/** The suggested place name. */
		public String key;
		public String city;
	}
}
