/*
 * Hosts two order fragments in a NoScrollViewPager that is driven by a two-titled switch button.
 * onCreate builds the back button, then the pager and switch, and then hands a
 * LayoutScrollListener the page index to show. That index comes from the _current_frag_key extra,
 * or from currentPage when the extra is absent. onNewIntent stores the new intent and, when page 0
 * is current, passes it to the first fragment before repeating the same page handling. A result
 * whose request code and result code are both 17 forwards its data extra to UserDecideActivity.
 * Back navigation returns to FoundWebViewActivity when that activity's static flag is set.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;
import com.zentafen.androiddrive.view.NoScrollViewPager;
import com.zentafen.androiddrive.view.SwitchButtonView;

import java.util.ArrayList;

public class OrderCarPlaneActivity extends FragmentActivity {

    private ArrayList<BaseOrderCarFragment> fragments = new ArrayList<BaseOrderCarFragment>();
    protected ImageView backButton;
    SwitchButtonView switchButton;
    NoScrollViewPager viewPager;
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this call
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ordercar_plane_slide_main);
        initBackButton();
        initPager(savedInstanceState);
        handleIntentPage();
    }

    private void initBackButton() {
        backButton = (ImageView) this.findViewById(R.id.plane_slide_btn_left);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    private void initPager(Bundle bundle) {
        // Insertion order fixes the page indices: index 0 is the FlightOrderFragment that
        // onNewIntent casts to, and index 1 is the OrderCarFlightFragment.
        fragments.add(FlightOrderFragment.newInstance());
        fragments.add(OrderCarFlightFragment.newInstance());
        viewPager = (NoScrollViewPager) this.findViewById(R.id.plane_slide_page);
        // The adapter shares this same list object, so the instances it writes back in
        // instantiateItem are the ones the activity later reads.
        viewPager.setAdapter(new PlanePagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        initSwitch();
    }

    private void initSwitch() {
        switchButton = (SwitchButtonView) findViewById(R.id.plane_slide_switch_btn);
        switchButton.setLeftTitle("接机");
        switchButton.setRightTitle("送机");
        switchButton.setSwitchClickListener(new SwitchChangeListener(this));
    }

    private void handleIntentPage() {
        int defIndex = currentPage;
        Intent intent = this.getIntent();
        // When the intent is null or lacks the extra, the index stays at currentPage, for example
        // 0 on first launch.
        if (intent != null && intent.hasExtra("_current_frag_key")) {
            defIndex = intent.getIntExtra("_current_frag_key", currentPage);
        }
        // The index is not applied right away. It is given to a listener on the window's global
        // layout events.
        this.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutScrollListener(this, defIndex));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes handleIntentPage below read the new extras rather than
        // those of the launching intent.
        this.setIntent(intent);
        if (currentPage == 0) {
            ((FlightOrderFragment)fragments.get(0)).applyIntentExtras(intent);
        }
        handleIntentPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 17:
                if (resultCode == 17) {
                    Intent intent = new Intent();
                    // data is read without a null check, so this path requires a result intent
                    // whenever both codes are 17.
                    intent.putExtra("data", data.getSerializableExtra("data"));
                    intent.setClass(this, UserDecideActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (FoundWebViewActivity.launchedFromWeb) {
            Intent i = new Intent(this, FoundWebViewActivity.class);
            // CLEAR_TOP together with SINGLE_TOP brings back an existing FoundWebViewActivity
            // instead of stacking a new one. The static flag is then reset so later back presses
            // take the normal path.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            FoundWebViewActivity.launchedFromWeb = false;
            finish();
        } else {
            super.onBackPressed();
            // The animation override comes after super.onBackPressed so that it applies to this
            // exit.
            overridePendingTransition(R.anim.window_in_from_left, R.anim.window_out_to_right);
        }
    }

    private class PlanePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        public PlanePagerAdapter(FragmentManager fm, ArrayList<BaseOrderCarFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int positon) {
            return this.getFragmentAt(positon);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may return a previously added fragment instead of calling
            // getItem. Writing that instance back keeps fragments.get(position) pointing at the
            // live page.
            Object item = super.instantiateItem(container, position);
            pages.set(position, (BaseOrderCarFragment) item);
            return item;
        }

        @Override
        public int getCount() {
            // A null list is treated as zero pages.
            return pages == null ? 0 : pages.size();
        }

        private ArrayList<BaseOrderCarFragment> pages;

        public BaseOrderCarFragment getFragmentAt(int position) {
            return pages == null ? null : pages.get(position);
        }
    }

}
