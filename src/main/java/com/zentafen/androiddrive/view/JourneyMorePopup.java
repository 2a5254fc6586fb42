/*
 * Builds the drop-down "more" menu for the current journey and runs the chosen action. The
 * constructor fills the parallel lists iconList and titleList once, choosing entries by business
 * type and order status, and sets the popup height from their count. MenuAdapter and onItemClick
 * both read those lists, and clicks are matched by title text. Cancelling goes through
 * CommonDialog: CancelOrderClickListener calls back into cancelOrder, which sends a delete request
 * handled by OrderCancelCallback. Collecting or uncollecting the driver goes through
 * CollectAddCallback or CollectRemoveCallback.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.assess.CommentActivity;
import com.zentafen.androiddrive.business.driver.DriverInfoActivity;
import com.zentafen.androiddrive.business.journey.ChangePassengerActivity;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.business.journey.SubscribeOrderDetailActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.my.ShareAppActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.request.driver.favorite.DriverFavoriteApi;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JourneyMorePopup extends PopupWindow implements AdapterView.OnItemClickListener{
	
	CurrentJourneyActivity activity;
	private View contentView;
	/**
	 * These two fields are package-private because CancelOrderClickListener reads popup.journey.
	 */
	OrderEntity journey;
	/**
	 * Entries in iconResIds and titles must stay at matching indexes. setupJourneyItems skips
	 * entries by index (2 is comment, 3 is collect, 6 the passenger, left out once the trip began).
	 */
	private int[] iconResIds={R.drawable.journey_more_car,R.drawable.journey_more_book,R.drawable.journey_more_comment,R.drawable.journey_more_driver,
			R.drawable.journey_more_share,R.drawable.journey_more_cancel,R.drawable.journey_more_passenger};
	private String[] titles={"司机信息","预订信息",
			"评价服务",       
			"收藏司机","分享行程","取消订单","修改乘车人"};
	private String cancelTestDriveText="取消试驾";
	private String testDriveDetailText="试驾详情";
	private String[] testDriveOptions = new String[]{testDriveDetailText,cancelTestDriveText};
	private int[] testDriveIconResIds = new int[]{R.drawable.journey_more_book,R.drawable.journey_more_cancel};
	
	/**
	 * These two lists are kept in step: the same index gives an entry's icon and its title. They
	 * are filled only by the constructor's setup method.
	 */
	private ArrayList<Integer> iconList = new ArrayList<Integer>();
	private ArrayList<String> titleList = new ArrayList<String>();
	
	public JourneyMorePopup(CurrentJourneyActivity activity,OrderEntity journey,int status) {
		super();//构造父类
		this.activity = activity;
		this.journey = journey;
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_journey_pop, null);
		setWidth(activity.getResources().getDimensionPixelOffset(
				R.dimen.journey_pop_width));
		setContentView(contentView);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		
		// Business type 40 gets the two-entry test-drive menu; every other type, 10 included, gets
		// the regular journey menu.
		if (journey.businessType == 40) {// 上门试驾
			setupTestDriveItems(contentView,status);
		} else if(journey.businessType == 10){
			setupJourneyItems(contentView,status);
		}else{
			setupJourneyItems(contentView,status);
		}
	}
	
	private void setupTestDriveItems(View contentView,int status) {
		// Statuses 1 to 3 get both detail and cancel, status 4 gets only detail, and any other
		// status leaves the lists empty.
		if(status==1 || status==2 || status==3 ){
			for(int i=0;i<testDriveOptions.length;i++){
				iconList.add(testDriveIconResIds[i]);
				titleList.add(testDriveOptions[i]);
			}
		}else if(status==4){
			for(int i=0;i<testDriveOptions.length;i++){
				if(!testDriveOptions[i].equals(cancelTestDriveText)){
					iconList.add(testDriveIconResIds[i]);
					titleList.add(testDriveOptions[i]);
				}
			}
		}
		
		ListView lvMenu=(ListView)contentView.findViewById(R.id.list_view);
		lvMenu.setOnItemClickListener(this);
		adapter = new MenuAdapter();
		lvMenu.setAdapter(adapter);
		// The height is 30dp per row plus 20dp, e.g. two entries give 80dp, or 20dp with an empty
		// list.
		setHeight(ImageUtil.dipToPx(activity, adapter.getCount()*30+20));
	}
	
	/**
	 * Assigned by whichever setup method runs, so it is null only if the constructor has not
	 * finished.
	 */
	public MenuAdapter adapter;

	private void setupJourneyItems(View contentView,int status) {
		// For statuses 1 to 3, skipping indexes 2 and 3 leaves five entries: driver info, booking
		// info, share, cancel and change passenger.
		if(status==1 || status==2 || status==3 ){
			for(int i=0;i<iconResIds.length;i++){
				if(i==2 || i==3)
					continue;
				iconList.add(iconResIds[i]);
				titleList.add(titles[i]);
			}
		}else if(status==4){
			// For status 4, cancel is still offered, comment appears only while uncommented, and
			// the collect entry's label reflects driverCollected.
			for(int i=0;i<iconResIds.length;i++){
				if (i == 6) continue;
				if(i==2) {
					if(journey.isCommented) continue;
				}
				if(i==3){
					if(journey.driverCollected){
						// This writes into this instance's titles array, and onItemClick
						// dispatches on the label chosen here.
						titles[i] = "取消收藏";
					} else
						titles[i] = "收藏司机";
				}
				iconList.add(iconResIds[i]);
				titleList.add(titles[i]);
			}		
		}
		
		// The height is 36dp per entry, e.g. five entries give 180dp; other statuses give 0.
		setHeight(ImageUtil.dipToPx(activity, iconList.size()*36));
		
		ListView lvMenu=(ListView)contentView.findViewById(R.id.list_view);
		lvMenu.setOnItemClickListener(this);
		adapter = new MenuAdapter();
		lvMenu.setAdapter(adapter);
	}

	public void show(){
		int[] location=new int[2];	
		// rightButton must already be on screen, otherwise the location stays 0,0 and the popup
		// lands at the top.
		activity.rightButton.getLocationOnScreen(location);
		WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// The popup is right-aligned with a margin, e.g. a 1080px screen, a 400px popup and a 20px
		// margin give x = 660.
		int locationX = (int)( screenWidth - getWidth() - activity.getResources().getDimension(R.dimen.popupWindow_margin));
		// The popup sits 10px above the bottom edge of the button, so it slightly overlaps it.
		int locationY = location[1]+activity.rightButton.getHeight()-10;
		showAtLocation(contentView, Gravity.NO_GRAVITY, locationX,locationY);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dispatch compares the title text, so any change to the label arrays or the test-drive
		// strings must be matched in these literals.
		String title=titleList.get(position);
		if(title.equals("司机信息")){
			MobclickAgent.onEvent(activity, "trip_chat_car");
			openDriverInfo();
		}else if(title.equals("预订信息")){
			MobclickAgent.onEvent(activity, "trip_chat_info");
			openSubscribeDetail(title);
		}else if(title.equals("取消订单")){
			MobclickAgent.onEvent(activity, "trip_chat_cancel");
			showCancelDialog();
		}else if(title.equals("评价服务")){
			openComment();
		}else if(title.equals("收藏司机")){
			collectDriver();
		}else if(title.equals("分享行程")){
			MobclickAgent.onEvent(activity, "trip_chat_share");
			shareJourney();
		}else if(title.equals("取消收藏")){
			cancelCollectDriver();
		}else if(title.equals("修改乘车人")){
			// The journey takes the changed order back under "data" (request 1002).
			Intent intent=new Intent(activity,ChangePassengerActivity.class);
			intent.putExtra("data", this.journey);
			activity.startActivityForResult(intent, 1002);
		}else if(title.equals(testDriveDetailText)){
			openSubscribeDetail(title);
		}else if(title.equals(cancelTestDriveText)){
			showCancelDialog();
		}
		// Every click closes the menu, including clicks that open another screen or a dialog.
		dismiss();
	}

	private void showCancelDialog() {
		if(null!=journey ){			
			
			String msg="";
			
			// The server's current time is estimated as serverTime plus the local time elapsed
			// since localTime. A fee applies when fewer than minCancelTime minutes remain before
			// expectStartTimeMs, the order is not ASAP and cancelOrderPay is nonzero.
			boolean isAllCancelOrderTip=(null!=journey && journey.expectStartTimeMs 
					- (journey.serverTime + System.currentTimeMillis() - journey.localTime) < journey.minCancelTime * 1000 * 60 && 
					!journey.isAsap && journey.cancelOrderPay != 0.0f);
					
			if(isAllCancelOrderTip){
				// The hours come from integer division, e.g. minCancelTime 120 shows 2 and 90
				// shows 1.
				msg = String.format("距服务开始不足%d小时，取消本次服务将收取最低消费额%.1f元，敬请留意。", journey.minCancelTime / 60, journey.cancelOrderPay);
				// This removes the first ".0" in the message, so a fee of 30.0 shows as 30 while
				// 30.5 stays 30.5.
				msg = msg.replaceFirst("\\.0", "");
			}else{
				msg="现在取消服务将不会扣除您任何费用，确认要取消本次用车服务?";
			}
			
			// The keep button gets NoOpClickListener and the confirm button gets
			// CancelOrderClickListener, which calls cancelOrder with this journey.
			CommonDialog.showDialog(activity, msg, "暂不取消", "确定取消", new NoOpClickListener(this), new CancelOrderClickListener(this));
		}
		
		
	}
	
	void cancelOrder(OrderEntity itemJourney){
		// The callback receives both this popup and the order, so the result can be applied to
		// that specific order.
		HttpRequestTask cancelOrderTask = new HttpRequestTask(activity,new OrderCancelCallback(this, itemJourney));
		
		Map<String,String> params=new HashMap<String, String>();
		// A null order sends the request with no order_id.
		if(null!=itemJourney){
			params.put("order_id", itemJourney.serviceOrderId+"");
		}
		cancelOrderTask.setUrlAndParams(ApiUrls.cancelOrderUrl, params);
		cancelOrderTask.execute("delete");
		
	}
	
	void showCancelFailed() {
		Toast.makeText(activity, "订单取消失败", Toast.LENGTH_SHORT).show();
	}
	
	private void openComment(){
		Intent intent=new Intent();
		intent.setClass(activity, CommentActivity.class);
		intent.putExtra("borderentity_key", this.journey);
		// Request code 17 lets CurrentJourneyActivity recognise the comment screen's result.
		activity.startActivityForResult(intent, 17);
		activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
	
	private void openDriverInfo(){
		Intent driverInfoIntent=new Intent(activity,DriverInfoActivity.class);
		// The extra key is DriverInfoActivity's simple class name, and the value is the driver id
		// as a string.
		driverInfoIntent.putExtra(DriverInfoActivity.class.getSimpleName(), journey.driverId+"");
		activity.startActivity(driverInfoIntent);
	}
	
	private void shareJourney(){
		// The shared link is the journey's shareUrl, and the other fields are fixed share text and
		// images.
		ShareAppActivity.ShareData data = new ShareAppActivity.ShareData("我的行程单","不解释不掩饰，轻松出行就是这么简单，\u5692\u5692\u54d2~~","","",R.drawable.driver_share_pic,"",R.drawable.ic_launcher_business,this.journey.shareUrl);
		Intent intent = new Intent();
		intent.putExtra("share_data", data);
		intent.setClass(activity, ShareAppActivity.class);
		intent.putExtra("source", "share_other");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_up_in, 0);
	}
	
	private void openSubscribeDetail(String titleForReserveInfo){
		Intent intent=new Intent();		
		intent.putExtra(SubscribeOrderDetailActivity.activityTag, CurrentJourneyActivity.class.getSimpleName());
		intent.putExtra("borderentity_key", this.journey);
		// The extra key "reserve_titl" must match exactly what SubscribeOrderDetailActivity reads;
		// the title tells that screen which menu entry opened it.
		intent.putExtra("reserve_titl", titleForReserveInfo);
		intent.setClass(activity, SubscribeOrderDetailActivity.class);
		activity.startActivity(intent);
	}
	
	private void collectDriver(){
		DialogFacade.showToast(activity, "正在收藏...");
		// The add result is handled by CollectAddCallback, which holds this popup.
		HttpRequestTask addCollectRequestTask=new HttpRequestTask(new CollectAddCallback(this));
		Map<String,String> params=new HashMap<String, String>();
		params.put("driver_id", journey.driverId+"");
		addCollectRequestTask.setUrlAndParams(ApiUrls.driverCollectUrl, params);
		addCollectRequestTask.execute("post");
	}
	
	private void cancelCollectDriver(){
		DialogFacade.dismissDialog(activity);
		// Removal goes through DriverFavoriteApi rather than a direct request, and
		// CollectRemoveCallback handles the result.
		new DriverFavoriteApi(activity).cancelCollect(journey.driverId+"", new CollectRemoveCallback(this));
	}
	
	/**
	 * Inner class so it can read the popup's iconList and titleList directly; the row count is
	 * iconList.size().
	 */
	public class MenuAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return iconList.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the title, since clicks look up titleList by
			// position.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are reused through a ViewHolder stored in the tag, and each bind resets the
			// text size to 14sp.
			if(null==convertView){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.journey_pop_item, null);
				holder.titleView = (TextView)convertView.findViewById(R.id.tv_text);
				holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.titleView.setText(titleList.get(position));
			holder.iconView.setImageResource(iconList.get(position));
			holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			return convertView;
		}
		private class ViewHolder{
			ImageView iconView;
			TextView titleView;
		}
	}
}
