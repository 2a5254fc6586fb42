/*
 * Paged list of all comments for one driver, whose id comes from an intent extra keyed by this
 * class's simple name. Pull-to-refresh clears the list and reloads page 0, and load-more moves to
 * the next page. Each load sends a GET with limit 10 and offset pageIndex*10, and
 * CommentListCallback fills the shared list and resets the loading flag. initConfig must run
 * before the screen opens, because the URL starts out empty and the comment type starts at -1.
 */
package com.zentafen.androiddrive.business.driver;

import android.os.Bundle;
import android.view.View;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.config2.Comment;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @description 查看全部评论页面
 *
 */
public class DriverInfoCommentActivity extends BaseTitleActivity implements XListView.XListViewListener {
	
	CommentAdapter adapter;
	List<Comment> comments = new ArrayList<Comment>();
	
	private static String apiUrl = "";
	static int commentType = -1;
	
	XListView listView;
	
	private String driverId;
	
	boolean loading = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_comment_list);
		driverId = getIntent().getStringExtra(DriverInfoCommentActivity.class.getSimpleName());
		// A missing or blank driver id closes the screen before any view or request is set up.
		if(driverId == null || driverId.trim().length() < 1) { finish(); return; }
		initViews();
		loadComments();
	}
	
	protected void initViews() {
		middleButton.setText("所有评价");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		leftButton.setOnClickListener(new CommentCloseClickListener(this));
		rightButton.setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.driver_comment_list_items);
		listView.setAdapter(adapter = new CommentAdapter(this, comments));
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}
	
	private int pageIndex = 0;
	
	protected void loadComments(){
		loading = true;
		DialogFacade.showToast(this, getString(R.string.loading));
		HttpRequestTask request = new HttpRequestTask(new CommentListCallback(this));
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("driver_id", driverId);
		paramMap.put("limit", "10");
		// Offsets step by the page size; for example, page 2 requests offset 20.
		paramMap.put("offset", pageIndex * 10 + "");
		request.setUrlAndParams(apiUrl, paramMap);
		request.execute("get");
	}
	
	public static void initConfig() {
		apiUrl = ApiUrls.DRIVER_COMMENT_LIST;
		commentType = 1;
	}
	
	@Override
	public void onRefresh() {
		// The loading flag drops pulls that arrive while a request is in flight, so pages are not
		// fetched twice or out of order.
		if(!loading) {
			comments.clear();
			pageIndex = 0;
			loadComments();
		}
	}

	@Override
	public void onLoadMore() {
		if(!loading) {
			pageIndex++;
			loadComments();
		}
	}

}
