/*
 * Lists the in-car facilities of a driver's vehicle, each row showing a loaded image and a text
 * label. onCreate reads a DriverInfo2 from the intent and closes the screen if it is missing.
 * Otherwise it takes the facility list before initViews attaches the adapter. FacilityAdapter
 * reads that shared field directly on each call, so the first layout pass counts the full list.
 * Rows reuse recycled views through a holder, and the shared ImageLoader fetches images
 * asynchronously with the options held in displayOptions.
 */
package com.zentafen.androiddrive.testDrive.driver;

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
import com.zentafen.androiddrive.business.driver.CarFacility;
import com.zentafen.androiddrive.business.model.DriverInfo2;

import java.util.List;

/**
 * 类名：TestDriveCarFacilityActivity
 * <p/>
 * 描述：展示车内设施
 */
public class TestDriveCarFacilityActivity extends BaseTitleActivity {
  private ListView listView;
  /**
   * Points to the list held by the DriverInfo2 and may be null; the adapter treats null as zero
   * rows.
   */
  private List<CarFacility> facilities;
  private FacilityAdapter adapter;
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * A failed load or an empty image URI both show the default head drawable. Results are cached in
   * memory and on disk, and RGB_565 uses 2 bytes per pixel with no alpha.
   */
  DisplayImageOptions displayOptions  = new DisplayImageOptions.Builder()
      .showImageOnFail(R.drawable.default_driver_head)
      .showImageForEmptyUri(R.drawable.default_driver_head)
      .cacheOnDisk(true).cacheInMemory(true)
      .imageScaleType(ImageScaleType.EXACTLY)
      .bitmapConfig(Bitmap.Config.RGB_565)
      .considerExifParams(true)
      .build();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.car_facility_list);
    setTitleSplitColor(35);
    middleButton.setText("车内设施");
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
    leftButton.setOnClickListener(new CarFacilityBackListener(this));
    // The DriverInfo2 extra is keyed by this activity's simple class name, so callers must use the
    // same key.
    DriverInfo2 info = (DriverInfo2) getIntent().getSerializableExtra(TestDriveCarFacilityActivity.class.getSimpleName());
    if (info == null) {
      finish();
      Toast.makeText(this, "司机信息" + getString(R.string.data_error), Toast.LENGTH_SHORT).show();
      return;
    }
    // Assigned before initViews, so the adapter's first getCount already sees these items.
    facilities = info.facilityTags;
    initViews();
    loadData();
  }

  protected void initViews() {
    listView = (ListView) findViewById(R.id.car_facility_list);
    listView.setAdapter(adapter = new FacilityAdapter(this));
  }

  protected void loadData() {}

  private class FacilityAdapter extends BaseAdapter {
    private Context context;

    public FacilityAdapter(Context context) {
      this.context = context;
    }

    @Override
    public int getCount() {
      // A null list yields zero rows rather than a NullPointerException during layout.
      return facilities != null? facilities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return getFacility(position);
    }

    public CarFacility getFacility(int position) {
      // No bounds check; positions come from the ListView and stay below getCount.
      return facilities.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Row ids are simply positions, because the list has no stable ids of its own.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // The row is inflated and its child views looked up only when no recycled row exists. The
      // holder stored in the tag lets reused rows skip findViewById.
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.car_facility_list_item, null);
        holder = new ViewHolder();
        holder.image = (ImageView) convertView.findViewById(R.id.car_facility_item_img);
        holder.title = (TextView) convertView.findViewById(R.id.car_facility_item_txt);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      CarFacility facility = facilities.get(position);
      // Each bind re-targets the possibly recycled ImageView, so the loader shows the image for
      // the current position rather than a stale one.
      imageLoader.displayImage(facility.getImageId(), holder.image, displayOptions);
      holder.title.setText(facility.getTagText());
      return convertView;
    }
    /**
     * Caches one row's child views so that recycled rows can be bound again cheaply.
     */
    private class ViewHolder {
      public ImageView image;
      public TextView title;
    }
  }
}
