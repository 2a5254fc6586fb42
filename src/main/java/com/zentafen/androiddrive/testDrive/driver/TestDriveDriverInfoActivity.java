/*
 * Shows one driver's profile, car, price, facilities and comment tags for a test-drive order, and
 * lets the user collect or uncollect the driver. onCreate reads the driver id, order type, city
 * and airport code from the launching intent, binds the views, then loadData prepares the per-user
 * collected-drivers cache and starts two GET requests, one for the driver and one for the latest
 * comment. Each request callback receives this activity; showDriverInfo stores the result in
 * driverInfo and fills every section. Collect taps POST or DELETE to the favorite endpoint, and
 * updateCollectState keeps the icon, count and cache in step. Leaving the screen sets a result
 * carrying the collected state.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.driver.CarFacility;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommentTagStatistics;
import com.zentafen.androiddrive.business.model.DriverInfo2;
import com.zentafen.androiddrive.business.model.DriverInfoList;
import com.zentafen.androiddrive.business.model.FeeParser;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.my.CollectedDriversActivity;
import com.zentafen.androiddrive.my.ShareAppActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.ImageUtil;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.FlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDriveDriverInfoActivity extends BaseTitleActivity implements OnClickListener {

	/**
	 * Public static intent extra key read in onCreate; when absent, the city falls back to the
	 * application's last shown short city name.
	 */
	public static String airportCityKey = "_airport_city_key";// 机场所在城市 
	
	/**
	 * Intent extra key for the airport code passed to the price lookup; when absent the code is
	 * null.
	 */
	public static String airportCodeKey= "_airport_code_key"; // 机场三字码
	
	private LinearLayout priceLayout;
	/**
	 * Set only by matchPriceRule and never cleared, so it stays null when no price item matches
	 * the driver's car type and the price text is then left unset.
	 */
	private CarTypeItem priceRule;// 价格规则
	private TextView minPriceText;
	private TextView priceContentText;
	/**
	 * Null until the driver info request returns a non-null result; share, updateCollectState and
	 * finishWithResult read it, so their outcome depends on whether loading has finished.
	 */
	DriverInfo2 driverInfo;
	private LinearLayout selectedLayout;
	/**
	 * Selection payload passed in by the caller; its presence decides whether the selected layout
	 * is shown, and submit broadcasts it back unchanged.
	 */
	private DriverInfo decideData;
	private TextView submitText;

	/**
	 * Collected drivers for the current user, read in loadData and rewritten through writeCache
	 * whenever the collected state changes.
	 */
	private DriverInfoList driverCache; // 从缓存加载
	private String cacheKey;// 缓存搜藏司机的 key

	private TextView collectCountText;
	private LinearLayout collectLayout;
	private ImageView collectImage;
	private ImageView headImage;
	private TextView nameText;
	private TextView serverCountText;
	private TextView serverAgeText;
	private TextView percentText;

	private ImageView carIconImage;
	private TextView brandText;
	private TextView typeText;
	private TextView seatText;
	private TextView plateText;

	TextView commentNowNameText;
	TextView commentNowDateText;
	TextView commentNowContentText;
	TextView commentMoreText;
	private FlowLayout commentLabelFlow;

	private LinearLayout facilityLayout;
	private LinearLayout facility1Layout;
	private ImageView facility1Image;
	private TextView facility1Text;
	private LinearLayout facility2Layout;
	private ImageView facility2Image;
	private TextView facility2Text;
	private LinearLayout facility3Layout;
	private ImageView facility3Image;
	private TextView facility3Text;
	private LinearLayout facility4Layout;
	private ImageView facility4Image;
	private TextView facility4Text;
	private LinearLayout facilityMoreLayout;
	private TextView facilityMoreCountText;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Kept as the raw intent string; loadData parses it with Integer.parseInt, so it must be a
	 * decimal integer or a NumberFormatException is thrown.
	 */
	private String driverId;
	private String cityName;
	/**
	 * 1 gives a horizontal price layout with the "+" price format; any other value stacks the
	 * price vertically and adds the overtime and over-kilometre wording.
	 */
	private int orderType = 1;
	private String airportCode;

	/**
	 * Views must be bound before loadData starts the requests, because their callbacks write into
	 * these views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.driver_info);
		setTitleSplitColor(35);

		// 标题栏
		middleButton.setText("司机详情");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("分享");
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
		// 控件
		bindViews();

		Intent intent = getIntent(); // 获取参数
		// The driver id extra uses this class's simple name as its key.
		driverId = intent.getStringExtra(TestDriveDriverInfoActivity.class.getSimpleName());
		// The hasExtra check and the default both yield 1, so a missing extra always means order
		// type 1.
		orderType = intent.hasExtra(FeeParser.class.getSimpleName()) ? intent
				.getIntExtra(FeeParser.class.getSimpleName(), 1) : 1;
		cityName = intent.hasExtra(airportCityKey) ? intent.getStringExtra(airportCityKey) : ZentafenApplication.getLastShowShort();
		airportCode = intent.hasExtra(airportCodeKey) ? intent.getStringExtra(airportCodeKey) : null;

		// The extra must hold a DriverInfo; the cast happens on whatever Serializable is stored
		// under "user_decide_data".
		decideData = intent.hasExtra("user_decide_data") ? (DriverInfo)
				intent.getSerializableExtra("user_decide_data") : null;
		if (decideData == null) {
			selectedLayout.setVisibility(View.GONE);
		} else {
			selectedLayout.setVisibility(View.VISIBLE);
		}

		// Runs last, after the intent values it relies on (driverId, cityName, airportCode) are
		// set.
		loadData();

	}

	/**
	 * Does nothing until the driver info has loaded; after that it logs the share event and opens
	 * ShareAppActivity with a slide-up animation and source "share_other".
	 */
	final void share() {
		if (driverInfo != null) {
			MobclickAgent.onEvent(this, "card_share");
			ShareAppActivity.ShareData shareData = new ShareAppActivity.ShareData(
					getString(R.string.share_driver_title),
					getString(R.string.share_driver_text), "", "",
					R.drawable.share_sina_driver, driverInfo.photoId, -1,
					driverInfo.shareUrl);
			Intent intent = new Intent();
			intent.putExtra("share_data", shareData);
			intent.setClass(this, ShareAppActivity.class);
			intent.putExtra("source", "share_other");
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, 0);
		}
	}

	/**
	 * The collect layout gets no click listener here; showDriverInfo adds it only for drivers who
	 * are not blacked, so taps before loading do nothing.
	 */
	protected void bindViews() {
		collectCountText = (TextView) findViewById(R.id.driver_info_collect_count);
		collectLayout = (LinearLayout) findViewById(R.id.driver_info_collect);
		collectImage = (ImageView) findViewById(R.id.driver_info_collect_img);
		// 司机基本资料
		headImage = (ImageView) findViewById(R.id.driver_info_head);
		nameText = (TextView) findViewById(R.id.driver_info_name);
		serverCountText = (TextView) findViewById(R.id.driver_info_server_count_30);
		serverAgeText = (TextView) findViewById(R.id.driver_info_server_age);
		percentText = (TextView) findViewById(R.id.driver_info_percent);

		selectedLayout = (LinearLayout) findViewById(R.id.selected);
		submitText = (TextView) findViewById(R.id.submit);

		carIconImage = (ImageView) findViewById(R.id.driver_info_car_icon);
		brandText = (TextView) findViewById(R.id.driver_info_brand);
		typeText = (TextView) findViewById(R.id.driver_info_type);
		seatText = (TextView) findViewById(R.id.driver_info_seat);
		plateText = (TextView) findViewById(R.id.driver_info_plate);

		priceLayout = (LinearLayout) findViewById(R.id.driver_info_price_layout);
		minPriceText = (TextView) findViewById(R.id.driver_info_price_min);
		priceContentText = (TextView) findViewById(R.id.driver_info_price_content);

		commentNowNameText = (TextView) findViewById(R.id.driver_info_car_comment_now_name);
		commentNowDateText = (TextView) findViewById(R.id.driver_info_car_comment_now_date);
		commentNowContentText = (TextView) findViewById(R.id.driver_info_car_comment_now_content);
		commentMoreText = (TextView) findViewById(R.id.driver_info_car_comment_more);
		commentMoreText.setOnClickListener(this);
		commentLabelFlow = (FlowLayout) findViewById(R.id.driver_info_car_comment_label);
		commentLabelFlow.setSingleLine(true);

		facilityLayout = (LinearLayout) findViewById(R.id.driver_info_car_facility_layout);
		facility1Layout = (LinearLayout) findViewById(R.id.driver_info_car_facility_1);
		facility1Image = (ImageView) findViewById(R.id.driver_info_car_facility_1_img);
		facility1Text = (TextView) findViewById(R.id.driver_info_car_facility_1_txt);
		facility2Layout = (LinearLayout) findViewById(R.id.driver_info_car_facility_2);
		facility2Image = (ImageView) findViewById(R.id.driver_info_car_facility_2_img);
		facility2Text = (TextView) findViewById(R.id.driver_info_car_facility_2_txt);
		facility3Layout = (LinearLayout) findViewById(R.id.driver_info_car_facility_3);
		facility3Image = (ImageView) findViewById(R.id.driver_info_car_facility_3_img);
		facility3Text = (TextView) findViewById(R.id.driver_info_car_facility_3_txt);
		facility4Layout = (LinearLayout) findViewById(R.id.driver_info_car_facility_4);
		facility4Image = (ImageView) findViewById(R.id.driver_info_car_facility_4_img);
		facility4Text = (TextView) findViewById(R.id.driver_info_car_facility_4_txt);
		facilityMoreLayout = (LinearLayout) findViewById(R.id.driver_info_car_facility_more);
		facilityMoreLayout.setOnClickListener(this);
		facilityMoreCountText = (TextView) findViewById(R.id.driver_info_car_facility_more_count);

		submitText.setOnClickListener(this);

	}

	protected void loadData() {

		// 从缓存读取收藏司机列表
		cacheKey = String.format("cache_store_driver_%s",
				UserSession.getInstance().userId);
		// A missing cache entry is replaced by an empty list that is written back at once, so
		// later updateOrAdd and removeById calls always have a list to work on.
		driverCache = (DriverInfoList) ZentafenApplication.getInstance()
				.readCache(cacheKey);
		if (driverCache == null) {
			driverCache = new DriverInfoList();
			ZentafenApplication.getInstance().writeCache(driverCache, cacheKey);
		}

		// An empty or blank id shows an error toast and closes the screen without sending either
		// request.
		if (driverId == null || driverId.trim().length() <= 0) {
			showToast("司机信息" + getString(R.string.data_error));
			finish();
		} else {
			// Both requests are sent at once and their callbacks may arrive in either order.
			loadDriverInfo(Integer.parseInt(driverId));
			loadComments(Integer.parseInt(driverId));
		}

	}

	private void loadDriverInfo(int driverId) {
		DialogFacade.showToast(this, "");
		HttpRequestTask task = new HttpRequestTask(new DriverInfoLoadCallback(this));
		HashMap<String, String> params = new HashMap<String, String>();
		// The integer id is sent back as its decimal text, e.g. 57 becomes "57".
		params.put("driver_id", new StringBuilder().append(driverId).toString());
		task.setUrlAndParams(ApiUrls.driverInfoUrl, params);
		task.execute("get");
	}

	/**
	 * Called by the driver info callback; a null result only shows a toast, leaving driverInfo
	 * null and every section at its layout defaults.
	 */
	final void showDriverInfo(DriverInfo2 info) {
		if (info == null) {
			showToast("获取司机信息" + getString(R.string.data_error));
		} else {
			driverInfo = info;

			// Must run before the price section below, which reads the priceRule this sets.
			matchPriceRule(cityName, orderType);

			// 收藏
			if (info.blacked) {
				collectLayout.setClickable(false);
				// INVISIBLE keeps the collect area's space in the layout while hiding it.
				collectLayout.setVisibility(View.INVISIBLE);
			} else {
				collectLayout.setOnClickListener(this);
				collectImage
						.setImageResource(info.collected ? R.drawable.small_red_heart
								: R.drawable.small_red_heart_empty);
				// Keeps a collected driver's shown count at least 1, e.g. collected with
				// collectTimes 0 displays "1".
				if (info.collected && info.collectTimes < 1) {
					info.collectTimes = 1;
				}
				collectCountText.setText(new StringBuilder().append(
						info.collectTimes).toString());
			}
			if (info.collected) {
				// Refreshes the in-memory cache entry; the list is only persisted when
				// updateCollectState or loadData call writeCache.
				driverCache.updateOrAdd(driverId, info, cityName);
			}

			// 基本资料
			if (info.photoId != null
					&& !TextUtils.isEmpty(info.photoId.trim())) {
				// A null or blank photo id skips loading, so the head image keeps its layout
				// image.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnFail(R.drawable.default_driver_head)
						.showImageForEmptyUri(R.drawable.default_driver_head)
						.cacheOnDisk(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new RoundedBitmapDisplayer(360))
						.considerExifParams(true).build();
				imageLoader.displayImage(info.photoId, headImage, options);
			}
			nameText.setText(info.name);
			// Counts, years and rate of zero or less leave the text and its tip at their layout
			// defaults, e.g. a rate of 98 shows "98%".
			if (info.serviceTimesInThirtyDays > 0) {
				serverCountText.setText(new StringBuilder().append(
						info.serviceTimesInThirtyDays).toString());
				findViewById(R.id.driver_info_server_count_30_tip)
						.setVisibility(View.VISIBLE);
			}
			if (info.drivingYears > 0) {
				serverAgeText.setText(new StringBuilder().append(
						info.drivingYears).toString());
				findViewById(R.id.driver_info_server_age_tip).setVisibility(
						View.VISIBLE);
			}
			if (info.getGoodCommentRate() > 0) {
				percentText.setText(new StringBuilder()
						.append(info.getGoodCommentRate()).append("%")
						.toString());
			}

			// 车辆信息
			if (info.carTypeXhdpi != null
					&& !TextUtils.isEmpty(info.carTypeXhdpi.trim())) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnFail(R.drawable.driver_info_car_icon)
						.showImageForEmptyUri(R.drawable.driver_info_car_icon)
						.cacheOnDisk(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true).build();
				// getString throws JSONException when the text is not a JSON object or the key is
				// absent; the exception is only printed, so the car icon keeps what the layout
				// set.
				try {
					JSONObject carTypeXhdpi = new JSONObject(info.carTypeXhdpi);
					if (carTypeXhdpi != null) {
						imageLoader.displayImage(carTypeXhdpi.getString("6"),
								carIconImage, options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Brand "A" with colour name "红" is shown as "A (红色)".
			brandText.setText(String.format("%s %s", info.brand, "("
					+ info.colorName + "色)"));
			typeText.setText(info.carType);
			seatText.setText("可乘" + info.seatNum + "人");
			plateText.setText(info.vehicleNumber);

			priceLayout
					.setOrientation(orderType != 1 ? LinearLayout.VERTICAL
							: LinearLayout.HORIZONTAL);

			// With minFee 100, formatted hourly part P and feePerKilometer 2, order type 1 shows
			// "100元起" and "P+2元/公里"; other types show "超时P 超公里2元/公里".
			if (priceRule != null) {
				minPriceText.setText(new StringBuilder().append(
						priceRule.getMinFee()).append("元起").toString());
				priceContentText
						.setText(new StringBuilder()
								.append(orderType == 1 ? ""
										: "超时")
								.append(CommonUtils.formatPrice(
										priceRule.getFeePerHour(),
										priceRule.getGranularity()))
								.append(orderType == 1 ? "+"
										: " 超公里")
								.append(priceRule.getFeePerKilometer()).append("元/公里")
								.toString());
			}
			// 爱车设施
			showFacilities();

			// 评价标签
			showLabels(info.getCommentTagStats());
		}
	}

	/**
	 * The first price item whose car type id occurs anywhere inside the driver's carType wins, so
	 * list order matters when ids overlap. For carType "12" with ids "1" then "12", "1" is chosen.
	 * priceRule is not reset, and getTdPrices must return a list, even if empty.
	 */
	private void matchPriceRule(String cityName, int orderType) {

		// 计算价格规则
		PriceConfigCache priceCache = PriceConfigCache.getInstance();
		// The order type is passed as text, e.g. 2 becomes "2", together with the city and airport
		// code read in onCreate.
		List<CarTypeItem> prices = priceCache.getTdPrices(cityName, ""
				+ orderType,airportCode);
		// A null carType matches no item, leaving priceRule as it was.
		for (CarTypeItem carTypeItem : prices) {
			if (driverInfo.carType != null
					&& driverInfo.carType.contains(String.valueOf(carTypeItem.getCarTypeId()))) {
				priceRule = carTypeItem;
				break;
			}
		}
	}

	/**
	 * A null or empty facility list leaves all facility views as the layout set them.
	 */
	private void showFacilities() {
		if (driverInfo.facilityTags != null) {
			// The thresholds below work out to 0, 1, 2 and 3, so n facilities fill the first
			// min(n, 4) slots in list order; only the first slot makes the outer facility layout
			// visible.
			int limit = 4;
			int facilityCount = driverInfo.facilityTags.size();
			if (facilityCount > 0) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheOnDisk(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true).build();
				if (facilityCount > limit - 4) {
					CarFacility facility0 = driverInfo.facilityTags.get(0);
					facilityLayout.setVisibility(View.VISIBLE);
					facility1Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(facility0.getImageId(),
							facility1Image, options);
					facility1Text.setText(facility0.getTagText());
				}
				if (facilityCount > limit - 3) {
					CarFacility facility1 = driverInfo.facilityTags.get(1);
					facility2Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(facility1.getImageId(),
							facility2Image, options);
					facility2Text.setText(facility1.getTagText());
				}
				if (facilityCount > limit - 2) {
					CarFacility facility2 = driverInfo.facilityTags.get(2);
					facility3Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(facility2.getImageId(),
							facility3Image, options);
					facility3Text.setText(facility2.getTagText());
				}
				if (facilityCount > limit - 1) {
					CarFacility facility3 = driverInfo.facilityTags.get(3);
					facility4Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(facility3.getImageId(),
							facility4Image, options);
					facility4Text.setText(facility3.getTagText());
				}
				if (facilityCount > limit - 1) {
					CarFacility facility3 = driverInfo.facilityTags.get(3);
					facility4Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(facility3.getImageId(),
							facility4Image, options);
					facility4Text.setText(facility3.getTagText());
				}
				// Beyond four facilities the extra count is shown, e.g. 6 facilities show "+2";
				// the full list is reached through the more layout's click.
				if (facilityCount > limit) {
					CarFacility facility3 = driverInfo.facilityTags.get(3);
					facilityMoreLayout.setVisibility(View.VISIBLE);
					facilityMoreCountText.setText("+" + (facilityCount - limit));
				}
			}
		}
	}

	private void showLabels(List<CommentTagStatistics> commentStats) {
		// Views are appended without clearing the flow, so each call adds another set of tags
		// after any already present.
		if (commentStats != null && commentStats.size() > 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Each tag is created with the screen density so its margins scale to the display.
			for (CommentTagStatistics item : commentStats) {
				commentLabelFlow.addView(createLabelView(this, metrics.density,
						item));
			}
			// The more tag is always added last, after every statistic's tag.
			commentLabelFlow.addView(createMoreTag(this, metrics.density));
		} else {
			// An absent or empty list hides both the flow and its surrounding label layout.
			commentLabelFlow.setVisibility(View.GONE);
			findViewById(R.id.driver_info_car_comment_label_layout)
					.setVisibility(View.GONE);
		}
	}

	// 评论标签“更多”
	private TextView createMoreTag(Context context, float density) {
		// Horizontal padding is 6dp converted to pixels and vertical padding half of that, e.g.
		// 12px and 6px when 6dp is 12px.
		int paddingV = ImageUtil.dipToPx(context, 6.0f);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(paddingV, paddingV / 2, paddingV, paddingV / 2);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(context.getResources().getColor(R.color.black));
		textView.setBackgroundResource(R.drawable.good_tag_success);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adding 0.5 before the int cast rounds 5dp to the nearest pixel, e.g. density 1.5 gives
		// 7.5 + 0.5 = 8px and density 2.0 gives 10px.
		layoutParams.leftMargin = (int) (5 * density + 0.5f);
		textView.setLayoutParams(layoutParams);
		// Tapping this tag hands the activity to CommentMoreTagClickListener.
		textView.setOnClickListener(new CommentMoreTagClickListener(this));
		return textView;
	}

	/**
	 * Static and free of activity state, so one tag view depends only on the context, the density
	 * and the statistic passed in.
	 */
	private static TextView createLabelView(Context context, float density,
			CommentTagStatistics item) {
		int paddingV = ImageUtil.dipToPx(context, 6.0f);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText(item.getTagText());
		textView.setPadding(paddingV, paddingV / 2, paddingV, paddingV / 2);
		// A long tag text is limited to about four ems on one line and cut with an ellipsis at the
		// end.
		textView.setMaxEms(4);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(context.getResources().getColor(
				R.color.text_666666));
		textView.setBackgroundResource(R.drawable.bad_tag_success);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (5 * density + 0.5f);
		layoutParams.rightMargin = (int) (5 * density + 0.5f);
		textView.setLayoutParams(layoutParams);
		return textView;
	}

	private void loadComments(int driverId) {
		HttpRequestTask task = new HttpRequestTask(
				new DriverLatestCommentCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("driver_id", String.valueOf(driverId));
		// Asks the server for a single comment, the latest one for this driver.
		params.put("limit", "1");
		task.setUrlAndParams(ApiUrls.latestCommentUrl, params);
		task.execute("get");
	}

	/**
	 * Registration and unregistration are paired with resume and pause, so the receiver is active
	 * only while this screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		CommonUtils.unregisterTimeUpReceiver(this, receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.registerTimeUpReceiver(this, receiver);
	}

	/**
	 * Created with the activity itself, before onResume first registers it.
	 */
	BroadcastReceiver receiver = new DriverInfoFinishReceiver(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driver_info_collect:
			// A logged-out user is sent to login with this class recorded in ClassFlagManager, and
			// no collect request is sent.
			if (!ZentafenApplication.getInstance().getLoggedIn()) {
				ClassFlagManager.getInstance().setLoginClass(
						TestDriveDriverInfoActivity.class);
				Intent intent = new Intent(TestDriveDriverInfoActivity.this,
						VerificationLoginActivity.class);
				startActivity(intent);
				return;
			}
			// An already collected driver needs confirmation first; the two listeners handle
			// cancelling and confirming the dialog.
			if (driverInfo != null && driverInfo.collected) {
				CommonDialog.showDialog(this,
						getString(R.string.unstore_tip_content),
						getString(R.string.unstore_cancel),
						getString(R.string.unstore_confirm),
						new PopupDismissClickListener(this),
						new DriverInfoRefreshClickListener(this));
			} else {
				collect();
			}
			break;
		case R.id.submit:
			// The screen closes first, then broadcasts "choice_driver" carrying the selection it
			// was opened with.
			finish();
			Intent intent = new Intent("choice_driver");
			intent.putExtra("user_decide_data", decideData);
			sendBroadcast(intent);
			break;
		case R.id.driver_info_car_facility_more:
			MobclickAgent.onEvent(this, "card_est");
			intent = new Intent();
			intent.setClass(this, TestDriveCarFacilityActivity.class);
			// Passes the whole loaded driver object so the facility screen can list every
			// facility.
			intent.putExtra(TestDriveCarFacilityActivity.class.getSimpleName(),driverInfo);
			startActivity(intent);
			break;
		case R.id.driver_info_car_comment_more:
			MobclickAgent.onEvent(this, "card_moreeva");
			intent = new Intent();
			intent.setClass(this, TestDriveDriverInfoCommentActivity.class);
			intent.putExtra(TestDriveDriverInfoCommentActivity.class.getSimpleName(), driverId);
			// configureRequest is called before the comment screen starts, and the id is passed as
			// its original string.
			TestDriveDriverInfoCommentActivity.configureRequest();
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * POSTs the driver id to the favorite endpoint; FavoriteAddCallback handles the response.
	 */
	public void collect() {
		DialogFacade.showToast(this, "正在收藏...");
		HttpRequestTask task = new HttpRequestTask(new FavoriteAddCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("driver_id", driverId);
		task.setUrlAndParams(ApiUrls.favoriteUrl, params);
		task.execute("post");
	}

	/**
	 * Uses the same endpoint as collect with the DELETE method.
	 */
	final void cancelCollect() {
		DialogFacade.showToast(this, "正在取消...");
		HttpRequestTask task = new HttpRequestTask(new FavoriteCancelCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("driver_id", driverId);
		task.setUrlAndParams(ApiUrls.favoriteUrl, params);
		task.execute("delete");
	}
	
	/**
	 * Requires driverInfo to be loaded, since it changes the flag and count in place.
	 */
	final void updateCollectState(boolean collected) {
		// 更新图标
		collectImage
				.setImageResource(collected ? R.drawable.small_red_heart
						: R.drawable.small_red_heart_empty);
		// 设置增减1
		driverInfo.collected = collected;
		// Adds or removes one from the shown count, e.g. 5 becomes 6 on collect and 4 on
		// uncollect.
		driverInfo.collectTimes += collected ? 1 : -1;
		collectCountText.setText(new StringBuilder().append(
				driverInfo.collectTimes).toString());
		// 将此人放入缓存
		if (collected) {
			// The cache list is changed, then written back, so a later read of cacheKey sees the
			// new state.
			driverCache.updateOrAdd(driverId, driverInfo, cityName);
		} else {
			driverCache.removeById(driverId);
		}
		ZentafenApplication.getInstance().writeCache(driverCache, cacheKey);

		// 统计点击事件
		MobclickAgent.onEvent(this, "card_favorites");
	}


	/**
	 * Sets a result for the caller, then always finishes.
	 */
	final void finishWithResult() {
		Intent intent = getIntent();
		// Only a caller that set "come_frome" to CollectedDriversActivity's simple name gets
		// RESULT_OK with the driver id and the collected flag.
		if (intent != null && CollectedDriversActivity.class.getSimpleName()
				.equals(intent.getStringExtra("come_frome"))) {
			Intent data = new Intent();
			data.putExtra("driver_id", driverId);
			// If the driver never loaded, that caller is told the driver is still collected.
			if (driverInfo == null)
				data.putExtra("isCollected", true);
			else
				data.putExtra("isCollected", driverInfo.collected);
			setResult(Activity.RESULT_OK, data);

		} else {
			// Other callers get a result only once driver info has loaded, with the driver_info
			// layout id used as the result code and the flag under "_collected".
			if (driverInfo != null) {
				Intent data = new Intent();
				data.putExtra("_collected", driverInfo.collected);
				setResult(R.layout.driver_info, data);
			}
		}

		finish();
	}

	
	/**
	 * Both paths end by finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		// While launchedFromWeb is set, back jumps to the existing FoundWebViewActivity, clearing
		// activities above it and reusing that instance. The flag is then reset so the next back
		// takes the normal path. No result is set on this path.
		if(FoundWebViewActivity.launchedFromWeb){
			Intent intent = new Intent(this, FoundWebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			FoundWebViewActivity.launchedFromWeb = false;
			finish();
		}else
		finishWithResult();
	}

}
