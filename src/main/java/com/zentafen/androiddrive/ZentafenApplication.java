/*
 * Keeps process-wide state for the app: it sets up libraries at startup, holds login tokens,
 * config versions and location choices, and persists most of them in SharedPreferences. onCreate
 * opens the preference files, restores cached values into fields, starts the service, the image
 * loader and location updates, and publishes the instance that every static helper reaches through
 * getInstance(). Most setters write the field and the matching preference together, so getters can
 * read memory without touching disk. A separate file cache stores Serializable objects in private
 * files named from a key's hash.
 */
package com.zentafen.androiddrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.YCLocationManager;
import com.baidu.map.YCLocationLiener;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.config2.FormField;
import com.zentafen.androiddrive.imageloader.AppImageDownloader;
import com.zentafen.androiddrive.optional.dev.crash.CrashMailConfig;
import com.zentafen.androiddrive.utils.BitmapCache;
import com.zentafen.androiddrive.utils.BitmapManager;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One instance per process, published from onCreate; the static helpers all dereference
 * getInstance(), so calling them before onCreate throws NullPointerException.
 */
public class ZentafenApplication extends FrontiaApplication {

    private static final String tag = ZentafenApplication.class
            .getSimpleName();
    /**
     * Assigned in onCreate; null until then.
     */
    private static ZentafenApplication instance;
    private long lastTime = 0;
    private long expiresIn = 0;
    private BitmapCache bitmapCache;
    private String priceVersion;
    private SharedPreferences priceDataPrefs;
    private SharedPreferences allPricePrefs;
    private SharedPreferences defaultPrefs;
    private SharedPreferences configAppPrefs;
    private SharedPreferences msgCenterPrefs;

    /**
     * The "Location" fields hold the last located place and the "Show" fields the place currently
     * shown on the map. Each is mirrored in the default preferences under "_last_location_*" or
     * "_last_show_*" keys, loaded in onCreate and rewritten by the matching save method;
     * coordinates are stored as strings.
     */
    private static String lastLocationShort = null;
    private static String lastLocationHan = null;
    private static double lastLocationLat = 0;
    private static double lastLocationLng = 0;
    private static String lastShowShort = null;
    private static String lastShowHan = null;
    private static double lastShowLat = 0;
    private static double lastShowLng = 0;
    /**
     * Filled by addActivity and emptied by removeActivity; created in onCreate, so either call
     * before that throws NullPointerException.
     */
    private List<Activity> activities;
    private JSONObject userJson;
    private String cityName = "";
    private String cardNo = "";
    private String showCardNo = "";
    private String bankCode = "";
    private List<FormField> cityList = null;

    public boolean enabled = true;

    private String searchKeyword = "";
    private String searchCity = "";

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getSearchCity() {
        return searchCity;
    }

