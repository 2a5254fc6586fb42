/*
 * Binds test-drive car rows for the order car list: createViewHolder looks up the row's views and
 * builds two tag chips in code, and bindViewHolder fills them from a DriverInfo. Brand, attribute,
 * description, avatar and price are set on every bind, while the distance and time chips are bound
 * only when the inherited sort type is Recent. The price text depends on the price type, and a new
 * CarItemClickListener per bind sends row clicks to the inherited car listener. Both methods share
 * the base adapter's fields: context, image loader, icons, text size and text color.
 */
package com.zentafen.androiddrive.testDrive.ordercar.carlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.business.ordercar.carlist.CarItemBinder;
import com.zentafen.androiddrive.business.ordercar.carlist.OrderCarListAdapter;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zentafen.androiddrive.utils.SpanUtil;
import com.zentafen.androiddrive.view.CircleRemoteImageView;
import com.zentafen.androiddrive.view.ListEmptyHelper;

public class TestDriveCarListAdapter extends OrderCarListAdapter implements CarItemBinder {

	public TestDriveCarListAdapter(Context context, ListEmptyHelper emptyHelper,
                                   OrderEntity orderInfo, OnCarSelectListener carSelectListener, int customCarItemResId) {
		super(context, emptyHelper, orderInfo, carSelectListener, customCarItemResId);
		
        // Replaces the inherited displayOptions. Car avatars show default_car_head while loading,
        // on an empty URL and on failure. They are cached in memory and on disk, decoded as
        // RGB_565 (two bytes per pixel) and drawn through CircleBitmapDisplayer.
        displayOptions = new DisplayImageOptions.Builder()
        				.showImageForEmptyUri(R.drawable.default_car_head)
        				.showImageOnFail(R.drawable.default_car_head)
        				.showImageOnLoading(R.drawable.default_car_head)
        				.cacheOnDisk(true)
        				.cacheInMemory(true)
        				.imageScaleType(ImageScaleType.EXACTLY)
        				.bitmapConfig(Bitmap.Config.RGB_565)
        				.considerExifParams(true)
        				.displayer(new CircleBitmapDisplayer())
        				.build();
	}
	
    /**
     * The sortType argument is not used, so every holder gets every view. The two chips are
     * created here but only attached to tagContainer by bindDistanceAndTime.
     */
    @Override
    public ViewHolder createViewHolder(SortType sortType, View itemView) {
        ViewHolder holder = new ViewHolder();

        holder.rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        holder.infoLayout = (LinearLayout) itemView.findViewById(R.id.left);
        holder.avatarView = (CircleRemoteImageView) itemView.findViewById(R.id.cri_userdecide_driver_head);
        holder.collectedView = (TextView) itemView.findViewById(R.id.tv_userdecide_driver_collected);
        holder.brandView = (TextView) itemView.findViewById(R.id.tv_userdecide_driver_car_name);
        holder.aromatherapyView = (TextView) itemView.findViewById(R.id.tv_userdecide_driver_car_xiangxun);
        holder.carDescView = (TextView) itemView.findViewById(R.id.tv_userdecide_car_dec);
        holder.priceView = (TextView) itemView.findViewById(R.id.tv_userdecide_price);
        holder.originalPriceView = (TextView) itemView.findViewById(R.id.tv_userdecide_price_abandon);
        holder.attributeView = (TextView) itemView.findViewById(R.id.tv_userdecide_driver_car_attribute);
        holder.tagContainer = (LinearLayout) itemView.findViewById(R.id.ll_userdecide_label_container);

        // Distance chip: padding and compound padding are raw pixels, and setCompoundDrawables
        // draws kilometerIcon at the bounds it already has, not at its intrinsic size.
        holder.distanceView = new TextView(context);
        holder.distanceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        holder.distanceView.setGravity(Gravity.CENTER_VERTICAL);
        holder.distanceView.setPadding(10, 5, 10, 5);
        holder.distanceView.setTextSize(textSize);
        holder.distanceView.setTextColor(textColor);
        holder.distanceView.setCompoundDrawables(kilometerIcon, null, null, null);
        holder.distanceView.setCompoundDrawablePadding(10);
        holder.distanceView.setBackgroundResource(R.drawable.corner_soild_green);

        // Time chip: styled like the distance chip but with a gray background, and a 20 px left
        // margin so it sits apart from the distance chip in tagContainer.
        holder.durationView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(20, 0, 0, 0);
        holder.durationView.setLayoutParams(textParams);
        holder.durationView.setGravity(Gravity.CENTER_VERTICAL);
        holder.durationView.setPadding(10, 5, 10, 5);
        holder.durationView.setTextSize(textSize);
        holder.durationView.setTextColor(textColor);
        holder.durationView.setCompoundDrawables(timeIcon, null, null, null);
        holder.durationView.setCompoundDrawablePadding(10);
        holder.durationView.setBackgroundResource(R.drawable.corner_soild_gray);

        return holder;
    }

