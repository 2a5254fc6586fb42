/*
 * Home tab fragment for the car service: it shows a city banner, quick-entry buttons and a
 * scrolling message strip that holds a nearby-car counter. onCreateView builds the views and
 * renders the cached banner for the shown city. loadBanner and loadNearbyCars refresh from the
 * network, and small callback classes write results back into specialCarInfo, nearCarView and the
 * banner views. onResume and onHiddenChanged reapply icons, reattach home messages and restart
 * auto-scroll, but re-fetch only when MainActivity's currentCityName has changed. A LogoutReceiver
 * registered in onResume clears the shortcut popup and message notifications.
 */
package com.zentafen.androiddrive;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.home.NearCarActivity;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterCallback;
import com.zentafen.androiddrive.business.home.adapter.NotificationListener;
import com.zentafen.androiddrive.business.model.DiscoveryEntry;
import com.zentafen.androiddrive.business.model.NearCarInfo;
import com.zentafen.androiddrive.business.ordercar.BaseOrderCarActivity;
import com.zentafen.androiddrive.business.ordercar.OrderCarReserveActivity;
import com.zentafen.androiddrive.business.ordercar.OrderCarRightNowActivity;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.service.geo.GeoApi;
import com.zentafen.androiddrive.service.api.impl.CarQueryApiImpl;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.ObjectCache;
import com.zentafen.androiddrive.view.EmptyPopupWindow;
import com.zentafen.androiddrive.view.HomeMsgScrollView;
import com.zentafen.androiddrive.view.HomeQuickView;
import com.zentafen.androiddrive.view.MoreShortcutPopup;
import com.zentafen.androiddrive.view.NearDriverView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the now, reserve and more entries itself; the airport entry and the near-car
 * view get separate listener classes.
 */
public class SpecialCarFragment extends Fragment implements View.OnClickListener, MsgCenterCallback, NotificationListener {
	/**
	 * Created on the first logged-in More tap and reused afterwards; onResume and LogoutReceiver
	 * touch it only once it exists.
	 */
	private MoreShortcutPopup shortcutPopup;
	private ImageView bannerImage;
	private TextView foundText;
	private HomeQuickView useOrderCarView, useAirportView, useMoreView;
	/**
	 * Created once in onResume and reused for every later registration.
	 */
	private LogoutReceiver logoutReceiver; // 退出的广播
	private ImageView mountainImage;
	/**
	 * Set in onAttach; used where the code does not re-read getActivity(), such as onResume,
	 * addHomeMessage calls and LogoutReceiver.
	 */
	private MainActivity mainActivity;
	/**
	 * City name of the last load; onHiddenChanged compares it with MainActivity.currentCityName to
	 * decide whether to re-fetch.
	 */
	public String currentCity = "";
	public EmptyPopupWindow popupWindow;
	/**
	 * Current banner entry: null until showBanner parses one, and reset to null by loadBanner.
	 * Banner click listeners read it at click time.
	 */
	DiscoveryEntry specialCarInfo;
	private HomeQuickView useCarNowView;
	/**
	 * Counter view created in initViews and appended to msgScrollView; both count callbacks write
	 * into it.
	 */
	NearDriverView nearCarView;
	HomeMsgScrollView msgScrollView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means the host must be MainActivity; any other host throws ClassCastException
		// here.
		mainActivity = (MainActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout params are not resolved against the
		// container.
		View view = inflater.inflate(R.layout.fragment_special_car, null);
		initViews(view);

		// Renders the cached banner for the shown city with saveCache false, so nothing is
		// rewritten and the discovery text stays hidden; a cache string that is not valid JSON is
		// only printed.
		loadBannerFromJson(ZentafenApplication.getLastLocationShort(),
				ZentafenApplication.getSpecialCarBanner(ZentafenApplication.getShowShort()), false);

		// Recorded at creation so onHiddenChanged re-fetches only when the activity's city differs
		// later.
		currentCity = ((MainActivity) getActivity()).currentCityName;
		return  view;
	}

	/**
	 * Mirrors the last onHiddenChanged value; onResume skips all its refresh work while the
	 * fragment is hidden.
	 */
	private boolean isHidden = false;

