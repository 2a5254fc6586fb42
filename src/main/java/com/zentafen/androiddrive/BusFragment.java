/*
 * Shows the bus-service home tab: a banner image, two tiles for ordering a bus and suggesting a
 * line, a discovery link and a scrolling message strip. On creation it binds the views and shows
 * the banner cached for the last short location. It then records the host's city and requests
 * fresh home data for it. The request's callback is given this fragment and the host activity. The
 * fields currentCity, bannerInfo and hidden carry state between the lifecycle callbacks, the
 * reload path and showBanner.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.bus.my.BusOrderListActivity;
import com.zentafen.androiddrive.bus.my.BusSuggestInputActivity;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterCallback;
import com.zentafen.androiddrive.business.home.adapter.NotificationListener;
import com.zentafen.androiddrive.business.model.DiscoveryEntry;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.view.HomeMsgScrollView;
import com.zentafen.androiddrive.view.NearDriverView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two callback interfaces let the host add views to the message strip (attachView) and build
 * click listeners over a list of orders (createClickListener).
 */
public class BusFragment extends Fragment implements View.OnClickListener ,MsgCenterCallback,NotificationListener{
	
	private ImageView bannerView;
	HomeMsgScrollView messageScrollView;
	private NearDriverView msgCenterController;
	private MainActivity mainActivity;
	private TextView foundText;
	private ImageView busOrderIcon;
	private ImageView suggestIcon;
	private ImageView mountainImage;
	/**
	 * Starts as an empty entry and is replaced only when showBanner receives non-null JSON, so a
	 * call without JSON redraws the last parsed banner.
	 */
	DiscoveryEntry bannerInfo = new DiscoveryEntry();
	/**
	 * Holds the city that was last loaded; onHiddenChanged compares it with the activity's current
	 * city to decide whether to reload. It starts empty.
	 */
	public String currentCity = "";
	
