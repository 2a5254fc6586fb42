/*
 * Builds the bus service endpoint URLs as public string constants, each made of the API base URL
 * from ServerEnv followed by a fixed /bus/v1 path. The custom line save and custom line names
 * share one path, and the order names share another.
 */
package com.zentafen.androiddrive.api;

import com.zentafen.androiddrive.env.ServerEnv;

public class BusApiUrls {

	/**
	 * Read once when the class is initialized. Every constant below is concatenated from this
	 * value at that time, so a later change to ServerEnv.apiBaseUrl does not reach them.
	 */
	private static final String baseUrl = ServerEnv.apiBaseUrl;
	
	/**
	 * config
	 */
	public static final String configUrl = baseUrl + "/bus/v1/config";
	/**
	 * bus lines
	 */
	public static final String lineUrl = baseUrl + "/bus/v1/line";
	/**
	 * 线路详情 
	 */
	public static final String lineDetailUrl = baseUrl + "/bus/v1/line/detail";
	/**
	 * 线路基本详情
	 */
	public static final String lineBaseDetailUrl = baseUrl + "/bus/v1/line/basedetail";
	/**
	 * 站点空座位
	 */
	public static final String lineSeatEmptyUrl = baseUrl + "/bus/v1/line/seatempty";
	/**
	 * order
	 */
	public static final String orderUrl = baseUrl + "/bus/v1/order";
	
	/**
	 * Resolves to the same string as orderUrl and orderQueryUrl, so all three names point at one
	 * endpoint.
	 */
	public static final String orderCreateUrl = baseUrl + "/bus/v1/order";
	
	/**
	 * Order payment endpoint, one level below the shared order path.
	 */
	public static final String orderPayUrl = baseUrl + "/bus/v1/order/pay";
	
	public static final String orderQueryUrl = baseUrl + "/bus/v1/order";
	
	/**
	 * 可用优惠券
	 */
	public static final String couponAvailableUrl = baseUrl + "/bus/v1/user/coupon/available";
	
	/**
	 * 优惠券
	 */
	public static final String couponUrl = baseUrl + "/bus/v1/user/coupon";
	
	/**
	 * custom line url
	 */
	public static final String customLineUrl = baseUrl + "/bus/v1/line/custom";
	/**
	 * 请求定制班车列表
	 */
	public static final String customLineListUrl = baseUrl + "/bus/v1/line/custom/list";
	/**
	 * 加入定制班车
	 */
	public static final String customLineJoinUrl = baseUrl + "/bus/v1/line/custom/join";
	
	/**
	 * 定制班车
	 */
	public static final String customLineSaveUrl = baseUrl + "/bus/v1/line/custom";

	/**
	 * 巴士开通城市
	 */
	public static final String BUS_CITIES = baseUrl + "/bus/v1/city";
	
	
}