	@Override
	public void onResume() {
		if(!isHidden) {
			// A non-null "create_shortcut" entry in ObjectCache is consumed here: the popup is
			// refreshed only if it is showing, and the entry is removed either way so it is
			// handled once.
			Object object = ObjectCache.getInstance().get("create_shortcut");
			if (object != null) {
				if (shortcutPopup != null && shortcutPopup.isShowing()) {
					shortcutPopup.refresh();
				}
				ObjectCache.getInstance().remove("create_shortcut");
			}
			// Re-adds home messages and restarts auto-scroll on each resume while visible.
			mainActivity.addHomeMessage(this);
			msgScrollView.scheduleAutoScroll();

			// applySkinIcons runs before updateQuickIcons, which rewrites every icon, the strip
			// background and the mountain image again and also sets the airport listener, so its
			// result is what stays on screen.
			applySkinIcons();

			updateQuickIcons();
			if (logoutReceiver == null)
				logoutReceiver = new LogoutReceiver();
			// Registered on each visible resume with the same receiver instance; onDestroy
			// unregisters it once.
			IntentFilter recIntentFilter = new IntentFilter("logout_receiver_action");
			getActivity().registerReceiver(logoutReceiver, recIntentFilter);
		}
		super.onResume();
	}

	// 皮肤 1 与 spring 皮肤 2 各自的图标
	private void applySkinIcons() {
		if (1 == ZentafenApplication.getInstance().getAppSkin()) {
			useCarNowView.setIcon(R.drawable.skin_ordercar_rightnow);
			useOrderCarView.setIcon(R.drawable.skin_ordercar_time);
			useMoreView.setIcon(R.drawable.skin_more);
			// The colored airport icon is used only when services "7" and "8" both pass for the
			// shown city; otherwise the gray variant is set.
			if(CommonUtils.checkServiceAvailable(ZentafenApplication.getShowShort(),	"7")
					&& CommonUtils.checkServiceAvailable(ZentafenApplication.getShowShort(), "8")){
				useAirportView.setIcon(R.drawable.skin_ordercar_plane);
			}else{
				useAirportView.setIcon(R.drawable.skin_ordercar_plane_gray);
			}
			msgScrollView.setBackgroundColor(getResources().getColor(R.color.cor_ec4949));
			mountainImage.setVisibility(View.GONE);

		} else if (2 == ZentafenApplication.getInstance().getAppSkin()) {
			useCarNowView.setIcon(R.drawable.skin_spring_ordercar_rightnow);
			useOrderCarView.setIcon(R.drawable.skin_spring_ordercar_time);
			useMoreView.setIcon(R.drawable.skin_spring_more);
			if(CommonUtils.checkServiceAvailable(ZentafenApplication.getShowShort(),	"7")
					&& CommonUtils.checkServiceAvailable(ZentafenApplication.getShowShort(), "8")){
				useAirportView.setIcon(R.drawable.skin_spring_ordercar_plane);
			}else{
				useAirportView.setIcon(R.drawable.skin_spring_ordercar_plane_gray);
			}
			msgScrollView.setBackgroundColor(getResources().getColor(R.color.cor_94cd56));
			mountainImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Stored before the checks so the next onResume sees the new state.
		isHidden = hidden;
		if (!hidden) {
			// If the city changed since the last load, record it and re-fetch banner and nearby
			// count; if not, only restart counting on the existing view.
			if (!(currentCity.equals(((MainActivity) getActivity()).currentCityName))) {
				currentCity = ((MainActivity) getActivity()).currentCityName;
				loadBanner();
				loadNearbyCars();
			} else {
				nearCarView.startCounting();
			}
			// Icons, messages and auto-scroll are refreshed on every show, whether or not the city
			// changed.
			updateQuickIcons();
			mainActivity.addHomeMessage(this);
			msgScrollView.scheduleAutoScroll();


		}

	}

	@Override
	public void onPause(){
		// Dismisses popupWindow if it is showing; onClick ignores every quick-entry tap while it
		// is open.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onPause();
	}
	@Override
	public void onDestroy(){
		// Skipped when no visible onResume ever created the receiver.
		if(logoutReceiver != null){
			getActivity().unregisterReceiver(logoutReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Chooses the request by whether the located city equals the shown city: estimateWithCount
	 * with coordinates when they match, reverseGeocode otherwise. With no current LatLng nothing
	 * is sent and the counter keeps its data.
	 */
	public void loadNearbyCars() {
		LatLng latlng = ((MainActivity) getActivity()).getCurrentLatLng();
		if (latlng != null) {
			if (ZentafenApplication.getInstance().isLocationSameAsShow()) {
				fetchNearbyCountByCity(latlng);
			} else {
				fetchNearbyCount(latlng);
			}
		}

	}

	/**
	 * Must run before anything touches the quick views, msgScrollView or nearCarView; the airport
	 * view gets no listener here, only in updateQuickIcons.
	 */
	protected void initViews(View view) {
		MainActivity mainAc = (MainActivity) getActivity();
		useCarNowView = (HomeQuickView) view.findViewById(R.id.useCarNow);
		useAirportView = (HomeQuickView) view.findViewById(R.id.useAirport);
		useOrderCarView = (HomeQuickView) view.findViewById(R.id.useOrderCar);
		useMoreView = (HomeQuickView) view.findViewById(R.id.useMore);
		useCarNowView.setOnClickListener(this);

		bannerImage = (ImageView) view.findViewById(R.id.banner);
		mountainImage = (ImageView) view.findViewById(R.id.img_banner_mountain);
		foundText = (TextView) view.findViewById(R.id.found);
		useOrderCarView.setOnClickListener(this);
		useMoreView.setOnClickListener(this);
		msgScrollView = (HomeMsgScrollView) view.findViewById(R.id.msgCenterLay);
		// The counter starts at 0 with the same-city flag true until a count callback replaces the
		// data.
		nearCarView = new NearDriverView(mainAc);

		msgScrollView.appendView(nearCarView);
		nearCarView.setData(0 , 0, true);
		nearCarView.setOnClickListener(new NearCarClickListener(this, mainAc));
	}

	/**
	 * Sends the location to NearCarActivity as a serializable NearCarInfo under the "data" key.
	 */
	void openNearCarList(LatLng currentLatLng) {
		NearCarInfo markers = new NearCarInfo(
				currentLatLng.latitude,
				currentLatLng.longitude);
		Bundle bundle = new Bundle();

		bundle.putSerializable("data", markers);
		Intent intent = new Intent(getActivity(), NearCarActivity.class);
		intent.putExtras(bundle); // 进行Activity间传递对象
		startActivity(intent);
	}

	/**
	 * Holds the latest request object; each fetch replaces it with a new CarQueryApiImpl.
	 */
	private GeoApi nearbyRequest = null;

	private void fetchNearbyCountByCity(LatLng latlng) {
		nearbyRequest = new CarQueryApiImpl(getActivity());
		// Same-city path: sends the shown city, coordinates, Baidu as both map providers, the "11"
		// key that the callback reads back, and 2.
		nearbyRequest.estimateWithCount(ZentafenApplication.getShowShort(), "", latlng.longitude, latlng.latitude, MapProvider.BAIDU, MapProvider.BAIDU, "11", 2, new NeighboringCountCallback(this));
	}

	private void fetchNearbyCount(LatLng latlng) {
		nearbyRequest = new CarQueryApiImpl(getActivity());
		// Other-city path: sends only the shown city with the "11" key; latlng serves only to
		// reach this branch.
		nearbyRequest.reverseGeocode(ZentafenApplication.getShowShort(), MapProvider.BAIDU, "11", new NearbyCountCallback(this));
	}

	/**
	 * Sets icons, background and mountain image for skin 1, skin 2 or any other value, in an
	 * available and an unavailable airport state each. This is the only place the airport listener
	 * is set, so it must run after initViews whenever the shown city may have changed.
	 */
	public void updateQuickIcons() {
		// 两项机场服务均已开通时，机场入口可用
		if (CommonUtils.checkServiceAvailable(ZentafenApplication.getShowShort(), "7")
				&& CommonUtils.checkServiceAvailable(ZentafenApplication.getShowShort(), "8")) {
			if (1 == ZentafenApplication.getInstance().getAppSkin()) {
				useCarNowView.setIcon(R.drawable.skin_ordercar_rightnow);
				useOrderCarView.setIcon(R.drawable.skin_ordercar_time);
				useMoreView.setIcon(R.drawable.skin_more);
				useAirportView.setIcon(R.drawable.skin_ordercar_plane);
				msgScrollView.setBackgroundColor(getResources().getColor(R.color.cor_ec4949));
				mountainImage.setVisibility(View.GONE);
			} else if (2 == ZentafenApplication.getInstance().getAppSkin()) {
				useCarNowView.setIcon(R.drawable.skin_spring_ordercar_rightnow);
				useOrderCarView.setIcon(R.drawable.skin_spring_ordercar_time);
				useMoreView.setIcon(R.drawable.skin_spring_more);
				useAirportView.setIcon(R.drawable.skin_spring_ordercar_plane);
				msgScrollView.setBackgroundColor(getResources().getColor(R.color.cor_94cd56));
				mountainImage.setVisibility(View.VISIBLE);
			} else {
				useCarNowView.setIcon(R.drawable.home_nowcar);
				useOrderCarView.setIcon(R.drawable.home_ordercar);
				useMoreView.setIcon(R.drawable.home_more);
				// The default skin passes an explicit tint: black when available, cor_d7d7d7 when
				// not.
				useAirportView.setIcon(R.drawable.home_airport, getResources().getColor(R.color.black));
				msgScrollView.setBackgroundColor(getResources().getColor(R.color.cor_ec4949));
				mountainImage.setVisibility(View.GONE);
			}
			// A new listener on each call replaces the previous one.
			useAirportView.setOnClickListener(new AirportClickListener(this));
		} else {
			if (1 == ZentafenApplication.getInstance().getAppSkin()) {
				useCarNowView.setIcon(R.drawable.skin_ordercar_rightnow);
				useOrderCarView.setIcon(R.drawable.skin_ordercar_time);
				useMoreView.setIcon(R.drawable.skin_more);
				useAirportView.setIcon(R.drawable.skin_ordercar_plane_gray);
				msgScrollView.setBackgroundColor(getResources().getColor(R.color.cor_ec4949));
				mountainImage.setVisibility(View.GONE);
			} else if (2 == ZentafenApplication.getInstance().getAppSkin()) {
				useCarNowView.setIcon(R.drawable.skin_spring_ordercar_rightnow);
				useOrderCarView.setIcon(R.drawable.skin_spring_ordercar_time);
				useMoreView.setIcon(R.drawable.skin_spring_more);
				useAirportView.setIcon(R.drawable.skin_spring_ordercar_plane_gray);
				msgScrollView.setBackgroundColor(getResources().getColor(R.color.cor_94cd56));
				mountainImage.setVisibility(View.VISIBLE);
			} else {
				useCarNowView.setIcon(R.drawable.home_nowcar);
				useOrderCarView.setIcon(R.drawable.home_ordercar);
				useMoreView.setIcon(R.drawable.home_more);
				useAirportView.setIcon(R.drawable.home_airport_no_service, getResources().getColor(R.color.cor_d7d7d7));
				msgScrollView.setBackgroundColor(getResources().getColor(R.color.cor_ec4949));
				mountainImage.setVisibility(View.GONE);
			}
			useAirportView.setOnClickListener(new ComingSoonClickListener(this));
		}
	}

	@Override
	public void onClick(final View v) {
		// While popupWindow is showing, taps on any entry return here without effect.
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		switch (v.getId()) {
			case R.id.useCarNow: // 用车
				// Logged-out taps record MainActivity as the login class and open
				// VerificationLoginActivity instead of the target screen.
				if (!ZentafenApplication.getInstance().getLoggedIn()) {

					ClassFlagManager.getInstance().setLoginClass(MainActivity.class);
					Intent intent = new Intent(getActivity(), VerificationLoginActivity.class);
					startActivity(intent);
				} else {
					startActivity(BaseOrderCarActivity.createIntent(OrderCarRightNowActivity.class));
				}
				break;
            case R.id.useOrderCar: // 预约帮您找车
				// Both MobclickAgent.onEvent calls run before the login check, so logged-out taps reach them too.
				MobclickAgent.onEvent(ZentafenApplication.getInstance(), "allorder");
				MobclickAgent.onEvent(ZentafenApplication.getInstance(), "hp_order");
				if (!ZentafenApplication.getInstance().getLoggedIn()) {

					ClassFlagManager.getInstance().setLoginClass(MainActivity.class);
					Intent intent = new Intent(getActivity(), VerificationLoginActivity.class);
					startActivity(intent);
				} else {
					startActivity(BaseOrderCarActivity.createIntent(OrderCarReserveActivity.class));
				}
				break;

            case R.id.useMore: // 更多
				// More logs its event before the login check as well; only logged-in users get the
				// shortcut popup.
				MobclickAgent.onEvent(getActivity(), "hp_more");
				if (!ZentafenApplication.getInstance().getLoggedIn()) {
					ClassFlagManager.getInstance().setLoginClass(MainActivity.class);
					Intent intent = new Intent(getActivity(), VerificationLoginActivity.class);
					startActivity(intent);
				} else {
					showShortcutPopup();

				}
				break;
		}
	}

	private void showShortcutPopup() {
		// Reusing the popup keeps its shortcut list between showings until LogoutReceiver clears
		// it.
		if (shortcutPopup == null) {
			shortcutPopup = new MoreShortcutPopup((MainActivity) getActivity());
		}
		shortcutPopup.show();
	}

	/**
	 * Inner class so it can reach shortcutPopup: it clears the shortcut list, refreshes the
	 * adapter only if the popup is visible, then clears message notifications.
	 */
	class LogoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (shortcutPopup != null) {
				shortcutPopup.shortcuts.clear();
				if (shortcutPopup.isShowing()) {
					shortcutPopup.adapter.notifyDataSetChanged();
				}
			}
			mainActivity.clearMsgNotification();
		}

	}

	/**
	 * Built during construction, before onAttach. Empty or failed URLs show the default
	 * special-car banner; images are cached in memory and on disk, scaled EXACTLY and decoded as
	 * RGB_565.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_banner_for_special_car)
            .showImageOnFail(R.drawable.default_banner_for_special_car).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FragmentBitmapDisplayer(this)).build();

	/**
	 * Clears listeners and specialCarInfo before the request so a stale entry cannot be opened
	 * while it runs; BannerLoadCallback later calls showBanner with saveCache true.
	 */
	public void loadBanner() {
		foundText.setVisibility(View.GONE);
		foundText.setOnClickListener(null);
		bannerImage.setOnClickListener(null);
		specialCarInfo = null;
		MainActivity mainActivity = (MainActivity) getActivity();
		HttpRequestTask task = new HttpRequestTask(new BannerLoadCallback(this, mainActivity));
		Map<String, String> params = new HashMap<String, String>();
		// Requests by MainActivity's currentCityName with business_type "10", using GET.
		params.put("city", mainActivity.currentCityName);
		params.put("business_type", "10");
		task.setUrlAndParams(ApiUrls.bannerUrl, params);
		task.execute("get");// 指定METHOD_GET

	}

	private void loadBannerFromJson(String locationCity, String response, boolean isCache) {
		try {
			showBanner(locationCity, new JSONObject(response), isCache);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early when detached or when the city fails CommonUtils.hasEmptyValue. Null data
	 * keeps the previous specialCarInfo; otherwise it is replaced by the parsed entry and, with
	 * saveCache true, stored under city.
	 */
	void showBanner(String city, JSONObject data, boolean saveCache) {
		MainActivity ac = (MainActivity) getActivity();
		if (ac == null || CommonUtils.hasEmptyValue(city))
			return;
		if (data != null) {
			specialCarInfo = DiscoveryEntry.parseDiscovery(data);
			if (saveCache) {
				ZentafenApplication.saveSpecialCarBanner(city, data.toString());
			}
		}
		if (specialCarInfo != null) {
			// Falls back to the shared ImageLoader instance when MainActivity has none yet.
			if (ac.imageLoader == null) {
				ac.imageLoader = ImageLoader.getInstance();
			}
			ac.imageLoader.displayImage(specialCarInfo.picAndroidUrl, bannerImage, displayOptions);
			// The banner listener is set only for a non-empty url; otherwise the listener cleared
			// by loadBanner stays cleared.
			if (!CommonUtils.hasEmptyValue(specialCarInfo.url))
				bannerImage.setOnClickListener(new BannerClickListener(this, ac));
			// The discovery text appears only for network data: with saveCache false, as on the
			// cached path from onCreateView, it is hidden.
			if (specialCarInfo.showDiscoveryBtn && saveCache) {
				foundText.setVisibility(View.VISIBLE);
				foundText.setOnClickListener(new FoundBannerClickListener(this, ac));
			} else {
				foundText.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Reloads nearby count, banner and icons together without comparing cities, unlike
	 * onHiddenChanged.
	 */
	public void refreshAll() {
		loadNearbyCars();
		loadBanner();
		updateQuickIcons();

	}

	@Override
	public void attachView(View msgView) {
		msgScrollView.addViewIfAbsent(msgView);
		LogUtils.info("HomeMsgManager", "SpecialCarFragment.ScrollView.addMsgView(v);");
	}

	@Override
	public View.OnClickListener createClickListener(List<OrderInfo> data) {
		// Each call gets its own listener bound to that list; the list is read at click time, so
		// later changes to it are seen.
		return new MsgMoreClickListener(this, data);
	}

}