    /**
     * Called for each row with a reused holder, so each visibility is set in both branches rather
     * than taken from the layout.
     */
    @Override
    public void bindViewHolder(ViewHolder holder, DriverInfo driverInfo) {
        
        // getDistance is treated as meters and getEstimatedMinutes as minutes; see
        // bindDistanceAndTime for the formatting.
        if (sortType == SortType.Recent) {
            bindDistanceAndTime(holder, driverInfo.getDistance(), driverInfo.getEstimatedMinutes());
        }
        String brandModel =  driverInfo.getBrand();
        holder.brandView.setText(brandModel);
        String carStatus = driverInfo.getAttribute();
        holder.attributeView.setText(carStatus);
        String type = driverInfo.getCarType();
        int index = type.indexOf("车型");
        if(index>-1){
            type.replace("车型", "");
        }
        // aromatherapyView serves as a badge: it is visible only for cars with the aromatherapy flag,
        // and GONE otherwise so it takes no space.
        if(driverInfo.getAromatherapyCar() == true){
            holder.aromatherapyView.setVisibility(View.VISIBLE);
        }else{
            holder.aromatherapyView.setVisibility(View.GONE);
        }
        String urlAvatar = driverInfo.getCarBrandPhotoUrl();
        // With no network connection the image loader is not called, and the avatar gets
        // default_driver_head as its background instead.
        if(CommonUtils.isNetworkConnected(context)){
            imageLoader.displayImage(urlAvatar, holder.avatarView, displayOptions,imageListener);
        }else{
            holder.avatarView.setBackgroundResource(R.drawable.default_driver_head);
        }
        String displacement = driverInfo.getExhaustVolume();
        String displacementUnit = driverInfo.getExhaustVolumeUnit();
        String transmission = driverInfo.getVariableBox();
        String color = driverInfo.getColorName();
        // Joins displacement, unit, transmission and color. For example "1.6", "L", "AT" and
        // "White" give "1.6L AT White"; a null field appears as the text null.
        StringBuilder builder = new StringBuilder();
        builder.append(displacement).append(displacementUnit).append(" ");
        builder.append(transmission).append(" ");
        builder.append(color);
        holder.carDescView.setText(builder.toString());

        SpannableStringBuilder spanBuilder = null;
        // price types 1 to 3; type 3 also shows the original price struck through
        switch (driverInfo.getPriceType()) {
            // Type 1 shows an approximate price: origin price 58 gives 约58元, with the number
            // passed through SpanUtil in black. originalPriceView is INVISIBLE, so it still keeps
            // its space.
            case 1:
                spanBuilder = new SpannableStringBuilder();
                spanBuilder.clear();
                spanBuilder.append("约");
                spanBuilder.append(SpanUtil.buildSizedColorText(
                        String.valueOf(driverInfo.getOriginPrice()), 2, Color.BLACK));
                spanBuilder.append("元");
                holder.originalPriceView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // Type 2: when both the estimated distance and the estimated time are set, the
                // price is shown as approximate (约…元). If either is zero, it is shown as a
                // starting price (…元起).
                if(driverInfo.getEstimateDistance() != 0 && driverInfo.getEstimateTime() !=0){
                    spanBuilder = new SpannableStringBuilder();
                    spanBuilder.clear();
                    spanBuilder.append("约");
                    spanBuilder.append(SpanUtil.buildSizedColorText(
                            String.valueOf(driverInfo.getOriginPrice()), 2, Color.BLACK));
                    spanBuilder.append("元");
                }else {
                    spanBuilder = new SpannableStringBuilder();
                    spanBuilder.clear();
                    spanBuilder.append(SpanUtil.buildSizedColorText(String.valueOf(driverInfo.getOriginPrice()), 2, Color.BLACK));
                    spanBuilder.append("元起");
                }
                holder.originalPriceView.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // Type 3: the original price is struck through in gray in originalPriceView, and the
                // discounted price becomes the main price.
                StringBuilder stringBuilder = new StringBuilder();
                // For example, origin 80 and discount 60 give a struck-through gray 约80元 and a
                // main price of 约60元.
                stringBuilder.append("约").append(driverInfo.getOriginPrice()).append("元");
                SpannableString original = SpanUtil.buildStrikethroughText(stringBuilder.toString(),
                                            context.getResources().getColor(R.color.text_999999));
                holder.originalPriceView.setVisibility(View.VISIBLE);
                holder.originalPriceView.setText(original);
                spanBuilder = new SpannableStringBuilder();
                spanBuilder.clear();
                spanBuilder.append("约");
                spanBuilder.append(SpanUtil.buildSizedColorText(String.valueOf(driverInfo.getDiscountedPrice()), 2, Color.BLACK));
                spanBuilder.append("元");
                break;
            default:
                break;
        }
        // Any other price type leaves spanBuilder null, so priceView keeps the text it already
        // had.
        if(spanBuilder != null){
            holder.priceView.setText(spanBuilder);
        }
        
        // A new listener on each bind ties the reused row to the car bound now, so a click reports
        // this DriverInfo and not an earlier one.
        holder.rootLayout.setOnClickListener(new CarItemClickListener(this, driverInfo));
        // Setting a listener makes infoLayout clickable. Taps inside it are consumed there and do
        // not reach rootLayout's car-selection listener.
        holder.infoLayout.setOnClickListener(new EmptyClickListener(this));
    }

    /**
     * Formats distance (meters) and duration (minutes) into the two chips, then appends both chips
     * to tagContainer, distance first.
     */
    public void bindDistanceAndTime(ViewHolder holder, double distance, long duration) {
        String distanceText = null;

        // Under 1000 the distance is shown in whole meters, so 850 gives 850米. Otherwise it is
        // shown in kilometers with one decimal, so 2345 gives 2.3km.
        if(distance<1000.0d){
            distanceText = String.format("%.0f米",distance);
        }else{
            distance = distance/1000;
            distanceText = String.format("%.1fkm",distance);
        }
        holder.distanceView.setText(distanceText);
        holder.tagContainer.addView(holder.distanceView);

        // For example, a duration of 15 gives 15分钟.
        StringBuilder builder = new StringBuilder(String.valueOf(duration)).append("分钟");
        holder.durationView.setText(builder.toString());
        holder.tagContainer.addView(holder.durationView);
    }
}
