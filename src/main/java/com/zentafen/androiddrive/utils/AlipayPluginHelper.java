/*
 * Checks whether the Alipay secure payment package is installed. When it is not, it copies a
 * bundled plugin APK into the cache directory and starts InstallCheckRunnable on a new thread. The
 * update query runs getUpdateUrl, then requestUpdateInfo, then postRequest, which posts a JSON
 * request to the Alipay server and reads needUpdate and updateUrl from the reply. All methods
 * share the context given at construction.
 */
package com.zentafen.androiddrive.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.zentafen.androiddrive.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayPluginHelper {
	
	Context context = null;
	
	Handler handler = new PayMessageHandler(this);

	public AlipayPluginHelper(Context context) {
		this.context = context;
	}

	/**
	 * Returns the installed state right away; false means temp.apk has been written to the cache
	 * directory and the check goes on in a background thread, so false does not mean the work is
	 * finished.
	 */
	public boolean ensureAlipayPlugin() {
		boolean installed = isAlipayInstalled();
		if (!installed) {
			File cacheRoot = context.getCacheDir();
			String path = cacheRoot.getAbsolutePath();
			path += "/temp.apk";
			// The boolean from the copy is not checked; the background thread is started either
			// way.
			copyAssetToFile(context, "alipay_plugin_20120428msp.apk", path);

			DialogFacade.showToast(context, "正在检测安全支付服务版本");

			new Thread(new InstallCheckRunnable(this, path)).start();
		}
		return installed;
	}

	public void showInstallDialog(Context context, String filePath) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.info);
		builder.setTitle(context.getResources().getString(
				R.string.confirm_install_hint));
		builder.setMessage(context.getResources()
				.getString(R.string.confirm_install));

		// OK hands the APK path and the dialog's context to InstallClickListener; Cancel has no
		// listener, so it only dismisses the dialog.
		builder.setPositiveButton(android.R.string.ok,
				new InstallClickListener(this, filePath, context));
		builder.setNegativeButton(
				context.getResources().getString(android.R.string.cancel),
				null);
		builder.show();
	}

	public boolean isAlipayInstalled() {
		DialogFacade.showToast(context, "检测支付宝快捷支付...");
		PackageManager pm = context.getPackageManager();
		// Scans every installed package, fetched with flags 0, and matches the package name
		// without regard to letter case.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if (packageInfo.packageName.equalsIgnoreCase("com.alipay.android.app")) {
				return true;
			}
		}
		return false;
	}

	public boolean copyAssetToFile(Context context, String assetFileName,
			String filePath) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = context.getAssets()
					.open(assetFileName);
			File file = new File(filePath);
			// createNewFile leaves an existing file alone, and FileOutputStream then truncates it,
			// so an old temp.apk is overwritten.
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = inputStream.read(temp)) > 0) {
				outputStream.write(temp, 0, i);
			}

			// Closing here lets a close failure return false; the finally block then closes both
			// streams again through closeQuietly, which only logs errors.
			outputStream.close();
			inputStream.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(outputStream);
			closeQuietly(inputStream);
		}

		return false;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static PackageInfo getArchiveInfo(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		// Reads package metadata straight from the APK file without installing it; the platform
		// returns null when the file cannot be parsed.
		return pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
	}

	public String getUpdateUrl(PackageInfo info) {
		String updateUrl = null;
		// Any failure, including a null response from requestUpdateInfo, is caught and yields
		// null; a URL is returned only when needUpdate reads "true" in any letter case.
		try {
			JSONObject response = requestUpdateInfo(info.versionName);
			if (response.getString("needUpdate").equalsIgnoreCase("true")) {
				updateUrl = response.getString("updateUrl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateUrl;
	}

	public JSONObject requestUpdateInfo(String versionName) {
		JSONObject json = null;
		try {
			// Builds
			// {"action":"update","data":{"platform":"android","version":versionName,"partner":""}};
			// a JSON error leaves the result null.
			JSONObject body = new JSONObject();
			body.put("action", "update");

			JSONObject data = new JSONObject();
			data.put("platform", "android");
			data.put("version", versionName);
			data.put("partner", "");

			body.put("data", data);

			json = postRequest(body.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public JSONObject postRequest(String content) {
		JSONObject response = null;
		AlipayRequester requester = new AlipayRequester(context);
		try {
			String host = "https://msp.alipay.com/x.htm";
			String result;
			synchronized (requester) {
				result = requester.send(content, host);
			}
			// Any exception from sending or from parsing the reply as JSON is logged, and the
			// method returns null.
			response = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (response != null) {
			CommonUtils.noop("MobileSecurePayHelper", response.toString());
		}

		return response;
	}

	void dismissLoading() {
		DialogFacade.dismissAllDialogs();
	}
}
