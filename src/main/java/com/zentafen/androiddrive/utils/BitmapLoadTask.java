/*
 * Downloads one image URL into the local image store in the background, then hands the decoded
 * bitmap to a BitmapCallback on the UI thread. doInBackground checks connectivity and the URL,
 * streams the response into a file through CommonUtils.saveStreamToFile and returns a status code.
 * onPostExecute maps that code to a bitmap, a placeholder or a view notification. It then removes
 * the URL from BitmapManager.loadingKeys, so a later request may download it again.
 */
package com.zentafen.androiddrive.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.network.HttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;

public class BitmapLoadTask extends AsyncTask<Void, Integer, Integer> {
	private BitmapManager.BitmapCallback callback;
	private View targetView;
	private String url;
	private BitmapManager.DecodeScale scale;
	private boolean roundCorners = false;
	private boolean forceReload;
	/**
	 * Status codes passed from doInBackground to onPostExecute; the switch only tells them apart.
	 */
	private static final int NO_NETWORK = 1380882;
	private static final int ACQUIRED_IMG = 1380883;
	private static final int LOAD_ERROR = 1380885;
	private static final int SAVE_ERROR = 1380886;
	private static final int URL_ERROR = 1380884;

	public BitmapLoadTask(BitmapManager.BitmapCallback callback, View target, String url,
			BitmapManager.DecodeScale scale) {
		super();
		this.callback = callback;
		this.url = url;
		this.scale = scale;
		this.targetView = target;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (!CommonUtils.isNetworkConnected(ZentafenApplication.getInstance())) {
			return NO_NETWORK;
		}
		if (url == null || url.equals("")) {
			return URL_ERROR;
		}

		InputStream in = null;
		try {
			in = HttpHelper.getStream(url, new ArrayList<>());

			// A false result from the save is reported apart from a download exception.
			if (false == CommonUtils.saveStreamToFile(url, in)) {
				return SAVE_ERROR;
			}
			return ACQUIRED_IMG;
		} catch (Exception e) {
			// download failed, reported as LOAD_ERROR
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != null) {
				((HttpURLConnection) null).disconnect();
			}
		}

		return LOAD_ERROR;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Integer result) {
		// NO_NETWORK and URL_ERROR fall to the default branch and show the cached DefaultBitmap;
		// LOAD_ERROR delivers nothing.
		switch (result) {
		case ACQUIRED_IMG:
			// With a scale, the bitmap decoded from the saved file is rounded or cropped. Each
			// helper is called once for the null test and again for the value, and a null result
			// is replaced with BitmapManager.loadingBitmap.
			if (forceReload) {
				if (scale != null) {
					if (roundCorners) {
						setBitmap(CommonUtils.roundBitmap(
								BitmapManager.cache
										.getBitmap(CommonUtils
												.getFileNameFromUrl(url)),
								roundCorners, scale) == null ? BitmapManager.loadingBitmap
								: CommonUtils.roundBitmap(BitmapManager.cache
										.getBitmap(CommonUtils
												.getFileNameFromUrl(url)),
										roundCorners, scale));
					} else {
						setBitmap(CommonUtils.cropRoundedSquare(
								BitmapManager.cache.getBitmap(CommonUtils
										.getFileNameFromUrl(url)), scale) == null ? BitmapManager.loadingBitmap
								: CommonUtils
										.cropRoundedSquare(
												BitmapManager.cache
														.getBitmap(CommonUtils
																.getFileNameFromUrl(url)),
												scale));
					}
				} else
					setBitmap(BitmapManager.cache
							.getBitmap(CommonUtils.getFileNameFromUrl(url)));
			} else {
				// Without a scale, this path decodes with getBitmapOrLoad, bounded by 1080 by
				// 1920, unlike the thumbnail-bounded getBitmap used when forceReload is set.
				if (scale != null) {
					if (roundCorners) {
						setBitmap(CommonUtils.roundBitmap(
								BitmapManager.cache
										.getBitmap(CommonUtils
												.getFileNameFromUrl(url)),
								roundCorners, scale) == null ? BitmapManager.loadingBitmap
								: CommonUtils.roundBitmap(BitmapManager.cache
										.getBitmap(CommonUtils
												.getFileNameFromUrl(url)),
										roundCorners, scale));
					} else {
						setBitmap(CommonUtils.cropRoundedSquare(BitmapManager.cache
								.getBitmap(CommonUtils
										.getFileNameFromUrl(url)), scale) == null ? BitmapManager.loadingBitmap
								: CommonUtils.cropRoundedSquare(
										BitmapManager.cache
												.getBitmap(CommonUtils
														.getFileNameFromUrl(url)),
										scale));
					}
				} else
					setBitmap(BitmapManager.cache
							.getBitmapOrLoad(
									CommonUtils.getFileNameFromUrl(url), false));
			}
			break;
		case LOAD_ERROR:
			break;
		case SAVE_ERROR:
			// Only ViewBitmapCallback implementations learn of a save failure; plain callbacks get
			// nothing.
			if (callback instanceof BitmapManager.ViewBitmapCallback)
				((BitmapManager.ViewBitmapCallback) callback).onViewReady(targetView);
			break;
		default:
			setBitmap(BitmapManager.cache.getCached("DefaultBitmap"));
		}
		// Removing the URL here, on the UI thread after delivery, lets BitmapManager.loadBitmap
		// start a new task for it on a later miss.
		for (Iterator<String> iterator = BitmapManager.loadingKeys.iterator(); iterator
				.hasNext();) {
			String key = iterator.next();
			if (url.equals(key)) {
				iterator.remove();
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * Exceptions thrown by the callback are printed and swallowed, so they never escape
	 * onPostExecute.
	 */
	private void setBitmap(Bitmap bitmapThumb) {
		try {
			callback.onBitmapLoaded(targetView, bitmapThumb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
