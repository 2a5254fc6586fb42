package com.zentafen.androiddrive.service;

/**
 * 
 * 功能描述:坐标来源的地图, 请求里以 in_coord_type / out_coord_type 传给服务器
 */
public enum MapProvider {
    BAIDU("baidu");

    private final String coordType;

    private MapProvider(String coordType) {
        this.coordType = coordType;
    }

    /**
     * The coordinate type name the server takes, the same literal the other requests send.
     */
    public String getCoordType() {
        return coordType;
    }
}