    public void setSearchCity(String searchCity) {
        this.searchCity = searchCity;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getShowCardNo() {
        return showCardNo;
    }

    public void setShowCardNo(String showCardNo) {
        this.showCardNo = showCardNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(tag, "onCreate");
        // Published before the rest of startup because saveShowShort and saveShowHan, called
        // further down, reach the preferences through getInstance().
        instance = this;
        // The developer options' server switch, before any class reads the server's address.
        AppConfig.reload(this);

        SDKInitializer.initialize(this);

        CrashMailConfig.getInstance(getApplicationContext()).isCrashMailEnabled();

        bitmapCache = new BitmapCache();

        // Every preference file has to be opened before loadPreferences, which reads the default,
        // CONFIG_APP, ALL_PRICE and CONFIG_BUS files and may write the default one.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        priceDataPrefs = getSharedPreferences("PRICE_DATA", Context.MODE_PRIVATE);
        allPricePrefs = getSharedPreferences("ALL_PRICE", Context.MODE_PRIVATE);
        configAppPrefs = getSharedPreferences("CONFIG_APP", Context.MODE_PRIVATE);
        specialCarBannerPrefs = getSharedPreferences("sp_special_car_banner", Context.MODE_PRIVATE);
        testDriveBannerPrefs = getSharedPreferences("sp_test_drive_banner", Context.MODE_PRIVATE);
        busBannerPrefs = getSharedPreferences("sp_bus_banner", Context.MODE_PRIVATE);
        appSkinPrefs = getSharedPreferences("app_skin", Context.MODE_PRIVATE);
        busConfigPrefs = getSharedPreferences("CONFIG_BUS", Context.MODE_PRIVATE);
        loadPreferences();

        BitmapManager.getInstance();

        ZentafenService.start(this);

        activities = new ArrayList<Activity>();

        // Rewrites the stored shown place on every start, and the reads below run after it, so
        // lastShowShort and lastShowHan always begin as "bj" and "北京", while lastShowLat and
        // lastShowLng keep whatever was stored earlier.
        saveShowShort("bj");
        saveShowHan("北京");

        initImageLoader(getApplicationContext());
        verifySignature();


        lastLocationShort = defaultPrefs.getString("_last_location_short", null);
        lastLocationHan = defaultPrefs.getString("_last_location_han", null);
        // Missing keys default to "0", which parses to 0.0; a value saved by
        // saveLastLocationLat(39.9) comes back from "39.9". A stored string that is not a number
        // would make parseDouble throw here and stop startup.
        lastLocationLat = Double.parseDouble(defaultPrefs.getString("_last_location_lat", "0"));
        lastLocationLng = Double.parseDouble(defaultPrefs.getString("_last_location_lng", "0"));
        lastShowShort = defaultPrefs.getString("_last_show_short", null);
        lastShowHan = defaultPrefs.getString("_last_show_han", null);
        lastShowLat = Double.parseDouble(defaultPrefs.getString("_last_show_lat", "0"));
        lastShowLng = Double.parseDouble(defaultPrefs.getString("_last_show_lng", "0"));

        // screen size in pixels
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel size of the default display, captured once at startup; nothing in this class
        // refreshes it on rotation.
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;


        locationManager = YCLocationManager.getInstance(this);

        // The listener is registered before startLocation so that no update delivered after the
        // start is missed.
        locationManager.registerYCLocationListener(locationListener);

        locationManager.startLocation();

    }

    /**
     * 获取现在显示在地图上的地点的缩写
     */
    public static String getShowShort() {
        return getLastShowShort();
    }

    /**
     * 保存现在在地图上显示的地点
     */
    public static void saveShowShort(String shortName) {
        // The boolean result of saveLastShowShort is dropped; null or blank names leave the stored
        // value unchanged.
        saveLastShowShort(shortName);
    }

    /**
     * 获取现在在地图上显示的地点的汉字
     */
    public static String getShowHan() {
        return getLastShowHan();
    }

    /**
     * 保存现在在地图上显示的地点的汉字
     */
    public static void saveShowHan(String show) {
        saveLastShowHan(show);
    }

    /**
     * setAccessToken writes the same token to "user_status_changed" and "access_token", so this
     * returns false after a login. Once logout has cleared the preferences, the marker falls back
     * to "-1" and the token to "", so it returns true.
     */
    public static boolean isUserStatusChanged() {
        String isChangedId = ZentafenApplication.getInstance().getDefaultPrefs().getString("user_status_changed", "-1");
        String thisId = ZentafenApplication.getInstance().getAccessToken();
        return !isChangedId.equals(thisId);
    }

    /**
     * 上次定位的短缩写
     */
    public static String getLastLocationShort() {
        // null is mapped to "" so callers can compare with equals without a null check;
        // isLocationSameAsShow relies on this.
        return lastLocationShort == null ? "" : lastLocationShort;
    }

    private SharedPreferences specialCarBannerPrefs;
    private SharedPreferences testDriveBannerPrefs;
    private SharedPreferences busBannerPrefs;

    public static void saveSpecialCarBanner(String key, String value) {
        // Writes only when CommonUtils.hasEmptyValue rejects neither key nor value; otherwise the
        // call does nothing and any earlier entry stays. commit writes synchronously on the
        // calling thread.
        if (!CommonUtils.hasEmptyValue(key) && !CommonUtils.hasEmptyValue(value)) {
            SharedPreferences.Editor editor = ZentafenApplication.getInstance().specialCarBannerPrefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void saveTestDriveBanner(String key, String value) {
        if (!CommonUtils.hasEmptyValue(key) && !CommonUtils.hasEmptyValue(value)) {
            SharedPreferences.Editor editor = ZentafenApplication.getInstance().testDriveBannerPrefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void saveBusBanner(String key, String value) {
        if (!CommonUtils.hasEmptyValue(key) && !CommonUtils.hasEmptyValue(value)) {
            SharedPreferences.Editor editor = ZentafenApplication.getInstance().busBannerPrefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getSpecialCarBanner(String key) {
        // An empty key gives "". The null check on the preferences covers the stretch inside
        // onCreate after the instance is published but before this file is opened.
        if (CommonUtils.hasEmptyValue(key)) {
            return "";
        } else {
            if (ZentafenApplication.getInstance().specialCarBannerPrefs != null) {
                return ZentafenApplication.getInstance().specialCarBannerPrefs.getString(key,"");
            } else {
                return "";
            }
        }
    }

    public static String getTestDriveBanner(String key) {
        if (CommonUtils.hasEmptyValue(key)) {
            return "";
        } else {
            if (ZentafenApplication.getInstance().testDriveBannerPrefs != null) {
                return ZentafenApplication.getInstance().testDriveBannerPrefs.getString(key,"");
            } else {
                return "";
            }
        }
    }

    public static String getBusBanner(String key) {
        if (CommonUtils.hasEmptyValue(key)) {
            return "";
        } else {
            if (ZentafenApplication.getInstance().busBannerPrefs != null) {
                return ZentafenApplication.getInstance().busBannerPrefs.getString(key,"");
            } else {
                return "";
            }
        }
    }

    /**
     * 保存上次定位省市的短缩写
     *
     * @param shortName
     * @return
     */
    public static boolean saveLastLocationShort(String shortName) {
        // A null or blank name returns false and changes nothing. The static field is set before
        // commit, so if the commit fails, memory holds the new name even though false is returned.
        if (shortName != null && shortName.trim().length() > 0) {
            SharedPreferences.Editor editor = ZentafenApplication.getInstance().getDefaultPrefs().edit();
            lastLocationShort = shortName;
            if (editor.putString("_last_location_short", shortName).commit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上次定位省市的汉字
     */
    public static String getLastLocationHan() {
        return lastLocationHan == null ? "" : lastLocationHan;
    }

    /**
     * 保存上次定位的省市
     *
     * @param han
     * @return
     */
    public static boolean saveLastLocationHan(String han) {
        // Same rule as saveLastLocationShort, under the "_last_location_han" key.
        if (han != null && han.trim().length() > 0) {
            SharedPreferences.Editor editor = ZentafenApplication.getInstance().getDefaultPrefs().edit();
            lastLocationHan = han;
            if (editor.putString("_last_location_han", han).commit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上次定位的纬度
     */
    public static Double getLastLocationLat() {
        return lastLocationLat;
    }

    /**
     * 存上次定位的纬度
     *
     * @param lat
     * @return
     */
    public static boolean saveLastLocationLat(Double lat) {
        // The assignment inside the expression updates the static field and stores its string
        // form, so 39.915 becomes "39.915". A null argument throws NullPointerException on
        // unboxing before anything is written.
        return ZentafenApplication.getInstance().getDefaultPrefs().edit()
                .putString("_last_location_lat", (lastLocationLat = lat) + "").commit();
    }

    /**
     * 上次定位的经度
     */
    public static Double getLastLocationLng() {
        return lastLocationLng;
    }

    /**
     * 存储上次定位的经度
     *
     * @param lng
     * @return
     */
    public static boolean saveLastLocationLng(Double lng) {
        // Same pattern as saveLastLocationLat, under the "_last_location_lng" key; a null argument
        // throws on unboxing.
        return ZentafenApplication.getInstance().getDefaultPrefs().edit()
                .putString("_last_location_lng", (lastLocationLng = lng) + "").commit();
    }

    /**
     * 上次显示的短缩写
     */
    public static String getLastShowShort() {
        return lastShowShort == null ? "" : lastShowShort;
    }

    /**
     * 保存上次显示省市的短缩写
     *
     * @param shortName
     * @return
     */
    public static boolean saveLastShowShort(String shortName) {
        // saveShowShort delegates here; it uses the same blank check and field-before-commit order
        // as saveLastLocationShort.
        if (shortName != null && shortName.trim().length() > 0) {
            SharedPreferences.Editor editor = ZentafenApplication.getInstance().getDefaultPrefs().edit();
            lastShowShort = shortName;
            if (editor.putString("_last_show_short", shortName).commit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上次显示省市的汉字
     */
    public static String getLastShowHan() {
        return lastShowHan == null ? "" : lastShowHan;
    }

    /**
     * 保存上次显示的省市
     *
     * @param han
     * @return
     */
    public static boolean saveLastShowHan(String han) {
        // saveShowHan delegates here; blank or null input returns false and leaves both the field
        // and the stored value unchanged.
        if (han != null && han.trim().length() > 0) {
            SharedPreferences.Editor editor = ZentafenApplication.getInstance().getDefaultPrefs().edit();
            lastShowHan = han;
            if (editor.putString("_last_show_han", han).commit()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上次显示的纬度
     */
    public static Double getLastShowLat() {
        return lastShowLat;
    }

    /**
     * 存上次显示的纬度
     *
     * @param lat
     * @return
     */
    public static boolean saveLastShowLat(Double lat) {
        // Same pattern as saveLastLocationLat, under the "_last_show_lat" key; onCreate does not
        // reset this coordinate, unlike the shown names.
        return ZentafenApplication.getInstance().getDefaultPrefs().edit()
                .putString("_last_show_lat", (lastShowLat = lat) + "").commit();
    }

    /**
     * 上次显示的经度
     */
    public static Double getLastShowLng() {
        return lastShowLng;
    }

    /**
     * 存储上次显示的经度
     *
     * @param lng
     * @return
     */
    public static boolean saveLastShowLng(Double lng) {
        return ZentafenApplication.getInstance().getDefaultPrefs().edit()
                .putString("_last_show_lng", (lastShowLng = lng) + "").commit();
    }

    private void verifySignature() {
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            parseCertificate(signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void parseCertificate(Signature sig) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf
                    .generateCertificate(new ByteArrayInputStream(sig
                            .toByteArray()));
            cert.getEncoded();// 编码
        } catch (CertificateException e) {
            e.printStackTrace();
        }
    }


    public void initImageLoader(Context context) {
        // Lowers loader thread priority to NORM_PRIORITY - 2 (3), keeps only one decoded size per
        // image in the memory cache and names disk cache files by MD5. LIFO processing serves the
        // most recently requested image first, and downloads go through AppImageDownloader.
        // ImageLoader must be initialised like this before any image is displayed through it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .imageDownloader(new AppImageDownloader(getApplicationContext()))
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    private String userId;
    private String accessToken;
    private String refreshToken;
    private String tokenType;
    private String userName;
    private String extraToken;
    private SharedPreferences appSkinPrefs;
    private SharedPreferences busConfigPrefs;

    private String configData;

    private String deviceUuid;
    private String cityTipVersion;
    private String cityDataVersion;
    private String configLastVersion;
    private String busCityVersion;
    private String consumerServiceStaffVersion;//客服人员版本号
    private int screenWidth;
    private int screenHeight;
    /**
     * Held only in memory, so it resets to 0 when the process restarts.
     */
    private long currentOrderId;

    private void loadPreferences() {
        // The stored login user id is read through SharedPrefsUtil; when it is present, user info
        // is loaded on a new thread so onCreate does not wait for it.
        String loginUserId = SharedPrefsUtil.getString(this,
                "sp_login_user_id", "user_id");
        if (!TextUtils.isEmpty(loginUserId)) {
            new Thread(new UserInfoLoader(this, loginUserId)).start();
        }
        accessToken = defaultPrefs.getString("access_token", "");
        refreshToken = defaultPrefs.getString("refresh_token", "");
        userName = defaultPrefs.getString("user_name", "");
        userId = defaultPrefs.getString("user_id", "");
        configData = defaultPrefs.getString("config_data", "");
        deviceUuid = defaultPrefs.getString("device_uuid", "");
        // Versions default to "1" when never stored; the customer service staff version defaults
        // to null, so its callers must handle null.
        priceVersion = configAppPrefs.getString("price_version", "1");
        consumerServiceStaffVersion = configAppPrefs.getString("consumer_service_staff_version", null);
        configLastVersion = allPricePrefs.getString("config_last_version", "1");
        cityDataVersion = allPricePrefs.getString("city_data_version", "1");
        cityTipVersion = allPricePrefs.getString("city_tip_version", "1");
        busCityVersion = busConfigPrefs.getString("bus_city_version", "1");
        // The device id is resolved once and persisted, so later launches reuse it for as long as
        // the "device_uuid" key survives; logout clears the whole default file, including this
        // key.
        if ("".equals(deviceUuid)) {
            deviceUuid = resolveDeviceId();
            defaultPrefs.edit().putString("device_uuid", deviceUuid).commit();
        }

    }


    /**
     * Both getters turn null into "", so two places that were never set compare as equal and this
     * returns true.
     */
    public boolean isLocationSameAsShow() {
        String lastLocation = getLastLocationShort();
        String lastShow = getLastShowShort();
        return lastLocation.equals(lastShow);
    }

    /**
     * getDeviceId can throw, for example SecurityException without the phone-state permission, or
     * it can return null or empty on devices without telephony. Both cases fall back to a random
     * UUID string.
     */
    private String resolveDeviceId() {
        String deviceId = null;
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = manager.getDeviceId();
        } catch (Exception e) {
            deviceId = UUID.randomUUID().toString();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    private String devicePrefix = "JIADAO-";

    /**
     * The fixed prefix followed by the persisted id from loadPreferences.
     */
    public String getDeviceUniqueId() {
        return devicePrefix + deviceUuid;
    }

    /**
     * Mode 10 reads "car_types_zc", 50 reads "car_types_dc" and 40 reads "car_types_sj"; any other
     * mode reads the key "". Only the first comma-separated entry is returned: "3,5" gives "3",
     * "7" gives "7", and "," splits into zero elements because trailing empty strings are dropped,
     * which gives "".
     */
    public String getCarTypes() {
        String prefKey = "";
        switch (MainActivity.currentMode) {
            case 10:
                prefKey = "car_types_zc";
                break;
            case 50:
                prefKey = "car_types_dc";
                break;
            case 40:
                prefKey = "car_types_sj";
                break;
        }
        String types = defaultPrefs.getString(prefKey, "");
        if (CommonUtils.hasEmptyValue(types)) {
            types = "";
        } else if (types.contains(",")) {
            String[] carTypes = types.split(",");
            if (carTypes.length == 0) {
                types = "";
            } else {
                types = carTypes[0];
            }
        }
        return types;
    }

    /**
     * Uses the same mode-to-key mapping as getCarTypes and stores the whole string; getCarTypes
     * trims it to the first entry when reading.
     */
    public void setCarTypes(String types) {
        String prefKey = "";
        switch (MainActivity.currentMode) {
            case 10:
                prefKey = "car_types_zc";
                break;
            case 50:
                prefKey = "car_types_dc";
                break;
            case 40:
                prefKey = "car_types_sj";
                break;
        }
        defaultPrefs.edit().putString(prefKey, types).commit();
    }

    public String getTdPriceData(String cityId) {
        // Keys are built per city, so cityId "1" reads "td_price_data_1"; a missing key returns
        // "".
        return priceDataPrefs.getString("td_price_data_" + cityId, "");
    }

    public String getPriceData(String cityId) {
        return priceDataPrefs.getString("price_data_" + cityId, "");
    }

    public void setPriceData(String cityId, String config) {
        // Key "price_data_" plus the city id, the same key getPriceData reads.
        priceDataPrefs.edit().putString("price_data_" + cityId, config).commit();
    }

    public String getAllPrice() {
        return allPricePrefs.getString("all_price", "");
    }

    public void setAllPrice(String config) {
        allPricePrefs.edit().putString("all_price", config).commit();
    }

    public String getConfigApp() {
        return configAppPrefs.getString("config_app", "");
    }

    public void setAppSkin(int skin) {
        LogUtils.debug("cexo", "Appskin:" + skin);
        // The commit runs before the broadcast, so receivers that call getAppSkin already see the
        // new value.
        appSkinPrefs.edit().putInt("app_skin", skin).commit();
        sendBroadcast(new Intent("com.zentafen.android.CHAGE_APP_SKIN"));
    }

    public int getAppSkin() {
        int skin = 1;
        try {
            // Defaults to 2 when never stored. If the key holds a boolean, getInt throws
            // ClassCastException, and the catch rewrites it as an int (true gives 1, false gives
            // 0) through setAppSkin, which also broadcasts the change.
            skin = appSkinPrefs.getInt("app_skin", 2);
        } catch (Exception e) {
            if (appSkinPrefs.getBoolean("app_skin", false)) {
                setAppSkin(1);
                skin = 1;
            } else {
                setAppSkin(0);
                skin = 0;
            }
        }
        return skin;
    }

    /**
     * Synchronized on the application instance, so concurrent calls to this method run one at a
     * time; the other setters are not synchronized.
     */
    public synchronized void setConfigApp(String config) {
        configAppPrefs.edit().putString("config_app", config).commit();
    }

    public String getBusCityVersion() {
        return busCityVersion;
    }

    public void setBusCityVersion(String version) {
        // The field and the preference change together, so the getter never needs to read disk.
        busCityVersion = version;
        busConfigPrefs.edit().putString("bus_city_version", version).commit();
    }

    public void setPriceVersion(String priceVersion) {
        this.priceVersion = priceVersion;
        configAppPrefs.edit().putString("price_version", priceVersion).commit();
    }

    public String getPriceVersion() {
        return priceVersion;
    }

    public void setConsumerServiceStaffVersion(String consumerServiceStaffVersion) {
        this.consumerServiceStaffVersion = consumerServiceStaffVersion;
        configAppPrefs.edit().putString("consumer_service_staff_version", consumerServiceStaffVersion).commit();
    }

    public String getConsumerServiceStaffVersion() {
        return consumerServiceStaffVersion;
    }

    public String getConfigLastVersion() {
        return configLastVersion;
    }

    public void setConfigLastVersion(String version) {
        configLastVersion = version;
        allPricePrefs.edit().putString("config_last_version", version).commit();
    }

    public String getCityDataVersion() {
        return cityDataVersion;
    }

    public void setCityDataVersion(String version) {
        cityDataVersion = version;
        allPricePrefs.edit().putString("city_data_version", version).commit();
    }

    public String getCityTipVersion() {
        return cityTipVersion;
    }

    public void setCityTipVersion(String cityTipVersion) {
        this.cityTipVersion = cityTipVersion;
        allPricePrefs.edit().putString("city_tip_version", cityTipVersion).commit();
    }

    public void setTerminalCommentTagVersion(String version) {
        defaultPrefs.edit().putString("terminal_comment_tag_version", version).commit();
    }

    public String getTerminalCommentTagVersion() {
        // Defaults to "0", while getLocalCommentTagVersion defaults to "1", so the two differ
        // before either has been stored.
        return defaultPrefs.getString("terminal_comment_tag_version", "0");
    }

    public void setLocalCommentTagVersion(String version) {
        defaultPrefs.edit().putString("local_comment_tag_version", version).commit();
    }

    public String getLocalCommentTagVersion() {
        return defaultPrefs.getString("local_comment_tag_version", "1");
    }

    public BitmapCache getBitmapCache() {
        return bitmapCache;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
        defaultPrefs.edit().putString("token_type", tokenType).commit();
    }

    public JSONObject getUserJson() {
        return userJson;
    }

    public void setUserJson(JSONObject userJson) {
        this.userJson = userJson;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
        defaultPrefs.edit().putLong("expires_in", expiresIn).commit();
    }

    public String getAccessToken() {
        // When the field is "", falls back to the stored token; after logout both are cleared, so
        // this returns "".
        return "".equals(accessToken) ? defaultPrefs.getString("access_token",
                "") : accessToken;
    }

    public void setAccessToken(String accessToken) {
        // The status marker and the token are committed separately, marker first; because both
        // hold the same value afterwards, isUserStatusChanged returns false.
        this.accessToken = accessToken;
        // 首先保存用户状态有改动
        defaultPrefs.edit().putString("user_status_changed", accessToken)
                .commit();
        // 保存用户的access_token
        defaultPrefs.edit().putString("access_token", accessToken).commit();
    }

    public void setExtraToken(String extraToken) {
        this.extraToken = extraToken;
    }

    public String getRefreshToken() {
        // Same fallback as getAccessToken, using the "refresh_token" key.
        return "".equals(refreshToken) ? defaultPrefs.getString("refresh_token",
                "") : refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        defaultPrefs.edit().putString("refresh_token", refreshToken).commit();
    }

    /**
     * Named apart from ContextWrapper's hidden int getUserId(), which the compile SDK shows.
     */
    public String getCurrentUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Boolean getLoggedIn() {
        // Defaults to false when the flag was never stored or has been wiped by logout.
        return defaultPrefs.getBoolean("isLogin", false);
    }

    /**
     * Memory-only flag like pending; both return to false when the process restarts.
     */
    private boolean running = false;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setLoggedIn(Boolean loggedIn) {
        defaultPrefs.edit().putBoolean("isLogin", loggedIn).commit();
    }

    public void setFaceUrl(String url) {
        defaultPrefs.edit().putString("faceUrl", url).commit();
    }

    public static final ZentafenApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    public SharedPreferences getDefaultPrefs() {
        return defaultPrefs;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    private boolean pending = false;

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setCurrentOrderId(long currentOrderId) {
        this.currentOrderId = currentOrderId;
    }

    public long getCurrentOrderId() {
        return currentOrderId;
    }

    public String getBaiduUserId() {
        return defaultPrefs.getString("baidu_user_id", "");
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void logout(boolean clearCache) {
        // With clearCache false nothing happens. Otherwise the user fields are emptied and the
        // whole default preference file is wiped, including tokens, the login flag, the device id,
        // stored places and car types. The two push ids read beforehand are then written back. The
        // static location fields keep their values in memory even though their stored copies are
        // gone.
        if (clearCache) {
            accessToken = "";
            refreshToken = "";
            userId = "";
            userName = "";
            tokenType = "";
            bankCode = "";
            cityName = "";
            cardNo = "";
            searchKeyword = "";
            searchCity = "";
            String baiduId = defaultPrefs.getString("baidu_user_id", "");
            String baiduChannelId = defaultPrefs.getString("baidu_channel_id",
                    "");
            defaultPrefs.edit().clear().commit();

            SharedPreferences.Editor editor = defaultPrefs.edit();
            editor.putString("baidu_user_id", baiduId);
            editor.putString("baidu_channel_id", baiduChannelId);
            editor.commit();

            UserSession.getInstance().clearInstance();
        }
    }

    public boolean deleteCache(String key) {
        // Uses the same hashed name as readCache and writeCache; returns false when no such file
        // exists.
        return deleteFile(cacheFileName(key));
    }

    public Serializable readCache(String key) {
        String filename = cacheFileName(key);
        // A missing file returns null straight away, without opening streams.
        if (!cacheExists(filename)) {
            return null;
        }
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = openFileInput(filename);
            ois = new ObjectInputStream(fis);
            LogUtils.logWithCaller("cache_hascode", "==反序列化==" + filename + "==成功===");
            Object readObject = ois.readObject();
            return (Serializable) readObject;
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
            // 反序列化失败 - 删除缓存文件
            if (e instanceof InvalidClassException) {
                getFileStreamPath(filename).delete();
            }
        } finally {
            // Either stream may still be null if opening failed; the resulting exceptions are
            // swallowed on purpose, so closing never masks the result.
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        LogUtils.logWithCaller("cache_hascode", "==反序列化==" + filename + "==失败===");
        return null;
    }

    public boolean writeCache(Serializable cache, String key) {
        String filename = cacheFileName(key);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file for this key. true is returned only after
            // writeObject and flush succeed; any exception returns false.
            fos = openFileOutput(filename, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(cache);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
            }
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    private boolean cacheExists(String cachefile) {
        boolean hasCache = getFileStreamPath(cachefile).exists();
        LogUtils.logWithCaller("cache_hascode", "==文件==" + cachefile + "==存在===="
                + hasCache);
        return hasCache;
    }

    private String cacheFileName(String key) {
        // The key's hashCode picks the file name: "abc" hashes to 96354, giving "cache96354", and
        // a negative hash gives a name like "cache-42". Keys with equal hash codes share one file,
        // and a null key throws NullPointerException.
        return "cache" + key.hashCode();
    }

    YCLocationManager locationManager;

    /**
     * Created during construction, before onCreate, with this application passed in; onCreate
     * registers it with the location manager.
     */
    private YCLocationLiener locationListener = new LocationStopper(this);

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;

    }

    public SharedPreferences getMsgCenterPrefs() {
        // Opened lazily on first use and reused after that.
        if (msgCenterPrefs==null){
            msgCenterPrefs = getSharedPreferences("msg_center_journey",
                    Context.MODE_PRIVATE);
        }
        return msgCenterPrefs;
    }
}
