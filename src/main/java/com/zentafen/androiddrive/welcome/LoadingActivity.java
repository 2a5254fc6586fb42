/*
 * Coordinates splash startup. startLoading reads install and version state, then either requests a
 * token through TokenRunnable and TokenCallback or calls fetchConfig and fetchCarTypeFont
 * directly. ConfigCallback hands the config to applyConfig, which starts versioned fetches whose
 * callbacks save results through the static synchronized cache methods. Separately,
 * scheduleBanner, BannerRunnable, showBanner and ToMainRunnable form a timed chain that leaves the
 * screen. The shared apiClient is created by whichever fetch runs first, and prefs and
 * isFirstInstall are set in startLoading before any callback reads them.
 */
package com.zentafen.androiddrive.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.PriceConfig;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.service.common.ApiService;
import com.zentafen.androiddrive.service.common.impl.ApiServiceImpl;
import com.zentafen.androiddrive.my.coupon.CouponRegion;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.PreferenceStore;
import com.zentafen.androiddrive.utils.ResourceDownloadThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash screen. It records install and upgrade state, gets an access token if none is stored, and
 * pulls versioned config. It then shows the banner and opens MainActivity (on the first run the
 * guide, SlideActivity) about 1.5 s after startLoading, whether or not the network requests finish.
 */
public class LoadingActivity extends BaseTitleActivity {

	/**
	 * Created lazily by the first fetch method that needs it, then shared by every later request.
	 */
	private ApiService apiClient;
	/**
	 * The "first_install_pref" preferences, assigned in startLoading; BinsCallback writes through
	 * this field, so it must not be used before then.
	 */
	SharedPreferences prefs;
	/**
	 * Read before startLoading clears the stored flag, so it stays true for the whole first run;
	 * ToMainRunnable uses it to choose the guide.
	 */
	boolean isFirstInstall;
	static final String TAG = LoadingActivity.class.getSimpleName();
	private ImageView faceImage;

