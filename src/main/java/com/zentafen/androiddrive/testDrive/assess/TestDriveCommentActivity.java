/*
 * Shows the rating screen for a finished order: it takes the OrderEntity from the intent, shows
 * the driver's head image and details, and loads comment tags from the preference cache or the
 * server. Once tags arrive, showComments splits them into positive and negative lists and
 * initCommentViews builds a three-page ViewPager of positive labels, negative labels and free
 * text, with one indicator dot per page. The label listeners and the text watcher share the tags
 * list; submitComment posts the selected tag ids and text, and CommentSubmitCallback finishes the
 * page on success.
 */
package com.zentafen.androiddrive.testDrive.assess;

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
import com.zentafen.androiddrive.business.assess.CommentEditView;
import com.zentafen.androiddrive.business.assess.CommentLabelLayout;
import com.zentafen.androiddrive.business.assess.CommentTextWatcher;
import com.zentafen.androiddrive.business.assess.ViewPagerAdapter;
import com.zentafen.androiddrive.business.model.CommentTag;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @Title: TestDriveCommentActivity.java
 * @Description: 评价页
 */

public class TestDriveCommentActivity extends BaseTitleActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * 底部指示图
     */
    private ImageView[] indicators;
    /**
     * 装载评论view的集合
     */
    private ArrayList<View> pageViews;
    /**
     * viewPager的适配器
     */
    private ViewPagerAdapter pagerAdapter;
    /**
     * 评论view的viewpager
     */
    private ViewPager viewPager;
    /**
     * 评论标识的容器布局(点)
     */
    private LinearLayout dotLayout;
    /**
     * 评论view的容器布局
     */
    private LinearLayout pagerLayout;
    /**
     * 司机头像
     */
    private ImageView headImage;
    /**
     * 司机信息
     */
    private TextView driverInfoText;
    /**
     * 提交评论
     */
    Button submitButton;
    /**
     * 退出评论
     */
    ImageButton closeButton;
    /**
     * Order being rated, read from the "borderentity_key" extra; onCreate finishes before any view
     * setup when it is absent, so later methods use it without a null check.
     */
    private OrderEntity order;
    private String tag = "TestDriveCommentActivity";
    /**
     * The default driver head covers loading, empty URI and failure; images are cached in memory
     * and on disc and drawn through a RoundedBitmapDisplayer with 360.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_driver_head)
            .showImageForEmptyUri(R.drawable.default_driver_head)
            .showImageOnFail(R.drawable.default_driver_head)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .displayer(new RoundedBitmapDisplayer(360))
            .build();
    private RelativeLayout titleLayout;
    /**
     * 评价成功的View
     */
    private TextView successText;
    private ImageView successImage;
    /**
     * 无数据的View
     */
    private LinearLayout noDataLayout;

    /**
     * 获取服务端的评价标签返回数据
     */
    ArrayList<CommentTag> tags;
    /**
     * Positive and negative subsets of tags built in showComments; each label layout receives its
     * own list plus the other one.
     */
    private ArrayList<CommentTag> goodTags;
    private ArrayList<CommentTag> badTags;
    /**
     * These three are created only in initCommentViews, so they stay null when the empty page is
     * shown.
     */
    CommentLabelLayout goodLabelView;
    CommentLabelLayout badLabelView;
    CommentEditView inputView;

    /**
     * 评价页的入口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitle(R.layout.comment_activity, false);
        order = (OrderEntity) getIntent().getSerializableExtra("borderentity_key");
        if (order == null) {
            finish();
            return;
        }
        // initViews must run first because initData and the callbacks it starts use the views
        // found there.
        initViews();
        initData();
    }

    /**
     * 初始化界面的控件，为控件绑定监听器
     */
    protected void initViews() {
        closeButton = (ImageButton) findViewById(R.id.ibtn_close);
        submitButton = (Button) findViewById(R.id.btn_submit);
        viewPager = (ViewPager) findViewById(R.id.vp_comment);
        dotLayout = (LinearLayout) findViewById(R.id.ll_dot);
        pagerLayout = (LinearLayout) findViewById(R.id.ll_vp);

        headImage = (ImageView) findViewById(R.id.iv_head);
        driverInfoText = (TextView) findViewById(R.id.tv_driver_info);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_driver_title);

        successText = (TextView) findViewById(R.id.tv_comment_success);
        successImage = (ImageView) findViewById(R.id.iv_comment_success);

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);

        // Only close and submit get click listeners here; the pager and labels are wired in
        // initCommentViews after tags load.
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 初始化界面的数据，绑定控件
     */
    protected void initData() {
        tags = new ArrayList<>();

        ImageLoader.getInstance().displayImage(
                order.getDriverHead(), headImage, displayOptions);
        // Example: name N, brand B and color red give "N   B  (red)"; a null or empty color drops
        // the parenthesised part.
        if (order.color != null && !"".equals(order.color)) {
            driverInfoText.setText(order.driverName + "   " + order.carBrand + "  ("
                    + order.color + ")");
        } else {
            driverInfoText.setText(order.driverName + "   " + order.carBrand);
        }
        loadComments();

        // Fades the close button from fully transparent to opaque over 5000 ms; fillAfter keeps it
        // opaque once the animation ends, and ShowAnimationListener receives its events.
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(5000L);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillBefore(false);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new ShowAnimationListener(this));
        closeButton.startAnimation(animationSet);
    }

    /**
     * Chooses between the preference cache and the network by comparing the server tag version
     * held by the application with the version last cached locally.
     */
    private void loadComments() {
        String terminalVersion = ZentafenApplication.getInstance().getTerminalCommentTagVersion();
        String localVersion = ZentafenApplication.getInstance().getLocalCommentTagVersion();
        if (terminalVersion.equals(localVersion)) {
            // getString returns null when nothing is cached, which showComments turns into the
            // empty page.
            String values = ZentafenApplication.getInstance().getDefaultPrefs().getString(
                    "comment_tag", null);
            showComments(values);
        } else {
            DialogFacade.showToast(this, getString(R.string.loading));
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("comment_tag_version", terminalVersion));
            params.add(new BasicNameValuePair("access_token", ZentafenApplication.getInstance().getAccessToken()));
            // The requested version goes to the callback so it can record it as the local version
            // once the response is cached.
            HttpRequestTask commentTagsTask = new HttpRequestTask(new CommentTagsCallback(this, terminalVersion));
            commentTagsTask.setUrlAndParams(ApiUrls.COMMENT_TAGS, CommonUtils.nameValuePairsToMap(params));
            commentTagsTask.execute("get");
        }
    }

    /**
     * 解析评价标签数据并显示标签
     */
    final void showComments(String jsonString) {
        // A null string, a JSON parse error or zero tags in total each end in showEmptyState.
        if (jsonString == null) {
            showEmptyState();
        } else {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                ArrayList<CommentTag> newTags = CommentTag.parseList(jsonArray);
                if (newTags.size() > 0) {
                    // Parsed tags are appended, so tags holds whatever it already had plus this
                    // batch.
                    tags.addAll(newTags);
                }
                if (tags.size() == 0) {
                    showEmptyState();
                } else {
                    // Sorting comes first, so goodTags and badTags are filtered from the sorted
                    // list; initCommentViews needs both.
                    tags = CommentTag.sortPositiveFirst(tags);
                    goodTags = CommentTag.filterPositive(tags);
                    badTags = CommentTag.filterNegative(tags);
                    initCommentViews();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showEmptyState();
            }
        }
    }

    /**
     * 无数据，显示空白页
     */
    final void showEmptyState() {
        // GONE removes the dots, pager and submit button without leaving space, so only the
        // no-data layout shows.
        dotLayout.setVisibility(View.GONE);
        pagerLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化界面上的点击标签
     */
    private void initCommentViews() {
        pageViews = new ArrayList<>();
        // Each label layout gets its own tag list plus the opposite one; setCommentLable is true
        // on the positive view and false on the negative one.
        goodLabelView = new CommentLabelLayout(this, goodTags, badTags,
                new GoodLabelChangeListener(this));
        goodLabelView.setCommentLable(true);
        badLabelView = new CommentLabelLayout(this, badTags, goodTags,
                new BadLabelChangeListener(this));
        badLabelView.setCommentLable(false);
        inputView = new CommentEditView(this);
        // The watcher receives 140, the edit text, the submit button and the current tags list
        // object, which submitComment later refills in place.
        inputView.getEditText().addTextChangedListener(
                new CommentTextWatcher(140, inputView.getEditText(), submitButton, tags));

        // Page order fixes the indices: 0 positive labels, 1 negative labels, 2 text input; the
        // indicator dots follow the same order.
        pageViews.add(goodLabelView);
        pageViews.add(badLabelView);
        pageViews.add(inputView);
        this.pagerAdapter = new ViewPagerAdapter(pageViews, this);
        this.viewPager.setAdapter(this.pagerAdapter);

        this.viewPager.setOnPageChangeListener(this);
        // Three dots, matching the three pages; the first starts focused because a ViewPager opens
        // on page 0.
        this.indicators = new ImageView[3];
        for (int i = 0; i < indicators.length; i++) {
            ImageView dot = new ImageView(this);
            ViewGroup.LayoutParams dotSize = new ViewGroup.LayoutParams(10, 10);
            dot.setLayoutParams(dotSize);
            this.indicators[i] = dot;
            if (i == 0) {
                this.indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                this.indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams dotParams =
                    new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dotParams.leftMargin = 5;
            dotParams.rightMargin = 5;
            this.dotLayout.addView(dot, dotParams);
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
                // The button is disabled right after the request is queued, and both submit
                // callbacks make it clickable again, so a second tap cannot resend meanwhile.
                this.submitButton.setClickable(false);
                break;
        }
    }

    private void submitComment() {
        String content = inputView.getEditContent();
        HashMap<String, String> map = new HashMap<>();
        // Empty text omits the content key entirely rather than sending an empty value.
        if (content.length() > 0) {
            map.put("content", content);
        }
        map.put("order_id", order.serviceOrderId + "");
        // Rebuilds tags in place from goodTags then badTags, so the list object held by the text
        // watcher keeps its identity while the ids come from the two lists the label layouts were
        // built with.
        tags.clear();
        tags.addAll(goodTags);
        tags.addAll(badTags);
        map.put("comment_tag_id", CommentTag.joinSelectedIds(tags));
        map.put("access_token",
                ZentafenApplication.getInstance().getAccessToken());
        DialogFacade.showToast(this, "提交评价");
        HttpRequestTask commentSubmitTask = new HttpRequestTask(
                this, new CommentSubmitCallback(this));
        commentSubmitTask.setUrlAndParams(ApiUrls.SUBMIT_COMMENT, map);
        commentSubmitTask.execute("post");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position % 3 maps any position onto the three dots; with three pages 0, 1 and 2 map to
        // themselves, e.g. 2 % 3 = 2.
        setCurDot(position % 3);
    }

    /**
     * Focuses the one dot at position and unfocuses all others; a position outside 0 to 2 leaves
     * every dot unfocused.
     */
    private void setCurDot(int position) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == position) {
                this.indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                this.indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-up-in and slide-down-out transition is applied after the superclass back
        // handling.
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
    }
}
