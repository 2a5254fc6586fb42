/*
 * Builds the same kind of car-type row as the gallery version, but with a 25 dp icon height, the
 * car_type_gallery_zc layout and the car_type_default placeholder. The selected icon is full size.
 * Others are shrunk by scaleFactor and shifted down to share its bottom edge.
 */
package com.zentafen.androiddrive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.config2.AppConfig;

public class CarTypeListAdapter extends CarTypeAdapter {

	public CarTypeListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void configureSize() {
		// Set in dp before the base constructor scales it; at density 2.0 this gives 50 pixels,
		// while the width stays at 70 dp.
		itemHeight = 25;
	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_type_gallery_zc, null);
		}

		// A null item leaves the row as it was.
		CarTypeItem item = this.items.get(position);

		if (item != null) {
			// Rebuilt on each bind; the displayer sets the bitmap without any transition.
			displayOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.car_type_default)
					.showImageOnFail(R.drawable.car_type_default)
					.showImageOnLoading(R.drawable.car_type_default)
					.resetViewBeforeLoading(true)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.displayer(new ListImageDisplayer(this)).build();

			convertView.setFocusable(false);

			ImageView carTypeIcon = findCachedView(convertView, R.id.carTypeIcon);
			TextView carTypeName = findCachedView(convertView, R.id.carTypeName);
			carTypeName.setText(item.getName());

			carTypeIcon.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
			imageLoader.displayImage(AppConfig.extras.get(item.getCarTypeId() + ""), carTypeIcon, displayOptions);

			carTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			carTypeIcon.setScaleX(1 / scaleFactor);
			carTypeIcon.setScaleY(1 / scaleFactor);
			if (selectedPosition == position) {
				carTypeIcon.setScaleX(1);
				carTypeIcon.setScaleY(1);
				carTypeIcon.setTranslationY(0);
			} else {
				// With itemHeight at 50 pixels the shift is 50 * (1 - 1/1.3) / 2, about 5.8
				// pixels.
				carTypeIcon.setTranslationY(itemHeight * (1.f - 1 / scaleFactor) / 2);
			}
		}

		return convertView;
	}
}
