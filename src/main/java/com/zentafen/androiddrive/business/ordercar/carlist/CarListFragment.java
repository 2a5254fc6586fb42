/*
 * Base fragment for the order's car list. It finds the left button, progress bar, content panel
 * and list in the view it is given. The host calls its public setters to push progress, drivers
 * and selected ids into the list, and each setter checks the attached flag, so calls that arrive
 * before onAttach or after onDetach are dropped. Subclasses supply the layout and the adapter, and
 * hideCarList and setSortType do nothing here.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.ordercar.BaseFragment;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;
import com.zentafen.androiddrive.view.ListEmptyHelper;
import com.zentafen.androiddrive.view.NumberProgressBar;

import java.util.List;

/**
 * 执行订单车辆列表, 具备车辆列表，进度条功能
 */
public class CarListFragment extends BaseFragment {

    //左上角提示框
    protected Button         leftButton;
    //进度条
    protected NumberProgressBar progressBar;
    protected RelativeLayout     carContent;
    //listview
    protected ListView           listView;

    /**
     * Inflated without a parent in onCreateView. initCarList hands it to the empty helper, so
     * initCarList has to run after onCreateView.
     */
    protected ViewGroup emptyView;

    protected ListEmptyHelper emptyHelper;

    protected OrderCarListAdapter listAdapter;
    //listview显示动画
    private Animation slideAnimation;
    /**
     * True between onAttach and onDetach. While it is false, the setters and showCarList do
     * nothing.
     */
    protected boolean attached;

    /**
     * Forwards list item events to the host activity: a selection chooses the driver, a detail
     * click opens that driver's detail.
     */
    public class CarItemListener implements OrderCarListAdapter.OnCarSelectListener {

        @Override
        public void onCarSelected(DriverInfo driverInfo) {
            System.out.println("itemClick");
            getHostActivity().selectDriver(driverInfo);
        }

        @Override
        public void onCarDetailClicked(DriverInfo driverInfo) {
            System.out.println("headClick");
            getHostActivity().showDriverDetail(driverInfo);
        }
    }

    /**
     * Returns the container argument itself as the fragment's view and inflates no layout of its
     * own. A subclass chooses the layout by inflating it and passing it in as container, as
     * SortCarListFragment does.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        emptyView = (ViewGroup) inflater.inflate(R.layout.view_empty, null);
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before listeners are bound, because bindListeners uses leftButton.
        initViews(view);
        bindListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    private void initViews(View view) {

        leftButton = (Button) view.findViewById(R.id.button_left);
        progressBar = (NumberProgressBar) view.findViewById(R.id.numberbar);
        carContent = (RelativeLayout) view.findViewById(R.id.rl_car_content);
        listView = (ListView) view.findViewById(R.id.listview);
        // Loaded once here and reused by every showCarList call.
        slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in);
        slideAnimation.setInterpolator(new DecelerateInterpolator());
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new LeftButtonListener(this));
    }

    public void initCarList() {
        Activity activity = getActivityRef();

        // Each call builds a new helper that pairs listView with emptyView and replaces any
        // earlier helper.
        emptyHelper = new ListEmptyHelper(activity, listView);
        emptyHelper.setEmptyView(emptyView);
    }

    public void setProgress(int progress) {
        if (attached) {
            progressBar.setCurrentProgress(progress);
        }
    }

    /**
     * Sets progress and maximum in one call, so the bar's maximum can change together with its
     * progress.
     */
    public void setProgressWithMax(int progress,int max) {
        if (attached) {
            progressBar.setProgressAndMax(progress, max);
        }
    }


    public void setCarList(List<DriverInfo> list){
        // listAdapter stays null until a subclass creates the adapter; until then lists and
        // selected ids are dropped.
        if (attached && listAdapter != null) {
            listAdapter.setUserDecideDatas(list);
        }
    }

    public void setCarOrder(List<Integer> list){
        if (attached && listAdapter != null) {
            listAdapter.setSelectedIds(list);
        }
    }


    public void showCarList(){
        // carContent is also checked for null, because findViewById returns null when the layout
        // has no rl_car_content view.
        if (attached && carContent != null) {
            carContent.setVisibility(View.VISIBLE);
            carContent.startAnimation(slideAnimation);
        }
    }

    /**
     * Empty here; SortCarListFragment overrides it to hide the sort bar and the list.
     */
    public void hideCarList(){
    }


    /**
     * Does nothing in the base class; only the sorting subclass acts on the sort type.
     */
    public void setSortType(OrderCarListAdapter.SortType sortType){

    }

}
