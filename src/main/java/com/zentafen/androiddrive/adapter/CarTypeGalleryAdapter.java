/*
 * Draws each car type as an icon and its name, loading the icon URL from AppConfig.extras by car
 * type id. The selected position shows the icon at full size. Others are shrunk by scaleFactor and
 * moved down so their bottoms line up with it. Sizes stay at the base defaults of 70 x 40 dp.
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

public class CarTypeGalleryAdapter extends CarTypeAdapter {

    public CarTypeGalleryAdapter(Context context) {
        super(context);
    }

    @Override
    protected void configureSize() {
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.car_type_gallery_sj, null);
        }

        // A null item returns the view unchanged, so a recycled row keeps what it showed before.
        CarTypeItem item = this.items.get(position);

        if (item != null) {
            // Options are rebuilt for every bound row and kept in the shared displayOptions field;
            // missing, failed and pending images all show the same placeholder drawable.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.volvo_icon)
                    .showImageOnFail(R.drawable.volvo_icon)
                    .showImageOnLoading(R.drawable.volvo_icon)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new GalleryImageDisplayer(this)).build();


            convertView.setFocusable(false);

            ImageView carTypeIcon = findCachedView(convertView, R.id.carTypeIcon);
            TextView carTypeName = findCachedView(convertView, R.id.carTypeName);
            carTypeName.setText(item.getName());

            carTypeIcon.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            carTypeIcon.setScaleType(ImageView.ScaleType.MATRIX);
            // The URL is looked up with the car type id as a string; no entry gives a null URI,
            // which shows the placeholder.
            imageLoader.displayImage(AppConfig.extras.get(item.getCarTypeId() + ""), carTypeIcon, displayOptions);

            carTypeIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Scale and translation are set on every bind because a recycled view carries the
            // previous row's values.
            carTypeIcon.setScaleX(1 / scaleFactor);
            carTypeIcon.setScaleY(1 / scaleFactor);

            if (selectedPosition == position) {
                carTypeIcon.setScaleX(1);
                carTypeIcon.setScaleY(1);
                carTypeIcon.setTranslationY(0);
            } else {
                // Scaling pivots on the centre, leaving a gap of itemHeight * (1 - 1/1.3) / 2
                // below; at 80 pixels that is about 9.2 pixels, and this shift moves the shrunken
                // icon down by that amount.
                carTypeIcon.setTranslationY(itemHeight * (1.f - 1 / scaleFactor) / 2);
            }

        }

        return convertView;
    }

}
