/*
 * Home-screen fragment for test-drive ordering: it shows a city banner, a nearby-count badge
 * inside a scrolling message strip, and two buttons that start right-now or reserved test-drive
 * orders, sending users who are not logged in to the login screen first. On creation it shows the
 * banner JSON stored for the shown city, then requests a fresh banner and the nearby count. The
 * replies come back through BannerLoadCallback2, and through NeighboringCallback or
 * OrderCountCallback, which call showBanner and update orderBadge. The city field records the
 * host's city so that onHiddenChanged reloads only after a change. The host must be MainActivity,
 * because onAttach and other methods cast to it.
 */
package com.zentafen.androiddrive;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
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
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterCallback;
import com.zentafen.androiddrive.business.home.adapter.NotificationListener;
import com.zentafen.androiddrive.business.model.DiscoveryEntry;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.service.MapProvider;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.service.geo.GeoApi;
import com.zentafen.androiddrive.service.api.impl.CarQueryApiImpl;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.ordercar.BaseOrderCarActivity;
import com.zentafen.androiddrive.testDrive.ordercar.OrderCarShiJiaReserveActivity;
import com.zentafen.androiddrive.testDrive.ordercar.OrderCarShiJiaRightNowActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.HomeMsgScrollView;
import com.zentafen.androiddrive.view.NearDriverView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDriveFragment extends Fragment implements View.OnClickListener, MsgCenterCallback, NotificationListener {
    /**
     * Starts empty, is set to the host's currentCityName in onCreateView, and is compared with it
     * in onHiddenChanged to decide whether to reload.
     */
    public String city = "";
    /**
     * Parsed banner entry; reset to null by each loadBanner and read by FoundClickListener when
     * the banner is tapped.
     */
    DiscoveryEntry driveInfo;
    HomeMsgScrollView msgScrollView;
    /**
     * An empty or failed banner URL shows the default banner. Images are cached in memory and on
     * disk and decoded as RGB_565, which uses two bytes per pixel instead of the four of
     * ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_banner_for_test_drive)
            .showImageOnFail(R.drawable.default_banner_for_test_drive)
            .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .displayer(new TestDriveImageDisplayer(this)).build();
    private ImageView banner;
    private TextView found;
    private ImageView rightNowIcon;
    private ImageView mountainImage;
    private ImageView testDriveIcon;
    private MainActivity mainActivity;
    /**
     * Count badge appended to msgScrollView in bindViews and updated by the nearby-count
     * callbacks.
     */
    NearDriverView orderBadge;
    /**
     * Mirrors the last onHiddenChanged value so that onResume skips its work while the fragment is
     * hidden.
     */
    private boolean hidden = false;

    @Override
    public void onAttach(Activity activity) {
        // Kept as a field for onResume and onHiddenChanged; the cast fails for any host that is
        // not MainActivity.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before parseBanner, because showBanner writes to banner and sets its
        // click listener.
        View layout = inflater.inflate(R.layout.fragment_test_drive, null);
        bindViews(layout);
        // The stored JSON is shown with cache false, so it is not saved again; if it does not
        // parse, parseBanner prints the JSONException and nothing is shown.
        parseBanner(ZentafenApplication.getLastLocationShort(),
                ZentafenApplication.getTestDriveBanner(ZentafenApplication.getShowShort()), false);
        city = ((MainActivity) getActivity()).currentCityName;
        // city is set before loadBanner, so a later onHiddenChanged with the same city only
        // restarts the badge count.
        loadBanner();
        requestNearby();
        return layout;
    }

    @Override
    public void onResume() {
        // The same steps run in onHiddenChanged when the fragment is shown again; skipping them
        // here keeps a hidden fragment from calling addHomeMessage or starting the auto scroll.
        if (!hidden) {
            mainActivity.addHomeMessage(this);
            msgScrollView.scheduleAutoScroll();
            applyStyle();
        }
        super.onResume();
    }

    private void applyStyle() {
        // Icons and strip color are set in code each time the fragment resumes while visible, and
        // the mountain image is hidden every time.
        testDriveIcon.setImageResource(R.drawable.icon_order_test_drive);
        rightNowIcon.setImageResource(R.drawable.icon_test_drive_right_now);
        msgScrollView.setBackgroundColor(getResources().getColor(R.color.cor_ec4949));
        mountainImage.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            // A city change reloads both the banner and the nearby count; otherwise only the
            // badge's counting restarts. Example: the host switches from city A to city B while
            // the fragment is hidden, so showing it calls loadBanner and requestNearby for B.
            if (!city.equals(((MainActivity) getActivity()).currentCityName)) {
                city = ((MainActivity) getActivity()).currentCityName;
                loadBanner();
                requestNearby();
            } else {
                orderBadge.startCounting();
            }
            mainActivity.addHomeMessage(this);
            msgScrollView.scheduleAutoScroll();
        }
    }

    public void requestNearby() {
        // No request is sent while the host has no current position.
        LatLng target = ((MainActivity) getActivity()).getCurrentLatLng();
        if (target != null) {
            // When isLocationSameAsShow is true, requestNearbyAt sends the coordinates; otherwise
            // requestNearbyBaidu queries by the shown city short name.
            if (ZentafenApplication.getInstance().isLocationSameAsShow()) {
                requestNearbyAt(target);
            } else {
                requestNearbyBaidu(target);
            }
        }
    }

    protected void bindViews(View layout) {
        layout.findViewById(R.id.vg_test_drive_right_now).setOnClickListener(this);
        layout.findViewById(R.id.vg_order_test_drive).setOnClickListener(this);
        banner = (ImageView) layout.findViewById(R.id.banner);
        found = (TextView) layout.findViewById(R.id.found);
        rightNowIcon = (ImageView) layout.findViewById(R.id.test_driver_right_now);
        mountainImage = (ImageView) layout.findViewById(R.id.img_banner_mountain);
        testDriveIcon = (ImageView) layout.findViewById(R.id.test_drive);
        msgScrollView = (HomeMsgScrollView) layout.findViewById(R.id.msgCenterLay);

        // The badge is created in code and appended to the message strip, starting at count 0 with
        // second argument 1 until a callback updates it.
        orderBadge = new NearDriverView(getActivity());
        msgScrollView.appendView(orderBadge);
        orderBadge.setData(0, 1, true);
    }

    public void reload() {
        // Sends the same two requests as a city change in onHiddenChanged, but leaves the city
        // field as it is.
        requestNearby();
        loadBanner();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vg_test_drive_right_now:
                MobclickAgent.onEvent(getActivity(), "sj_now");
                MobclickAgent.onEvent(getActivity(), "allorder");
                MobclickAgent.onEvent(ZentafenApplication.getInstance(), "all_selectcar");

                // A user who is not logged in is sent to VerificationLoginActivity, with
                // MainActivity set as the login class in ClassFlagManager; a logged-in user opens
                // the right-now order screen.
                if (!ZentafenApplication.getInstance().getLoggedIn()) {
                    ClassFlagManager.getInstance().setLoginClass(MainActivity.class);
                    startActivity(new Intent(getActivity(), VerificationLoginActivity.class));
                } else
                    startActivity(BaseOrderCarActivity.createIntent(OrderCarShiJiaRightNowActivity.class));
                break;
            case R.id.vg_order_test_drive:
                MobclickAgent.onEvent(getActivity(), "allorder");
                MobclickAgent.onEvent(getActivity(), "sj_yuyue");
                // Same login check as the right-now case, but a logged-in user opens the reserve
                // order screen.
                if (!ZentafenApplication.getInstance().getLoggedIn()) {
                    ClassFlagManager.getInstance().setLoginClass(MainActivity.class);
                    startActivity(new Intent(getActivity(), VerificationLoginActivity.class));
                } else
                    startActivity(BaseOrderCarActivity.createIntent(OrderCarShiJiaReserveActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Replaced by a new CarQueryApiImpl on each nearby request, so only the latest requester is
     * kept.
     */
    private GeoApi nearbyRequester = null;

    private void requestNearbyBaidu(LatLng target) {
        nearbyRequester = new CarQueryApiImpl(getActivity());
        ResponseCallback callback = new OrderCountCallback(this);
        MapProvider provider = MapProvider.BAIDU;
        // Sends the shown city short name, the Baidu provider and key "41"; the reply goes to
        // OrderCountCallback, which reads the "41" entry.
        nearbyRequester.reverseGeocode(ZentafenApplication.getShowShort(), provider, "41", callback);
    }

    private void requestNearbyAt(LatLng target) {
        nearbyRequester = new CarQueryApiImpl(getActivity());
        ResponseCallback callback = new NeighboringCallback(this);
        String city = ZentafenApplication.getShowShort();
        double lat = target.latitude;
        double lng = target.longitude;
        MapProvider from = MapProvider.BAIDU;
        MapProvider to = MapProvider.BAIDU;
        // Arguments are the city, an empty string, longitude before latitude, Baidu as both source
        // and target provider, key "41" and 2; the reply goes to NeighboringCallback.
        nearbyRequester.estimateWithCount(city, "", lng, lat, from, to, "41", 2, callback);
    }

    public void loadBanner() {
        // Old banner state is cleared first, so a click target or driveInfo from the previous city
        // is gone while the new request is pending.
        found.setVisibility(View.GONE);
        found.setOnClickListener(null);
        banner.setOnClickListener(null);
        driveInfo = null;
        final MainActivity activity = (MainActivity) getActivity();
        // The activity is captured here and handed to BannerLoadCallback2, which reads its current
        // city name when the reply arrives.
        HttpRequestTask task = new HttpRequestTask(new BannerLoadCallback2(this, activity));
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", activity.currentCityName);
        params.put("business_type", "40");
        task.setUrlAndParams(ApiUrls.TEST_DRIVE_BANNER, params);
        // The reply is handled in BannerLoadCallback2, which calls showBanner only when ret_code
        // is 200.
        task.execute("get");
    }

    private void parseBanner(final String city, final String strBanner, boolean cache) {
        try {
            showBanner(city, new JSONObject(strBanner), cache);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the fragment is detached or CommonUtils.hasEmptyValue reports the city
     * empty. With null data, the driveInfo already held is shown again; with cache true, the raw
     * JSON is saved for city through ZentafenApplication.saveTestDriveBanner.
     */
    void showBanner(final String city, JSONObject data, boolean cache) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && !CommonUtils.hasEmptyValue(city)) {
            if (data != null) {
                driveInfo = DiscoveryEntry.parseDiscovery(data);
                if (cache) {
                    ZentafenApplication.saveTestDriveBanner(city, data.toString());
                }
            }
            if (driveInfo != null) {
                // The host's ImageLoader is filled in from the singleton on first use.
                if (activity.imageLoader == null)
                    activity.imageLoader = ImageLoader.getInstance();
                activity.imageLoader.displayImage(driveInfo.picAndroidUrl, banner, imageOptions);
                // The banner becomes tappable only when the entry has a non-empty url;
                // FoundClickListener then opens that url in FoundWebViewActivity.
                if (!CommonUtils.hasEmptyValue(driveInfo.url)) {
                    banner.setOnClickListener(new FoundClickListener(this, activity));
                }
                if (driveInfo.showDiscoveryBtn) {
                }
                found.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void attachView(View v) {
        // addViewIfAbsent keeps a view that is passed twice from being added twice.
        msgScrollView.addViewIfAbsent(v);
        LogUtils.info("HomeMsgManager", "TestDriveFragment.ScrollView.removeMsgView(v);");
    }

    @Override
    public View.OnClickListener createClickListener(List<OrderInfo> orderInfos) {
        // Each call returns a new listener bound to the given order list; it opens the message
        // window only for two or more entries.
        return new ShowListClickListener(this, orderInfos);
    }
}
