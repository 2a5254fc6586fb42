/*
 * Bottom toolbar view with locate and filter buttons over a car row that is shown or hidden by
 * scrolling the view's content with a Scroller. expandWithItems binds driver data and scrolls by
 * the row height, and collapseToNoItem scrolls back. currentType records the last requested state
 * so repeated calls are ignored. computeScroll advances the animation each frame, and button taps
 * reach toolListener through listeners built in bindClickListeners.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.ordercar.carlist.DecideCarItemBinder;
import com.zentafen.androiddrive.business.ordercar.carlist.OrderCarListAdapter;

import java.lang.ref.SoftReference;

public class UserDecideViewTool extends LinearLayout {

    private static final String TAG = UserDecideViewTool.class.getSimpleName();
    /**
     * 定位按钮
     */
    Button locateButton;
    /**
     * 车辆条目布局
     */
    private LinearLayout carItemLayout;
    /**
     * 筛选车辆按钮
     */
    private Button filterButton;
    /**
     * 车辆列表ViewHolder
     */
    private OrderCarListAdapter.ViewHolder listHolder;
    /**
     * 车辆Adapter
     */
    private OrderCarListAdapter carListAdapter;
    /**
     * 车辆条目的高度
     */
    private int itemHeight;
    /**
     * 预留高度
     */
    private int defaultOffset;
    private SoftReference<Context> contextRef;
    /**
     * 界面滚动
     */
    private Scroller scroller;
    /**
     * 当前状态（无车、有车）
     */
    private ItemState currentType = ItemState.WITH_NO_ITEM;
    /**
     * 当前移动坐标
     */
    private int currentScrollY;
    /**
     * 工具栏点击监听
     */
    ToolListener toolListener;
    /**
     * Receives message 1 from collapseAndNotify and message 2 from notifyToolShown.
     */
    private Handler handler = new LoadingHandler(this);

    public enum ItemState {

        WITH_NO_ITEM, WITH_ITEM
    }

    public interface ToolListener {
        void onLocateClicked();

        void onFilterClicked();
    }

    public UserDecideViewTool(Context context) {
        super(context);
        initView(context);
    }

    public UserDecideViewTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserDecideViewTool(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the root's layout params are not applied; MATCH_PARENT
        // width and WRAP_CONTENT height are set before adding it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_userdecide_tool, null);
        locateButton = (Button) view.findViewById(R.id.btn_get_mylocation);
        filterButton = (Button) view.findViewById(R.id.btn_filter_cars);
        carItemLayout = (LinearLayout) view.findViewById(R.id.ll_car_item);

        contextRef = new SoftReference<>(context);
        scroller = new Scroller(context, new DecelerateInterpolator());

        // measure(0, 0) passes UNSPECIFIED specs, so itemHeight is the row's natural height before
        // layout. It becomes the scroll distance for expanding and collapsing.
        carItemLayout.measure(0, 0);
        itemHeight = carItemLayout.getMeasuredHeight();
        defaultOffset = 60;
        currentScrollY = 0;
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(view);
        bindClickListeners();
    }

    /**
     * 初始化车辆列表
     *
     * @param sortType     默认类型
     * @param order        订单实体
     * @param selectedItem 车辆选择事件
     */
    public void setupCarList(OrderCarListAdapter.SortType sortType, OrderEntity order,
                             OrderCarListAdapter.OnCarSelectListener selectedItem) {
        // Must run before expandWithItems, since fillContainer binds through listHolder and
        // carListAdapter.
        carListAdapter = new DecideCarItemBinder(contextRef.get(), null, order, selectedItem,
                R.layout.user_decide_carlist_zc_item);
        listHolder = carListAdapter.createViewHolder(sortType, this);
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        //绑定点击事件
        locateButton.setOnClickListener(new OnFirstButtonClickListener(this));
        filterButton.setOnClickListener(new OnSecondButtonClickListener(this));
    }

    /**
     * scroller移动监听
     */
    @Override
    public void computeScroll() {
        //判断是否在移动
        if (scroller.computeScrollOffset()) {
            //获取移动到位置
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            currentScrollY = scroller.getCurrY();

            postInvalidate();
        }
    }

    public void setBtnFilterCarsStatus(boolean isEnabled) {
        filterButton.setEnabled(isEnabled);
        filterButton.setClickable(isEnabled);
        // Disabling also removes the button from layout with GONE.
        filterButton.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    public View getBtnFilterCars() {
        return filterButton;
    }

    public void setToolClickListener(ToolListener listener) {
        this.toolListener = listener;
    }

    public int getViewHeight() {
        // Uses unspecified specs, so the result is the natural content height, not the laid-out
        // height.
        measure(0, 0);
        return getMeasuredHeight();
    }

    public ItemState getCurrentType() {
        return currentType;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    /**
     * 展开车辆列表
     */
    public void expandWithItems(OrderCarListAdapter.SortType sortType, DriverInfo driverInfo) {
        // Acts only on a state change, so repeated calls neither rebind nor scroll again.
        if (currentType != ItemState.WITH_ITEM) {
            currentType = ItemState.WITH_ITEM;
            //绑定数据
            fillContainer(sortType, driverInfo);
            //滚动显示车辆条目
            scroller.abortAnimation();
            // Aborting first moves to the old target, so the scroll continues from there without
            // jumping. For example, with itemHeight 120, a final Y of 0 scrolls to 120 over 1000
            // ms.
            startScrollAnimation(scroller.getFinalY(), itemHeight, 1000);
        }
    }

    /**
     * 收起车辆列表
     */
    public void collapseToNoItem() {
        if (currentType != ItemState.WITH_NO_ITEM) {
            currentType = ItemState.WITH_NO_ITEM;
            //滚动收起车辆条目
            scroller.abortAnimation();
            // Mirrors expand, scrolling back by itemHeight from the last target, for example from
            // 120 to 0.
            startScrollAnimation(scroller.getFinalY(), -itemHeight, 1000);
        }
    }

    public void hideImmediately() {
        currentType = ItemState.WITH_NO_ITEM;
        // Duration 0 and a fixed start of 0 set the offset to -itemHeight on the next frame, for
        // example -120, whatever the current scroll.
        startScrollAnimation(0, -itemHeight, 0);
    }

    public void notifyToolShown() {
        if (currentType != ItemState.WITH_NO_ITEM) {
            ItemState state = ItemState.WITH_ITEM;
        }
        // Message 2 is sent whatever the current state.
        handler.sendEmptyMessage(2);
    }

    public void collapseAndNotify() {
        // Collapses only from WITH_ITEM, but message 1 is sent in every case.
        switch (currentType) {
            case WITH_ITEM:
                collapseToNoItem();
                break;
            default:
                break;
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * 展开车辆列表有车内容填充
     */
    private void fillContainer(OrderCarListAdapter.SortType sortType, DriverInfo driverInfo) {
        // The tag container is emptied before binding so views from an earlier bind are not kept.
        listHolder.tagContainer.removeAllViews();
        carListAdapter.bindViewHolder(listHolder, driverInfo);
    }

    public int getCurrentScrollY() {
        return currentScrollY;
    }

    public void startScrollAnimation(int startY, int deltaY, int duration) {
        scroller.startScroll(0, startY, 0, deltaY, duration);
        // invalidate starts the draw pass that calls computeScroll, which drives the animation.
        invalidate();
    }

}
