/*
 * Builds one expandable fare card for a single price entry. The constructor picks the car type
 * whose id matches the entry, inflates the card layout, caches its child views in bindViews,
 * installs an expand toggle and then fills in text in bindData. bindData writes to the fields that
 * bindViews sets, so that order must hold. The headline fare depends on showFullPrice: when it is
 * set, the card shows the larger of the estimate and the minimum charge with a matching remark.
 * Otherwise it shows the bare estimate with a starting-from unit. Callers take the card through
 * getExpandableLayout.
 */
package com.zentafen.androiddrive.testDrive.computecost;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.computecost.ExpandableLayout;
import com.zentafen.androiddrive.business.computecost.PriceItem;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.ordercar.price.PriceInfo;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.List;

public class ComputeCostItemView{
    private RelativeLayout rootLayout;
    private ImageView photoImage;
    private TextView  driverNameText,aboutText,totalFareText, unitText,priceExplainText;
    private TextView  leftNumText,centerNumText,rightNumText;
    private TextView leftExplainText1,leftExplainText2, centerExplainText1,rightExplainText1, centerExplainText2, rightExplainText2;
    private LinearLayout otherCostLayout;
    private RelativeLayout nightServiceLayout, longServiceLayout;
    private TextView nightCostKey, nightCostValue, longCostKey, longCostValue;
    /**
     * Root of the inflated card; package-visible so ExpandToggleClickListener can read its expand
     * state and toggle it.
     */
    ExpandableLayout expandableLayout;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Car photo options: a default icon for empty or failing URIs, memory and disk caching, exact
     * scaling, two-byte RGB_565 pixels, and BitmapSetDisplayer to show the result.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.sj_default_icon)
            .showImageOnFail(R.drawable.sj_default_icon)
            .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .displayer(new BitmapSetDisplayer(this)).build();

    DisplayImageOptions carIconOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.driver_info_car_icon)
            .showImageForEmptyUri(R.drawable.driver_info_car_icon)
            .cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();


    /**
     * The price entry shown on this card; bindData also writes its remark when showFullPrice is
     * set.
     */
    private PriceInfo costInfo;
    /**
     * True when the caller knows the trip distance; switches the headline between the full fare
     * and a starting-from fare.
     */
    private boolean showFullPrice;
    /** 当前最新的订单信息 */
    private CommitOrderEntity orderEntity;
    /**
     * First car type in the list with the same integer id as costInfo; it stays null when no entry
     * matches.
     */
    private CarTypeItem matchedCarfare;

    public ComputeCostItemView(Activity context,
                               final OnItemExpandListener listener, final int position,
                               PriceInfo info,
                               CommitOrderEntity orderEntity,
                               List<CarTypeItem> carfareList,
                               boolean showFullPrice) {
        this.costInfo = info;
        this.showFullPrice = showFullPrice;
        this.orderEntity = orderEntity;

        //检查是否存在当前items对应的车型信息(这里判断carTypeId是否相同<int>)
        for(int i = 0; i < carfareList.size(); i++){
            // The entry's id is a string parsed to int on every pass, so a non-numeric id throws
            // NumberFormatException; id "3" matches the car type with id 3, and break keeps the
            // first match.
            if(carfareList.get(i).getCarTypeId() == Integer.parseInt(costInfo.getCarTypeId())){
                matchedCarfare = carfareList.get(i);
                break;
            }
        }
        //加载对应的item布局
        expandableLayout = (ExpandableLayout) LayoutInflater.from(context).inflate(R.layout.layout_compute_cost_sj, null);
        bindViews(expandableLayout);
        expandableLayout.setOnActionListener(new ExpandToggleClickListener(this, listener, position));
        bindData();
    }

    private void bindData() {
        driverNameText.setText(matchedCarfare.getName() + "");
        // The photo URL is looked up in AppConfig.extras by the car type id in string form; an
        // empty URI falls back to the default icon.
        imageLoader.displayImage(AppConfig.extras.get(matchedCarfare.getCarTypeId() + ""), photoImage, displayOptions);

        aboutText.setVisibility(showFullPrice ? View.VISIBLE : View.GONE);
        if (showFullPrice) {
            // Shows whichever of estimate and minimum charge is larger and records why in the
            // remark: estimate 45 with minimum 60 shows 60 plus the minimum-charge remark, while
            // estimate 80 shows 80 and clears it; a tie counts as the estimate.
            if (costInfo.getEstimatedPrice() >= costInfo.getMinimumAmount()) {
                totalFareText.setText(CommonUtils.formatMoney(costInfo.getEstimatedPrice()));
                costInfo.setRemark("");
            } else {
                totalFareText.setText(CommonUtils.formatMoney(costInfo.getMinimumAmount()));
                costInfo.setRemark("(按最低消费)");
            }
        }else {
            // Without full price, the remark from the data is left as is, and the estimate is
            // shown even when it is below the minimum.
            totalFareText.setText(CommonUtils.formatMoney(costInfo.getEstimatedPrice()));
        }

        unitText.setText(showFullPrice?"元":"元起");

        //额外展示的内容
        if (costInfo.getRemark() != null && !costInfo.getRemark().equals("")) {
            priceExplainText.setVisibility(View.VISIBLE);
            priceExplainText.setText(costInfo.getRemark());
        } else {
            priceExplainText.setVisibility(View.INVISIBLE);
        }

        // The standard cost array is read at indexes 0, 1 and 2, so it must hold at least three
        // items whose values parse as doubles.
        PriceItem[] standardCost = costInfo.getStandardCost();
        PriceItem subDetail = standardCost[0];/** 基价情况 */
        leftNumText.setText(""+ CommonUtils.formatMoney(Double.parseDouble(subDetail.getValue())));
        if (subDetail.getName() != null && !subDetail.getName().isEmpty()) {
            leftExplainText1.setVisibility(View.VISIBLE);
            leftExplainText1.setText(subDetail.getName());
        }else {
            leftExplainText1.setVisibility(View.INVISIBLE);
        }

        // The left description decides the second text row for all three columns: with a
        // description, the center and right slots turn INVISIBLE so the row keeps its height;
        // without one, all three are GONE and the row collapses. The center and right descriptions
        // never get text here.
        if (subDetail.getDesc() != null && !subDetail.getDesc().isEmpty()) {
            leftExplainText2.setVisibility(View.VISIBLE);
            leftExplainText2.setText(subDetail.getDesc());
            this.centerExplainText2.setVisibility(View.INVISIBLE);
            this.rightExplainText2.setVisibility(View.INVISIBLE);
        }else {
            leftExplainText2.setVisibility(View.GONE);
            this.centerExplainText2.setVisibility(View.GONE);
            this.rightExplainText2.setVisibility(View.GONE);
        }

        subDetail = standardCost[1];
        centerNumText.setText(""+ CommonUtils.formatMoney(Double.parseDouble(subDetail.getValue())));
        if (subDetail.getName() != null && !subDetail.getName().isEmpty()) {
            centerExplainText1.setVisibility(View.VISIBLE);
            centerExplainText1.setText(subDetail.getName());
        }else {
            centerExplainText1.setVisibility(View.INVISIBLE);
        }

        subDetail = standardCost[2];
        rightNumText.setText(""+ CommonUtils.formatMoney(Double.parseDouble(subDetail.getValue())));
        if (subDetail.getName() != null && !subDetail.getName().isEmpty()) {
            rightExplainText1.setVisibility(View.VISIBLE);
            rightExplainText1.setText(subDetail.getName());
        }else {
            // Unlike the left and center names, a missing right name removes the view instead of
            // leaving its space.
            rightExplainText1.setVisibility(View.GONE);
        }

        //其他费用部分
        if (costInfo.getEstimatedCost() != null && costInfo.getEstimatedCost().length != 0) {
            otherCostLayout.setVisibility(View.VISIBLE);
            PriceItem[] priceItems = costInfo.getEstimatedCost();
            for (int i = 0; i < priceItems.length; i++) {
                if(i == 0){
                    nightServiceLayout.setVisibility(View.VISIBLE);
                    String key = priceItems[i].getName() + priceItems[i].getDesc();
                    nightCostKey.setText(key);
                    nightCostValue.setText(priceItems[i].getValue() + "");
                    longServiceLayout.setVisibility(View.GONE);
                }else{
                    nightServiceLayout.setVisibility(View.VISIBLE);
                    String key = priceItems[i].getName() + priceItems[i].getDesc();
                    longCostKey.setText(key);
                    longCostValue.setText(priceItems[i].getValue() + "");
                    longServiceLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            otherCostLayout.setVisibility(View.GONE);
        }
    }

    private void bindViews(View mView) {
        rootLayout = (RelativeLayout)mView.findViewById(R.id.sjRL);
        photoImage = (ImageView)mView.findViewById(R.id.photoIV);
        driverNameText = (TextView)mView.findViewById(R.id.sjNameTv);
        aboutText = (TextView)mView.findViewById(R.id.aboutTv);
        totalFareText = (TextView)mView.findViewById(R.id.ordercar_car_fare_total_txt);
        unitText = (TextView)mView.findViewById(R.id.unitTv);
        priceExplainText = (TextView)mView.findViewById(R.id.priceExpainTv);
        leftNumText = (TextView)mView.findViewById(R.id.leftNum);
        centerNumText = (TextView)mView.findViewById(R.id.centerNum);
        rightNumText = (TextView)mView.findViewById(R.id.rightNum);
        leftExplainText1 = (TextView)mView.findViewById(R.id.leftExplain1);
        leftExplainText2 = (TextView)mView.findViewById(R.id.leftExplain2);
        centerExplainText1 = (TextView)mView.findViewById(R.id.centerExplain1);
        rightExplainText1 = (TextView)mView.findViewById(R.id.rightExplain1);
        centerExplainText2 = (TextView)mView.findViewById(R.id.centerExplain2);
        rightExplainText2 = (TextView)mView.findViewById(R.id.rightExplain2);
        otherCostLayout = (LinearLayout)mView.findViewById(R.id.otherCostLL);
        nightServiceLayout = (RelativeLayout)mView.findViewById(R.id.nightServiceRL);
        nightCostKey = (TextView)mView.findViewById(R.id.nightCostKeyTv);
        nightCostValue = (TextView)mView.findViewById(R.id.nightCostValueTv);
        longServiceLayout = (RelativeLayout)mView.findViewById(R.id.longServiceRL);
        longCostKey = (TextView)mView.findViewById(R.id.longCostKeyTv);
        longCostValue = (TextView)mView.findViewById(R.id.longCostValueTv);
    }

    public ExpandableLayout getExpandableLayout(){
        return expandableLayout;
    }

    /**
     * Callback run by ExpandToggleClickListener after the card has toggled, with the clicked view
     * and the card's position.
     */
    public interface OnItemExpandListener {
        void onExpanded(View view, int position);
        void onCollapsed(View view, int position);
    }

}
