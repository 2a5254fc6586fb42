package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.my.MyActivity;

/* 首页未读信息卡单样式 */
public class MsgNengBinder {

    /**
     * Shared instance that both click listeners use to reach openUserPage.
     */
    public static MsgNengBinder instance = new MsgNengBinder();

    /**
     * bind uses AbsListView params for a list child. bindRelative uses RelativeLayout params for a
     * card nested in a RelativeLayout row.
     */
    public static View bind(Context context, MsgNengView itemView, OrderInfo orderInfo, int width, int height) {
        itemView.setLayoutParams(new AbsListView.LayoutParams(width, height));
        // extraInfo is inserted as the unread count in the message text.
        itemView.setMsgText("您有" + orderInfo.extraInfo + "条未读信息");
        itemView.setOnClickListener(new BindClickListener(context, orderInfo));//点击事件
        return itemView;
    }

    public static View bindRelative(Context context, MsgNengView itemView, OrderInfo orderInfo, int width, int height) {
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        itemView.setMsgText("您有" + orderInfo.extraInfo + "条未读信息");
        itemView.setOnClickListener(new RelativeBindClickListener(context, orderInfo));//点击事件
        return itemView;
    }


    /**
     * context must be a MainActivity, otherwise the cast throws ClassCastException.
     */
    final void openUserPage(Context context, OrderInfo orderInfo) {
        ((MainActivity) context).onHomeIdle();
        String userName = ZentafenApplication.getInstance().getUserName();
        String userID = ZentafenApplication.getInstance().getCurrentUserId();
        Intent userIntent = new Intent(context, MyActivity.class);
        userIntent.putExtra("username", userName);
        userIntent.putExtra("userid", userID);
    }

}
