/*
 * Shows a fare estimate: one row per price item, an optional trip summary, and a title button that
 * opens a pricing explanation page. onCreate binds views, reads the order entity, estimate, plan
 * flag, source flag and city abbreviation from the intent, then fills the screen; bindData relies
 * on both earlier steps. Product type "15" uses ComputeCostItemView rows priced by getTdPrices for
 * cityShort, and other types use ComputeCostCard rows priced by getPrices for the application's
 * city. ExplainClickListener opens the address built by buildExplainUrl.
 */
package com.zentafen.androiddrive.business.computecost;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.CarTypeItem;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.model.PriceConfigCache;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;
import com.zentafen.androiddrive.business.ordercar.price.PriceInfo;
import com.zentafen.androiddrive.testDrive.computecost.ComputeCostItemView;
import com.zentafen.androiddrive.utils.GeoUtils;

import java.util.List;

/**
 * 车费预估页面
 *
 */
public class ComputeCostActivity extends Activity implements View.OnClickListener {
	public View 	titleLayout;
	public Button rightButton;
	protected ImageView leftImage;
	protected Button middleButton;
	/**
	 * Order data from the BusinessCommitOrderEntity extra; its productTypeId picks the titles, the
	 * row type and the explanation address.
	 */
	protected CommitOrderEntity entity;
	
	FareEstimate fare;
	ScrollView scrollView;
	LinearLayout contentLayout;

	private LinearLayout blueLayout;
	private TextView resultText;
	private TextView explainText;
	/**
	 * From the carfare_from extra, false if absent; only used to choose the _jsz or _jsj suffix
	 * for product types 7 and 8.
	 */
	private boolean fromCarfare;
	/**
	 * True when the estimate has a non-zero distance; set in bindData before addCostItems passes
	 * it to each row.
	 */
	private boolean hasTrip;

	private String planFlag = "";
	private String cityShort;//城市简称，用于读取价格配置

