/*
 * Hosts the train pick-up and drop-off fragments in a pager that is not swiped by hand and is
 * driven by a two-sided switch button. onCreate sets up the back button, the pager and the switch,
 * in that order. It then schedules a jump to the page named by the "_current_frag_key" extra, and
 * onNewIntent repeats that jump when the activity is reused. The package-private pager,
 * switchButton and currentPage are shared with PageChangeListener, SwitchTabListener and
 * GlobalLayoutListener. Those listeners keep the switch, the pager and the recorded page in step.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.widget.ImageView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;
import com.zentafen.androiddrive.view.NoScrollViewPager;
import com.zentafen.androiddrive.view.SwitchButtonView;

import java.util.ArrayList;

/**
 * 火车接站/送站用车
 */
public class OrderCarTrainActivity extends FragmentActivity{	
	
	protected ImageView backButton;
	SwitchButtonView switchButton;
	NoScrollViewPager pager;
	private ArrayList<BaseOrderCarFragment> pages;
	int currentPage = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content is set, because the platform throws
		// AndroidRuntimeException if it is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The list must exist before initPager adds the two fragments to it.
		pages = new ArrayList<BaseOrderCarFragment>();
		
		setContentView(R.layout.layout_ordercar_plane_slide_main);
		initBackButton();
		
		initPager(savedInstanceState);
		
		// This runs after initPager, because the layout callback it registers calls
		// pager.setCurrentItem.
		scrollToCurrentPage();
	}
	
	private void initBackButton(){
		backButton = (ImageView) findViewById(R.id.plane_slide_btn_left);
		backButton.setOnClickListener(new TrainFinishListener(this));
	}
	
	private void initPager(final Bundle savedInstanceState) {
		//pages : 两个page
		pages.add(TrainMeetFragment.newInstance());
		pages.add(TrainTransferFragment.newInstance());
		
		pager = (NoScrollViewPager) findViewById(R.id.plane_slide_page);
		pager.setAdapter(new TrainPagerAdapter(getSupportFragmentManager(), pages));
		pager.setOnPageChangeListener(new PageChangeListener(this));
		initSwitchButton();
	}
	
	private void initSwitchButton() {
		switchButton = (SwitchButtonView) findViewById(R.id.plane_slide_switch_btn);
		switchButton.setLeftTitle("接站");
		switchButton.setRightTitle("送站");
		switchButton.setSwitchClickListener(new SwitchTabListener(this));
	}
	
	private class TrainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
		private ArrayList<BaseOrderCarFragment> pages;		
		public TrainPagerAdapter(FragmentManager fm, ArrayList<BaseOrderCarFragment> pages) {
			super(fm);
			this.pages = pages;
		}
		
		@Override
		public int getCount() {
			// Returns 0 when the list is null; here it is always 2.
			return pages == null ? 0 : pages.size();
		}
		
		@Override
		public Fragment getItem(int position) {
			return getPage(position);
		}
		
		public BaseOrderCarFragment getPage(int position) {
			return pages == null ? null : pages.get(position);
		}
	};
	
	private void scrollToCurrentPage(){
		// Without the extra, the target is currentPage: 0 on first launch, or the page last
		// selected when a new intent arrives. An extra of 1 opens the transfer page.
		int targetPage = currentPage;
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("_current_frag_key")){
			targetPage = intent.getIntExtra("_current_frag_key", currentPage);
		}
		// 布局完成后再切换到目标页
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, targetPage));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the old one, so scrollToCurrentPage reads the new extras and not
		// those of the launching intent.
		setIntent(intent);
		scrollToCurrentPage();
	}

	@Override
	public void onBackPressed() {
		// When the static flag is set, back returns to the existing FoundWebViewActivity, clearing
		// the activities above it. The flag is then reset, so a later back press uses the default
		// behaviour.
		if(FoundWebViewActivity.launchedFromWeb){
			Intent intent = new Intent(this, FoundWebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			FoundWebViewActivity.launchedFromWeb = false;
			finish();
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Only request 17 answered with result 17 moves on. Its "data" extra is forwarded to
		// UserDecideActivity, and a null data intent at that point would throw. All other results
		// are ignored.
		case 17:
			if(resultCode == 17){
				//跳转到用户的确认页 UserDecideActivity
				Intent mIntent = new Intent();
				mIntent.putExtra("data", data.getSerializableExtra("data"));
				mIntent.setClass(OrderCarTrainActivity.this, UserDecideActivity.class);
				OrderCarTrainActivity.this.startActivity(mIntent);
			}
			break;
		}
	}

	
}
