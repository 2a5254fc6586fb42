package com.zentafen.androiddrive.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The app's image downloader for ImageLoader: network, file, content, asset and drawable URIs as
 * UIL's base downloader fetches them, with its connect (5 s) and read (20 s) timeouts.
 */
public class AppImageDownloader extends BaseImageDownloader {

	public AppImageDownloader(Context context) {
		super(context);
	}
}
