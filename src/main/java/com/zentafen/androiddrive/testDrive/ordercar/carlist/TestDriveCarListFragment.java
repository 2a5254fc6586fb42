/*
 * Car list screen for test drives. It inflates its own layout and hands it to CarListFragment,
 * then puts in a TestDriveCarListAdapter built from the host's order info and the test-drive row
 * layout. The adapter is created in initCarList once the activity exists, or on demand in
 * setSortType if none is attached yet. Either way, the sort type is applied to a test-drive
 * adapter.
 */
package com.zentafen.androiddrive.testDrive.ordercar.carlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.ordercar.OrderCarView;
import com.zentafen.androiddrive.business.ordercar.carlist.CarListFragment;
import com.zentafen.androiddrive.business.ordercar.carlist.OrderCarListAdapter;

public class TestDriveCarListFragment extends CarListFragment {

    public static TestDriveCarListFragment newInstance() {
    	TestDriveCarListFragment fragment = new TestDriveCarListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and passed to the base class in place of the real container.
        View view = inflater.inflate(R.layout.layout_user_decide_fragment_list_shijia, null);
        return super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	    initViews(view);
	    setupListeners();
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initCarList();
    }

	@Override
	public void initCarList() {
		super.initCarList();
		OrderCarView orderView = getHostActivity();
		// Without a host or its order info, no test-drive adapter is created, and listView keeps
		// whatever adapter it already had.
		if (orderView != null && orderView.getOrderInfo() != null) {
			listAdapter = new TestDriveCarListAdapter(getActivity(), emptyHelper, 
					orderView.getOrderInfo(), new CarItemListener(), R.layout.user_decide_carlist_sj_item);
			listView.setAdapter(listAdapter);
		}
	}

	@Override
	public void setSortType(OrderCarListAdapter.SortType sortType) {
		// This branch also handles a sort request that arrives before initCarList has attached an
		// adapter.
		if (listAdapter == null || listView.getAdapter() == null) {
			listAdapter = new TestDriveCarListAdapter(getActivity(), emptyHelper, 
					getHostActivity().getOrderInfo(), new CarItemListener(), R.layout.user_decide_carlist_sj_item);
			listView.setAdapter(listAdapter);
		}
		listAdapter.setSortType(sortType);
	}
	
	private void initViews(View rootView) {
		
	}
	
	private void setupListeners() {
		
	}
}
