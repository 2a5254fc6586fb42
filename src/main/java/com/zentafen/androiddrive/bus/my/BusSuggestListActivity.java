/*
 * Shows the user's unfinished custom bus lines as a paged pull-to-refresh list. loadLines requests
 * one page of ten for the current city. BusSuggestListCallback fills or extends lines, adapts the
 * empty view and clears the loading flag. onRefresh and onLoadMore start a request only when no
 * load is in flight. Tapping a row opens its detail through BusSuggestItemClickListener, and the
 * result updates that row's counters in place.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.bus.adapter.SuggestLineAdapter;
import com.zentafen.androiddrive.bus.model.CustomLine;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.SwipeXListView;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusSuggestListActivity extends BaseTitleActivity implements
		View.OnClickListener, XListView.XListViewListener {
	public final String tag = BusSuggestListActivity.class.getSimpleName();
	SwipeXListView listView;

	LinearLayout emptyLayout;
	// 最近一次分页加载的条数
	int totalCount;

	SuggestLineAdapter adapter;
	/**
	 * Recorded by the item click listener before the detail screen opens; onActivityResult edits
	 * clickedView directly instead of reloading the list.
	 */
	int clickedPosition;
	View clickedView;

	/**
	 * Updated on pull-to-refresh, and shown by the callback as the list's last refresh time.
	 */
	long lastRefreshTime = System.currentTimeMillis();
	/**
	 * Keeps requests from overlapping. It is set before a load starts and cleared by the callback
	 * on success or failure.
	 */
	boolean loading = false;
	/**
	 * One-based page number, sent as offset. The callback steps it back when a later page fails,
	 * so the next load-more asks for the same page again.
	 */
	int page = 1;
	List<CustomLine> lines = new ArrayList<CustomLine>();
	List<CustomLine> moreLines = new ArrayList<CustomLine>();// 保存分页的线路列表
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_suggest_list);
		context = this;
		MobclickAgent.onEvent(ZentafenApplication.getInstance(), "bus_uncom");
		initViews();
		loading = true;
		loadLines();
	}

	public void initViews() {
		middleButton.setText("未完成线路");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_nodata);
		emptyLayout.setOnClickListener(this);
		listView = (SwipeXListView) findViewById(R.id.listview_suggest_line);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.stopLoadMore();
		listView.setCanSwipe(false);
		// The adapter holds the same lines list that the callback clears and appends to, so
		// notifyDataSetChanged is enough to show new data.
		adapter = new SuggestLineAdapter(this, lines);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BusSuggestItemClickListener(this));
	}

	protected void loadLines() {
		DialogFacade.showToast(BusSuggestListActivity.this, "加载中...");
		HttpRequestTask task = new HttpRequestTask(
				new BusSuggestListCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		// Without a currentCity extra, the request falls back to the city code bj.
		params.put("city", ""
				+ (getIntent().getStringExtra("currentCity") == null ? "bj"
						: getIntent().getStringExtra("currentCity")));
		params.put("out_coord_type", "baidu");
		params.put("offset", "" + page);
		params.put("limit", "10");
		task.setUrlAndParams(BusApiUrls.customLineListUrl, params);
		task.execute("get");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_left:
			// 返回按钮的点击
			finish();
			break;
		case R.id.ll_nodata:
			// Tapping the empty view reloads the current page.
			loadLines();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		lastRefreshTime = System.currentTimeMillis();
		if (!loading) {
			loading = true;
			page = 1;
			loadLines();
		}
	}

	@Override
	public void onLoadMore() {
		if (!loading) {
			loading = true;
			page++;
			loadLines();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 19
				&& resultCode == 20) {
			if (clickedView == null)
				return;

			TextView tv = (TextView) clickedView
					.findViewById(R.id.tv_have_join_num);
			TextView totalNumberTv = (TextView) clickedView
					.findViewById(R.id.tv_can_join_total);
			TextView unfinishText = (TextView) clickedView
					.findViewById(R.id.tv_unfinish_text);

			// Defaults of 1 joined and 50 total apply when the detail screen omits them. For
			// example, 50 of 50 hides both counts and shows the awaiting-review label, while 12 of
			// 50 shows 12 with the unfinished label.
			int num_have_joined = data.getIntExtra("num_have_joined", 1);
			int num_total = data.getIntExtra("num_total", 50);
			Log.d("bus", "数量：" + num_have_joined + "  " + num_total);
			if (num_have_joined >= num_total) {

				tv.setVisibility(View.GONE);
				totalNumberTv.setVisibility(View.GONE);
				unfinishText.setText(" 等待审核 ");

			} else {
				tv.setVisibility(View.VISIBLE);
				totalNumberTv.setVisibility(View.VISIBLE);
				unfinishText.setText("未完成");
				tv.setText("" + num_have_joined);
			}
		}
	}
}
