/*
 * Shows the rating screen for a finished order: driver avatar and info, then a three-page pager of
 * positive labels, negative labels and a free-text box. Tags come from preferences when the cached
 * tag version matches the terminal's; otherwise they are fetched, and TagLoadCallback stores them
 * and calls bindTags. The label listeners and the text watcher toggle submitButton. submitComment
 * posts the selected tag ids and text, and CommitCallback finishes the activity on success.
 * bindTags must run before any page or submit handling, because the label views and
 * commentEditView are created only in setupPager.
 */
package com.zentafen.androiddrive.business.assess;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.CommentTag;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class CommentActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private String tag = CommentActivity.class.getSimpleName();
	private ViewPager viewPager;
	private LinearLayout dotLayout, pagerLayout;

	private ImageView driverHead; // 司机头像
	private TextView driverInfo; // 司机信息
	private RelativeLayout driverTitleLayout; // 评价后司机标题栏
	private TextView successText; // 评价成功两个字
	private ImageView successIcon; // 对号
	

	ImageButton closeButton;
	private ImageView[] indicators; // 指示器
	Button submitButton; // 提交
	private  LinearLayout noDataLayout;
	
	private ViewPagerAdapter pagerAdapter; // viewPager适配器
	private ArrayList<View> pages; // viewPager的视图
	private OrderEntity orderEntity;

	ArrayList<CommentTag> tags;
	private ArrayList<CommentTag> goodTags;
	private ArrayList<CommentTag> badTags;

	CommentLabelLayout goodLabelView, badLabelView; // 自定义view
	CommentEditView commentEditView; // 填写评论view


	/**
	 * Avatar options: the default driver head is used while loading, for an empty URI and on
	 * failure. Images are cached in memory and on disk and drawn rounded.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.showStubImage( R.drawable.default_driver_head)
	.showImageForEmptyUri( R.drawable.default_driver_head)
	.showImageOnFail( R.drawable.default_driver_head)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.displayer(new RoundedBitmapDisplayer(360)).build();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentWithTitle(R.layout.comment_activity,false);

		// Without an order there is nothing to rate, so the activity closes before any view is
		// initialised.
		orderEntity = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");
		if(orderEntity == null){
			finish();
			return;
		}
		
		initViews();
		initData();
	}

	protected void initViews() {

		closeButton = (ImageButton) findViewById(R.id.ibtn_close);
		submitButton = (Button) findViewById(R.id.btn_submit);

		viewPager = (ViewPager) findViewById(R.id.vp_comment);
		dotLayout = (LinearLayout) findViewById(R.id.ll_dot);
		pagerLayout = (LinearLayout) findViewById(R.id.ll_vp);

		driverHead = (ImageView) findViewById(R.id.iv_head);
		driverInfo = (TextView) findViewById(R.id.tv_driver_info);
		driverTitleLayout = (RelativeLayout) findViewById(R.id.rl_driver_title);
		successText = (TextView) findViewById(R.id.tv_comment_success);
		successIcon = (ImageView) findViewById(R.id.iv_comment_success);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
		
		closeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	protected void initData() {

		tags = new ArrayList<CommentTag>();

		//设置司机头像
		ImageLoader.getInstance().displayImage(orderEntity.getDriverHead(),driverHead,displayOptions);
		//设置司机信息
		if(orderEntity.color == null || "".equals(orderEntity.color)){
			// The car colour is added in parentheses only when it is non-null and non-empty.
			driverInfo.setText(orderEntity.driverName+"   "+orderEntity.carBrand);
		}else{
			driverInfo.setText(orderEntity.driverName+"   "+orderEntity.carBrand+"  ("+orderEntity.color+")");
		}

		loadCommentTags();

		// The close button fades from fully transparent to opaque over 5 * 1000 = 5000 ms.
		// Fill-after keeps it opaque once the fade ends, and AnimationEndListener receives the end
		// event.
		AnimationSet animation = new AnimationSet(true);
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(5 * 1000);

		animation.addAnimation(fadeIn);
		animation.setFillBefore(false);
		animation.setFillAfter(true);

		animation.setAnimationListener(new AnimationEndListener(this));

		closeButton.startAnimation(animation);

	}

	/**
	 * The terminal-reported tag version is compared with the version saved alongside the cached
	 * tag JSON. A mismatch triggers a GET carrying the wanted version and access token, and the
	 * response is cached and bound by TagLoadCallback.
	 */
	private void loadCommentTags() {
		String version = ZentafenApplication.getInstance().getTerminalCommentTagVersion();
		if (version.equals(ZentafenApplication.getInstance().getLocalCommentTagVersion())) {
			String tagString = ZentafenApplication.getInstance().getDefaultPrefs().getString("comment_tag", null);
			bindTags(tagString);
		}else {
			DialogFacade.showToast(this, getString(R.string.loading));

			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("comment_tag_version", version));
			pairs.add(new BasicNameValuePair("access_token", ZentafenApplication.getInstance().getAccessToken()));

			HttpRequestTask tagTask = new HttpRequestTask(new TagLoadCallback(this, version));
			tagTask.setUrlAndParams(ApiUrls.GET_COMMENT_TAGS, CommonUtils.nameValuePairsToMap(pairs));
			tagTask.execute("get");
		}	
	}

	/**
	 * A null string, invalid JSON or an empty parsed list all end in the no-data state. Parsed
	 * tags are appended to tags rather than replacing it.
	 */
	void bindTags(String tagString){
		if (tagString == null) {
			showNoData();
		}else {
			try {
				ArrayList<CommentTag> list = CommentTag.parseList(new JSONArray(tagString));

				if (list.size() > 0) {
					tags.addAll(list);
				}

				if(tags.size() == 0){
					showNoData();
				}else{

					// Tags are sorted positive-first and then split, and those two filtered lists
					// back the two label pages.
					tags = CommentTag.sortPositiveFirst(tags);
					goodTags = CommentTag.filterPositive(tags);
					badTags = CommentTag.filterNegative(tags);

					setupPager();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showNoData();
			}
		}
	}
	
	/**
	 * Hides the pager, its dots and the submit button, and shows the empty-state layout instead.
	 */
	final void showNoData(){
		dotLayout.setVisibility(View.GONE);
		pagerLayout.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}
	
	private void setupPager(){
		
		pages = new ArrayList<View>();
		// Each label layout receives its own list plus the opposite one, and its listener
		// recomputes submit visibility on every change.
		goodLabelView = new CommentLabelLayout(this, goodTags, badTags, new GoodLabelListener(this));
		goodLabelView.setCommentLable(true);
		badLabelView = new CommentLabelLayout(this, badTags, goodTags, new BadLabelListener(this));
		badLabelView.setCommentLable(false);
		commentEditView = new CommentEditView(this);
		// The watcher gets 140 as its limit, plus the field, the submit button and the full tag
		// list, so typing can also toggle the button.
		commentEditView.getEditText().addTextChangedListener(
				new CommentTextWatcher(140, commentEditView.getEditText(), submitButton, tags));
		pages.add( goodLabelView);
		pages.add( badLabelView);
		pages.add( commentEditView);

		pagerAdapter = new ViewPagerAdapter(pages, this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// One dot per page, three in all, with the first shown focused to match page 0. The 10x10
		// params are replaced by the wrap-content params with 5px side margins when the dot is
		// added to dotLayout.
		indicators = new ImageView[3];
		for ( int i = 0; i < indicators.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			indicators[i] = imageView;

			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			dotLayout.addView(imageView, layoutParams);
		}
	}

	@Override
	public void onPageScrollStateChanged( int state) {

	}

	@Override
	public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected( int position) {

		// position % 3 maps the page index onto the three dots; with three pages, positions 0 to 2
		// map to themselves.
		updateIndicator(position%3);
	}

	private void updateIndicator( int selectedindex) {

		for ( int i = 0; i < this.indicators.length; i++ ) {

			if (i == selectedindex) {

				this.indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				this.indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_close:
			onBackPressed();
			break;
		case R.id.btn_submit:
			submitComment();
			// The button is disabled after the request is started, and CommitCallback re-enables
			// it on success or failure, which blocks a second submission in between.
			submitButton.setClickable(false);
			break;
		default:
			break;
		}
	}

	private void submitComment() {
		// Text is sent only when non-empty after trimming. order_id, comment_tag_id and
		// access_token are always sent.
		String commentString = commentEditView.getEditContent();
		HashMap<String, String> params = new HashMap<String, String>();
		if(commentString.length()>0){
			params.put("content", commentString);
		}

		params.put("order_id", orderEntity.serviceOrderId+"");

		//选中的标签id
		tags.clear();
		tags.addAll(goodTags);
		tags.addAll(badTags);

		params.put("comment_tag_id", CommentTag.joinSelectedIds(tags));
		params.put("access_token",  ZentafenApplication.getInstance().getAccessToken());

		DialogFacade.showToast(this, "提交评价");
		HttpRequestTask task = new HttpRequestTask(this, new CommitCallback(this));

		task.setUrlAndParams(ApiUrls.SUBMIT_COMMENT, params);
		task.execute("post");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applies the slide-down exit animation in place of the default transition.
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}
}
