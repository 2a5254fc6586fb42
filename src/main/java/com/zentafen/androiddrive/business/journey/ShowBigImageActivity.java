/*
 * Image viewer that reads an image URI from the launch intent under imageUriKey and loads it into
 * a PhotoView with Universal Image Loader. Its title bar gets a back button wired to
 * ShowBigImageCloseListener.
 */
package com.zentafen.androiddrive.business.journey;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.view.photoview.PhotoView;

/**
 * 显示大图片
 *
 */
public class ShowBigImageActivity extends BaseTitleActivity {
	private PhotoView photoView;
	private String imageUri;
	/**
	 * Callers must put the URI under this key. getExtras() is dereferenced directly, so the launch
	 * intent must carry extras.
	 */
	public static String imageUriKey ="imageUri"; 
	DisplayImageOptions displayOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		
		initTitleBar();
		
		imageUri = getIntent().getExtras().getString(imageUriKey);

		// The same error icon is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk, scaled exactly to the view and decoded as RGB_565, which
		// uses half the memory per pixel of ARGB_8888 and has no alpha.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.net_error_icon)
		.showImageForEmptyUri(R.drawable.net_error_icon)
		.showImageOnFail(R.drawable.net_error_icon)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		
		photoView = (PhotoView) findViewById(R.id.image);
		
		// Loading is asynchronous, so this call returns before the image appears.
		ImageLoader.getInstance().displayImage(imageUri, photoView, displayOptions);
	}
	
	protected void initTitleBar() {
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(new ShowBigImageCloseListener(this));
		leftButton.setVisibility(View.VISIBLE);
		middleButton.setText("图片");
	}
}
