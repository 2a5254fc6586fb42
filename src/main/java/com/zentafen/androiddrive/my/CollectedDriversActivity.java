/*
 * Lists the user's favorite drivers in a swipeable list. It first shows a per-user cached copy,
 * then fetches pages through DriverFavoriteApi, and CollectedDriversCallback receives each reply.
 * Swiping a row reveals a remove item whose listener gets the adapter and position.
 * uncollectDriver asks DriverFavoriteApi to cancel the favorite and hands the position to
 * CancelCollectCallback, and removeDriver drops a row and rewrites the cache. onActivityResult
 * removes a driver when a result with the matching request code reports it as no longer collected.
 */
package com.zentafen.androiddrive.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.journey.ChatMessageAdapter;
import com.zentafen.androiddrive.business.model.DriverInfo;
import com.zentafen.androiddrive.business.model.DriverInfoList;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.CarType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zentafen.androiddrive.request.driver.favorite.DriverFavoriteApi;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CircleRemoteImageView;
import com.zentafen.androiddrive.view.SwipeXListView;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 常用司机列表
 */
public class CollectedDriversActivity extends BaseTitleActivity implements View.OnClickListener, XListView.XListViewListener{

	CollectedDriversActivity activity;
	
	CollectedDriverAdapter adapter;
	
	SwipeXListView listView;
	
	/**
	 * 分页页号
	 */
	int pageIndex;
	
	/**
	 * Backing list shared by the adapter and the cache object that saveCache and removeDriver
	 * write.
	 */
	ArrayList<DriverInfo> drivers = new ArrayList<DriverInfo>();
	
	/**
	 * 没有常用司机的提示View
	 */
	private ViewGroup emptyView;
	
	/**
	 * 网络错误提示
	 */
	private ViewGroup netErrorView;
	
	/**
	 * Per-user cache entry name, built in initData from the user id.
	 */
	private String cacheKey;
	
	/**
	 * Sent as the limit of each page request.
	 */
	private int pageSize = 10;
	
	/**
	 * 是否正在加载
	 */
	boolean loading = false;