	/**
	 * An empty or failed URI falls back to the default bus banner, and images are cached in memory
	 * and on disk. RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888.
	 */
	private DisplayImageOptions displayOptions=new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.default_banner_for_bus)
	.showImageOnFail(R.drawable.default_banner_for_bus)
	.cacheOnDisk(true)
	.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
	.displayer(new ImageDisplayer(this))
	.build();
	/**
	 * Mirrors the last onHiddenChanged value so that onResume does not register or scroll while
	 * the tab is hidden.
	 */
	private boolean hidden = false;
	
	
	@Override
    public void onAttach(Activity activity) {
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_bus, null);
		bindViews(rootView);
		// With isSaveShow false, showBanner parses the cached banner without saving it again.
		parseBannerJson(ZentafenApplication.getLastLocationShort(),ZentafenApplication.getBusBanner(ZentafenApplication.getShowShort()), false);
		// Recorded so a later onHiddenChanged can detect a city change; loadBusInfo itself reads
		// the activity's city directly.
		currentCity = ((MainActivity)getActivity()).currentCityName;
		loadBusInfo();
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		// Only a visible tab registers for home messages, restarts auto-scrolling and reapplies
		// the skin.
		if(!hidden){
			mainActivity.addHomeMessage(this);
			messageScrollView.scheduleAutoScroll();
			updateModeButtons();
		}
		super.onResume();
	}
	
	
	private void updateModeButtons() {
		
		// The skin value selects the tile icons and strip colour; only skin 2 shows the mountain
		// overlay, and every other value uses the default icons.
		if(1 == ZentafenApplication.getInstance().getAppSkin()){
			busOrderIcon.setImageResource(R.drawable.skin_ordercar_time);
			suggestIcon.setImageResource(R.drawable.skin_ordercar_rightnow);
			messageScrollView.setBackgroundColor(getResources().getColor(R.color.cor_ec4949));
			mountainImage.setVisibility(View.GONE);
		}else if(2 == ZentafenApplication.getInstance().getAppSkin()){
			//春节
			busOrderIcon.setImageResource(R.drawable.skin_spring_ordercar_rightnow);
			suggestIcon.setImageResource(R.drawable.skin_spring_ordercar_time);
			messageScrollView.setBackgroundColor(getResources().getColor(R.color.cor_94cd56));
			mountainImage.setVisibility(View.VISIBLE);
		}else{
			busOrderIcon.setImageResource(R.drawable.icon_bus_order_right_now);
			suggestIcon.setImageResource(R.drawable.icon_bus_suggest_new_line);
			messageScrollView.setBackgroundColor(getResources().getColor(R.color.cor_ec4949));
			mountainImage.setVisibility(View.GONE);
		}
		
		
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if(!hidden){
			// If the city changed while the tab was hidden, it reloads for the new city; otherwise
			// it only restarts the counter in the message view.
			if(!currentCity.equals(((MainActivity)getActivity()).currentCityName)){
				
				currentCity = ((MainActivity)getActivity()).currentCityName;
				loadBusInfo();
			}else{
				
				msgCenterController.startCounting();
			}
			// Showing the tab repeats the same registration and auto-scroll as onResume, because
			// onResume is not called when a hidden fragment is shown.
			mainActivity.addHomeMessage(BusFragment.this);
			messageScrollView.scheduleAutoScroll();
		}
	}

	protected void bindViews(View rootView) {
		rootView.findViewById(R.id.ll_order_bus_right_now).setOnClickListener(this);
		rootView.findViewById(R.id.ll_suggest_bus).setOnClickListener(this);
		
		bannerView = (ImageView) rootView.findViewById(R.id.banner);
		busOrderIcon = (ImageView)rootView.findViewById(R.id.iv_order_bus);
		suggestIcon = (ImageView) rootView.findViewById(R.id.iv_suggest_bus);
		foundText = (TextView) rootView.findViewById(R.id.found);
		
		mountainImage = (ImageView) rootView.findViewById(R.id.img_banner_mountain);
		
		messageScrollView = (HomeMsgScrollView) rootView.findViewById(R.id.msgCenterLay);
		// The message view is built in code and added to the scroll strip before its data is set.
		msgCenterController = new NearDriverView(getActivity());

		messageScrollView.appendView(msgCenterController);
		msgCenterController.setData(0, 2, true);

	}
	public void refresh(){

		loadBusInfo();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order_bus_right_now:
			// When the user is not logged in, MainActivity is stored as the class to return to
			// after login and the login screen opens; the return skips analytics and navigation.
			if(!ZentafenApplication.getInstance().getLoggedIn()){
				ClassFlagManager.getInstance().setLoginClass(MainActivity.class);
				startActivity(new Intent(getActivity(), VerificationLoginActivity.class));
				return;
			}
			MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_order");
			// Passes the host's current city name under the extra key "currentCity".
			startActivity(new Intent(ZentafenApplication.getInstance(), BusOrderListActivity.class).putExtra("currentCity", ((MainActivity)getActivity()).currentCityName));
			getActivity().overridePendingTransition(R.anim.window_in_from_right,R.anim.window_out_to_left);
			break;

		case R.id.ll_suggest_bus:
			if(!ZentafenApplication.getInstance().getLoggedIn()){
				ClassFlagManager.getInstance().setLoginClass(MainActivity.class);
				startActivity(new Intent(getActivity(), VerificationLoginActivity.class));
				return;
			}
			MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_create");
			startActivity(new Intent(ZentafenApplication.getInstance(), BusSuggestInputActivity.class));
			getActivity().overridePendingTransition(R.anim.window_in_from_right,R.anim.window_out_to_left);
			break;
		default:
			break;
		}

	}

	public void loadBusInfo() {
		// Hides the discovery link and removes the banner and link listeners before the request,
		// so old targets cannot be clicked while loading; showBanner adds them back.
		foundText.setVisibility(View.GONE);
		foundText.setOnClickListener(null);
		bannerView.setOnClickListener(null);
		MainActivity mainActivity=(MainActivity) getActivity();
		HttpRequestTask requestTask = new HttpRequestTask(new HomeDataCallback(BusFragment.this,mainActivity));
		Map<String,String> params=new HashMap<String, String>();
		params.put("city", mainActivity.currentCityName);
		params.put("business_type", "60");
		// Sends a GET with the host's city and a fixed business_type of "60".
		requestTask.setUrlAndParams(ApiUrls.URL_BUS_HOME, params);
		requestTask.execute("get");
	}

	
	
	/**
	 * On malformed JSON the stack trace is printed and the banner is left as it was.
	 */
	private void parseBannerJson(String city,String result,boolean isSaveShow) {
		JSONObject bannerJson = null;
		try {
			bannerJson = new JSONObject(result);
			showBanner(city,bannerJson,isSaveShow);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void showBanner(String city,JSONObject result,boolean isSaveShow) {
		// Returns without doing anything when the fragment is detached or the city is empty.
		MainActivity activity = (MainActivity)getActivity();
		if(activity==null){
			return;
		}
		if(CommonUtils.hasEmptyValue(city)){
			return;
		}
		// Banner data is parsed whenever present; only fresh server data is cached for the city.
		if(result!=null){
			bannerInfo = DiscoveryEntry.parseDiscovery(result);
			if(isSaveShow){
				ZentafenApplication.saveBusBanner(city,result.toString());
			}
		}
		if( bannerInfo!=null ){
			// Gets the ImageLoader singleton on first use and stores it on the activity for reuse.
			if(activity.imageLoader==null){
				activity.imageLoader=ImageLoader.getInstance();
			}
			try {
				activity.imageLoader.displayImage(bannerInfo.picAndroidUrl, bannerView, displayOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The banner is clickable only when the entry has a target URL.
			if(!CommonUtils.hasEmptyValue(bannerInfo.url)){
				bannerView.setOnClickListener(new ShareClickListener(BusFragment.this,activity));
			}
			// The discovery link needs both the entry flag and fresh data; for example,
			// onCreateView passes false, so the link stays hidden until the server response
			// arrives.
			if(bannerInfo.showDiscoveryBtn && isSaveShow){
				foundText.setVisibility(View.VISIBLE);
				foundText.setOnClickListener(new CityWebClickListener(BusFragment.this, activity));
			}else{
				foundText.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void attachView(View v) {
		// Delegates to the scroll strip's addViewIfAbsent rather than appending directly.
		messageScrollView.addViewIfAbsent(v);
		
	}


	@Override
	public View.OnClickListener createClickListener(List<OrderInfo> orderList) {
		
		// Each call builds a new listener bound to this fragment and the given order list.
		return new BannerClickListener2(BusFragment.this,orderList);
	} 

}
