/*
 * Extends the car list with a sort bar of four options and a right button, which are set up after
 * the base views are found. onCreateView inflates the list layout and passes it to the base as
 * container, which makes that layout the fragment's view. The list adapter is created in
 * initCarList when the host already has an order, and otherwise on the first setSortType call.
 * Each sort option gets a listener holding this fragment, and those listeners call
 * updateSortSelection so the chosen option is highlighted. showCarList also animates the sort bar
 * in, and hideCarList hides everything and asks the host to show the drivers on the map.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.ordercar.OrderCarView;

/**
 * 执行订单车辆列表,  继承自CarListFragment, 具备车辆列表，进度条功能
 */
public class SortCarListFragment extends CarListFragment {

    //右上角提示框
    protected Button rightButton;

    /**
     * Bar that holds the sort options; it is shown and hidden together with the car content.
     */
    private LinearLayout sortLayout;
    private LinearLayout defaultSortLayout;
    private LinearLayout goodCommentSortLayout;
    private LinearLayout priceSortLayout;
    private LinearLayout distanceSortLayout;
    /**
     * Divider beside the distance option; setSortType shows or hides it together with
     * distanceSortLayout.
     */
    private View distanceLine;
    /**
     * Both animations are loaded in initSortViews and share one DecelerateInterpolator.
     */
    private Animation sortShowAnimation;
    private Animation sortHideAnimation;


    /**
     * Sets an empty arguments Bundle; no values are put into it.
     */
    public static SortCarListFragment newInstance() {
        SortCarListFragment fragment = new SortCarListFragment();

        Bundle args = new Bundle();


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. Passing it to super.onCreateView as container makes the base
        // return it as the fragment's view.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.layout_user_decide_fragment_list_zc, null);
        return super.onCreateView(inflater, viewGroup, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first, so the base views and the left button exist before the sort bar is set
        // up.
        super.onViewCreated(view, savedInstanceState);
        initSortViews(view);
        bindSortListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initCarList() {
        super.initCarList();
        // The adapter needs the host's order. Without a host or order, no adapter is set here, and
        // setSortType creates it later.
        OrderCarView orderCarView = getHostActivity();
        if (orderCarView != null && orderCarView.getOrderInfo() != null) {
            listAdapter = new DecideCarItemBinder(getActivity(), emptyHelper, orderCarView.getOrderInfo(), new CarItemListener(),R.layout.user_decide_carlist_zc_item);
            listView.setAdapter(listAdapter);
        }
    }


    private void initSortViews(View view) {

        rightButton = (Button) view.findViewById(R.id.button_right);

        sortLayout = (LinearLayout) view.findViewById(R.id.ll_paixu);

        defaultSortLayout = (LinearLayout) view.findViewById(R.id.ll_user_decide_paixu_default);
        goodCommentSortLayout = (LinearLayout) view.findViewById(R.id.ll_user_decide_paixu_goodcomment);
        distanceSortLayout = (LinearLayout) view.findViewById(R.id.ll_user_decide_paixu_distance);
        distanceLine = view.findViewById(R.id.view_line_distance);
        priceSortLayout = (LinearLayout) view.findViewById(R.id.ll_user_decide_paixu_price);


        //排序显示动画
        sortShowAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.anim_up_in);
        // One interpolator instance serves both the show and the hide animation.
        DecelerateInterpolator di = new DecelerateInterpolator();
        sortShowAnimation.setInterpolator(di);

        sortHideAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.translate_bottom_out);
        sortHideAnimation.setInterpolator(di);

        // The default option starts highlighted, before any listener is bound.
        updateSortSelection(R.id.ll_user_decide_paixu_default);
    }


    private void bindSortListeners() {
        defaultSortLayout.setOnClickListener(new DefaultSortListener(this));
        goodCommentSortLayout.setOnClickListener(new GoodCommentSortListener(this));
        distanceSortLayout.setOnClickListener(new DistanceSortClickListener(this));
        priceSortLayout.setOnClickListener(new PriceSortClickListener(this));
        rightButton.setOnClickListener(new MapModeClickListener(this));
        // Only the hide animation gets a listener; the show animation has none.
        sortHideAnimation.setAnimationListener(new SortHideAnimationListener(this));
    }

    /**
     * Selects the option whose layout id matches and clears the other three. For example, the
     * price id selects only priceSortLayout. Any other id leaves all four unchanged.
     */
    void updateSortSelection(int id) {
        switch (id) {
            case R.id.ll_user_decide_paixu_default:
                defaultSortLayout.setSelected(true);
                goodCommentSortLayout.setSelected(false);
                distanceSortLayout.setSelected(false);
                priceSortLayout.setSelected(false);
                break;
            case R.id.ll_user_decide_paixu_goodcomment:
                defaultSortLayout.setSelected(false);
                goodCommentSortLayout.setSelected(true);
                distanceSortLayout.setSelected(false);
                priceSortLayout.setSelected(false);
                break;
            case R.id.ll_user_decide_paixu_distance:
                defaultSortLayout.setSelected(false);
                goodCommentSortLayout.setSelected(false);
                distanceSortLayout.setSelected(true);
                priceSortLayout.setSelected(false);
                break;
            case R.id.ll_user_decide_paixu_price:
                defaultSortLayout.setSelected(false);
                goodCommentSortLayout.setSelected(false);
                distanceSortLayout.setSelected(false);
                priceSortLayout.setSelected(true);
                break;
            default:
        }
    }

    @Override
    public void setSortType(OrderCarListAdapter.SortType sortType) {
        if (attached) {
            // The distance option and its divider are offered only for the Recent sort type. Any
            // other type sets both to GONE, so they take no space in the bar.
            if (sortType == OrderCarListAdapter.SortType.Recent) {
                distanceSortLayout.setVisibility(View.VISIBLE);
                distanceLine.setVisibility(View.VISIBLE);
            } else {
                distanceSortLayout.setVisibility(View.GONE);
                distanceLine.setVisibility(View.GONE);
            }

            // Creates the adapter here if initCarList did not, so the sort type is never set on a
            // null listAdapter.
            if (listAdapter == null || listView.getAdapter() == null) {
                listAdapter = new DecideCarItemBinder(getActivity(), emptyHelper, getHostActivity().getOrderInfo(), new CarItemListener(),R.layout.user_decide_carlist_zc_item);
                listView.setAdapter(listAdapter);
            }
            // Runs after the adapter exists, from either initCarList or the block above.
            listAdapter.setSortType(sortType);
        }
    }

    @Override
    public void showCarList(){
        if (attached) {
            // The sort bar becomes visible and slides up before the base shows and animates the
            // car content.
            sortLayout.setVisibility(View.VISIBLE);
            sortLayout.startAnimation(sortShowAnimation);
            super.showCarList();
        }
    }


    @Override
    public void hideCarList(){
        // Hides the sort bar and list content, plays the hide animation on the content, then tells
        // the host to show the drivers on the map.
        if (attached) {
            sortLayout.setVisibility(View.GONE);
            carContent.setVisibility(View.GONE);
            // Both views are already GONE when the hide animation starts on carContent. The
            // listener attached in bindSortListeners receives this animation's events.
            carContent.startAnimation(sortHideAnimation);
            // The base hideCarList is empty in CarListFragment.
            super.hideCarList();
            getHostActivity().showDriversOnMap();
        }
    }



}
