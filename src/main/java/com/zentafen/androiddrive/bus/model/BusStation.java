/*
 * Holds one stop of a bus line: number, name, type code, location text, coordinates and travel
 * time. Instances are filled by BusLine.parseList and BusOrder.parseOrder; only location and
 * travelTime have getters.
 */
package com.zentafen.androiddrive.bus.model;

import java.io.Serializable;

/**
 * Must stay Serializable: BusLine and BusOrder are Serializable and hold lists of this type, and
 * serializing them fails if an element is not.
 */
public class BusStation implements Serializable {
    /**
     * 站牌编号
     */
    private int number;
    /**
     * 站牌名字
     */
    private String name;
    /**
     * 类型
     */
    private int type;

    /**
     * 站牌位置
     */
    private String location;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;

    /**
     * 经过时间
     */
    private long travelTime;


    public void setNumber(int number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(long travelTime) {
        this.travelTime = travelTime;
    }
}