	/**
	 * Index of the item whose car type id equals the order's carTypeIds; stays 0 when none
	 * matches, and the last match wins.
	 */
	int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_computecost);
		bindViews();
		readIntent();
		bindData();
	}

	private void bindViews() {

		titleLayout = findViewById(R.id.title_layout);
		
		titleLayout.setOnClickListener(null);
		rightButton = (Button) findViewById(R.id.button_right);
		leftImage = (ImageView) findViewById(R.id.image_left);
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		
		leftImage.setOnClickListener(new BackClickListener(this));

		middleButton = (Button) findViewById(R.id.button_middle);
		rightButton.setTextColor(Color.parseColor("#888888"));
		rightButton.setVisibility(View.VISIBLE);

		rightButton.setOnClickListener(new ExplainClickListener(this));

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		contentLayout = (LinearLayout) findViewById(R.id.inLL);
		blueLayout = (LinearLayout) findViewById(R.id.blueLL);
		resultText = (TextView) findViewById(R.id.resTv);
		explainText = (TextView) findViewById(R.id.explainTv);
	}

	private void readIntent() {
		// Extras are read once; a missing serializable or string extra leaves its field null.
		entity = (CommitOrderEntity) getIntent().getSerializableExtra("BusinessCommitOrderEntity");
		fare = (FareEstimate)getIntent().getSerializableExtra("business_carfare");
		planFlag = getIntent().getStringExtra("business_is_plande");
		fromCarfare = getIntent().getBooleanExtra("carfare_from", false);
		cityShort = getIntent().getStringExtra("city_name_short");
	}

	protected void bindData() {
		// Product type 15 gets cost wording, all other types fare wording.
		if (entity.productTypeId.equals("15")) {
			middleButton.setText("费用预估");
			rightButton.setText("计价说明");
		}else{
			middleButton.setText("车费预估");
			rightButton.setText("计费说明");
		}
		
		// The summary appears only for a non-zero distance; e.g. distance 12.5 and timeLength 1500
		// give formatDistance(12500, 1) and 25 minutes, the seconds divided by 60 with the
		// fraction dropped.
		if (fare.getDistance() != 0) {
			blueLayout.setVisibility(View.VISIBLE);
			String countSet = "本次行程预计%s，%s分钟";
			// The estimate's distance is in kilometres; formatDistance takes metres.
			String resultStr = String.format(countSet,
					GeoUtils.formatDistance(fare.getDistance() * 1000, 1), (long) fare.getTimeLength() / 60L);
			resultText.setText(resultStr);
			
			hasTrip = true;
		} else {
			blueLayout.setVisibility(View.GONE);
			hasTrip = false;
		}
		
		// Runs after hasTrip is set, since every row is built with it.
		addCostItems(fare.getItems(),entity.productTypeId);

	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * An empty planFlag is passed to the price cache as null. Type 15 looks up prices by
	 * cityShort; other types use ZentafenApplication.getShowShort().
	 */
	private void addCostItems(List<PriceInfo> items,String typeName) {
		// 添加费用项
		/**
		 * 产品类型为15时使用ComputeCostItemView
		 */
		if (typeName.equals("15")) {
			List<CarTypeItem> carTypes = PriceConfigCache.getInstance().getTdPrices(
					cityShort,
					entity.productTypeId, 
					planFlag.equals("") ? null : planFlag);
			// Rows are added in item order, each given its index i; a later matching item
			// overwrites selectedIndex.
			for (int i = 0; i < items.size(); i++) {
				if(entity.carTypeIds.equals(items.get(i).getCarTypeId())){
					selectedIndex = i;
				}
				contentLayout
						.addView(new ComputeCostItemView(this, new ComputeCostClickListener(this), i, items
								.get(i), entity,carTypes,hasTrip).getExpandableLayout());
			}
			// An empty TextView of map_height_3times height follows the rows, adding scrollable
			// space below the last one.
			TextView text = new TextView(this);
			int height3times = this.getResources().getDimensionPixelSize(
					R.dimen.map_height_3times);
			text.setHeight(height3times);
			contentLayout.addView(text);
			// Delayed 500 ms, so it runs after onCreate has returned and all rows have been added.
			scrollView.postDelayed(new ExpandItemRunnable(this), 500);
			/**
			 * 其他产品类型使用ComputeCostCard
			 */
			}else {
				// Same steps, but with ComputeCostCard rows, a CarTypeClickListener holding the
				// whole item list, and the plan flag and city abbreviation passed to each card.
				List<CarTypeItem> carTypes = PriceConfigCache.getInstance().getPrices(
						ZentafenApplication.getShowShort(),
						entity.productTypeId, 
						planFlag.equals("") ? null : planFlag);
				for (int i = 0; i < items.size(); i++) {
					if(entity.carTypeIds.equals(items.get(i).getCarTypeId())){
						selectedIndex = i;
					}
					contentLayout
							.addView(new ComputeCostCard(this, new CarTypeClickListener(this, items), i, items
									.get(i), entity,carTypes,hasTrip,planFlag,cityShort).getLayout());
				}
				TextView text = new TextView(this);
				int height3times = this.getResources().getDimensionPixelSize(
						R.dimen.map_height_3times);
				text.setHeight(height3times);
				contentLayout.addView(text);
				scrollView.postDelayed(new ScrollToItemAndExpandRunnable(this), 500);
			}
		}

	/**
	 * Type 15 uses the trial page with the city as a query value; other types use the jijia page
	 * anchored at the city plus a suffix: _sz for 1 and unlisted positive types, _jsz or _jsj for
	 * 7 and 8 by fromCarfare, and _rz for 11 and 12. E.g. type 8 without carfare_from ends in the
	 * city followed by _jsj, and a type of zero or below gets no suffix.
	 */
	final String buildExplainUrl(CommitOrderEntity entity) {
		String url = "http://www.ridehail.example/app/jijia.html#" + entity.city;
		String jsUrl = "http://www.ridehail.example/app/trial.html?city="
				+ entity.city;
		// The city comes from the argument but the type from this activity's entity;
		// ExplainClickListener passes that same field. Integer.parseInt throws
		// NumberFormatException for a non-numeric type.
		if (entity != null && Integer.parseInt(this.entity.productTypeId) > 0) {
			if (15 == Integer.parseInt(this.entity.productTypeId)) {
				url = jsUrl;
			} else if (1 == Integer.parseInt(this.entity.productTypeId)) {
				url = url + "_sz";
			} else if (7 == Integer.parseInt(this.entity.productTypeId)
					|| 8 == Integer.parseInt(this.entity.productTypeId)) {
				if (fromCarfare == true) {
					url = url + "_jsz";
				} else {
					url = url + "_jsj";
				}
			} else if (11 == Integer.parseInt(this.entity.productTypeId)) {
				url = url + "_rz";
			} else if (12 == Integer.parseInt(this.entity.productTypeId)) {
				url = url + "_rz";
			} else {
				url = url + "_sz";
			}
		}
		return url;
	}

}
