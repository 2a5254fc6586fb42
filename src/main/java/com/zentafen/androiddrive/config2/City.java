/*
 * Parses city configuration from a JSON object keyed by city. It builds one City per entry,
 * holding names, codes, a coordinate pair, an active value, a flag bit, and maps of airports and
 * stations. parseCities drives the work and calls the private parseAirports and parseStations on
 * each new City for the nested lists, then stores the results through setters. The two nested
 * comparators order airport CityItem and station CityInfo values by their sort fields, breaking
 * ties by compareId or compareByCityCode.
 */
package com.zentafen.androiddrive.config2;

import com.zentafen.androiddrive.utils.LogUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class City implements Serializable {
    private static final String TAG = City.class.getSimpleName();

    private String shortName;
    private String englishName;
    private String name;
    private String cityCode;
    private String regionCode;
    private String phonetic;
    private double longitude;
	private double latitude;
    private int active;
    /**
     * Keyed by each airport entry's JSON key, which also becomes that CityItem's id.
     */
    private HashMap<String, CityItem> airports;
    /**
     * Keyed by each station entry's JSON key, which is also passed as the first CityInfo
     * constructor argument.
     */
    private HashMap<String, CityInfo> stations;
	private boolean flagged = false;

    /**
     * Returns an empty map, never null, for null input. Each value must be a non-null object
     * holding a non-null "position" object. Otherwise a call on null raises NullPointerException,
     * which the JSONException handler does not catch, so it reaches the caller.
     */
    public static Map<String, City> parseCities(JSONObject jsonObject) {
        Map<String, City> cities = new HashMap<String, City>();
        try {
            if (jsonObject != null) {
                for (Iterator<?> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next().toString();
                    JSONObject obj = jsonObject.isNull(key) ? null : jsonObject.getJSONObject(key);
                    String shortName = obj.isNull("short") ? "" : obj.getString("short");
                    String englishName = obj.isNull("en") ? "" : obj.getString("en");
                    String name = obj.isNull("name") ? "" : obj.getString("name");
                    String pinyin = obj.isNull("cn_phonetic") ? "" : obj.getString("cn_phonetic");
                    String cityCode = obj.isNull("code") ? "" : obj.getString("code");
                    String regionCode = obj.isNull("region_code") ? "" : obj.getString("region_code");
                    JSONObject position = obj.isNull("position") ? null : obj.getJSONObject("position");
                    // A missing or null lng or lat becomes 0. getDouble also accepts numeric
                    // strings such as "121.4".
                    double longitude = position.isNull("lng") ? 0F : position.getDouble("lng");
                    double latitude = position.isNull("lat") ? 0F : position.getDouble("lat");
                    int active = obj.isNull("active") ? 0 : obj.getInt("active");
                    // only the lowest bit of "flag" is used
                    int flagValue = obj.optInt("flag") == 0 ? 0 : obj.optInt("flag");
                    // Example: flag 1 or 3 (binary 11) sets flagged, while 2 (binary 10) does not.
                    boolean flag = (flagValue & 1) == 1;
                    // optJSONObject gives null when the list is absent or is not an object. An
                    // empty map is then used in its place, so parsed cities never carry a null
                    // airport or station map.
                    JSONObject airportList = obj.isNull("airport_list") ? null : obj.optJSONObject("airport_list");
                    JSONObject stationList = obj.isNull("station_list") ? null : obj.optJSONObject("station_list");
                    // The City is created before its airports and stations because parseAirports
                    // and parseStations are instance methods called on it.
                    City city = new City();
                    HashMap<String, CityItem> airports = airportList == null ? new HashMap<String, CityItem>() : city.parseAirports(airportList);
                    HashMap<String, CityInfo> stations = stationList == null ? new HashMap<String, CityInfo>() : city.parseStations(stationList);
                    city.setShortName(shortName);
                    city.setEnglishName(englishName);
                    city.setName(name);
                    city.setCityCode(cityCode);
                    city.setRegionCode(regionCode);
                    city.setLongitude(longitude);
                    city.setLatitude(latitude);
                    city.setActive(active);
					city.setFlagged(flag);
                    city.setPhonetic(pinyin);
                    city.setAirports(airports);
                    city.setStations(stations);
                    cities.put(key, city);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, but cities added before it stay in the returned map.
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage());
        }
        return cities;
    }

    /**
     * For each entry, the key becomes the id, the "city" field the name, the "name" field the
     * pinyin, and the "flag" field the item's flag. order_id defaults to 0. Null or non-object
     * entries are skipped, but a present entry without "position" raises NullPointerException,
     * which escapes the handler.
     */
    private HashMap<String, CityItem> parseAirports(JSONObject jsonObject) {
        HashMap<String, CityItem> airports = new HashMap<String, CityItem>();
        try {
            for (Iterator<?> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next().toString();
                JSONObject obj = jsonObject.isNull(key) ? null : jsonObject.optJSONObject(key);
                if (obj != null) {
                    String id = key, name = obj.isNull("city") ? "" : obj.getString("city");
                    String pinyin = obj.isNull("name") ? "" : obj.getString("name");
                    JSONObject position = obj.isNull("position") ? null : obj.getJSONObject("position");
                    double longitude = position.isNull("lng") ? 0F : position.getDouble("lng");
                    double latitude = position.isNull("lat") ? 0F : position.getDouble("lat");
                    int active = obj.isNull("flag") ? 0 : obj.getInt("flag");
                    int sortorder = obj.optInt("order_id", 0);
                    CityItem item = new CityItem(id, name, pinyin, longitude,latitude, active, sortorder);
                    airports.put(key, item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage());
        }
        return airports;
    }


    /**
     * Same mapping as parseAirports, except that it builds CityInfo values. It follows the same
     * rules on skipped entries, defaults and a missing position.
     */
    private HashMap<String, CityInfo> parseStations(JSONObject jsonObject) {
        HashMap<String, CityInfo> stations = new HashMap<String, CityInfo>();
        try {
            for (Iterator<?> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next().toString();
                JSONObject obj = jsonObject.isNull(key) ? null : jsonObject.optJSONObject(key);
                if (obj != null) {
                    String id = key, name = obj.isNull("city") ? "" : obj.getString("city");
                    String pinyin = obj.isNull("name") ? "" : obj.getString("name");
                    JSONObject position = obj.isNull("position") ? null : obj.getJSONObject("position");
                    double longitude = position.isNull("lng") ? 0F : position.getDouble("lng");
                    double latitude = position.isNull("lat") ? 0F : position.getDouble("lat");
                    int active = obj.isNull("flag") ? 0 : obj.getInt("flag");
                    int sortorder = obj.optInt("order_id", 0);
                    CityInfo info = new CityInfo(id, name, pinyin, longitude,
                            latitude, active,sortorder);
                    stations.put(key, info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.getMessage());
        }
        return stations;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public HashMap<String, CityItem> getAirports() {
        return airports;
    }

    public void setAirports(HashMap<String, CityItem> airports) {
        this.airports = airports;
    }

    public HashMap<String, CityInfo> getStations() {
        return stations;
    }

    public void setStations(HashMap<String, CityInfo> stations) {
        this.stations = stations;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    // Orders by sort order, then by id.
    public static class AirportComparator implements Comparator {
        /**
         * Casts both raw arguments, so anything other than a CityItem raises ClassCastException.
         */
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareAirports((CityItem) lhs, (CityItem) rhs);
        }

        /**
         * Gives -1 when lhs has a lower sort order, or the same sort order and an id that is not
         * greater; otherwise it gives 1. It never returns 0. Example: orders 2 and 5 give -1, and
         * order 5 with id "B" against order 5 with id "A" gives 1.
         */
        public int compareAirports(CityItem lhs, CityItem rhs) {
            return (lhs.getSortOrder() <= rhs.getSortOrder()) &&
                    (lhs.getSortOrder() != rhs.getSortOrder() || lhs.compareId(rhs) <= 0) ? -1 : 1;
        }
    }

    /**
     * Orders stations by getSortIndex, breaking ties with compareByCityCode. Like
     * AirportComparator, it casts its raw arguments and returns only -1 or 1.
     */
    public static class StationComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareStations((CityInfo) lhs, (CityInfo) rhs);
        }

        public int compareStations(CityInfo lhs, CityInfo rhs) {
            return (lhs.getSortIndex() <= rhs.getSortIndex()) &&
                    (lhs.getSortIndex() != rhs.getSortIndex() || lhs.compareByCityCode(rhs) <= 0 )
                    ? -1 : 1;
        }
    }
}
