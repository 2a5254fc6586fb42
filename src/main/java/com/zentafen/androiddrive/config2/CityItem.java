/*
 * Value object for a place entry, which City builds for its airports, holding an id, name, pinyin,
 * coordinates, a flag and a sort order. Natural ordering compares ids as strings. One constructor
 * parses the coordinates from strings, and the other takes them as numbers.
 */
package com.zentafen.androiddrive.config2;

import java.io.Serializable;

public class CityItem implements Serializable, Comparable{
    private String id;
    private String name;
    private String pinyin;
    private double longitude;
    private double latitude;
    private int flag;
    private int sortOrder;

    /**
     * The argument must be a CityItem. Ids compare as text, so "10" sorts before "9".
     */
    @Override
    public int compareTo(Object another) {
        return compareId((CityItem)another);
    }

    public CityItem(){}

    /**
     * A coordinate string that is not a number leaves that coordinate at 0. A null string makes
     * parseDouble throw NullPointerException, which is not caught.
     */
    public CityItem(String id, String name, String pinyin,
                    String longitude, String latitude, int flag,int sortorder) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        try {
            this.longitude = Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
        }
        try {
            this.latitude = Double.parseDouble(latitude);
        } catch (NumberFormatException e) {
        }
        this.flag = flag;
        setSortOrder(sortorder);
    }

    public CityItem(String id, String name, String pinyin,
                    double longitude, double latitude, int flag,int sortorder) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.longitude = longitude;
        this.latitude = latitude;
        this.flag = flag;
        this.setSortOrder(sortorder);
    }

    // The id may carry a suffix after '-'; the part before it is the city code.
    public String getCityCode() {
        // Cuts at the first dash. For example, "SHA-T2" gives "SHA" and "a-b-c" gives "a", while
        // an id with no dash is returned whole.
        return id.contains("-") ? id.substring(0, id.indexOf("-")) : id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int compareId(CityItem another) {
        return this.getId().compareTo(another.getId());
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
