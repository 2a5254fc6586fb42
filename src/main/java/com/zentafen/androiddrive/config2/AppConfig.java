/*
 * Holds the client configuration in static fields and rebuilds it from JSON strings kept in two
 * Android preference stores. load reads the "config_preference" store and hands each JSON text to
 * a parser such as FormTemplate, ForeignBank, Country, City, CityTip, ProductType, CarType or
 * BankGroup, and the static getters later return the results. loadBusCities does the same for the
 * bus city list kept in "bus_city_preference". The lookups getCityName, getCityCodeByName,
 * getCitiesMatching and getBusCityMatches all read the cities map, so they give empty results
 * until a load has filled it. Coupons and labels are not read from storage here and arrive only
 * through their setters.
 */
package com.zentafen.androiddrive.config2;

import android.content.Context;
import android.text.TextUtils;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.my.coupon.CouponRegion;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.JsonParseUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig {

    public static final String TAG = AppConfig.class.getSimpleName();

    public static Map<String, String> extras = new HashMap<String, String>();

    private static long version;
    private static String serverUrl;
    private static String webUrl;
    private static List<FormTemplate> banks;
    private static List<BankGroup> globebillBanks;
    private static List<CouponRegion> coupons;
    private static int foreignBankActive;
    private static Map<String, ForeignBank> foreignBanks;
    private static Map<String, Country> countries;
    private static JSONObject activity;
    private static Map<String, City> cities;
    private static long cityDataVersion;
    private static Map<String, CityTip> cityTips;
    private static long cityTipVersion;
    private static Map<String, ProductType> productTypes;
    private static Map<String, CarType> carTypes;
    private static Map<String, String> bankCardBins;
    /**
     * Created once and then cleared and refilled in place by load, so a list reference taken
     * earlier from getDesignatedDrivingCities sees the new contents.
     */
    private static List<String> designatedDrivingCities = new ArrayList<String>();
    private static List<String> sfcCities;
    private static List<String> xmCities;
    private static List<Label> labels;

    public static int pendingCount = 0;
    public static int retryCount = 0;
    public static int errorCount = 0;
    public static int loadCount = 0;

    private static int globebillBankActive;
    /**
     * Starts as an empty string and keeps it until a successful load reads the stored flag.
     */
    private static String alipayBindActive="";

    /**
     * Like designatedDrivingCities, this list object is kept for the life of the class, and
     * loadBusCities only clears and refills it.
     */
    private static List<String> busCities = new ArrayList<String>();

    /**
     * Returns true only when a non-zero version is stored and every section parses; each section
     * falls back to an empty JSON object or array when its key is absent.
     */
    public static boolean load(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context, "config_preference");
        // This parse runs outside the try block, so a stored version that is not a number throws
        // NumberFormatException to the caller instead of returning false.
        version = Long.parseLong(preferenceStore.getString("version", "0")); // 客户端配置版本号
        // A version of 0, which is also the default when nothing is stored, means no configuration
        // was saved, so every field keeps its earlier value and the method returns false.
        if (version != 0) {
            try {
                long timeStart = System.currentTimeMillis();
                serverUrl = preferenceStore.getString("server_url", "");
                webUrl = preferenceStore.getString("web_url", "");

                String bankListJson = preferenceStore.getString("bank_list", "[]");
                JSONArray bankArray = new JSONArray(bankListJson);
                banks = FormTemplate.parseTemplates(bankArray);

                foreignBankActive = Integer.parseInt(preferenceStore.getString("foreign_bank_active", "0"));

                String foreignBankListJson = preferenceStore.getString("foreign_bank_list", "{}");
                JSONObject foreignBanksJson = new JSONObject(foreignBankListJson);
                foreignBanks = ForeignBank.parseMap(foreignBanksJson);

                String countryListJson = preferenceStore.getString("country_list", "{}");
                JSONObject countryListJsonObj = new JSONObject(countryListJson);
                countries = Country.parseMap(countryListJsonObj);

                String activityJson = preferenceStore.getString("activity", "{}");
                JSONObject activityJsonObj = new JSONObject(activityJson);
                activity = activityJsonObj;

                String receiptContentListJson = preferenceStore.getString("receipt_content_list", "[]");
                JSONArray receiptContentJsonArr = new JSONArray(receiptContentListJson);

                String orderRelatedJson = preferenceStore.getString("order", "{}");
                JSONObject orderRelatedJsonObj = new JSONObject(orderRelatedJson);

                String commentItemListJson = preferenceStore.getString("comment_item_list", "[]");
                new JSONArray(commentItemListJson);

                String estimatedCostTip = preferenceStore.getString("estimated_cost_tips", "{}");
                JSONObject estimatedCostTips = null;
                // The estimated cost map is replaced only when the stored text is non-empty;
                // otherwise the previous map stays, which starts as an empty HashMap.
                if (!TextUtils.isEmpty(estimatedCostTip)) estimatedCostTips = new JSONObject(estimatedCostTip);
                if (estimatedCostTips != null) {
                    estimatedCostTips = new JSONObject(estimatedCostTip);
                    estimatedCostTipsMap = EstimatedCost.parseMap(estimatedCostTips);
                }

                String cityListJson = preferenceStore.getString("city_list", "{}");
                JSONObject cityListJsonObj = new JSONObject(cityListJson);
                cities = City.parseCities(cityListJsonObj);

                cityDataVersion = Long.parseLong(preferenceStore.getString("city_data_version", "0"));

                String cityTipListJson = preferenceStore.getString("city_tip_list", "{}");
                JSONObject cityTipJsonObj = new JSONObject(cityTipListJson);
                cityTips = CityTip.parseMap(cityTipJsonObj);

                cityTipVersion = Long.parseLong(preferenceStore.getString("city_tip_version", "0"));

                String productTypeListJson = preferenceStore.getString("product_type_list", "{}");
                JSONObject productTypeListJsonObj = new JSONObject(productTypeListJson);
                productTypes = ProductType.parseMap(productTypeListJsonObj);

                String carTypeListJson = preferenceStore.getString("car_type_list", "{}");
                JSONObject carTypeListJsonObj = new JSONObject(carTypeListJson);
                carTypes = CarType.parseCarTypes(carTypeListJsonObj);

                String bankCardBinsJson = preferenceStore.getString("bank_card_bins", "{}");
                JSONObject bankCardBinsJsonObj = new JSONObject(bankCardBinsJson);
                bankCardBins = JsonUtils.toStringMap(bankCardBinsJsonObj);

                String designatedDrivingCityJson = preferenceStore.getString("designated_driving_city_list", "[]");
                JSONArray designatedDrivingCityListJsonArr = new JSONArray(designatedDrivingCityJson);
                // The list is cleared before any entry is added, and because the JSON array was
                // parsed on the line above, a malformed value throws before the old entries are
                // lost.
                getDesignatedDrivingCities().clear();
                for (int i = 0; i < designatedDrivingCityListJsonArr.length(); i++) {
                    String designatedDrivingCity = designatedDrivingCityListJsonArr
                            .getString(i);
                    // An entry is added only when CommonUtils.hasEmptyValue reports false for it.
                    if (!CommonUtils.hasEmptyValue(designatedDrivingCity)) {
                        getDesignatedDrivingCities().add(designatedDrivingCity);
                    }
                }

                String sfcCityJson = preferenceStore.getString("sfc_city_list", "[]");
                JSONArray sfcCitiesJson = new JSONArray(sfcCityJson);
                // Unlike the designated driving list, these city lists are replaced by new list
                // objects, so references taken before a reload keep the old contents.
                sfcCities = JsonParseUtils.toStringList(sfcCitiesJson);

                String xmCityJson = preferenceStore.getString("xm_city_list", "[]");
                JSONArray xmCitiesJson = new JSONArray(xmCityJson);
                xmCities = JsonParseUtils.toStringList(xmCitiesJson);

                String globebillBanksJson = preferenceStore.getString("globebill_foreign_bank_list", "[]");
                JSONArray globebillBanksArray = new JSONArray(globebillBanksJson);
                globebillBanks = BankGroup.parseList(globebillBanksArray);

                globebillBankActive = Integer.parseInt(preferenceStore.getString(
                        "globebill_foreign_bank_active", "0"));

                alipayBindActive = preferenceStore.getString("alipay_bind_active", "");

                long timeEnd = System.currentTimeMillis();
                // Logs the parse time in milliseconds at error level, on success only.
                LogUtils.error(TAG, "parseTime:" + (timeEnd - timeStart));
                return true;
            } catch (Exception e) {
                LogUtils.error(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Returns false and leaves the old bus city list untouched when the stored text is not a JSON
     * array, because the clear only runs after the array has parsed.
     */
    public static boolean loadBusCities(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(ZentafenApplication.getInstance(), "bus_city_preference");
        try {
            String busCitiesJsonArr = preferenceStore.getString("bus_city_list", "[]");
            JSONArray busCitiesJsonObj = new JSONArray(busCitiesJsonArr);
            if (busCities != null) busCities.clear();
            for (int i = 0; i < busCitiesJsonObj.length(); i++) {
                // optString turns non-string entries into their string form and null entries into
                // an empty string, and every result is added, empty ones included.
                String busCity = busCitiesJsonObj.optString(i);
                busCities.add(busCity);
            }
            LogUtils.logWithCaller("bus", "==========>>bus_city_list.size():" + busCities.size());
            return true;
        } catch (Exception e) {
            LogUtils.logWithCaller("bus", "==========>>bus_city_list.size()异常了" + e.getMessage());
            LogUtils.error(TAG, e.getMessage());
            return false;
        }
    }

    public static void setCoupons(List<CouponRegion> coupons) {
        AppConfig.coupons = coupons;
    }

    public static void setLabels(List<Label> labels) {
        AppConfig.labels = labels;
    }

    // 根据城市名称获取code
    public static String getCityCodeByName(String cityName) {
        String realCode = "";
        if (cities != null) {
            for (Iterator<?> iter = cities.keySet().iterator(); iter.hasNext(); ) {
                String code = iter.next().toString();
                City city = cities.get(code);
                if (city != null && cityName.equals(city.getName())) {
                    realCode = code;
                }
            }
        }
        return realCode;
    }

    public static String getCityName(String cityCode) {
        if (cities != null) {
            City city = cities.get(cityCode);
            if (city != null) return city.getName();
        }
        return "";
    }

    /**
     * Looks the city up by its code and returns its English name, or an empty string when the code
     * is unknown or cities has not been loaded.
     */
    public static String getCityCode(String cityCode) {
        if (cities != null) {
            City city = cities.get(cityCode);
            if (city != null) return city.getEnglishName();
        }
        return "";
    }

    public static List<FormTemplate> getBanks() {
        return banks;
    }

    public static Map<String, ForeignBank> getForeignBanks() {
        return foreignBanks;
    }

    public static Map<String, City> getCities() {
        return cities;
    }

    public static Map<String, CarType> getCarTypes() {
        return carTypes;
    }

    public static List<BankGroup> getGlobebillBanks() {
        return globebillBanks;
    }

    public static int getGlobebillBankActive() {
        return globebillBankActive;
    }

    private static Map<String, City> cityMatches;

    /**
     * Builds a new map on each call and also stores it in cityMatches, replacing the previous
     * result. A city is kept when CommonUtils.checkServiceAvailable passes for its code and
     * matchValue.
     */
    public static Map<String, City> getCitiesMatching(String matchValue) {
        cityMatches = new HashMap<String, City>();
        if (cities == null || cities.isEmpty()) return cityMatches;

        for (Map.Entry<String, City> entry : cities.entrySet()) {
            if (CommonUtils.checkServiceAvailable(entry.getKey(), matchValue)) {
                cityMatches.put(entry.getKey(), entry.getValue());
            }
        }

        return cityMatches;
    }

    public static List<String> getDesignatedDrivingCities() {
        return designatedDrivingCities;
    }

    public static List<CouponRegion> getCoupons() {
        return coupons;
    }

    public static List<String> getBusCities() {
        return busCities;
    }

    private static Map<String, City> busCityMatches;

    /**
     * Keeps each city whose code equals an entry of busCities, comparing every city against every
     * bus city; a duplicate bus city only puts the same key again. The result also replaces
     * busCityMatches.
     */
    public static Map<String, City> getBusCityMatches() {
        busCityMatches = new HashMap<String, City>();
        if (cities == null || cities.isEmpty()) return busCityMatches;

        for (Map.Entry<String, City> entry : cities.entrySet()) {
            for (String busCity : busCities) {
                if (busCity.equals(entry.getKey())) {
                    busCityMatches.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return busCityMatches;
    }

    public static class EstimatedCost implements Serializable {

        public String startingFee;
        public String feeTime;
        public String feeDistance;

        /**
         * A null object gives an empty map, keys whose value is not a JSON object are skipped, and
         * a missing fee field becomes an empty string through optString.
         */
        public static Map<String, EstimatedCost> parseMap(JSONObject obj) {
            Map<String, EstimatedCost> map = new HashMap<String, EstimatedCost>();
            try {
                if (obj == null) return map;
                Iterator<?> iterator = obj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    JSONObject jsonValue = obj.optJSONObject(key);
                    if (jsonValue == null) continue;
                    EstimatedCost cost = new EstimatedCost();
                    cost.startingFee = jsonValue.optString("starting_fee");
                    cost.feeTime = jsonValue.optString("fee_time");
                    cost.feeDistance = jsonValue.optString("fee_distance");
                    map.put(key, cost);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }
    }

    /**
     * Initialised here so getEstimatedCostTips returns an empty map, never null, before any
     * successful load.
     */
    private static Map<String, EstimatedCost> estimatedCostTipsMap = new HashMap<String, EstimatedCost>();

    public static Map<String, EstimatedCost> getEstimatedCostTips() {
        return estimatedCostTipsMap;
    }

    public static class Label implements Serializable {
        public String key;
        public String value;
    }

}
