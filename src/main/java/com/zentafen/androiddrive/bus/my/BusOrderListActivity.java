/*
 * Lists bus lines for a city in a pull-to-refresh list and opens BusLineDetailInfoActivity for the
 * tapped line. onCreate sets up the title bar and the list, then loadOrders requests the lines for
 * the intent's currentCity, with "bj" used when that extra is absent; OrderListCallback receives
 * the reply. The right title icon opens BusSuggestInputActivity. Pull-to-load-more is turned off,
 * and pull-to-refresh reloads only while isLoading is false.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.bus.model.BusLine;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.SwipeXListView;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusOrderListActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {

	public final String tag = BusOrderListActivity.class.getSimpleName();
	SwipeXListView orderListView;
	/**
	 * Updated to the current time on every pull-to-refresh.
	 */
	long lastRefreshTime = System.currentTimeMillis();
	Context context;
	/**
	 * Guards onRefresh so that a pull while a load is marked as running sends no second request.
	 */
	boolean isLoading = false;
	List<BusLine> busLines = new ArrayList<BusLine>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_order_list);
		context = this;

		initViews();

		loadOrders();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews() {
		middleButton.setText("预约巴士");

		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		rightImage.setImageResource(R.drawable.bus_add_new_line_icon);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);

		orderListView = (SwipeXListView) findViewById(R.id.listview_order_bus);
		orderListView.setPullLoadEnable(false);
		orderListView.setPullRefreshEnable(true);
		orderListView.setXListViewListener(this);
		orderListView.setOnItemClickListener(this);
		orderListView.setCanSwipe(false);
	}

	protected void loadOrders() {
		DialogFacade.showToast(BusOrderListActivity.this, "数据加载中...");
		HttpRequestTask requestTask = new HttpRequestTask(
				new OrderListCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		// The city comes from the "currentCity" extra, or "bj" when the caller did not set one.
		params.put("city", "" + (getIntent().getStringExtra("currentCity")==null?"bj":getIntent().getStringExtra("currentCity")));
		requestTask.setUrlAndParams(BusApiUrls.lineUrl, params);
		requestTask.execute("get");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.image_left:
			finish();
			break;
		case R.id.image_right:
			MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_order_create");
			startActivity(new Intent(context, BusSuggestInputActivity.class));
			break;
		};
	}

	@Override
	public void onRefresh() {
		lastRefreshTime = System.currentTimeMillis();
		LogUtils.logWithCaller("cache_hascode", "====下拉刷新==isLoading==" + isLoading);
		if (!isLoading) {
			DialogFacade.showToast(ZentafenApplication.getInstance(), "");
			isLoading = true;
			loadOrders();
		}

	}

	@Override
	public void onLoadMore() {
		// Marks a load as running without sending a request, so later refreshes are skipped while
		// the flag stays true.
		if (!isLoading) {
			DialogFacade.showToast(ZentafenApplication.getInstance(), "");
			isLoading = true;
		} else {
			showToastOnUiThread("没有更多行程啦");
		}
	}

	public void showToastOnUiThread(String msg) {
		// Posts through runOnUiThread, so worker threads can call it; it does nothing before
		// onCreate sets context.
		if (context != null)
			runOnUiThread(new ToastRunnable(this, msg));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		Log.d("bus", "pso--"+position);
		// position 0 is the list header, items start at 1
		if (busLines!=null && position > 0 && position<=busLines.size()) {
			Intent intent = new Intent(this, BusLineDetailInfoActivity.class);
			intent.putExtra("bus_line_info", busLines.get(position-1));
			startActivity(intent);
		}
	}

}
