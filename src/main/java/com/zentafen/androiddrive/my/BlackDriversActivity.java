/*
 * Shows the signed-in user's blacklisted drivers in a swipeable list. On creation it fills the
 * list from a per-user cache, then requests the first page from ApiUrls.blackListUrl, and
 * BlackDriversCallback receives the reply. saveCache writes the list back to that cache, and
 * updateEmptyView switches between the list and the empty prompt. Each row's front layer and its
 * revealed right-hand item get listeners built from the adapter and the row position. deleteDriver
 * sends the removal request, and BlackRemoveCallback receives its result.
 */
package com.zentafen.androiddrive.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.journey.ChatMessageAdapter;
import com.zentafen.androiddrive.business.model.DriverInfo;
import com.zentafen.androiddrive.business.model.DriverListHolder;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.config2.CarType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.CircleRemoteImageView;
import com.zentafen.androiddrive.view.SwipeXListView;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BlackDriversActivity extends BaseTitleActivity implements View.OnClickListener, XListView.XListViewListener{
	
	BlackDriversActivity activity;
	
	SwipeXListView listView;
	
	BlackDriverAdapter adapter;
	
	/**
	 * Backing list for the adapter, changed in place and handed as the same object to the cache
	 * holder.
	 */
	ArrayList<DriverInfo> drivers = new ArrayList<DriverInfo>();
	
	/**
	 * Built per user id in initData, so different accounts on one device read and write separate
	 * cache entries.
	 */
	String cacheKey;
	
	/**
	 * 没有黑名单的提示View
	 */
	private ViewGroup emptyView;
	
	/**
	 * 网络错误提示
	 */
	private ViewGroup netErrorView;
	
	/**
	 * Sent as the limit parameter; together with offset it selects the slice of the server list.
	 */
	private int pageSize = 10;
	
	/**
	 * 是否正在加载
	 */
	boolean loading = false;
	
	/**
	 * 当前页数
	 */
	int pageIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_black_drivers);
		this.activity = this;
		// Views must exist before initData, because initData notifies the adapter that initViews
		// creates.
		this.initViews();
		this.initData();
	}
	
	protected void initViews(){
		this.middleButton.setText("黑名单");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		emptyView = (ViewGroup) findViewById(R.id.vg_no_black_drivers);
		netErrorView = (ViewGroup) findViewById(R.id.vg_net_error);
		netErrorView.setOnClickListener(this);
		this.listView = (SwipeXListView) findViewById(R.id.list_view);
		// The swipe reveal width is a fifth of the screen width, so 1080 px gives 216 px. getView
		// sizes each row's right item from this same value.
		this.listView.setRightViewWidth(ZentafenApplication.getInstance().getScreenWidth() / 5);
		adapter = new BlackDriverAdapter();
		this.listView.setAdapter(adapter);
		this.listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		this.listView.setCanSwipe(true);
		this.listView.setHeaderBackground(0);
		this.listView.setFooterBackground(0);
		// Only pull-to-refresh is enabled here; load-more stays off.
		this.listView.setPullLoadEnable(false);
		this.listView.setXListViewListener(this);
	}
	
	protected void initData(){
		this.cacheKey = String.format("cache_black_driver_%s", UserSession.getInstance().userId);
		// Reads a holder written by saveCache. A missing entry, or a holder without a list, leaves
		// drivers empty.
		DriverListHolder holder = (DriverListHolder) ZentafenApplication.getInstance().readCache(cacheKey);
		if (holder!=null && holder.drivers!=null) {
			drivers.addAll(holder.drivers);
		}
		// Cached rows are drawn first. The network refresh then starts whether or not a cache
		// entry existed.
		adapter.notifyDataSetChanged();
		onRefresh();
	}
	
	private void requestDrivers(){
		// Set before the request starts. While it stays true, onRefresh and onLoadMore return
		// without sending another request.
		loading = true;
		DialogFacade.showToast(activity, "");
		HttpRequestTask httpTask = new HttpRequestTask(activity, new BlackDriversCallback(this));
		// The first page starts at 0; later pages start after the rows already held, so 10 loaded
		// drivers give limit=10, offset=10. Only onRefresh sets pageIndex in this class, and it
		// sets it to 0.
		int offset = pageIndex == 0 ? 0 : drivers.size();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("limit", pageSize + "");
		map.put("offset", offset+"");
		httpTask.setUrlAndParams(ApiUrls.blackListUrl, map);
		// Sends a GET, and BlackDriversCallback, which holds this activity, receives the reply.
		httpTask.execute("get");
	}
	
	/**
	 * 缓存数据
	 */
	final void saveCache(){
		DriverListHolder holder = new DriverListHolder();
		// Assigns the live list rather than a copy.
		holder.drivers = drivers;
		ZentafenApplication.getInstance().writeCache(holder, cacheKey);
	}
	
	/**
	 * 更新显示状态
	 */
	final void updateEmptyView(){
		// Both branches hide netErrorView, so calling this clears the network error prompt. An
		// empty list shows emptyView in place of the list.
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
	
	
	
	@Override
	public void onRefresh() {
		// Resetting pageIndex to 0 makes requestDrivers use offset 0, so a refresh reloads from
		// the first row.
		if (!loading) {
			pageIndex = 0;
			requestDrivers();
		}
	}

	@Override
	public void onLoadMore() {
		// Keeps pageIndex as it is; requestDrivers then uses offset 0 if it is 0, and the current
		// row count otherwise.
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
	 * Binds drivers to rows. Each row listener is given this adapter and the row position.
	 */
	class BlackDriverAdapter extends BaseAdapter{

		/** The activity, for the row listeners and callbacks that hold this adapter. */
		final BlackDriversActivity outer = BlackDriversActivity.this;

		/**
		 * Car type table from AppConfig, keyed by the car type id written as a string and read
		 * once when the adapter is built.
		 */
		private Map<String, CarType> carTypes;
		
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		
		private ImageLoadingListener loadingListener = new ChatMessageAdapter.FadeInLoadingListener();
		
		/**
		 * Loading, empty URIs and failures all show the default head image. Images are cached in
		 * memory and on disk, decoded as RGB_565 and drawn as circles.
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
		
		public BlackDriverAdapter(){
			this.carTypes = AppConfig.getCarTypes();
		}
		
		@Override
		public int getCount() {
			return drivers.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the DriverInfo; the row data is read from drivers
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and stores the looked-up
			// children in a ViewHolder kept as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.layout_black_drivers, parent, false);
				holder.avatar = (CircleRemoteImageView) convertView.findViewById(R.id.store_driver_list_item_left_img);
				holder.name = (TextView) convertView.findViewById(R.id.store_driver_list_item_left_name);
				holder.carType = (TextView) convertView.findViewById(R.id.store_driver_item_car_type);
				holder.carName = (TextView) convertView.findViewById(R.id.store_driver_item_car_name);
				holder.rightItem = convertView.findViewById(R.id.item_right);
				holder.frontLayer = (ViewGroup) convertView.findViewById(R.id.vg_front);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are replaced on every bind because a recycled row can stand for a
			// different position.
			holder.frontLayer.setOnClickListener(new BlackDriverClickListener(this, position));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(listView.getRightViewWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
			holder.rightItem.setLayoutParams(params);
			holder.rightItem.setOnClickListener(new BlackRemoveClickListener(this, position));
			DriverInfo driver = drivers.get(position);
			// A null or whitespace-only photo id shows the default head without calling the image
			// loader.
			if (driver.getPhotoId()!=null && !TextUtils.isEmpty(driver.getPhotoId().trim())) {
				this.imageLoader.displayImage(driver.getPhotoId(), holder.avatar, this.displayOptions, this.loadingListener);
			}else{
				holder.avatar.setImageResource(R.drawable.default_driver_head);
			}
			String name = driver.getDriverName();
			// Shows only the first character of the name, followed by 师傅.
			if (name.length() > 0) {
				holder.name.setText(name.substring(0, 1)+"师傅");
			}
			holder.carName.setText(driver.getBrand());
			// Looks up the car type by its id as a string and removes 车型 from the configured name.
			// With no match, the car type text is not set.
			if (carTypes != null && driver != null && carTypes.get(driver.getCarTypeId()+"") != null) {
				holder.carType.setText(carTypes.get(driver.getCarTypeId()+"").getName().replace("车型", ""));
			}
			
			return convertView;
		}
		
		/**
		 * 从黑名单中删除指定位置的司机
		 */
		protected void deleteDriver(final int position){
			// Dismisses the dialog first, then sends an HTTP DELETE with driver_id. position must
			// still index drivers, and BlackRemoveCallback is given the same position.
			DialogFacade.dismissDialog(activity);
			HttpRequestTask httpTask = new HttpRequestTask(activity, new BlackRemoveCallback(this, position));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("driver_id", drivers.get(position).getDriverId()+"");
			httpTask.setUrlAndParams(ApiUrls.blackListDeleteUrl, map);
			httpTask.execute("delete");
		}
		
		private class ViewHolder{
			public CircleRemoteImageView avatar;
			public TextView name;
			public TextView carType;
			public TextView carName;
			public View rightItem;
			public ViewGroup frontLayer;
		}
	}
}
