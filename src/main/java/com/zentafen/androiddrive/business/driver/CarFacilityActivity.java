/*
 * Lists a driver's in-car facilities, each row showing an icon loaded by Universal Image Loader
 * and a text label. onCreate takes the DriverInfo2 extra and stores its facilityTags in the
 * facilities field before calling initViews, so the adapter created there finds the list on its
 * first count. FacilityAdapter reads that shared field directly, and getView fills recycled rows
 * through a ViewHolder.
 */
package com.zentafen.androiddrive.business.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.DriverInfo2;

import java.util.List;

public class CarFacilityActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_facility_list);
		setTitleSplitColor(35);
		middleButton.setText("车内设施");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(new CarFacilityCloseClickListener(this));
		
		
		// Keyed by this class's simple name; a missing extra closes the activity before any list
		// is built.
		DriverInfo2 info = (DriverInfo2) this.getIntent().getSerializableExtra(CarFacilityActivity.class.getSimpleName());
		if (info == null){
			this.finish();
			Toast.makeText(CarFacilityActivity.this, "司机信息"+getString(R.string.data_error), Toast.LENGTH_SHORT).show();
			return;
		}
		facilities = info.facilityTags;
		
		initViews();
		loadData();
	}
	
	
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every row: a failed load or an empty URI shows the default head drawable, results
	 * are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead of four.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.showImageOnFail(R.drawable.default_driver_head)
	.showImageForEmptyUri(R.drawable.default_driver_head)
	.cacheOnDisk(true).cacheInMemory(true)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
	.build();

	private ListView listView;
	private List<CarFacility> facilities;
	private FacilityAdapter adapter;
	
	protected void initViews() {
		listView = (ListView) this.findViewById(R.id.car_facility_list);
		listView.setAdapter(adapter = new FacilityAdapter(this));
	}

	protected void loadData() {
		
	}
	
	private class FacilityAdapter extends BaseAdapter{

		private Context context;
		public FacilityAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			// Reports zero rows while facilities is null, so the list shows nothing rather than
			// failing.
			return facilities != null ? facilities.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getFacility(position);
		}
		public CarFacility getFacility(int position){
			// List.get throws for a position outside the list, so callers must stay below
			// getCount.
			return facilities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows carry no ids of their own, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated and its child views are looked up once; recycled rows reuse
			// the holder kept in the view tag.
			if (convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.car_facility_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.car_facility_item_img);
				holder.title  = (TextView) convertView.findViewById(R.id.car_facility_item_txt);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			CarFacility item = facilities.get(position);
			// The facility's image id is passed as the URI to load into the row's icon.
			imageLoader.displayImage(item.getImageId(), holder.icon, displayOptions);
			holder.title.setText(item.getTagText());
			
			return convertView;
		}
		
		private class ViewHolder {
			public ImageView icon;
			public TextView title;
		}
	}
}
