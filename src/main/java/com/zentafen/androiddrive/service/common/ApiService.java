package com.zentafen.androiddrive.service.common;

import com.zentafen.androiddrive.service.ResponseCallback;

/**
 * 公共数据接口
 */
public interface ApiService {

	/**
	 * 获取城市信息变更列表
	 * 
	 * @param lastVersion
	 *            上次获取城市信息网络过对应的versionId
	 * @param lastCityDataVersion
	 *            上次获取城市信息网络过对应的cityDataVersionId
	 * @param lastCityTipVersion
	 *            上次获取城市提示内容的cityTipVersionId
	 * @param callback
	 */
	public void getDataVersions(String lastVersion,
			String lastCityDataVersion, String lastCityTipVersion,
			ResponseCallback callback);

	/**
	 * 获取城市信息
	 * 
	 * @param cityId
	 * @param callback
	 */
	public void getCityData(String cityId, ResponseCallback callback);

	/**
	 * 获取产品类型
	 * 
	 * @param lastVersion
	 * @param productTypeIds
	 * @param callback
	 */
	public void getProductTypes(int lastVersion, String productTypeIds ,ResponseCallback callback);
	/**
	 * The implementation leaves out versions of 0 or below.
	 */
	public void getServiceStaff(int lastVersion,ResponseCallback callback);
	/**
	 * An empty version sends no version parameter.
	 */
	public void getBusCities(String busCityVersion,ResponseCallback callback);
	
	/**
	 * 获取媒体配置信息
	 * @param version
	 * @param callback
	 */
	public void getMedia(String version, ResponseCallback callback);
}
