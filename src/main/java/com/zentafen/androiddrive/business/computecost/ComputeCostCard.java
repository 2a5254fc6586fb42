/*
 * Builds one expandable price card for a car type. The constructor inflates layout_compute_cost,
 * finds its child views and attaches a CostCardClickListener that carries the caller's listener
 * and position. It then fills the views from a PriceInfo: the name and description, the headline
 * fare, three standard cost columns and up to two extra cost rows. Callers add getLayout's result
 * to their container and get expand and collapse callbacks through OnItemActionListener.
 */
package com.zentafen.androiddrive.business.computecost;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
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
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.ordercar.price.PriceInfo;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ComputeCostCard {

    private TextView carTypeText,carNamesText,aboutText,totalFareText,unitText,explainText,
            leftNumText,centerNumText,rightNumText,leftExplain1Text,leftExplain2Text,
            centerExplain1Text,centerExplain2Text,rightExplain1Text,rightExplain2Text,
            nightCostKeyText,nightCostValueText,longCostKeyText,longCostValueText;
    private ImageView carImage;
    private LinearLayout otherCostLayout,zcLayout;
    private RelativeLayout nightServiceLayout,longServiceLayout;
    /**
     * bindData writes the remark onto this priceInfo object, so the minimum-charge note stays on
     * the caller's object after the card is built.
     */
    private PriceInfo priceInfo;private CommitOrderEntity carTypeInfo;
    private CarTypeItem selectedCarType;
    private Activity activity;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    private String city,productCode;
    private boolean minChargeEnabled;
    ExpandableLayout rootLayout;
    public ComputeCostCard(Activity activity, OnItemActionListener listener, int position, PriceInfo priceInfo, CommitOrderEntity carTypeInfo, List<CarTypeItem> carTypes, boolean minChargeEnabled, String city, String productCode) {
        // Images that fail to load or have an empty URI fall back to the default car icon. Results
        // are cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
        // instead of four.
        displayOptions = new DisplayImageOptions.Builder().
                showImageOnFail(R.drawable.driver_info_car_icon)
                .showImageForEmptyUri(R.drawable.driver_info_car_icon).cacheOnDisk(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
        this.priceInfo = priceInfo;
        this.minChargeEnabled = minChargeEnabled;
        this.activity = activity;
        this.carTypeInfo = carTypeInfo;
        this.city = city;this.productCode = productCode;
        // Picks the first entry whose numeric id equals priceInfo's car type id. Integer.parseInt
        // throws NumberFormatException if that id is not a decimal integer, so the constructor
        // fails on such input.
        for(int i =0;i< carTypes.size();i++){
            if(((CarTypeItem)carTypes.get(i)).getCarTypeId() ==  Integer.parseInt(priceInfo.getCarTypeId())){
                selectedCarType = ((CarTypeItem)carTypes.get(i));break;
            }
        }
        // Inflated without a parent; the caller attaches it by adding getLayout's result to its
        // own container.
        rootLayout = (ExpandableLayout) LayoutInflater.from(activity).inflate(
                R.layout.layout_compute_cost, null);

        // bindData writes into the fields that bindViews fills, so swapping these two calls would
        // hit null views.
        bindViews(rootLayout);
        rootLayout.setOnActionListener(new CostCardClickListener(this, listener, position));
        bindData();
    }

    public ExpandableLayout getLayout() {
        return rootLayout;
    }
    public interface OnItemActionListener {
        void onItemExpanded(View expandableLayout, int position);
        void onItemCollapsed(View expandableLayout, int position);
    }
    private void bindData() {
        // Sets the name and description from the cached price config for this product, product
        // type and city. The loop does not stop at a match, so the last matching entry wins. With
        // no match, both texts keep the layout's defaults.
        List carTypes = PriceConfigCache.getInstance().getTdPrices(productCode, carTypeInfo.productTypeId, city);
        for(int i =0;i< carTypes.size();i++){
            if(((CarTypeItem)carTypes.get(i)).getCarTypeId() ==  Integer.parseInt(priceInfo.getCarTypeId())){
                carNamesText.setText(((CarTypeItem)carTypes.get(i)).getDesc());
                carTypeText.setText(""+((CarTypeItem)carTypes.get(i)).getName());
            }
        }
        // The constructor's list overrides the cached description, and a null or empty description
        // is shown as blank.
        if(selectedCarType != null){
            carNamesText.setText(TextUtils.isEmpty(selectedCarType.getDesc())?"":selectedCarType.getDesc());
        }
        aboutText.setVisibility(minChargeEnabled?View.VISIBLE:View.GONE);
        if(minChargeEnabled){
            // With minimum charge on, the shown fare is the larger of the estimate and the
            // minimum. An estimate of 35 against a minimum of 50 shows 50 and sets the
            // minimum-charge remark, while 60 against 50 shows 60 and clears the remark.
            if(priceInfo.getEstimatedPrice()>=priceInfo.getMinimumAmount()){
                totalFareText.setText(CommonUtils.formatMoney(priceInfo.getEstimatedPrice()));priceInfo.setRemark("");
            }else{
                totalFareText.setText(CommonUtils.formatMoney(priceInfo.getMinimumAmount()));priceInfo.setRemark("(按最低消费)");
            }
        }else{
            totalFareText.setText(CommonUtils.formatMoney(priceInfo.getEstimatedPrice()));
        }

        // The unit text depends on the mode: plain currency when minimum charge is on, currency
        // with a starting-from suffix when it is off.
        unitText.setText(minChargeEnabled?"元":"元起");
        // INVISIBLE rather than GONE keeps the remark's space, so the layout does not shift
        // between cards with and without a remark.
        if(priceInfo.getRemark()!=null && !priceInfo.getRemark().equals("")){
            explainText.setVisibility(View.VISIBLE);
            explainText.setText(priceInfo.getRemark());
        }else{
            explainText.setVisibility(View.INVISIBLE);
        }
        // When car type info exists, its image loads from getContent through ImageLoader.
        // Otherwise the file that FileUtils.getCarTypeFontFile returns for the car type id is
        // decoded. If that file is missing or fails to decode, the ImageView keeps what the layout
        // set.
        if(priceInfo.getCarTypeInfo() !=null){
            imageLoader.displayImage((priceInfo.getCarTypeInfo().getContent()),carImage, displayOptions);
        }else{
            Bitmap bitmap = null;
            if(priceInfo!=null){
                File file = FileUtils.getCarTypeFontFile(activity,Integer.parseInt(priceInfo.getCarTypeId()));
                if (file != null && file.exists()) {
                    String filePath = file.getAbsolutePath();
                    bitmap = BitmapFactory.decodeFile(filePath);
                    if (bitmap != null) {
                        carImage.setImageBitmap(bitmap);
                    }
                }
            }
        }
        //基础费用设置
        PriceItem[] priceItems = priceInfo.getStandardCost();
        // Expects at least three standard cost items, each with a value that Double.parseDouble
        // accepts. Fewer items throw ArrayIndexOutOfBoundsException, and a null or non-numeric
        // value also throws.
        PriceItem item1 = priceItems[0];
        leftNumText.setText((""+ CommonUtils.formatMoney(Double.parseDouble(item1.getValue()))));
        if(!(item1.getName()==null || item1.getName().isEmpty())){
            leftExplain1Text.setVisibility(View.VISIBLE);
            leftExplain1Text.setText(item1.getName());
        }else{
            leftExplain1Text.setVisibility(View.INVISIBLE);
        }
        // The left item's description decides the second text row for all three columns. With a
        // description, the center and right second lines become INVISIBLE, so the row keeps its
        // height and alignment. Without one, all three are GONE and the row collapses.
        if(!(item1.getDesc()==null || item1.getDesc().isEmpty())){
            leftExplain2Text.setVisibility(View.VISIBLE);
            leftExplain2Text.setText(item1.getDesc());
            centerExplain2Text.setVisibility(View.INVISIBLE);rightExplain2Text.setVisibility(View.INVISIBLE);
        }else{
            leftExplain2Text.setVisibility(View.GONE);
            centerExplain2Text.setVisibility(View.GONE);rightExplain2Text.setVisibility(View.GONE);
        }

        PriceItem item2 = priceItems[1];
        centerNumText.setText((""+ CommonUtils.formatMoney(Double.parseDouble(item2.getValue()))));
        if(!(item2.getName()==null || item2.getName().isEmpty())){
            centerExplain1Text.setVisibility(View.VISIBLE);
            centerExplain1Text.setText(item2.getName());
        }else{
            centerExplain1Text.setVisibility(View.INVISIBLE);
        }
        PriceItem item3 = priceItems[2];
        rightNumText.setText(""+ CommonUtils.formatMoney(Double.parseDouble(item3.getValue())));
        if(!(item3.getName()==null || item3.getName().isEmpty())){
            rightExplain1Text.setVisibility(View.VISIBLE);
            rightExplain1Text.setText(item3.getName());
        }else{
            rightExplain1Text.setVisibility(View.GONE);
        }
        //其他费用设置
        if(priceInfo.getEstimatedCost() == null || priceInfo.getEstimatedCost().length == 0){
            // A null or empty estimated cost array hides the whole extra cost section.
            otherCostLayout.setVisibility(View.GONE);
        }else{
            otherCostLayout.setVisibility(View.VISIBLE);
            PriceItem[] costArray = priceInfo.getEstimatedCost();
            // One extra cost fills only the night row and hides the second row. Two or more fill
            // both rows, and items past the second are not shown. Keys join name and description,
            // and values appear as received rather than through formatMoney.
            if(costArray.length == 1){
                nightServiceLayout.setVisibility(View.VISIBLE);
                String keyStr = costArray[0].getName() + costArray[0].getDesc();
                nightCostKeyText.setText(keyStr);
                nightCostValueText.setText(costArray[0].getValue()+"");
                longServiceLayout.setVisibility(View.GONE);
            }else{
                nightServiceLayout.setVisibility(View.VISIBLE);
                String keyStr = costArray[0].getName() + costArray[0].getDesc();
                nightCostKeyText.setText(keyStr);
                nightCostValueText.setText(costArray[0].getValue()+"");
                String keyStr2 = costArray[1].getName() + costArray[1].getDesc();
                longCostKeyText.setText(keyStr2);
                longCostValueText.setText(costArray[1].getValue()+"");
                longServiceLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up each child view by id. The casts assume layout_compute_cost declares these ids with
     * these widget types, otherwise a ClassCastException is thrown.
     */
    private void bindViews(View rootLayout) {
        zcLayout = (LinearLayout)rootLayout.findViewById(R.id.zcLL);
        carTypeText= (TextView)rootLayout.findViewById(R.id.zcCarType);
        carNamesText= (TextView)rootLayout.findViewById(R.id.zcCarNames);
        aboutText= (TextView)rootLayout.findViewById(R.id.aboutTv);
        totalFareText= (TextView)rootLayout.findViewById(R.id.ordercar_car_fare_total_txt);
        unitText= (TextView)rootLayout.findViewById(R.id.unitTv);
        explainText = (TextView)rootLayout.findViewById(R.id.priceExpainTv);
        carImage = (ImageView)rootLayout.findViewById(R.id.carIv);
        leftNumText = (TextView)rootLayout.findViewById(R.id.leftNum);
        centerNumText = (TextView)rootLayout.findViewById(R.id.centerNum);
        rightNumText = (TextView)rootLayout.findViewById(R.id.rightNum);
        leftExplain1Text = (TextView)rootLayout.findViewById(R.id.leftExplain1);
        leftExplain2Text = (TextView)rootLayout.findViewById(R.id.leftExplain2);
        centerExplain1Text = (TextView)rootLayout.findViewById(R.id.centerExplain1);
        centerExplain2Text = (TextView)rootLayout.findViewById(R.id.centerExplain2);
        rightExplain1Text = (TextView)rootLayout.findViewById(R.id.rightExplain1);
        rightExplain2Text = (TextView)rootLayout.findViewById(R.id.rightExplain2);
        otherCostLayout = (LinearLayout)rootLayout.findViewById(R.id.otherCostLL);
        nightServiceLayout = (RelativeLayout)rootLayout.findViewById(R.id.nightServiceRL);
        nightCostKeyText = (TextView)rootLayout.findViewById(R.id.nightCostKeyTv);
        nightCostValueText = (TextView)rootLayout.findViewById(R.id.nightCostValueTv);
        longServiceLayout = (RelativeLayout)rootLayout.findViewById(R.id.longServiceRL);
        longCostKeyText = (TextView)rootLayout.findViewById(R.id.longCostKeyTv);
        longCostValueText = (TextView)rootLayout.findViewById(R.id.longCostValueTv);

    }


}
