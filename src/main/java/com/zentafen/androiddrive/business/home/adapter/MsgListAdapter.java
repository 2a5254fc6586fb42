/*
 * Supplies home-page order cards to a list. Each row is a new RelativeLayout holding a card view
 * chosen by order.businessType and filled by the binder for that type; rows are rebuilt on every
 * call, with no reuse of convertView.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.bus.order.card.BusCardRenderer;
import com.zentafen.androiddrive.bus.order.card.BusMsgItemView;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.testDrive.entry.TestDriveCardBinder;
import com.zentafen.androiddrive.testDrive.entry.TestDriveHomeCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgListAdapter extends BaseAdapter {
    private Context context;
    private List<OrderInfo> items = new ArrayList<>();

    private int itemWidth, itemHeight, iconHeight, iconWidth;

    public MsgListAdapter(Context ctx, int width, int height, int icoWidth, int icoHeight, List<OrderInfo> ordersList) {
        this.context = ctx;
        // Stores the caller's list itself, so sorting in getView reorders the caller's list too.
        this.items = ordersList;
        this.itemWidth = width;
        this.itemHeight = height;
        this.iconHeight = icoHeight;
        this.iconWidth = icoWidth;
    }

    public int getCount() {
        // Reports one fewer row than the list holds; getView reads position + 1, so the first
        // element after sorting is never shown. Example: 4 orders give 3 rows, showing sorted
        // elements 1 to 3.
        return items == null ? 0 : items.size() - 1;
    }

    public Object getItem(int position) {
        // Returns the position itself, not the order.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Sorts by OrderInfo's natural order on every call so each position indexes the current
        // sorted list.
        Collections.sort(items);
        OrderInfo order = this.items.get(position + 1);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);

        RelativeLayout view = new RelativeLayout(context);
        view.setLayoutParams(params);
        View cardView = null;

        // bind data and apply style for home page msg card
        if (order.businessType == 10) {//普通订单类型
            cardView = new MsgCenterHighlightView(context);
        }else if (order.businessType == 40) {//试驾订单类型
            cardView = new TestDriveHomeCardView(context);
        }else if (order.businessType == 60) {
            cardView = new BusMsgItemView(context);
        }else if (order.businessType == 70) {//未读信息订单类型
            cardView = new MsgNengGrayView(context);
        }
        // Types 10, 40, 60 and 70 map to MsgCenterHighlightView, TestDriveHomeCardView,
        // BusMsgItemView and MsgNengGrayView; any other type gets an empty row.
        if (cardView == null) {
            return view;
        }
        // For ordinary cards bindSized then replaces these with RelativeLayout params, matching
        // the RelativeLayout parent.
        cardView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        //根据订单设置不同view
        if (cardView instanceof MsgCenterHighlightView){//普通订单类型
            MsgCenterBinder.bindSized(context, (MsgCenterHighlightView) cardView, order, itemWidth, itemHeight, iconWidth, iconHeight);
        } else if (cardView instanceof TestDriveHomeCardView){//试驾订单类型
            TestDriveCardBinder.bindSizedWithOffset(context, (TestDriveHomeCardView) cardView, order, itemWidth, itemHeight, iconWidth, iconHeight);
        } else  if (cardView instanceof BusMsgItemView){
            BusCardRenderer.bindSized(context, (BusMsgItemView) cardView, order, itemWidth, itemHeight, iconWidth, iconHeight);
        } else  if (cardView instanceof MsgNengGrayView){//未读信息订单类型
            MsgNengBinder.bindRelative(context, (MsgNengGrayView) cardView, order, itemWidth, itemHeight);
        }
        //add to view
        view.addView(cardView);
        return view;
    }

}
