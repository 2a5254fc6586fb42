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
     * @param point
     * @param source
     * @param cityId
     * @param callback
     */
    public void reverseGeocode(String point, MapProvider source, String cityId,
                               ResponseCallback callback);

    /**
     * 预估价格
     * 
     * @param productTypeId
     * @param cityId
     * @param startLat
     * @param startLong
     * @param source
     * @param dest
     * @param coupon
     * @param callback
     */
    public void estimate(String productTypeId, String cityId, double startLat,
                         double startLong, MapProvider source, MapProvider dest, String coupon,
                         ResponseCallback callback);

    /**
     * 预估价格
     * 
     * @param productTypeId
     * @param cityId
     * @param startLat
     * @param startLong
     * @param source
     * @param dest
     * @param coupon
     * @param count
     * @param callback
     */
    public void estimateWithCount(String productTypeId, String cityId,
                                  double startLat, double startLong, MapProvider source,
                                  MapProvider dest, String coupon, int count, ResponseCallback callback);
}
