/*
 * Static helpers shared across the app: device and network queries, stream and file handling,
 * string and date formatting, bitmap rounding, notifications, URL parsing and service-availability
 * checks. A few groups depend on each other. saveStreamToFile names its file with
 * getFileNameFromUrl and places it in getImageDirectory, which builds on getAppDirectory.
 * saveJsonToPrefs, loadCachedOrder and clearPref share the message-centre preferences, which
 * isOrderChanged reads to compare an incoming order with its cached copy. The availability checks
 * feed buildCarTypeList, and the network helpers start asynchronous GET requests whose results
 * reach callers through callbacks or a Handler.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.ordercar.price.CarfareActivity;
import com.zentafen.androiddrive.business.ordercar.price.FareRequest;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.ForeignBank;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.BitmapManager.DecodeScale;
import com.zentafen.androiddrive.view.ServiceTabItem;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	private static List<String> stringList = new ArrayList<String>();

	/**
	 * Content URI of the telephony provider's preferred access point row.
	 */
	public static Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * Matches an optional 3–4 digit area code, bare or in parentheses, followed by a 7–8 digit
	 * local number, e.g. (010)12345678 or 01012345678.
	 */
	private static String telephoneRegex = "^(\\(\\d{3,4}\\)|\\d{3,4})?\\d{7,8}$";

	/**
	 * Finds six digits whose first digit is 1–9 and which are not followed by a further digit.
	 */
	private static String postcodeRegex = "[1-9]\\d{5}(?!\\d)";

	public static int getVersionCode(Context context) {

		// Stays -1 when the package lookup fails, so callers can tell a failure from a real
		// version code.
		int i = -1;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			i = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Replies on the given handler: what 0 is sent at once when there is no location fix;
	 * otherwise a GET carrying the fix's latitude and longitude is started, and its response goes
	 * to a CityInfoCallback bound to the same handler.
	 */
	public static void sendLocationRequest(BDLocation bdLocation,
			Handler handler) {
		Message msg = handler.obtainMessage();
		if (bdLocation == null) {
			msg.what = 0;
			handler.sendMessage(msg);
		} else {
			HttpRequestTask httpRequestTask = new HttpRequestTask(
					new CityInfoCallback(handler));
			Map<String, String> params = new HashMap<String, String>();
			// Both coordinate types are set to the same system, so the request sends the fix's
			// coordinates unconverted.
			params.put("in_coord_type", "baidu");
			params.put("out_coord_type", "baidu");
			params.put("lat",
					String.valueOf(bdLocation.getLatitude()));
			params.put("lng",
					String.valueOf(bdLocation.getLongitude()));
			httpRequestTask.setUrlAndParams(ApiUrls.LOCATION_CITY_URL, params);
			httpRequestTask.execute("get");
		}
	}

	/**
	 * Posts the application's current search city as msg.obj with what 1, beside the what 0 "no
	 * location" message of sendLocationRequest.
	 */
	public static void sendCurrentUser(Handler handler) {
		Message msg = handler.obtainMessage();
		msg.obj = ZentafenApplication.getInstance().getSearchCity();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	public static String getMetaDataString(Context mContext, String key_value) {
		// Reads a string entry from the manifest's application meta-data, returning "" only when
		// the package lookup itself fails.
		PackageManager pm = mContext.getPackageManager();
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			Object value = applicationInfo.metaData.getString(key_value);
			return (String) value;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void hideKeyboard(Activity activity) {
		// 隐藏软键盘
		View view = activity.getWindow().peekDecorView();
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null)
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * SHOW_FORCED asks the input method to open for v even when the user has not interacted with
	 * it.
	 */
	public static void showKeyboard(Activity activity, View v) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm;
		NetworkInfo ni;
		try {
			cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Every failure path, including any exception from the system service, reports "not
			// connected" rather than throwing.
			if (cm == null)
				return false;

			ni = cm.getActiveNetworkInfo();
			// Requires both isConnected() and the CONNECTED state, so a network that is still
			// connecting counts as offline.
			if (ni == null || !ni.isConnected()
					|| ni.getState() != NetworkInfo.State.CONNECTED)
				return false;

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean saveStreamToFile(String fileURL, InputStream inStream) {
		// Rejects a null or empty URL, or the string "null", before any I/O; the whole stream is
		// then read into memory before anything is written.
		if (hasEmptyValue(fileURL) || inStream == null) {
			return false;
		}
		String fileName = getFileNameFromUrl(fileURL);
		FileOutputStream fileOutputStream = null;
		try {
			byte[] fileData = CommonUtils.readStreamBytes(inStream);
			if (fileData == null || fileData.length == 0) {
				return false;
			}
			// getImageDirectory returns null when external storage is unavailable; the exception
			// that follows is caught below, and the method returns false.
			File imageDir = CommonUtils.getImageDirectory();
			File file = null;
			if (!imageDir.exists()) {
				imageDir.mkdir();
			}

			file = new File(imageDir.getAbsoluteFile() + "/" + fileName);
			// An existing file with the same name is deleted and recreated, so the new bytes
			// replace it instead of being appended.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(fileData);
			fileOutputStream.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The output stream is closed on success and on failure; the input stream is left for
			// the caller to close.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/** 输入流转换成Byte字节的 */
	public static byte[] readStreamBytes(InputStream input) {
		// Copies the stream in 1 KB chunks until read returns -1; a null input or an IOException
		// yields null rather than a partial array.
		if (input != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte buffer[] = new byte[1024];
			int len = 0;
			try {
				while ((len = input.read(buffer)) != -1)
					output.write(buffer, 0, len);
				byte baRet[] = output.toByteArray();
				output.close();
				return baRet;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 判断参数中是否有空值，有为true，没有为false 注：数字0,0D,0F都会被认为有空值
	 */
	public static boolean hasEmptyValue(Object... obj_list) {
		// Checks the arguments in order and stops at the first empty one. Null, an empty string or
		// the literal text "null", a TextView with empty text, and a zero Integer, Double or Float
		// all count as empty. Other types are never empty, and a call with no arguments returns
		// false.
		boolean bRet = false;
		for (int i = 0; i < obj_list.length; i++) {
			if (obj_list[i] == null) {
				bRet = true;
				break;
			} else if (obj_list[i] instanceof CharSequence) {
				CharSequence cs = (CharSequence) obj_list[i];
				if (cs == null || "".equals(cs) || "null".equals(cs)) {
					bRet = true;
					break;
				}
			} else if (obj_list[i] instanceof TextView) {
				TextView et = (TextView) obj_list[i];
				if (et == null || "".equals(et.getText().toString())) {
					bRet = true;
					break;
				}
			} else if (obj_list[i] instanceof Integer) {
				if (((Integer) obj_list[i]).intValue() == 0) {
					bRet = true;
					break;
				}
			} else if (obj_list[i] instanceof Double) {
				if (((Double) obj_list[i]).doubleValue() == 0.0) {
					bRet = true;
					break;
				}
			} else if (obj_list[i] instanceof Float) {
				if (((Float) obj_list[i]) == 0.0) {
					bRet = true;
					break;
				}
			}
		}

		return bRet;
	}

	public static List<NameValuePair> mapToNameValuePairs(Map<String, String> map) {
		// A null or empty map gives an empty list, never null; each entry becomes one pair in the
		// map's iteration order.
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		if (map == null || map.size() <= 0) {
			return result;
		} else {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				BasicNameValuePair pair = new BasicNameValuePair(entry.getKey(),
						entry.getValue());
				result.add(pair);
			}
			return result;
		}
	}

	public static void changeFilePermission(String permission, String path) {
		// Runs chmod as a separate process and does not wait for it to finish, so the mode may not
		// have changed yet when this returns.
		String[] command = { "chmod", permission, path };
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转换列表到map
	 */
	public static Map<String, String> nameValuePairsToMap(
			List<NameValuePair> listPairs) {
		// Unlike mapToNameValuePairs, a null or empty list gives null rather than an empty map;
		// when names repeat, the last pair's value wins.
		if (listPairs == null || listPairs.size() == 0) {
			return null;
		}
		Map<String, String> result = new HashMap<String, String>();
		for (NameValuePair nameValuePair : listPairs) {
			result.put(nameValuePair.getName(), nameValuePair.getValue());
		}
		return result;
	}

	public static String readStreamAsString(InputStream input) {
		// Uses the platform default charset and drops line terminators, so "a\nb" becomes "ab";
		// the input stream is always closed in the finally block.
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(input));
		StringBuffer buffer = new StringBuffer();
		try {
			String linestring = null;
			while ((linestring = reader.readLine()) != null)
				buffer.append(linestring);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return buffer.toString();
	}

	public static void noop(String tag, String msg) {
		// do nothing
	}

	/**
	 * The separator is a regular expression, as String.split requires. Each value is everything
	 * after the first '=', so "a=1&b=x=y" with "&" gives a→1 and b→x=y. A segment without '='
	 * throws inside the loop; the exception is caught, and the pairs parsed so far are returned.
	 */
	public static JSONObject parseQueryToJson(String queryString,
			String separator) {
		JSONObject jObject = new JSONObject();
		try {
			String[] aQueryParams = queryString.split(separator);
			String[] aTempString = null;
			for (int i = 0; i < aQueryParams.length; i++) {
				aTempString = aQueryParams[i].split("=");
				jObject.put(aTempString[0],
						aQueryParams[i].substring(aTempString[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObject;
	}

	public static String formatDate(long time, String formatCode) {
		// The pattern is built on every call with the default locale and time zone; an invalid
		// pattern throws IllegalArgumentException to the caller.
		SimpleDateFormat sdf = new SimpleDateFormat(formatCode);
		return sdf.format(time);
	}

	/**
	 * 裁剪为正方形并绘制圆角效果
	 */
	public static Bitmap cropRoundedSquare(final Bitmap bitmap,
			DecodeScale scale) {
		// Returns null for a null input, when allocation runs out of memory (after clearing
		// BitmapManager's cache to free space) or when the canvas cannot be created.
		Bitmap output = null;
		if (bitmap == null) {
			return output;
		}

		// The side of the square is the shorter dimension, and the source rectangle below starts
		// at (0,0), so a 200×300 image keeps its top-left 200×200 area.
		int size = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth()
				: bitmap.getHeight();
		try {
			output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			BitmapManager.cache.clear();
			return null;
		}
		Canvas canvas = null;
		try {
			canvas = new Canvas(output);
		} catch (NullPointerException e) {
			return null;
		}

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, size, size);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		// Paints an opaque rounded square first; with SRC_IN the bitmap drawn next keeps only the
		// pixels inside that shape, which rounds the corners.
		canvas.drawRoundRect(rectF, getCornerRadius(size, scale),
				getCornerRadius(size, scale), paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	public static Bitmap roundBitmap(Bitmap bitmap, boolean round,
			DecodeScale scale) {
		// Same masking technique as cropRoundedSquare but keeps the full width and height; the
		// corner radius is derived from the width only.
		Bitmap output = null;
		if (bitmap == null) {
			return output;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		try {
			output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			BitmapManager.cache.clear();
			return null;
		}
		Canvas canvas = null;
		try {
			canvas = new Canvas(output);
		} catch (NullPointerException e) {
			return null;
		}

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, w, h);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, getCornerRadius(w, scale),
				getCornerRadius(w, scale), paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	public static float getCornerRadius(int cornerSize, DecodeScale scale) {
		float cornerRadius;
		// The division is done in int before widening, so a 100-pixel side with ONE_EIGHTH gives
		// 12, not 12.5; any scale not listed gives 0, i.e. square corners.
		switch (scale) {
		case ONE_EIGHTH:
			cornerRadius = cornerSize / 8;
			break;
		case ONE_SIXTEENTH:
			cornerRadius = cornerSize / 16;
			break;
		case ONE_THIRTY_TWO:
			cornerRadius = cornerSize / 32;
			break;
		case QUARTER:
			cornerRadius = cornerSize / 4;
			break;
		case HALF:
			cornerRadius = cornerSize / 2;
			break;
		default:
			cornerRadius = 0;
		}
		return cornerRadius;
	}

	public static String getFileNameFromUrl(String url) {
		String result = null;
		if (url == null || url.equals("")) {
			return result;
		}
		// A '?' after the last '.' is taken as the start of a query string and cut off:
		// ".../a.jpg?x=1" gives "a.jpg". Otherwise everything after the last '/' is kept.
		if (url.lastIndexOf(".") < url.lastIndexOf("?")) {
			result = url.substring(url.lastIndexOf("/") + 1,
					url.lastIndexOf("?"));
		} else {
			result = url.substring(url.lastIndexOf("/") + 1);
		}
		// A bare "file" segment is replaced by the URL's tail starting at its first '&', '&'
		// included.
		if ("file".equals(result) && url.indexOf("&") >= 0) {
			result = url.substring(url.indexOf("&"), url.length());
		}
		// A URL ending in '/' leaves an empty name, so a timestamp-based .jpg name is used
		// instead.
		if ("".equals(result)) {
			result = System.currentTimeMillis() + ".jpg";
		}
		return result;
	}

	/**
	 * subDir is concatenated straight onto the base folder name with no separator between them, so
	 * getImageDirectory's "img" produces a sibling folder whose name ends in img. The result is
	 * null when external storage is not mounted or the folder cannot be created.
	 */
	public static File getAppDirectory(String subDir) {
		File directory = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdRootDir = Environment.getExternalStorageDirectory();
			File appRoot = new File(sdRootDir, "yidaoyongche" + subDir
					+ File.separator);
			if (appRoot.exists()) {
				directory = appRoot;
			} else if (appRoot.mkdirs()) {// 如果没有目录，则创建目录
				directory = appRoot;
			}
		}
		return directory;
	}

	public static File getImageDirectory() {
		return CommonUtils.getAppDirectory("img");
	}

	/**
	 * 手机号有效性验证
	 */
	public static boolean isMobileNumber(String mobileNumber) {
		// matches() must cover the whole string, so only an 11-character value is accepted: a 1, a
		// second digit from 3 to 9, then nine digits. For example 13800000000 passes, and the same
		// number with a leading + fails.
		if (TextUtils.isEmpty(mobileNumber))
			return false;
		else {
			Pattern pattern = Pattern.compile("1[3|4|5|6|7|8|9]\\d{9}$");
			Matcher matcher = pattern.matcher(mobileNumber);
			if (matcher.matches()) {
				return true;
			}
		}
		return false;
	}

	public static String getPinyin(String str) {
		ArrayList<PinyinHelper.PinyinToken> al = PinyinHelper.getInstance()
				.getTokens(str);
		StringBuilder sb = new StringBuilder();
		// Tokens of type 2 contribute their full pinyin and every other token its initial only; an
		// empty result becomes "?", so callers never get an empty string.
		if (null != al && al.size() > 0) {
			for (PinyinHelper.PinyinToken token : al) {
				if (2 == token.type) {
					sb.append(token.pinyin);
				} else {
					sb.append(token.initial);
				}
			}
		}
		if ("".equals(sb.toString())) {
			sb.append('?');
		}
		return sb.toString().toLowerCase();
	}

	public static boolean isCityCodeExists(String cityCode) {

		// A city code counts as present only when the configured map exists and has a non-null
		// entry for it.
		Map<String, ForeignBank> mapList = AppConfig.getForeignBanks();
		if (mapList != null && mapList.get(cityCode) != null) {
			return true;
		} else
			return false;
	}

	public static void showNotification(Context youcheService, String content,
			Class<?> cls) {
		// Uses the launcher icon as the small icon and the app name as the title, and shows
		// content both as the ticker text and as the body.
		showNotification(R.drawable.ic_launcher_business, content,
				youcheService.getString(R.string.app_name), content,
				youcheService, cls);
	}

	public static void showNotificationWithBundle(Context youcheService,
			String content, Class<?> cls, Bundle bundle) {
		showNotification(R.drawable.ic_launcher_business, content,
				youcheService.getString(R.string.app_name), content,
				youcheService, cls, bundle);
	}

	private static void showNotification(int iconResId, CharSequence tickerText,
			CharSequence contentTitle, CharSequence contentText,
			Context context, Class<?> cls) {
		long whenTime = System.currentTimeMillis();
		Notification notification = new Notification(iconResId, tickerText,
				whenTime);
		// FLAG_AUTO_CANCEL removes the notification when tapped; FLAG_ONGOING_EVENT keeps it from
		// being swiped away.
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;

		Intent intent = new Intent(context, cls);

		// CLEAR_TOP with SINGLE_TOP brings an existing instance of cls to the front and delivers
		// the intent to it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));

		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id means each call replaces whatever notification this class posted before, so
		// only one is visible at a time.
		nm.notify(100000, notification);
	}

	private static void showNotification(int iconResId, CharSequence tickerText,
			CharSequence contentTitle, CharSequence contentText,
			Context context, Class<?> cls, Bundle bundle) {
		// Same as the overload above, except that the bundle's extras are copied into the launch
		// intent.
		long whenTime = System.currentTimeMillis();
		Notification notification = new Notification(iconResId, tickerText,
				whenTime);
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONGOING_EVENT;

		Intent intent = new Intent();
		intent.setClass(context, cls);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent has its
		// extras replaced by these, so the latest bundle is the one delivered.
		intent.putExtras(bundle);

		notification.setLatestEventInfo(context, contentTitle, contentText,
				PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));

		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(100000, notification);
	}

	public static String getTopActivityName(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for just one running task, the foreground one, and returns the class name of its
		// top activity.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		return runningTaskInfos.get(0).topActivity.getClassName();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastById(Context context, int resId) {
		Toast.makeText(context, context.getResources().getString(resId),
				Toast.LENGTH_SHORT).show();
	}

	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) ZentafenApplication.getInstance()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// Reads the MAC address from the current Wi-Fi connection info, through the application
		// context rather than a caller's context.
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String formatPrice(int pricePerHour, int priceTimes) {
		// priceTimes is divided by 60 first. A quotient of 60 prints the full price per hour, 30
		// prints half the price per half hour, and a quotient above 30 other than 60 falls back to
		// the hourly form. Below 30 the price is scaled by quotient/60: pricePerHour 60 with
		// priceTimes 600 gives quotient 10 and "10.00元/10分钟". A quotient of 1 omits the number
		// before 分钟.
		String price = "";
		if (priceTimes == 0) {
			price = "";
		} else {
			int priceDay = priceTimes / 60;
			if(priceDay==60){
				price = String.format("%.2f", (float)pricePerHour) + "元/小时";
			}else if(priceDay==30){
				price = String.format("%.2f", (float)pricePerHour / 2) + "元/半小时";
			}else{
				if(priceDay<30){
					price = String.format("%.2f", (float)pricePerHour / ((float)60 /(float)priceDay) ) + "元/"  + (priceDay == 1 ? "" : priceDay) + "分钟" ;
				}else{
					price = String.format("%.2f", (float)pricePerHour) + "元/小时";
				}
			}
		}
		return price;
	}

	public static String formatDuration(int duration) {
		String result = "";
		// duration is in seconds. Whole hours print as hours only, including 0 as "0小时"; 5400
		// gives "1小时30分钟". Below an hour the minutes are truncated, and a value under 60 seconds
		// is shown as 1 minute rather than 0.
		if((duration % 3600) == 0)
			result = duration/3600 + "小时";
		else if(duration > 3600)
			result = (duration/3600) + "小时" + ((int)((double)(duration % 3600)/3600*60)) + "分钟";
		else{
			int min = (int)((double)duration/3600*60);
			result = (min==0?1:min) + "分钟";
		}
		return result;
	}
	
	
	public static String getPinyinInitials(String str) {
		// Each character goes through getPinyin on its own, and since getPinyin never returns an
		// empty string, every character adds exactly one letter (or '?'): a two-character name
		// yields two initials.
		int strLength = str.length();
		StringBuilder initialsBuilder = new StringBuilder();
		for(int i=0; i<strLength; i++){
			String tempStr = str.substring(i, i+1);
			tempStr = getPinyin(tempStr);
			if(tempStr!=null && !"".equals(tempStr)){
				initialsBuilder.append(tempStr.charAt(0));
			}
		}
		return initialsBuilder.toString();
	}

	/**
	 * The argument is a count of minutes despite its name. 150 gives "2小时30分钟", 120 gives "2小时"
	 * and 45 gives "45分钟"; fractions are truncated before formatting.
	 */
	public static String formatHours(double hour) {
		String str = "1小时";
		if(hour>60){
			int mod = (int)hour % 60;
			if(mod==0){
				str = String.format("%d小时", (int)(hour)/60);
			}else{
				str = String.format("%d小时%d分钟", (int)(hour/60), mod);
			}
			
		} else if(hour==60){
			str = "1小时";
		} else if(hour<60){
			str = String.format("%d分钟", (int)hour);
		}
		return str;
	}
	
	public static String formatDayLabel(long monitor) {
		StringBuffer sbLabel = new StringBuffer();
		// The weekday name follows the default locale, while the date and time part always uses
		// the fixed pattern below.
		DateFormat labelFormat = new SimpleDateFormat("EEE");// 你想要的时间格式
		Calendar calendar = Calendar.getInstance();
		Date orderTime = new Date(monitor);
		calendar.setTime(orderTime);
		// Today and the next two calendar days are labelled 今天/明天/后天, other dates get the
		// short weekday name, and the month, day and time are always appended.
		if(isDaysFromNow(calendar, 0)){
			sbLabel.append("今天");
		}else if(isDaysFromNow(calendar, 1)){
			sbLabel.append("明天");
		}else if(isDaysFromNow(calendar, 2)){
			sbLabel.append("后天");
		}else{
			sbLabel.append(labelFormat.format(calendar.getTime()));
		}
		
		DateFormat dateTimeFormat = new SimpleDateFormat("MM月dd日  HH:mm");// 你想要的时间格式
		sbLabel.append("  ").append(dateTimeFormat.format(calendar.getTime()));
		return sbLabel.toString();
	}

	/** Whether calendar falls on the calendar day offset days from today. */
	public static boolean isDaysFromNow(Calendar calendar, int offset) {
		// Compares with the current moment on every call, so a label built just before midnight
		// can change if it is rebuilt a moment later.
		return daysBetween(Calendar.getInstance(), calendar) == offset;
	}

	/** Calendar days from the day of from to the day of to, across year ends: 31 Dec to 2 Jan gives 2. */
	public static int daysBetween(Calendar from, Calendar to) {
		// Starts from the day-of-year difference and adds or subtracts the length of each year
		// crossed. From day 365 of a 365-day year to day 2 of the next: 2 − 365 = −363, plus 365
		// gives 2. Time of day is ignored, and the result is negative when to is earlier.
		int days = to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR);
		Calendar year = (Calendar) from.clone();
		while (year.get(Calendar.YEAR) < to.get(Calendar.YEAR)) {
			days += year.getActualMaximum(Calendar.DAY_OF_YEAR);
			year.add(Calendar.YEAR, 1);
		}
		while (year.get(Calendar.YEAR) > to.get(Calendar.YEAR)) {
			year.add(Calendar.YEAR, -1);
			days -= year.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return days;
	}

	/** Plays a sound once and releases its player when it completes. */
	public static void playSound(Context context, int resId) {
		// Releasing the player in the completion listener frees it once playback ends; the caller
		// keeps no reference, so nothing else can stop or release it.
		MediaPlayer player = MediaPlayer.create(context, resId);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
	
	
	/**
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		// Reads the internal dimension id for the status bar through reflection and resolves it to
		// pixels; any failure along the way is printed and 0 is returned.
		Class<?> c = null;

		Object obj = null;

		Field field = null;

		int x = 0, sbar = 0;

		try {

		c = Class.forName("com.android.internal.R$dimen");

		obj = c.newInstance();

		field = c.getField("status_bar_height");

		x = Integer.parseInt(field.get(obj).toString());

		sbar = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {

				e1.printStackTrace();

		}

		return sbar;

	}
	
	public static void registerTimeUpReceiver(Activity activity, BroadcastReceiver receiver){
		IntentFilter mIntentFilter = new IntentFilter();
		// Receivers registered here only receive broadcasts with this action string; the matching
		// unregister method must be given the same receiver instance.
		mIntentFilter.addAction("time_up_cancel_order"); 
		activity.registerReceiver(receiver, mIntentFilter);
	}
	
	public static void unregisterTimeUpReceiver(Activity activity, BroadcastReceiver receiver){
		activity.unregisterReceiver(receiver);
	}
	
	public static void registerChoiceDriverReceiver(Activity activity, BroadcastReceiver receiver){
		IntentFilter mIntentFilter = new IntentFilter();
		// Same registration pattern as registerTimeUpReceiver, for the choice_driver action.
		mIntentFilter.addAction("choice_driver"); 
		activity.registerReceiver(receiver, mIntentFilter);
	}
	
	public static void unregisterChoiceDriverReceiver(Activity activity, BroadcastReceiver receiver){
		activity.unregisterReceiver(receiver);
	}
	
	public static List<CarTypeItem> sortItems(List<CarTypeItem> list){
		// Sorts the list in place by ascending order id and returns the same instance, not a copy.
		Collections.sort(list, new FieldComparator());
		return list;
	}
	
	
	public static int getNearestId(List<CarTypeItem> list){
		// Returns the car type id of the item with the smallest distance; on ties the earliest
		// item wins, and an empty or null list gives 0.
		int id = 0;
		if(list==null || list.size()==0)
			return 0;
		// Starting at Integer.MAX_VALUE means any realistic distance replaces it, so the first
		// item normally sets id on the first pass.
		double distance = Integer.MAX_VALUE;
		for(int i=0; i<list.size(); i++){
			CarTypeItem item = list.get(i);
			if(item.getDistance()<distance){
				distance = item.getDistance();
				id = item.getCarTypeId();
			}
		}
		return id;
	}
	
	private static class FieldComparator implements Comparator {
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			return Integer.compare(((CarTypeItem) object1).getOrderId(), ((CarTypeItem) object2)
					.getOrderId());
		}
	}
	
	/**
	 * The fare is distance × unit price × tier factor + base charge. Up to 30 the unit price is
	 * 2.4 and the base 8; above 30 they are 0.75 and 60. Distance 5 gives 5 × 2.4 × 1.5 + 8 = 26,
	 * distance exactly 30 gives 30 × 2.4 × 1 + 8 = 80, and distance 40 gives 40 × 0.75 × 1 + 60 =
	 * 90. The result is truncated to int.
	 */
	public static int calculateFare(double distance){
		float unitPrice = 2.4F;

		if (distance > 30) {
			unitPrice = 0.75F;
		}
		float subUnitPrice = 2;

		if (distance >= 3 && distance < 6) {
			subUnitPrice = 1.5F;
		} else if (distance >= 6 && distance < 10) {
			subUnitPrice = 1.3F;
		} else if (distance >= 10 && distance < 15) {
			subUnitPrice = 1.2F;
		} else if (distance >= 15 && distance < 30) {
			subUnitPrice = 1.1F;
		} else if (distance >= 30) {
			subUnitPrice = 1;
		}

		double ffPrice = 8;

		if (distance > 30) {
			ffPrice = 60;
		}

		return (int) (distance * unitPrice * subUnitPrice + ffPrice);
	}
	
	public static boolean queryServiceAvailable(String cityName, String productLine, boolean monitorChange){
		long beginTime = System.currentTimeMillis() ;
		// No price configuration loaded yet means no service is reported as available.
		if(PriceConfigCache.getInstance()==null){
			return false;
		}
		return PriceConfigCache.getInstance().isServiceAvailable(cityName, productLine, monitorChange);
	}

	public static boolean isInServiceList(String city) {
		boolean result = false;
		// Matches by exact string equality against the configured designated-driving cities; a
		// null, empty or "null" city is never in the list.
		if (!hasEmptyValue(city)) {
			List<String> list = AppConfig.getDesignatedDrivingCities();
			if(list!=null && list.size()!=0){
				for (int i = 0; i < list.size(); i++) {
					String cityName = list.get(i);
					if(city.equals(cityName))
						return true;
				}
			}
		}
		return result;
	}
	
	public static boolean isBusServiceOpen(String city) {
		boolean result = false;
		if (!hasEmptyValue(city)) {
			List<String> list = AppConfig.getBusCities();
			// The same contains() test is logged before it decides the result, and a null list
			// logs false.
			Log.d("bus", "optServiceStatusBus:" + (list==null?false:list.contains(city)));
			if(list!=null && list.contains(city)){
				return true;
			}
		}
		return result;
	}
	
	public static boolean checkServiceAvailable(String city, String carType){
		// Always passes true for monitorChange.
		return queryServiceAvailable(city, carType, true);
	}
	
	/**
	 * 解析url Schen
	 */
	public static Map<String, String> parseSchemeUrl(String schenUrl) {
		Map<String, String> schendUrlMap = new HashMap<String, String>();

		// 拨号协议
		if (schenUrl.contains("tel:")) {
			// Everything after the first four characters is taken as the phone number and returned
			// with command "tel:".
			String phone = schenUrl.substring("tel:".length(), schenUrl.length());
			schendUrlMap.put("command", "tel:");
			schendUrlMap.put("phone", "" + phone);
			return schendUrlMap;
		} else {
			// 自定义协议
			String host = "jiadao://";
			if (schenUrl.contains(host)) {
				// A link with no query ends its command at the end of the link.
				int queryIndex = schenUrl.contains("?") ? schenUrl.indexOf("?") : schenUrl.length();
				String command = schenUrl.substring(host.length(), queryIndex);
				schendUrlMap.put("command", command);
				String tempStr = schenUrl.substring(Math.min(queryIndex + 1, schenUrl.length()));
				String[] schemes = tempStr.split("&");
				for (int i = 0; i < schemes.length; i++) {
					// Only the text between the first and second '=' is kept as the value, so
					// "a=b=c" maps a to "b"; segments with an empty name are skipped. Any link
					// with neither prefix returns null rather than an empty map.
					String[] pair = schemes[i].split("=");
					if (pair.length == 0
							|| CommonUtils.hasEmptyValue(pair[0])) {
						continue;
					}
					if (pair.length == 1) {
						schendUrlMap.put(pair[0], "");
					} else {
						schendUrlMap.put(pair[0], pair[1]);
					}
				}
				return schendUrlMap;
			} else {
				return null;
			}
		}
	}
	
	public static String formatMoney(double price){
		// 3.0 becomes "3", but 3.5 stays "3.50", because only an exact ".00" is removed.
		return String.format("%.2f", price).replaceFirst("\\.00", "");
	}
	
	public static void startBackgroundTasks(){
		// Each task runs on its own new thread, so start order does not fix the order in which
		// they run or finish; the preload task is started separately.
		startSyncTask();
		startQueueTask();
		startUpdateTask();
	}
	
	private static void startQueueTask() {
		new Thread(new QueueTask()).start();
	}
	
	public static void startSyncTask() {
		new Thread(new SyncTask()).start();
	}
	
	public static void startUpdateTask() {
		new Thread(new UpdateTask()).start();
	}
	
	public static void startPreloadTask() {
		new Thread(new PreloadTask()).start();
	}
	
	/**
	 * 将inputstream转化为String
	 */
	public static  String readStreamToString(InputStream in)
	{
		// Unlike readStreamAsString, this decodes as UTF-8, keeps line breaks and leaves the
		// stream open; after a read error, the bytes read so far are still decoded and returned.
		String retString = "";
		if(in!=null)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();      
			byte[] buffer = new byte[4096];      
			try{
				int n = 0;      
				while ((n = in.read(buffer)) != -1) { 
					out.write(buffer, 0, n);      
				}
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch(IOException  e){
				e.printStackTrace();
			}
			try {
				retString= new String(out.toByteArray(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				retString = "";
			}
		}
		return retString;
	}
	
	/**
	 * 把车型列表转换为车型id 的list
	 */
	public static List<String> toIdStringList(List<CarTypeItem> carTypeList) {
		// A null input gives an empty list; each id is converted with String.valueOf in list
		// order.
		List<String> result = new ArrayList<String>();
		if (null != carTypeList) {
			for (int i = 0; i < carTypeList.size(); i++) {
				result.add(String.valueOf(carTypeList.get(i).getCarTypeId()));
			}
			return result;
		} else {
			return result;
		}
	}
	
	/**
	 * 把list里的元素用逗号分隔返回
	 */
	public static String joinWithComma(List<String> list) {
		// ["3","5"] gives "3,5"; the trailing comma is cut off, and an empty list gives "".
		String result = "";
		for (int i = 0; i < list.size(); i++) {
			result += (list.get(i) + ",");
		}
		return result.length() > 0 ? result.substring(0, result.length() - 1)
				: "";
	}
	
	public static void requestFareEstimate(Context context, FareRequest request,
			CarfareActivity.FareCallback callback, List<String> productTypeList) {
		// Any missing argument, or an empty product list, closes all open dialogs and returns
		// without sending a request.
		if (context == null) {
			DialogFacade.dismissAllDialogs();
			return;
		} else if (request == null) {
			DialogFacade.dismissAllDialogs();
			return;
		} else if (callback == null) {
			DialogFacade.dismissAllDialogs();
			return;
		} else if (productTypeList == null) {
			DialogFacade.dismissAllDialogs();
			return;
		} else if (productTypeList.size() == 0) {
			DialogFacade.dismissAllDialogs();
			return;
		}
		// The response is handled asynchronously by a CarfareResponseHandler holding the callback
		// and the same product list used to build the request parameters.
		HttpRequestTask httpRequestTask = new HttpRequestTask(
				new CarfareResponseHandler(callback, productTypeList));
		httpRequestTask.setUrlAndParams(ApiUrls.ESTIMATE_FARE_URL, request.toParams(productTypeList));
		httpRequestTask.execute("get");
	}
	
	/**
	 * 将jsonObject存入sharePrefrenence
	 * @param jsonObject
	 * @param key	
	 */
	public static void saveJsonToPrefs(JSONObject jsonObject, String key) {
		// Stores the object's JSON text under key in the message-centre preferences; commit()
		// writes synchronously, so loadCachedOrder sees the value as soon as this returns.
		if (!hasEmptyValue(jsonObject) && !hasEmptyValue(key)) {
			SharedPreferences.Editor editor = ZentafenApplication.getInstance()
					.getMsgCenterPrefs().edit();
			if(editor != null){
				editor.putString("" + key, jsonObject.toString());
				editor.commit();
			}
		}
	}
	
	/**
	 * 获取保存的Order对象
	 * @param orderId	订单id
	 */
	public static OrderEntity loadCachedOrder(String orderId) {
		// Returns null when the id is empty, nothing is stored, the stored value is "" (as
		// clearPref leaves it) or the text is not valid JSON.
		if (!hasEmptyValue(orderId)) {
			String data = ZentafenApplication.getInstance()
					.getMsgCenterPrefs().getString("" + orderId, "");
			if (!hasEmptyValue(data)) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(data);
					OrderEntity orderEntity = OrderEntity.fromJson(jsonObject);
					return orderEntity;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * 删除msg_center_journey对应的xml文件
	 */
	public static void deleteMsgCenterJourneyFile(){
		File file = new File("/data/data/"
				+ ZentafenApplication.getInstance().getPackageName()
				+ "/shared_prefs/msg_center_journey.xml");
		// Deletes the preference file directly on disk; an already loaded SharedPreferences
		// instance for it is not touched.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}
	
	/**
	 * 清除接单记录
	 */
	public static void clearPref(String key){
		// Writes an empty string rather than removing the key, which loadCachedOrder then treats
		// as no cached order.
		SharedPreferences.Editor editor = ZentafenApplication.getInstance().getMsgCenterPrefs().edit();
		editor.putString(key, "");
		editor.commit();
	}
	
	public static boolean isOrderChanged(OrderInfo result){
		if (result == null) {
			return true;
		} else if (result.serviceOrderId <= 0) {
			return true;
		} else {
			OrderEntity existOrder = loadCachedOrder("" + result.serviceOrderId);
			return isOrderDifferent(result, existOrder);
		}
	}
	
	/**
	 * 判断两个订单是否相同
	 * @return	true：不相同;  false：相同
	 */
	public static boolean isOrderDifferent(OrderInfo newOrder, OrderEntity exitsOrder){
		// Either order being null counts as different. Otherwise six fields are compared, with the
		// cached isDeparted int read as true only when it equals 1, to match the new order's
		// boolean.
		if(exitsOrder == null 
				|| (newOrder == null) 
				|| (exitsOrder.status != newOrder.status 
				|| (exitsOrder.isDeparted == 1) != (newOrder.isDeparted) 
				|| exitsOrder.abnormalMark != newOrder.abnormalMark 
				|| exitsOrder.payAmount != newOrder.payAmount 
				|| exitsOrder.payStatus != newOrder.payStatus 
				|| exitsOrder.isCommented != newOrder.isComment)){
			return true;
		}else{
			return false;
		}
	}
	
	public static List<ServiceTabItem> buildCarTypeList(String cityName, int selectedCarType){
		// The first tab is always present; the others follow in a fixed order, each only when its
		// city check passes, and a tab is marked selected when selectedCarType equals the code
		// given in its constructor call.
		List<ServiceTabItem> carTypeList = new ArrayList<ServiceTabItem>();
		carTypeList.add(new ServiceTabItem("专车", R.drawable.zc_default_icon, R.drawable.zc_selected_icon, selectedCarType == 10, true, 1));
		if(checkServiceAvailable(cityName, "15")){
			carTypeList.add(new ServiceTabItem("试驾", R.drawable.sj_default_icon, R.drawable.sj_selected_icon, selectedCarType == 40, true, 3));
		}
		if(isInServiceList(cityName)){
			carTypeList.add(new ServiceTabItem("代驾", R.drawable.dj_default_icon, R.drawable.dj_selected_icon, selectedCarType == 50, false, 4));
		}
		if(isBusServiceOpen(cityName)){
			carTypeList.add(new ServiceTabItem("巴士", R.drawable.bus_default_icon, R.drawable.bus_selected_icon, selectedCarType == 60, true, 5));
		}
		return carTypeList;
	}
	
	/**
	 * 保留两位小数(去掉0补齐的)
	 */
	public static float roundToTwoDecimals(float val) {
		// Formats to two decimals and then strips trailing zeros: 1.10 becomes 1.1 and 2.00
		// becomes 2, so the float has at most two decimal places.
		String cmiles = String.format("%.2f", val);
		cmiles = cmiles.replaceFirst("\\.00", "");

		int index_dec = cmiles.indexOf(".");
		if (index_dec < 0) {
			return Float.parseFloat(cmiles);
		} else {
			// 去掉所有末尾的0保留而且不能2个 如1.10->1.1 而非 1
			String valueRet = cmiles.replaceAll("0*$", "").replaceAll("\\.$",
					"");
			return Float.parseFloat(valueRet);
		}
	}
}
