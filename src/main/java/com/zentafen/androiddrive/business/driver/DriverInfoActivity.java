/*
 * Shows one driver's profile page. It reads the driver id, service type, city, airport code and an
 * optional pre-chosen booking record from the launching intent, then sends two HTTP requests: one
 * for the driver profile and one for a single comment. The profile is displayed by showDriverInfo,
 * which fills the header, car, price, facility and comment-tag views and picks a price rule from
 * PriceConfigCache. A per-user list of favourite drivers is kept in the application cache, and
 * loadDriver must create it before updateCollectState writes to it. Clicks on the favourite heart,
 * facility and comment links, the submit button and back navigation are all handled in this
 * activity.
 */
package com.zentafen.androiddrive.business.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

/**
 * Implements OnClickListener itself, so one onClick switch serves the submit, favourite,
 * facility-more and comment-more views registered in initViews and showDriverInfo.
 */
public class DriverInfoActivity extends BaseTitleActivity implements
		OnClickListener {

	/**
	 * Public extra keys that callers use to pass a city and an airport code; when absent, onCreate
	 * falls back to the application's last shown city and a null airport code.
	 */
	public static String airportCityKey = "_airport_city_key";
	public static String airportCodeKey = "_airport_code_key";

	/**
	 * Kept as the intent's string; parsed to int only for the two load requests, and sent as a
	 * string in favourite requests and result intents.
	 */
	private String driverId;
	/**
	 * Null until a profile is passed to showDriverInfo; share and backToCaller check it for null
	 * before use.
	 */
	DriverInfo2 driverInfo;
	/**
	 * Set by matchPriceRule to the first price item whose name appears inside the driver's car
	 * type; if nothing matches it stays null and the price texts keep their layout values.
	 */
	private CarTypeItem priceRule;
	/**
	 * Defaults to 1. Value 1 lays the price row out horizontally as hourly fee plus per-kilometre
	 * fee; any other value stacks it vertically with overtime and over-distance wording.
	 */
	private int serviceType = 1;
	/**
	 * Non-null only when the caller passed user_decide_data; it decides whether the submit row is
	 * shown and is broadcast back unchanged on submit.
	 */
	private DriverInfo decideData;
	private String city;
	private String airportCode;
	/**
	 * Per-user cache key; user id 42, for example, gives cache_store_driver_42. It is built in
	 * loadDriver and reused when updateCollectState writes the list back.
	 */
	private String driverCacheKey;
	/**
	 * The user's cached favourite drivers, read or freshly created in loadDriver.
	 */
	private DriverInfoList driverCache;

	private TextView collectCountText;// 收藏数目
	private LinearLayout collectLayout;
	private ImageView collectImage;// 收藏标志
	private ImageView headImage;// 司机头像
	private TextView nameText;// 司机名字
	private TextView serverCount30Text;// 30天服务次数
	private TextView serverAgeText;// 服务年限
	private TextView percentText;// 好评百分比
	private ImageView carIconImage;// 车辆车系图标
	private TextView brandText;// 车辆品牌
	private TextView typeText;// 车辆型号
	private TextView seatText;// 车辆座位数
	private TextView plateText;// 车辆车牌
	private LinearLayout priceLayout;// 车辆基本价格
	private TextView priceMinText;
	private TextView priceContentText;
	TextView commentNameText;// 会员姓名
	TextView commentDateText;// 会员评价日期
	TextView commentContentText;// 会员评价内容
	TextView commentMoreText;//查看全部评价
	private FlowLayout commentLabelLayout;// 会员评价标签

	private LinearLayout facilityLayout;// 车内设施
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
	private LinearLayout facilityMoreLayout;// 更多
	private TextView facilityMoreCountText;// 更多车内设施数目

	private LinearLayout selectedLayout;// 查看该司机
	private TextView submitText;

	/**
	 * Singleton loader shared by the head photo, car icon and facility icons.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.driver_info);
		setTitleSplitColor(35);
		this.middleButton.setText("司机详情");

		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		this.leftButton.setOnClickListener(new HeaderClickListener(this));

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("分享");
		rightButton.setOnClickListener(new CollectClickListener(this));

		// Views must be bound before the intent is read, because selectedLayout is toggled just
		// below.
		initViews();

		Intent i = getIntent();
		// The driver id travels under this class's simple name as the extra key; a null or blank
		// id makes loadDriver show an error and finish.
		driverId = i.getStringExtra(DriverInfoActivity.class.getSimpleName());
		// The service type travels under FeeParser's simple name and falls back to 1 when missing.
		serviceType = i.hasExtra(FeeParser.class.getSimpleName()) ? i
				.getIntExtra(FeeParser.class.getSimpleName(), 1) : 1;
		city = i.hasExtra(airportCityKey) ? i.getStringExtra(airportCityKey)
				: ZentafenApplication.getLastShowShort();
		airportCode = i.hasExtra(airportCodeKey) ? i
				.getStringExtra(airportCodeKey) : null;
		// Only a caller that is choosing a driver passes this record; its presence alone controls
		// the submit row.
		decideData = i.hasExtra("user_decide_data") ? (DriverInfo) i
				.getSerializableExtra("user_decide_data") : null;
		if (decideData == null) {
			selectedLayout.setVisibility(View.GONE);
		} else {
			selectedLayout.setVisibility(View.VISIBLE);
		}

		// Starts both network loads; until the replies arrive, the views keep their layout
		// defaults.
		loadDriver();
	}
	
	/**
	 * Does nothing until the profile has loaded. Otherwise it logs a card_share analytics event
	 * and opens ShareAppActivity with the driver's photo id and share URL, sliding it in from
	 * below.
	 */
	final void share() {
		if (driverInfo != null) {
			MobclickAgent.onEvent(DriverInfoActivity.this, "card_share");
			ShareAppActivity.ShareData shareData = new ShareAppActivity.ShareData(getString(R.string.share_driver_title), getString(R.string.share_driver_text), "", "",
					R.drawable.share_sina_driver, driverInfo.photoId, -1, driverInfo.shareUrl);
			Intent intent = new Intent();
			intent.putExtra("share_data", shareData);
			intent.setClass(DriverInfoActivity.this, ShareAppActivity.class);
			intent.putExtra("source", "share_other");
			startActivity(intent);
			overridePendingTransition(R.anim.push_up_in, 0);
		}
	}

	/**
	 * Binds every view once. Only the comment-more, facility-more and submit views get this
	 * activity as click listener here; the favourite layout is wired later in showDriverInfo, and
	 * only for drivers that are not blacked.
	 */
	protected void initViews() {
		// 司机头像
		collectCountText = (TextView) findViewById(R.id.driver_info_collect_count);
		collectLayout = (LinearLayout) findViewById(R.id.driver_info_collect);
		collectImage = (ImageView) findViewById(R.id.driver_info_collect_img);
		headImage = (ImageView) findViewById(R.id.driver_info_head);
		nameText = (TextView) findViewById(R.id.driver_info_name);
		serverCount30Text = (TextView) findViewById(R.id.driver_info_server_count_30);
		serverAgeText = (TextView) findViewById(R.id.driver_info_server_age);
		percentText = (TextView) findViewById(R.id.driver_info_percent);
		selectedLayout = (LinearLayout) findViewById(R.id.selected);
		submitText = (TextView) findViewById(R.id.submit);
		// 车辆基本信息
		carIconImage = (ImageView) findViewById(R.id.driver_info_car_icon);
		brandText = (TextView) findViewById(R.id.driver_info_brand);
		typeText = (TextView) findViewById(R.id.driver_info_type);
		seatText = (TextView) findViewById(R.id.driver_info_seat);
		plateText = (TextView) findViewById(R.id.driver_info_plate);
		// 车辆基本价格
		priceLayout = (LinearLayout) findViewById(R.id.driver_info_price_layout);
		priceMinText = (TextView) findViewById(R.id.driver_info_price_min);
		priceContentText = (TextView) findViewById(R.id.driver_info_price_content);
		commentNameText = (TextView) findViewById(R.id.driver_info_car_comment_now_name);
		commentDateText = (TextView) findViewById(R.id.driver_info_car_comment_now_date);
		commentContentText = (TextView) findViewById(R.id.driver_info_car_comment_now_content);
		commentMoreText = (TextView) findViewById(R.id.driver_info_car_comment_more);
		commentMoreText.setOnClickListener(this);
		commentLabelLayout = (FlowLayout) findViewById(R.id.driver_info_car_comment_label);
		commentLabelLayout.setSingleLine(true);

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

	/**
	 * Reads the favourite list from the app cache, creating and storing an empty one on first use,
	 * so driverCache is non-null afterwards. Then, for a non-blank id, it requests the profile and
	 * the comment summary; otherwise it shows an error and closes.
	 */
	protected void loadDriver() {

		driverCacheKey = String.format("cache_store_driver_%s",
				UserSession.getInstance().userId);
		driverCache = (DriverInfoList) ZentafenApplication.getInstance()
				.readCache(driverCacheKey);
		if (driverCache == null) {
			driverCache = new DriverInfoList();
			ZentafenApplication.getInstance().writeCache(driverCache,
					driverCacheKey);
		}

		if (driverId != null && driverId.trim().length() > 0) {
			// The id is parsed as an int for each request; a non-numeric id throws
			// NumberFormatException from parseInt.
			loadDriverInfo(Integer.parseInt(driverId));
			loadComments(Integer.parseInt(driverId));
		} else {
			showToast("司机信息" + getString(R.string.data_error));
			finish();
		}
	}

	/**
	 * Shows a progress toast with empty text, then issues a GET to the driver info endpoint with
	 * driver_id as a string, using a DriverInfoCallback that holds this activity.
	 */
	private void loadDriverInfo(int driverId) {
		// 显示提示框
		DialogFacade.showToast(this, "");
		// 设置结果handler
		DriverInfoCallback driverInfoCallback = new DriverInfoCallback(this);
		// 设置参数
		HttpRequestTask req = new HttpRequestTask(driverInfoCallback);
		Map params = new HashMap<String, String>();
		params.put("driver_id", driverId + "");
		req.setUrlAndParams(ApiUrls.DRIVER_INFO, params);
		req.execute("get");
	}

	/**
	 * Fills the page from a loaded profile; a null profile only shows an error toast and leaves
	 * the page as it was. The price rule is matched first because the price texts further down
	 * read priceRule.
	 */
	void showDriverInfo(DriverInfo2 driverInfo) {
		if (driverInfo == null) {
			this.showToast("获取司机信息" + getString(R.string.data_error));
		} else {
			this.driverInfo = driverInfo;
			matchPriceRule(city, this.serviceType);

			// Blacked drivers get no favourite control: the layout is made invisible, keeping its
			// space, and is not clickable.
			if (driverInfo.blacked) {
				collectLayout.setClickable(false);
				collectLayout.setVisibility(View.INVISIBLE);
			} else {
				collectLayout.setOnClickListener(this);
				collectImage
						.setImageResource(driverInfo.collected ? R.drawable.small_red_heart
								: R.drawable.small_red_heart_empty);
				// A collected driver shows at least one favourite; collected with collectTimes 0,
				// for example, displays 1. The corrected count is stored back into the profile, so
				// later increments start from it.
				if(driverInfo.collected && driverInfo.collectTimes < 1) {
					driverInfo.collectTimes = 1;
				}
				collectCountText.setText(driverInfo.collectTimes + "");
			}

			// 已收藏的司机写入缓存
			if (driverInfo.collected) {
				// Only the in-memory list changes here; no writeCache call follows, and
				// updateCollectState is where the list is written out.
				driverCache.updateOrAdd(driverId, driverInfo, city);
			}

			// A missing or blank photo id skips the loader, so headImage keeps whatever the layout
			// gave it.
			if (driverInfo.photoId != null
					&& !TextUtils.isEmpty(driverInfo.photoId.trim())) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnFail(R.drawable.default_driver_head)
						.showImageForEmptyUri(R.drawable.default_driver_head)
						.cacheOnDisk(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new RoundedBitmapDisplayer(360))
						.considerExifParams(true).build();
				imageLoader.displayImage(driverInfo.photoId, headImage, options);
			}
			nameText.setText(driverInfo.name);
			// A count of zero or less leaves both the number and its tip label as the layout set
			// them.
			if (driverInfo.serviceTimesInThirtyDays > 0) {
				serverCount30Text.setText(driverInfo.serviceTimesInThirtyDays
						+ "");
				// The tip label stays hidden unless there is a positive count to show beside it.
				findViewById(R.id.driver_info_server_count_30_tip)
						.setVisibility(View.VISIBLE);
			}
			if (driverInfo.drivingYears > 0) {
				serverAgeText.setText(driverInfo.drivingYears + "");
				findViewById(R.id.driver_info_server_age_tip).setVisibility(
						View.VISIBLE);
			}
			// A rate of 0 or less leaves the text untouched; a rate of 96 shows 96%.
			int percent = driverInfo.getGoodCommentRate();
			if (percent > 0) {
				percentText.setText(new StringBuilder().append(percent)
						.append("%").toString());
			}
			// carTypeXhdpi must hold a JSON object, and only the entry under key 6 is loaded.
			// Malformed JSON or a missing key throws JSONException, which is printed and leaves
			// the icon view unchanged.
			if (driverInfo.carTypeXhdpi != null
					&& !TextUtils.isEmpty(driverInfo.carTypeXhdpi.trim())) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnFail(R.drawable.driver_info_car_icon)
						.showImageForEmptyUri(R.drawable.driver_info_car_icon)
						.cacheOnDisk(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true).build();
				try {
					JSONObject carTypeXHDPIJObj = new JSONObject(
							driverInfo.carTypeXhdpi);
					if (carTypeXHDPIJObj != null) {
						imageLoader.displayImage(carTypeXHDPIJObj.getString("6"), carIconImage,
								options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Brand B with colour name 黑 gives the text B (黑色).
			brandText.setText(String.format("%s %s", driverInfo.brand, "("
					+ driverInfo.colorName + "色)"));
			typeText.setText(driverInfo.carType);
			seatText.setText(new StringBuilder("可乘").append(driverInfo.seatNum)
					.append("人").toString());
			plateText.setText(driverInfo.vehicleNumber);
			// Service type 1 puts minimum fee and rate side by side; any other type stacks them.
			priceLayout.setOrientation(serviceType == 1 ? LinearLayout.HORIZONTAL
					: LinearLayout.VERTICAL);
			if (priceRule != null) {
				// Suppose minFee is 50, formatPrice yields 10 and the per-km fee is 2. Type 1 then
				// reads 50元起 and 10+2元/公里, and any other type reads 50元起 and 超时10 超公里2元/公里.
				priceMinText.setText(new StringBuilder().append(priceRule.getMinFee())
						.append("元起").toString());
				priceContentText.setText(new StringBuilder()
						.append(serviceType == 1 ? ""
								: "超时")
						.append(CommonUtils.formatPrice(priceRule.getFeePerHour(),
								priceRule.getGranularity()))
						.append(
								serviceType == 1 ? "+"
										: " 超公里").append(
								priceRule.getFeePerKilometer()).append("元/公里").toString());
			}
			// Facilities and comment tags come last, since both read from the profile just stored
			// in driverInfo.
			showFacilities();
			showCommentLabels(driverInfo.getCommentTagStats());
		}
	}

	/**
	 * Scans the price list for the city, service type and airport code, keeping the first item
	 * whose name is a substring of the car type. Earlier entries win, so list order decides
	 * between overlapping names. A null car type matches nothing.
	 */
	private void matchPriceRule(String city, int serviceType) {
		List<CarTypeItem> ruleList = PriceConfigCache.getInstance().getPrices(
				city, String.valueOf(serviceType), airportCode);
		for (CarTypeItem item : ruleList) {
			if (driverInfo.carType != null
					&& driverInfo.carType.contains(item.getName())) {
				priceRule = item;
				break;
			}
		}
	}

	/**
	 * 网络数据加载完毕后显示
	 */
	private void showFacilities() {
		// Shows up to four facility slots in list order and reveals the section when at least one
		// tag exists. With more than four tags, the more button shows the remainder, so 7 tags
		// give +3. A null or empty list leaves the whole section as the layout set it.
		if (driverInfo.facilityTags != null) {
			int count = driverInfo.facilityTags.size();
			if (count > 0) {
				// Facility icons get no fail or empty-URI placeholder, unlike the head and car
				// images.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheOnDisk(true).cacheInMemory(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true).build();
				CarFacility item;
				if (count > 0) {
					item = driverInfo.facilityTags.get(0);
					facilityLayout.setVisibility(View.VISIBLE);
					facility1Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.getImageId(), facility1Image,
							options);
					facility1Text.setText(item.getTagText());
				}
				if (count > 1) {
					item = driverInfo.facilityTags.get(1);
					facility2Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.getImageId(), facility2Image,
							options);
					facility2Text.setText(item.getTagText());
				}
				if (count > 2) {
					item = driverInfo.facilityTags.get(2);
					facility3Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.getImageId(), facility3Image,
							options);
					facility3Text.setText(item.getTagText());
				}
				if (count > 3) {
					item = driverInfo.facilityTags.get(3);
					facility4Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.getImageId(), facility4Image,
							options);
					facility4Text.setText(item.getTagText());
				}
				if (count > 3) {
					item = driverInfo.facilityTags.get(3);
					facility4Layout.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.getImageId(), facility4Image,
							options);
					facility4Text.setText(item.getTagText());
				}
				if (count > 4) {
					item = driverInfo.facilityTags.get(3);
					facilityMoreLayout.setVisibility(View.VISIBLE);
					// The remainder excludes the four slots already shown, e.g. 5 tags give +1.
					facilityMoreCountText.setText("+" + (count - 4));
				}
			}
		}
	}

	/**
	 * Appends one tag view per statistic, then a trailing tag. With no statistics, both the flow
	 * layout and its surrounding section are hidden.
	 */
	private void showCommentLabels(List<CommentTagStatistics> commentTagStats) {
		if (commentTagStats != null && commentTagStats.size() > 0) {
			// Screen density turns the 5dp tag margins into pixels.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			for (CommentTagStatistics item : commentTagStats) {
				commentLabelLayout.addView(createBadTag(this,
						dm.density, item));
			}

			commentLabelLayout.addView(createGoodTag(this, dm.density));
		} else {
			commentLabelLayout.setVisibility(View.GONE);
			findViewById(R.id.driver_info_car_comment_label_layout)
				.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a non-clickable tag. Its text ends in an ellipsis once it passes four ems on one
	 * line, and it has 6dp side padding, half that above and below (integer division), and 5dp
	 * margins on both sides. Margins round to the nearest pixel: density 1.5 gives
	 * (int)(7.5+0.5)=8.
	 */
	private static TextView createBadTag(Context context, float density,
			CommentTagStatistics item) {
		final int padding = ImageUtil.dipToPx(context, 6f);
		final TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER);
		v.setText(item.getTagText());
		v.setPadding(padding, padding / 2, padding, padding / 2);
		v.setMaxEms(4);
		v.setSingleLine(true);
		v.setEllipsize(TruncateAt.END);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		v.setTextColor(context.getResources().getColor(R.color.text_666666));
		v.setBackgroundResource(R.drawable.bad_tag_success);
		LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) (5 * density + 0.5f);
		lp.rightMargin = (int) (5 * density + 0.5f);
		v.setLayoutParams(lp);
		return v;
	}

	/**
	 * The trailing tag has no text, only its background, a left margin and a MoreTagClickListener.
	 * It is an instance method because that listener is built with this activity.
	 */
	private TextView createGoodTag(Context context, float density) {
		final int padding = ImageUtil.dipToPx(context, 6f);
		final TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER);
		v.setPadding(padding, padding / 2, padding, padding / 2);
		v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		v.setTextColor(context.getResources().getColor(R.color.black));
		v.setBackgroundResource(R.drawable.good_tag_success);
		LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) (5 * density + 0.5f);
		v.setLayoutParams(lp);
		v.setOnClickListener(new MoreTagClickListener(this));
		return v;
	}

	/**
	 * Asks the comments endpoint for at most one comment via limit=1, using a
	 * CommentSummaryCallback that holds this activity.
	 */
	private void loadComments(int driverId) {
		CommentSummaryCallback callback = new CommentSummaryCallback(this);
		HttpRequestTask req = new HttpRequestTask(callback);
		Map params = new HashMap();
		params.put("driver_id", String.valueOf(driverId));
		params.put("limit", "1");
		req.setUrlAndParams(ApiUrls.DRIVER_COMMENTS, params);

		req.execute("get");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registration is paired with onResume, so the receiver is active only while this screen
		// is in the foreground.
		CommonUtils.unregisterTimeUpReceiver(this, refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.registerTimeUpReceiver(this, refreshReceiver);
	}

	/**
	 * Built as a field so it already exists by the time onResume registers it.
	 */
	BroadcastReceiver refreshReceiver = new ActivityFinishReceiver(this);

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			// Finishes first, then broadcasts choice_driver carrying the decideData object
			// received at launch to any receiver registered for that action.
			DriverInfoActivity.this.finish();
			Intent i = new Intent("choice_driver");
			i.putExtra("user_decide_data", decideData);
			sendBroadcast(i);
			break;
		case R.id.driver_info_collect:
			// Guests are sent to the verification login screen with this class recorded as the
			// page to return to, and no favourite request is made.
			if (!ZentafenApplication.getInstance()
					.getLoggedIn()) {
				// 设置登陆之后跳转的页面
				ClassFlagManager.getInstance().setLoginClass(
						DriverInfoActivity.class);
				this.startActivity(new Intent(this,
						VerificationLoginActivity.class));
				break;
			}
			// 当前页面的司机是否已被收藏
			if (driverInfo != null && driverInfo.collected) {
				CommonDialog.showDialog(DriverInfoActivity.this, getString(R.string.unstore_tip_content), getString(R.string.unstore_cancel),
						getString(R.string.unstore_confirm),
						new TipClickListener(this),
						new ReportClickListener(this));
			} else {
				collectDriver();
			}
			break;
		case R.id.driver_info_car_facility_more:
			MobclickAgent.onEvent(DriverInfoActivity.this, "card_est");
			Intent carIntent = new Intent();
			carIntent.setClass(this, CarFacilityActivity.class);
			// Passes the whole loaded profile, which the facility screen reads under its own
			// simple name.
			carIntent.putExtra(CarFacilityActivity.class.getSimpleName(),
					driverInfo);
			startActivity(carIntent);
			break;
		case R.id.driver_info_car_comment_more:
			MobclickAgent.onEvent(DriverInfoActivity.this, "card_moreeva");
			Intent commentIntent = new Intent();
			commentIntent.setClass(this, DriverInfoCommentActivity.class);
			commentIntent.putExtra(DriverInfoCommentActivity.class
					.getSimpleName(), driverId);
			DriverInfoCommentActivity.initConfig();
			startActivity(commentIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * POSTs driver_id to the favourite endpoint. cancelCollect sends a DELETE to the same URL, so
	 * the HTTP method alone chooses add or remove.
	 */
	public void collectDriver() {
		// 显示提示框
		DialogFacade.showToast(this, "正在收藏...");
		AddFavoriteCallback addFavoriteCallback = new AddFavoriteCallback(this);
		HttpRequestTask req = new HttpRequestTask(addFavoriteCallback);
		Map postData = new HashMap<String, String>();
		postData.put("driver_id", driverId);
		req.setUrlAndParams(ApiUrls.COLLECT_DRIVER, postData);
		req.execute("post");
	}

	/**
	 * Same endpoint and body as collectDriver, but sent with DELETE and showing a 正在取消 progress
	 * toast.
	 */
	final void cancelCollect() {
		// 显示提示框
		DialogFacade.showToast(this, "正在取消...");
		CancelFavoriteCallback cancelFavoriteCallback = new CancelFavoriteCallback(
				this);
		HttpRequestTask req = new HttpRequestTask(cancelFavoriteCallback);
		Map postData = new HashMap<String, String>();
		postData.put("driver_id", driverId);
		req.setUrlAndParams(ApiUrls.COLLECT_DRIVER, postData);
		req.execute("delete");
	}

	/**
	 * Applies a completed add or remove locally. It flips the flag and the heart and moves the
	 * count by one (3 becomes 4 on add and 2 on remove), then updates the favourite list and
	 * writes it back under driverCacheKey. It needs loadDriver to have run and a loaded profile.
	 */
	final void updateCollectState(boolean isCollected) {
		driverInfo.collected = isCollected;
		collectImage
				.setImageResource(isCollected ? R.drawable.small_red_heart
						: R.drawable.small_red_heart_empty);
		int newCount = driverInfo.collectTimes;
		newCount += isCollected ? 1 : -1;
		driverInfo.collectTimes = newCount;
		collectCountText.setText(driverInfo.collectTimes + "");
		if (isCollected) {
			driverCache.updateOrAdd(driverId, driverInfo, city);
		} else {
			driverCache.removeById(driverId);
		}
		ZentafenApplication.getInstance().writeCache(driverCache,
				driverCacheKey);

		MobclickAgent.onEvent(DriverInfoActivity.this, "card_favorites");
	}

	/**
	 * When the come_frome extra names CollectedDriversActivity, returns RESULT_OK with the driver
	 * id and favourite flag, reporting true if no profile loaded. Otherwise it sets a result only
	 * once a profile has loaded, with the driver_info layout id as result code and the flag under
	 * _collected. It finishes in every case.
	 */
	final void backToCaller() {
		Intent intent = getIntent();
		if (intent != null
				&& CollectedDriversActivity.class.getSimpleName().equals(
						intent.getStringExtra("come_frome"))) {
			// 如果是从我收藏过来的司机
			Intent result = new Intent();
			result.putExtra("driver_id", driverId);
			if (driverInfo == null) {
				result.putExtra("isCollected", true);
			} else {
				result.putExtra("isCollected", driverInfo.collected);
			}
			setResult(RESULT_OK, result);
		} else {
			if (driverInfo != null) {
				Intent result = new Intent();
				result.putExtra("_collected", driverInfo.collected);
				setResult(R.layout.driver_info, result);
			}
		}
		finish();
	}
	
	/**
	 * While FoundWebViewActivity.launchedFromWeb is set, returns to that screen with the clear-top
	 * and single-top flags. It then resets the flag so later back presses go through backToCaller,
	 * and finishes without setting a result.
	 */
	@Override
	public void onBackPressed() {
		if (FoundWebViewActivity.launchedFromWeb) {
			Intent intent = new Intent(DriverInfoActivity.this,FoundWebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			FoundWebViewActivity.launchedFromWeb = false;
			finish();
		}else {
			backToCaller();
		}
	}
}
