package com.zentafen.androiddrive.service.geo;

import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.service.ResponseCallback;

/**
 * 
 * 功能描述:地理位置接口
 */
public interface GeoApi {

    /**
     * 逆地址编码
     * 
     * @param city
     * @param source
     * @param productType
     * @param callback
     */
    public void reverseGeocode(String city, MapProvider source, String productType,
                               ResponseCallback callback);

    /**
     * 预估价格
     * 
     * @param city
     * @param plate
     * @param longitude
     * @param latitude
     * @param source
     * @param dest
     * @param productType
     * @param callback
     */
    public void estimate(String city, String plate, double longitude,
                         double latitude, MapProvider source, MapProvider dest, String productType,
                         ResponseCallback callback);

    /**
     * 预估价格
     * 
     * @param city
     * @param plate
     * @param longitude
     * @param latitude
     * @param source
     * @param dest
     * @param productType
     * @param count
     * @param callback
     */
    public void estimateWithCount(String city, String plate,
                                  double longitude, double latitude, MapProvider source,
                                  MapProvider dest, String productType, int count, ResponseCallback callback);
}