	/**
	 * Created with the activity on the main thread, so TokenRunnable and ToMainRunnable run there.
	 */
	private Handler handler=new LoadingHandler(this);
	private LinearLayout bannerLayout;
	private ImageView bannerImage;
    @Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentWithTitle(R.layout.loading, false);
		com.umeng.analytics.f.a(true);
		bindViews();
		// Loads AppConfig before startLoading, which checks AppConfig.getCoupons.
		AppConfig.load(this);
		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());
		startLoading();
	}

	protected void bindViews() {
		faceImage = (ImageView) findViewById(R.id.face_image);
		bannerLayout = (LinearLayout) findViewById(R.id.banner_lay);
		bannerImage = (ImageView) findViewById(R.id.banner);
	}


	protected void startLoading() {
		prefs = getSharedPreferences("first_install_pref", Context.MODE_PRIVATE);
		// Defaults to true, so a device with no stored flag counts as a first install.
		isFirstInstall = prefs.getBoolean("is_app_first_install", true);

		// getSavedVersion returns 0 when nothing is stored, so a first launch also counts as
		// updated; saveCurrentVersion at the end records the current code. Example: saved 41,
		// current 42 gives true.
		boolean updated = CommonUtils.getVersionCode(LoadingActivity.this) != getSavedVersion();

		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());
		if (isFirstInstall || updated) {// 首次安装或者重新安装
			// Only the stored flag is cleared; the field keeps this run's value.
			prefs.edit().putBoolean("is_app_first_install", false).commit();

			CommonUtils.startBackgroundTasks();
		}
		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());
		
		// Preloading runs when no coupon provinces are loaded yet, whether the list is null or
		// empty.
		if (AppConfig.getCoupons() == null || AppConfig.getCoupons().size() <= 0) {
			CommonUtils.startPreloadTask();
		}

		try {
			faceImage.setBackgroundResource(R.drawable.loading_img);
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError it collects garbage and sets the drawable once more; a second
			// failure propagates.
			System.gc();
			faceImage.setBackgroundResource(R.drawable.loading_img);
		}

		String token = ZentafenApplication.getInstance().getAccessToken();
		// With no token and no network only a toast shows, and no token, config or font request
		// runs this launch, but the banner chain below still moves on.
		if (TextUtils.isEmpty(token)) {
			if (!CommonUtils.isNetworkConnected(LoadingActivity.this)) {
				Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
			} else {
				// Posting delays requestToken until after onCreate returns.
				handler.post(new TokenRunnable(this));
			}
		} else {
			fetchConfig();
			fetchCarTypeFont();
		}

		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());
		// Scheduled on every path, so leaving the screen never waits for a request.
		scheduleBanner();
		LogUtils.logWithCaller("time", "====" + System.currentTimeMillis());
		saveCurrentVersion();
	}

	private void scheduleBanner() {
		// First link of the timed chain: BannerRunnable calls showBanner, which adds 500 ms before
		// ToMainRunnable.
		new Handler().postDelayed(new BannerRunnable(this), 1000);

	}

	private void saveCurrentVersion() {
		// 获得当前版本号,重新安装更新
		int currentVer = CommonUtils.getVersionCode(LoadingActivity.this);
		SharedPreferences shared = getSharedPreferences("currentVer", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("currentVerKey", currentVer).commit();// 存入当前版本号，
	}
	
	/**
	 * 
	 * @return 返回存入的版本号
	 * @category 获得版本号
	 */
	private int getSavedVersion() {
		SharedPreferences shared = getSharedPreferences("currentVer", MODE_PRIVATE);// 根据文件名获取存储的版本号
		int version = shared.getInt("currentVerKey", 0);
		return version;
	}
	
	final void fetchBins() {
		if (!CommonUtils.isNetworkConnected(this)) {
			// Offline, it shows a toast and returns with no retry.
			Toast.makeText(this, "网络异常", 2000).show();
			return;
		}

		HttpRequestTask.HttpTaskCallback callback = new BinsCallback(this);
		HttpRequestTask httpRequestTask = new HttpRequestTask(callback);
		HashMap<String, String> params = new HashMap<String, String>();
		httpRequestTask.setUrlAndParams(ApiUrls.binsUrl, params);
		httpRequestTask.execute("get");
	}
	
	final void requestToken() {
		List<NameValuePair> extraParams = new ArrayList<NameValuePair>();
		// The form carries grant_type client_credentials plus two device identifiers from the
		// application; TokenCallback handles the reply.
		extraParams.add(new BasicNameValuePair("grant_type", "client_credentials"));
		extraParams.add(new BasicNameValuePair("device_token", ZentafenApplication.getInstance()
				.getBaiduUserId()));
		extraParams.add(new BasicNameValuePair("uuid", ZentafenApplication.getInstance()
				.getDeviceUniqueId()));

		HttpRequestTask.HttpTaskCallback callback = new TokenCallback(this);
		HttpRequestTask httpRequestTask = new HttpRequestTask(callback);
		httpRequestTask.setUrlAndParams(ApiUrls.authUrl, CommonUtils.nameValuePairsToMap(extraParams));
		httpRequestTask.execute("authentication");
	}

    final void fetchConfig() {
    	// Offline, it returns silently and schedules nothing, which also ends the retry loop
    	// driven by ConfigCallback.onError.
    	if (!CommonUtils.isNetworkConnected(this)) {
    		return;
    	}
    	
    	if (apiClient == null) {
    		apiClient = new ApiServiceImpl(getApplicationContext());
    	}
    	// The reply goes to ConfigCallback, which treats it as the app config.
    	apiClient.getCityData("", new ConfigCallback(this));
    }
    
    final void retryFetchConfig() {
		// Each call makes a new Handler; every failed fetch with no usable cache schedules one
		// more attempt a second later.
		Handler handler = new Handler();
		handler.postDelayed(new ConfigRetryRunnable(this), 1000);
    }
    
    final void applyConfig(JSONObject object) {
    	// Each versioned part is refetched when its version string differs from the stored one,
    	// including when the reply lacks it and a version is stored. Example: stored "12", reply
    	// "13" calls fetchCityData; the stored value changes only later, in cacheCityData.
    	String version = object.optString("version", "");
    	if (!version.equals(ZentafenApplication.getInstance().getConfigLastVersion())) {
    		fetchCityData();
    	}
    	
    	String priceVersion = object.optString("price_version", "");
		if (!priceVersion.equals(ZentafenApplication.getInstance().getPriceVersion())) {
			fetchPriceVersion();
		}
		
		String staffVersion = object.optString("consumer_service_staff_version", "");
		// An empty staff version is skipped; a non-empty one must parse as an integer, because it
		// is passed on as an int.
		if (!staffVersion.equals(ZentafenApplication.getInstance().getConsumerServiceStaffVersion()) && !TextUtils.isEmpty(staffVersion)) {
			fetchStaffList(Integer.parseInt(staffVersion));
		}
		
		String commentTagVersion = object.optString("comment_tag_version", "");
		
		JSONObject skinJO = object.optJSONObject("app_skin");
		// The skin id is set only when CommonUtils.hasEmptyValue reports neither the object nor
		// its text empty; a missing skin_id gives 0.
		if(!CommonUtils.hasEmptyValue(skinJO) && !CommonUtils.hasEmptyValue(skinJO.toString())) {
			int defaultSkinNO = skinJO.optInt("skin_id");
			ZentafenApplication.getInstance().setAppSkin(defaultSkinNO);
		}
		
		// The comment-tag version is stored as received and starts no fetch.
		ZentafenApplication.getInstance().setTerminalCommentTagVersion(commentTagVersion);
		
		String Url = "";
		// A missing or null cover_url stores an empty face URL.
		if(object.isNull("cover_url")) {
			Url = "";
		}else {
			Url = object.optString("cover_url");
		}
		ZentafenApplication.getInstance().setFaceUrl(Url);
		
		JSONObject extras = object.optJSONObject("car_type_images");
		// Clearing first drops image keys absent from this reply; each listed entry is stored and
		// gets its own download thread.
		AppConfig.extras.clear();
		if (!CommonUtils.hasEmptyValue(extras)) {
			for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
				String key = keys.next();
				String url = extras.optString(key);
				AppConfig.extras.put(key, url);
				new ResourceDownloadThread(this, url, key).start();
			}
		}
    }
    
	private void fetchPriceVersion() {
		if (apiClient == null) {
			apiClient = new ApiServiceImpl(getApplicationContext());
		}
		// PriceCallback stores the reply's price table through cacheAppConfig.
		apiClient.getProductTypes(0, "", new PriceCallback(this));
	}

	private void fetchStaffList(int version) {
		if (apiClient == null) {
			apiClient = new ApiServiceImpl(getApplicationContext());
		}
		apiClient.getServiceStaff(version, new StaffCallback(this));
	}

	private void fetchCityData() {
		if (apiClient == null) {
			apiClient = new ApiServiceImpl(getApplicationContext());
		}
		ZentafenApplication application = ZentafenApplication.getInstance();
		LogUtils.error(TAG, String.format("version:%s;cityDataVersion:%s;cityTipVersion:%s",
				application.getConfigLastVersion(), application.getCityDataVersion(),
				application.getCityTipVersion()));
		// Passes the three stored versions; CityDataCallback then replaces each version that the
		// reply carries as a non-empty value.
		apiClient.getDataVersions(application.getConfigLastVersion(),
				application.getCityDataVersion(), application.getCityTipVersion(),
				new CityDataCallback(this));
	}
	
	final void requestBusCity(){
		LogUtils.logWithCaller("bus", "bus==========>>开通城市的请求");
		// The cached bus cities load before the request, so a list is there while it runs.
		AppConfig.loadBusCities(this);
		if (apiClient == null) {
			apiClient = new ApiServiceImpl(getApplicationContext());
		}
		ZentafenApplication application = ZentafenApplication.getInstance();
		// BusCityCallback caches the reply only when its version is above this one.
		apiClient.getBusCities(application.getBusCityVersion(), new BusCityCallback(this));
	}

	/**
	 * Static and synchronized on the class, so this method and the other cache methods never run
	 * at the same time, whatever thread the callbacks use.
	 */
	public synchronized static void cacheAppConfig(JSONObject object) {
		// 保存最后一次加载价格表的版本号
		String version = String.valueOf(object.optLong("version", 1));
		// The version is read as a number and defaults to 1. If saving throws an Exception, it
		// collects garbage and saves once more; an OutOfMemoryError only triggers a collection.
		// Either way the price caches are then refreshed and reset.
		try {
			ZentafenApplication.getInstance().setAllPrice(object.toString());
			ZentafenApplication.getInstance().setPriceVersion(version);
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
			ZentafenApplication.getInstance().setAllPrice(object.toString());
			ZentafenApplication.getInstance().setPriceVersion(version);
		}

		PriceConfigCache.getInstance().refresh();
		PriceConfig.reset();
	}

	public synchronized static void cacheStaffList(JSONObject object) {
		// 保存最后一次加载客服人员列表的版本号
		String version = String.valueOf(object.optLong("consumer_service_staff_version", 1));
		// The staff version is saved before the list is parsed, and defaults to 1.
		ZentafenApplication.getInstance().setConsumerServiceStaffVersion(version);
		JSONArray staffArray = object.optJSONArray("consumer_service_staff_list");
		if (staffArray != null) {
			List<AppConfig.Label> labels = new ArrayList<AppConfig.Label>();
			for (int i = 0; i < staffArray.length(); i++) {
				JSONObject staff = staffArray.optJSONObject(i);
				AppConfig.Label label = new AppConfig.Label();
				label.key = staff.optString("showname");
				label.value = staff.optString("staff_code");
				labels.add(label);
			}
			// An empty or missing list leaves the earlier labels in place.
			if (labels.size() > 0) {
				AppConfig.setLabels(labels);
			}
		}
	}

	public synchronized static void cacheProvinces(JSONObject object) {
		// Only the "province" array under "CN" is read; a missing section or an empty list leaves
		// AppConfig's coupons unchanged.
		JSONObject cn = object.optJSONObject("CN");
		if (cn == null) {
			return;
		}

		JSONArray provinces = cn.optJSONArray("province");
		List<CouponRegion> provinceList = null;
		if (provinces != null) {
			provinceList = new ArrayList<CouponRegion>();
			for (int i = 0; i < provinces.length(); i++) {
				CouponRegion region = new CouponRegion(provinces.optJSONObject(i));
				provinceList.add(region);
			}
			if (provinceList.size() > 0) {
				AppConfig.setCoupons(provinceList);
			}
		}
	}

	/**
	 * 保存城市数据，保存成功后重新加载
	 */
	public synchronized static void cacheCityData(JSONObject object) {
		// 保存最后一次加载城市数据的版本号
		String version = object.optString("version", "");
		String cityDataVersion = object.optString("city_data_version", "");
		String cityTipVersion = object.optString("city_tip_version", "");
		// Each version is saved only when non-empty, so a reply without one keeps the previous
		// value.
		if (!TextUtils.isEmpty(version)) {
			ZentafenApplication.getInstance().setConfigLastVersion(version);
		}
		if (!TextUtils.isEmpty(cityDataVersion)) {
			ZentafenApplication.getInstance().setCityDataVersion(cityDataVersion);
		}
		if (!TextUtils.isEmpty(cityTipVersion)) {
			ZentafenApplication.getInstance().setCityTipVersion(cityTipVersion);
		}
		PreferenceStore prefs = new PreferenceStore(ZentafenApplication.getInstance(),
				"config_preference");
		// Every top-level key, version fields included, is written in string form to
		// "config_preference" before AppConfig.load runs again.
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			prefs.putString(key, object.opt(key).toString());
		}

		AppConfig.load(ZentafenApplication.getInstance());
	}

	/**
	 * 开通城市
	 */
	public synchronized static void cacheBusCityData(JSONObject item) {
		String busCityVersion = item.optString("bus_city_version", "");
		if (!TextUtils.isEmpty(busCityVersion)) {
			ZentafenApplication.getInstance().setBusCityVersion(busCityVersion);
		}
		PreferenceStore prefs = new PreferenceStore(ZentafenApplication.getInstance(),
				"bus_city_preference");
		// As in cacheCityData, every key goes into a store, here "bus_city_preference", before the
		// bus cities are reloaded.
		for (Iterator<String> keys = item.keys(); keys.hasNext();) {
			String key = keys.next();
			prefs.putString(key, item.opt(key).toString());
		}

		AppConfig.loadBusCities(ZentafenApplication.getInstance());
	}

	/**
	 * 附近代驾车型字体替换
	 */
	final void fetchCarTypeFont() {
		if (apiClient == null) {
			apiClient = new ApiServiceImpl(getApplicationContext());
		}
		// CarTypeFontCallback caches the reply and loads its fonts.
		apiClient.getMedia("", new CarTypeFontCallback(this));
	}

	final void showBanner() {
		bannerLayout.setPadding(0, 0, 0, 0);
		bannerLayout.setVisibility(View.VISIBLE);
		// Second link of the timed chain: ToMainRunnable runs 500 ms later on the activity's
		// handler and finishes this activity.
		handler.postDelayed(new ToMainRunnable(this), 500);
    }

}
