/*
 * Shows every comment on one driver as a paged XListView. onCreate reads the driver id from the
 * intent and requests page 0; pull-to-refresh clears the list and restarts at page 0, and
 * load-more advances one page. Each request goes through HttpRequestTask with a
 * CommentListLoadCallback, which appends results and clears the shared loading flag that keeps two
 * requests from overlapping. configureRequest sets the static URL and list type and has to run
 * before the screen loads.
 */
package com.zentafen.androiddrive.testDrive.driver;

import android.os.Bundle;
import android.view.View;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.driver.CommentAdapter;
import com.zentafen.androiddrive.config2.Comment;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有评价列表
 * */
public class  TestDriveDriverInfoCommentActivity extends BaseTitleActivity implements XListView.XListViewListener {

	private String driverId;
	/**
	 * Both statics are read by every instance and by the list callback; they hold their defaults
	 * until configureRequest runs.
	 */
	private static String apiUrl = "";
	static int listType = -1;

	XListView listView;
	CommentAdapter adapter;
	List<Comment> comments = new ArrayList<Comment>();

	/**
	 * Set before each request and cleared by the callback; onRefresh and onLoadMore do nothing
	 * while it is true.
	 */
	boolean loading = false;
	private int page = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_comment_list);
        
		driverId = this.getIntent().getStringExtra(TestDriveDriverInfoCommentActivity.class.getSimpleName());
		
		// A blank or missing id closes the screen before any view or request is set up.
		if(driverId == null || driverId.trim().length() < 1){
			finish();
			return;
		}
		
		initViews();
		
		loadComments();
	}
	
	protected void initViews(){
		this.middleButton.setText("所有评价");
		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setBackgroundResource(R.drawable.back_arrow_normal);
		this.leftButton.setOnClickListener(new CommentActivityBackListener(this));
		this.rightButton.setVisibility(View.GONE);
		
		listView = (XListView) this.findViewById(R.id.driver_comment_list_items);
		adapter = new CommentAdapter(this, comments);
		listView.setAdapter(adapter);
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}
	
	/**
	 * 加载评价信息
	 * */
	protected void loadComments(){
		this.loading = true;
		DialogFacade.showToast(this, getString(R.string.loading));
		HttpRequestTask task = new HttpRequestTask(new CommentListLoadCallback(this));
		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("driver_id", driverId);
		requestParamsMap.put("limit", "10");
		// Offset is page times the limit of 10, so page 2 asks for comments 20 to 29.
		requestParamsMap.put("offset", (this.page * 10) + "");
		task.setUrlAndParams(apiUrl, requestParamsMap);
		task.execute(new String[]{"get"});
	}
	
	

    public static void configureRequest(){
			apiUrl = ApiUrls.TEST_DRIVE_COMMENT_LIST;
			listType = 1;
    }
    

	@Override
	public void onRefresh() {
		// The list is cleared only when no request is running, so no earlier result lands in
		// the empty list.
		if(!this.loading){
			this.comments.clear();
			adapter.notifyDataSetChanged();
			this.page = 0;
			loadComments();
		}
	}

	@Override
	public void onLoadMore() {
		if(!this.loading){
			this.page++;
			loadComments();
		}
	}
}
