/*
 * Shows the fare estimate screen for one order. onCreate binds views, reads the order and estimate
 * from the intent, then fills the title bar, an optional distance and time banner, and one
 * expandable card per price entry; bindData relies on fields set by readIntentExtras. Cards show
 * full prices only when the estimate carries a distance. Helper classes in this package read the
 * package-visible fields commitOrder, scrollView, innerLayout and selectedIndex.
 */
package com.zentafen.androiddrive.testDrive.computecost;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.computecost.ExpandableLayout;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;
import com.zentafen.androiddrive.business.ordercar.price.PriceInfo;
import com.zentafen.androiddrive.utils.GeoUtils;

import java.util.List;

/**
 * <p>描述：司机_测试代驾费用预估布局</p>
 * 1.测试代驾车费预估布局<br/>
 */
public class TestDriveComputeCostActivity extends Activity implements View.OnClickListener {
    /**
     * Order from the intent; its productTypeId picks the titles and the explanation page, and its
     * carTypeIds picks the card to expand.
     */
    protected CommitOrderEntity commitOrder;

    /** 公共头 */
    public View titleLayout;
    public Button rightButton;
    /** 公共头左侧关闭按钮图标 */
    protected ImageView leftImage;
    /** 公共头部中部标题按钮 */
    protected Button middleButton;

    /** 城市 */
    private String cityFilter = "";
    private String cityNameShort;

    FareEstimate carfareInfo;
    ScrollView scrollView;
    LinearLayout innerLayout;
    private LinearLayout blueLayout;
    private TextView resultText,explainText;

    /**
     * fromCarfare picks between two explanation pages for product types 7 and 8; hasDuration is
     * set in bindData before addCostItems hands it to each card.
     */
    private boolean fromCarfare, hasDuration;

    /**
     * Index of the card to expand; string comparison picks the last price entry matching the
     * order's car type, and the index stays 0 when none match.
     */
    int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_computecost);
        bindViews();
        readIntentExtras();
        bindData();
    }

    private void bindViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(null);
        rightButton = (Button) findViewById(R.id.button_right);
        leftImage = (ImageView) findViewById(R.id.image_left);
        leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new CloseClickListener(this));
        middleButton = (Button) findViewById(R.id.button_middle);
        rightButton.setTextColor(Color.parseColor("#888888"));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new CostExplainClickListener(this));

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        innerLayout = (LinearLayout) findViewById(R.id.inLL);
        blueLayout = (LinearLayout) findViewById(R.id.blueLL);
        resultText = (TextView) findViewById(R.id.resTv);
        explainText = (TextView) findViewById(R.id.explainTv);
    }

    /** 获取主页面当前的站点名称以及选择的代驾类型等基础资料 */
    private void readIntentExtras() {
        commitOrder = (CommitOrderEntity) getIntent().getSerializableExtra("BusinessCommitOrderEntity");
        carfareInfo = (FareEstimate) getIntent().getSerializableExtra("business_carfare");
        fromCarfare = getIntent().getBooleanExtra("carfare_from", false);
        cityNameShort = getIntent().getStringExtra("city_name_short");
    }

    /** 绑定数据 */
    protected void bindData() {
        // The product type is compared as the string "15"; that value gets one pair of title and
        // button labels, and every other value gets the other pair.
        if(commitOrder.productTypeId.equals("15")){
            middleButton.setText("费用预估");
            rightButton.setText("计价说明");
        }else {
            middleButton.setText("车费预估");
            rightButton.setText("计费说明");
        }
        // A zero distance hides the banner and clears hasDuration, so the cards show starting-from
        // fares. Minutes come from integer division of the time length: 1530 gives 25.
        if (carfareInfo.getDistance() != 0.0) {
            blueLayout.setVisibility(View.VISIBLE);
            String text = String.format("本次行程预计%s，%s分钟", GeoUtils.formatDistance(carfareInfo.getDistance(), 1), (long) carfareInfo.getTimeLength() / 60);
            resultText.setText(text);
            hasDuration = true;
        } else {
            blueLayout.setVisibility(View.GONE);
            hasDuration = false;
        }

        //生成计价项目
        addCostItems(carfareInfo.getItems(), commitOrder.productTypeId);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Builds one card per price entry in list order, then a spacer; cityFilter stays empty here,
     * so null is passed as the filter to the price cache.
     */
    private void addCostItems(List<PriceInfo> priceInfoList, String productTypeId) {
        // 根据城市名,服务类型获取车价
        List<CarTypeItem> carTypeList = PriceConfigCache.getInstance().getTdPrices(cityNameShort, commitOrder.productTypeId, TextUtils.isEmpty(cityFilter) ? null : cityFilter);
        for (int i = 0; i < priceInfoList.size(); i++) {

            if (commitOrder.carTypeIds.equals(priceInfoList.get(i).getCarTypeId())) {
                selectedIndex = i;
            }

            ExpandableLayout layout = new ComputeCostItemView(this, new ItemExpandCallback(this), i, priceInfoList.get(i), commitOrder, carTypeList, hasDuration).getExpandableLayout();
            innerLayout.addView(layout);
        }

        // A blank TextView with a resource-defined height adds space below the last card.
        TextView txt = new TextView(this);
        txt.setHeight(getResources().getDimensionPixelSize(R.dimen.map_height_3times));
        innerLayout.addView(txt);

        // The selected card is expanded 500 ms later, after the cards have been added to the
        // layout.
        scrollView.postDelayed(new ExpandFirstItemRunnable(this), 500);
    }

    /** 获取计费说明的URL */
    final String buildExplainUrl(CommitOrderEntity commitOrder) {
        // Chooses the page by product type: 15 opens the trial page with the city as a query; 1
        // and other positive types add _sz; 7 or 8 add _jsz with fromCarfare, else _jsj; 11 and 12
        // add _rz; zero or below keep the base page.
        String url = "http://www.ride-app.example/app/jijia.html#" + commitOrder.city;
        String urlNew = "http://www.ride-app.example/app/trial.html?city=" + commitOrder.city;
        String url_to_return = "";
        // The city comes from the argument but the type id from this.commitOrder; the only caller
        // shown passes the field itself, so both refer to the same order.
        if (commitOrder != null) {
            if (Integer.parseInt(this.commitOrder.productTypeId) > 0) {
                if(15 == Integer.parseInt(this.commitOrder.productTypeId)){//测试代驾车费计算方式说明
                    url_to_return = urlNew;
                }else if (1 == Integer.parseInt(this.commitOrder.productTypeId)) { // 市内代驾车费计算方式说明
                    url_to_return = url + "_sz";
                } else if (7 == Integer.parseInt(this.commitOrder.productTypeId) || 8 == Integer.parseInt(this.commitOrder.productTypeId)) {
                    if (fromCarfare) {
                        url_to_return = url + "_jsz"; //送机惠车费计算方式说明
                    } else {
                        url_to_return = url + "_jsj"; //接机惠车费计算方式说明
                    }
                } else if (11 == Integer.parseInt(this.commitOrder.productTypeId)) {
                    url_to_return = url + "_rz";    // 日租
                } else if (12 == Integer.parseInt(this.commitOrder.productTypeId)) {
                    url_to_return = url + "_rz"; // 日租
                } else {
                    url_to_return = url + "_sz";
                }
            } else {
                url_to_return = url;
            }
        }
        return url_to_return;
    }


}
