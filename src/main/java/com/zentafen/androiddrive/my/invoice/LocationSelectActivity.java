/*
 * Lets the user pick a location by drilling down a region tree taken from AppConfig.getCoupons.
 * The adapter renders whatever list the regions field holds. LocationItemClickListener swaps that
 * field for a region's cities or counties, appends to locationView and selectedRegions, and asks
 * the handler to return the result when no deeper level remains. State sits in package-visible
 * fields so those helper classes can change it.
 */
package com.zentafen.androiddrive.my.invoice;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.my.coupon.CouponRegion;

import java.util.ArrayList;
import java.util.List;

public class LocationSelectActivity extends BaseTitleActivity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Collects the picked names, each followed by a space; once it is visible, rows are drawn on
	 * grey.
	 */
	TextView locationView;

	LocationAdapter adapter;
	/**
	 * The level currently listed; it may be null, which the adapter shows as an empty list.
	 */
	List<CouponRegion> regions;
	/**
	 * False while top-level regions are listed, true once cities or counties are.
	 */
	boolean inSubRegion;
	ArrayList<CouponRegion> selectedRegions = new ArrayList<CouponRegion>();

	/**
	 * Receives message 1 to send the result back and finish.
	 */
	Handler handler = new LocationSelectHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_select);
		// Order matters: loadCities creates the adapter and initViews finds the ListView before
		// bindAdapter joins them.
		loadCities();
		initViews();
		bindAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadCities() {
		regions = AppConfig.getCoupons();
		adapter = new LocationAdapter();
	}

	protected void initViews() {
		middleButton.setText(R.string.txt_title_location_select);
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		locationView = (TextView) findViewById(R.id.tv_top_location_select);
	}

	private void bindAdapter() {
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_left: {
			finish();
			break;
		}
		}
	}

	final class LocationAdapter extends BaseAdapter {

		/** Enclosing activity, reachable from the item click listener */
		final LocationSelectActivity activity = LocationSelectActivity.this;

		@Override
		public int getCount() {
			return regions == null ? 0 : regions.size();
		}

		@Override
		public Object getItem(int position) {
			return regions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CouponRegion region = regions.get(position);
			LocationViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.location_select_item, null);
				viewHolder = new LocationViewHolder();
				viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_item);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.city_select_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (LocationViewHolder) convertView.getTag();
			}
			viewHolder.nameView.setText(region.getCnName());
			viewHolder.container.setBackgroundColor(locationView.getVisibility() == View.VISIBLE ? getResources().getColor(R.color.gray) : getResources().getColor(R.color.white));
			// A new listener is attached on every bind, so a recycled row always reports the
			// region it now shows.
			viewHolder.container.setOnClickListener(new LocationItemClickListener(this, region));
			return convertView;
		}

	}

	final static class LocationViewHolder {
		TextView nameView;
		LinearLayout container;
	}

}