	/**
	 * Request code matched in onActivityResult. Results with any other code go straight to the
	 * superclass.
	 */
	int requestCode = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_collected_drivers);
		this.activity = this;
		this.initViews();
		this.initData();
	}
	
	protected void initViews(){
		this.middleButton.setText("收藏的司机");
		this.leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		this.leftImage.setVisibility(View.VISIBLE);
		this.leftImage.setOnClickListener(this);
		this.emptyView = (ViewGroup) findViewById(R.id.vg_no_collected_drivers);
		this.netErrorView = (ViewGroup) findViewById(R.id.vg_net_error);
		this.netErrorView.setOnClickListener(this);
		this.listView = (SwipeXListView) findViewById(R.id.list_view);
		// The reveal width is one fifth of the screen; getView sizes each row's right item from
		// it.
		this.listView.setRightViewWidth(ZentafenApplication.getInstance().getScreenWidth() / 5);
		this.adapter = new CollectedDriverAdapter();
		this.listView.setAdapter(adapter);
		this.listView.setCanSwipe(true);
		this.listView.setHeaderBackground(0);
		this.listView.setFooterBackground(0);
		this.listView.setXListViewListener(this);
		this.listView.setPullLoadEnable(false);
	}
	
	protected void initData(){
		this.cacheKey = String.format("cache_store_driver_%s", UserSession.getInstance().userId);
		DriverInfoList driverList = (DriverInfoList) ZentafenApplication.getInstance().readCache(cacheKey);
		// A cached list is drawn at once; onRefresh runs whether or not one existed.
		if (driverList != null && driverList.drivers != null) {
			drivers.addAll(driverList.drivers);
			this.adapter.notifyDataSetChanged();
		}
		onRefresh();
	}
	
	private void requestDrivers(){
		// While this stays true, onRefresh and onLoadMore send nothing.
		loading = true;
		DialogFacade.showToast(activity, "");
		// Offset is 0 for the first page and the current row count otherwise, so 20 held rows give
		// offset 20 with limit 10.
		int offset = pageIndex == 0 ? 0 : drivers.size();
		// CollectedDriversCallback, holding this activity, receives the reply.
		new DriverFavoriteApi(this).requestDrivers(pageSize, offset, new CollectedDriversCallback(this));
	}
	
	/**
	 * 更新显示状态
	 */
	final void updateEmptyView(){
		// Both branches hide the network error prompt. Only an empty list shows emptyView.
		if (drivers.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			netErrorView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * 缓存收藏的司机列表
	 */
	final void saveCache(){
		DriverInfoList driverList = new DriverInfoList();
		// Stores the live list, not a copy.
		driverList.drivers = drivers;
		ZentafenApplication.getInstance().writeCache(driverList, cacheKey);
	}
	
	/**
	 * 从本地数组中删除指定位置的数据
	 */
	final void removeDriver(int position){
		// position must be a valid index. The adapter is notified before the shortened list is
		// written to the cache, in the same way as saveCache.
		drivers.remove(position);
		adapter.notifyDataSetChanged();
		DriverInfoList driverList = new DriverInfoList();
		driverList.drivers = drivers;
		ZentafenApplication.getInstance().writeCache(driverList, cacheKey);
	}
	
	@Override
	public void onRefresh() {
		if (!loading) {
			// Resetting pageIndex makes the next request start at offset 0.
			pageIndex = 0;
			requestDrivers();
		}
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			requestDrivers();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			finish();
			break;
		// Tapping the network error prompt retries from the first page.
		case R.id.vg_net_error://点击重新刷新数据
			onRefresh();
		default:
			break;
		}
	}
	
	/**
	 * 收藏的司机列表适配器
	 */
	class CollectedDriverAdapter extends BaseAdapter{

		/** The activity, for the row listeners and callbacks that hold this adapter. */
		final CollectedDriversActivity outer = CollectedDriversActivity.this;

		private Map<String, CarType> carTypes;
		
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		
		private ImageLoadingListener loadingListener = new ChatMessageAdapter.FadeInLoadingListener();
		
		/**
		 * Every loading, empty or failed image shows the default head, cached in memory and on
		 * disk and drawn as a circle.
		 */
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_driver_head)
		 		.showImageForEmptyUri(R.drawable.default_driver_head)
		 		.showImageOnFail(R.drawable.default_driver_head)
		 		.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.build();
		
		public CollectedDriverAdapter(){
			this.carTypes = AppConfig.getCarTypes();
		}
		
		@Override
		public int getCount() {
			return drivers.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the layout parameters on the row layout's root
				// are not applied.
				convertView = LayoutInflater.from(activity).inflate(R.layout.layout_collected_drivers, null);
				holder.avatar = (CircleRemoteImageView) convertView.findViewById(R.id.store_driver_list_item_left_img);
				holder.name = (TextView) convertView.findViewById(R.id.store_driver_list_item_left_name);
				holder.carType = (TextView) convertView.findViewById(R.id.store_driver_item_car_type);
				holder.carName = (TextView) convertView.findViewById(R.id.store_driver_item_car_name);
				holder.acceptedCount = (TextView) convertView.findViewById(R.id.store_driver_item_accepted_count);
				holder.rightItem = convertView.findViewById(R.id.item_right);
				holder.frontLayer = (ViewGroup) convertView.findViewById(R.id.vg_front);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Sets the right item's width to the list view's reveal width on every bind.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listView.getRightViewWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
			holder.rightItem.setLayoutParams(params);
			holder.rightItem.setOnClickListener(new CollectedRemoveClickListener(this, position));
			DriverInfo driver = drivers.get(position);
			// The click listener receives the DriverInfo itself, while the remove listener
			// receives the position.
			holder.frontLayer.setOnClickListener(new CollectedDriverClickListener(this, driver));
			if (driver.getPhotoId()!=null && !TextUtils.isEmpty(driver.getPhotoId().trim())) {
				this.imageLoader.displayImage(driver.getPhotoId(), holder.avatar, this.displayOptions, this.loadingListener);
			}else{
				holder.avatar.setImageResource(R.drawable.default_driver_head);
			}
			String name = driver.getDriverName();
			if (name.length() > 0) {
				holder.name.setText(name.substring(0, 1)+"师傅");
			}
			holder.carName.setText(driver.getBrand());
			// Shows the service count as plain decimal text.
			holder.acceptedCount.setText(driver.getServiceTimes()+"");
			if (carTypes != null && driver != null && carTypes.get(driver.getCarTypeId()+"") != null) {
				holder.carType.setText(carTypes.get(driver.getCarTypeId()+"").getName().replace("车型", ""));
			}
			
			return convertView;
		}
		
		protected void uncollectDriver(final int position){
			DialogFacade.dismissDialog(activity);
			// Cancels the favorite by driver id written as a string, and CancelCollectCallback
			// gets the row position.
			new DriverFavoriteApi(activity).cancelCollect(drivers.get(position).getDriverId() + "", new CancelCollectCallback(this, position));
		}
		
		private class ViewHolder{
			public CircleRemoteImageView avatar;
			public TextView name;
			public TextView carType;
			public TextView carName;
			public TextView acceptedCount;
			public View rightItem;
			public ViewGroup frontLayer;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Compares against the field, because the parameter of the same name hides it.
		if (requestCode == this.requestCode) {
			// A missing isCollected extra counts as still collected, so only an explicit false
			// removes a driver.
			if (data != null && !data.getBooleanExtra("isCollected", true)) {
				// driver_id must be a decimal string; a missing or non-numeric value makes
				// parseInt throw.
				int driverId = Integer.parseInt(data.getStringExtra("driver_id"));
				// Removes only the first driver with that id, then stops. The cache is not
				// rewritten here.
				for (int i = 0; i < drivers.size(); i++) {
					if (drivers.get(i).getDriverId() == driverId) {
						drivers.remove(i);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		}
		// The superclass still receives every result, including one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
}
