package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's search result base (the SDK's map-data server can't be had
 * here): the error the search ended with.
 */
public class SearchResult {

	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR, ST_EN_TOO_NEAR
	}
}
