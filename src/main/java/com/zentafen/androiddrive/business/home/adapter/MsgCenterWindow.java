/*
 * Shows the home screen's order messages in a full-screen PopupWindow whose content panel slides
 * between the anchor's position and a computed top padding. One static instance is reused. show
 * rebinds its context, closes any open popup, rebuilds the container, header card and list from
 * the given orders, then shows and animates it. The header card's class is chosen from the first
 * order after sorting, and the full sorted list goes to a MsgListAdapter. anchorTop and
 * paddingTop, stored during buildWindow, drive both the open and the close slide. Static helpers
 * let other code refresh the adapter or close the popup without holding a reference.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.bus.order.card.BusCardRenderer;
import com.zentafen.androiddrive.bus.order.card.BusMsgCenterView;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.testDrive.entry.MessageCenterView;
import com.zentafen.androiddrive.testDrive.entry.TestDriveCardBinder;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.ImageUtil;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.Collections;
import java.util.List;

/**
 * 首页消息中心控件
 */
public class MsgCenterWindow {
    private Context context;
    /**
     * Recreated on every display and null until the first show, which the static helpers check
     * before touching it.
     */
    PopupWindow popupWindow;
    /**
     * One shared window. The Context from the latest call is used for the next show.
     */
    private static MsgCenterWindow instance;
    private View contentLayout;
    ViewGroup container;
    /**
     * Card built from the first sorted order; its concrete class follows that order's
     * businessType.
     */
    View headerView = null;
    NoticeListView listView;
    private BaseAdapter adapter;
    int finishedItemAnimations = 0;
    /**
     * anchorTop is the anchor's top within its parent, and paddingTop is the container padding
     * actually applied. Their difference is the slide distance, and when they are equal no slide
     * happens.
     */
    private int paddingTop = 0;
    private int anchorTop = 0;
    /**
     * Duration in milliseconds of both panel slides.
     */
    private int animDuration = 200;
    /**
     * When true, animateShow and animateDismiss return at once; suppressNotify makes
     * notifyDataChanged do nothing.
     */
    boolean animationDisabled = false;
    static boolean suppressNotify = false;

    /**
     * 构造函数
     * 
     * @param context
     */
    private MsgCenterWindow(Context context) {
        this.context = context;
    }

    /**
     * Later calls replace the stored context once the instance exists.
     */
    private static MsgCenterWindow getInstance(Context context) {
        if (instance == null)
            instance = new MsgCenterWindow(context);
        else
            instance.context = context;
        return instance;
    }

    /**
     * Always returns the shared instance. The list must be non-empty, and it is sorted in place,
     * so the caller's order changes.
     */
    public static MsgCenterWindow show(Context context, View anchorView, int pos, List<OrderInfo> list) {
        LogUtils.info("HomeMsgManager", "MsgCenterWindow.showWindow()");
        getInstance(context);
        instance.display(anchorView, pos, list);
        return instance;
    }

    /**
     * Closing the previous popup first keeps at most one popup open from this instance. An
     * IllegalArgumentException from dismiss is printed and ignored, so the new popup is still
     * built and shown.
     */
    private void display(View anchorView, int pos, List<OrderInfo> list) {
        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // buildWindow must run first because it creates popupWindow. The slide is started only
        // after the popup is on screen.
        buildWindow(anchorView, pos, list);
        popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, 0);
        animateShow();
    }

    private void buildWindow(View anchorView, int pos, List<OrderInfo> list) {
        // The container is inflated before createContentView because that method calls
        // container.setClickable.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popwindow, null);
        // contentLayout在container内, 做动画
        contentLayout = createContentView(context, anchorView, list);
        container.addView(contentLayout);
        final View anchor = anchorView;

        int screenHeight = ((WindowManager) ZentafenApplication.getInstance()
                .getSystemService(ZentafenApplication.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        int anchorTop = anchor.getTop();
        int paddingTop = 0;
        // height is the anchor's own height, and contentHeight estimates the list as one anchor
        // height per order after the first.
        int height = anchor.getBottom() - anchor.getTop();
        int contentHeight = height * (list.size() - 1);
        // 去掉状态栏
        int realHeight = screenHeight - CommonUtils.getStatusBarHeight(ZentafenApplication.getInstance());
        // Example with realHeight 1800, anchor top 600 and bottom 800, so height is 200. With 5
        // orders, contentHeight is 800; 1800-800-800 is above 0, so paddingTop equals anchorTop
        // (600) and the panel opens in place. With 8 orders, contentHeight is 1400; 1800-800-1400
        // is at most 0, and 1800-1400-200 = 200, so paddingTop is 200 and the panel slides up 400.
        if (contentHeight+height > realHeight) {
            paddingTop = 0;
        } else {
            if (realHeight - anchor.getBottom() - contentHeight <= 0) {
                if (realHeight - contentHeight - height > 0) {
                    paddingTop = realHeight - contentHeight - height;
                } else {
                    paddingTop = 0;
                }
            } else {
                paddingTop = anchorTop;
            }

        }
        // The locals shadow the fields of the same names. Copying them here lets animateShow and
        // animateDismiss use this build's values.
        this.anchorTop = anchorTop;
        container.setPadding(0, paddingTop, 0, 0);
        this.paddingTop = paddingTop;
        // Clicks on the container start the animated close instead of closing the popup at once.
        container.setOnClickListener(new MsgCenterDismissListener(this));
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Slides the panel from the offset anchorTop - paddingTop back to its padded position. It is
     * skipped when the two values match, since there is no distance to travel.
     */
    private void animateShow() {
        if (anchorTop == paddingTop || animationDisabled)
            return;
        container.setPadding(0, paddingTop, 0, 0);
        TranslateAnimation panelAnimation = new TranslateAnimation(0, 0, anchorTop - paddingTop, 0);
        panelAnimation.setDuration(animDuration);
        contentLayout.startAnimation(panelAnimation);
        panelAnimation.setAnimationListener(new PanelAnimationListener(this));
    }

    /**
     * Mirrors animateShow by sliding the panel back by anchorTop - paddingTop, and
     * PanelDismissListener is told about the slide's events. When animations are disabled, it does
     * nothing.
     */
    final void animateDismiss() {
        if (animationDisabled)
            return;
        TranslateAnimation panelAnimation = new TranslateAnimation(0, 0, 0, anchorTop - paddingTop);
        panelAnimation.setDuration(animDuration);
        panelAnimation.setAnimationListener(new PanelDismissListener(this));

        // ListView列表动画
        Animation closeAnimation = AnimationUtils.loadAnimation(ZentafenApplication.getInstance(),
                R.anim.item_close_anim);
        LayoutAnimationController closeController = new LayoutAnimationController(closeAnimation);
        closeController.setOrder(LayoutAnimationController.ORDER_REVERSE);
        closeController.setDelay(0.1f);

        // With no slide distance, the items play item_close_anim in reverse order, each child
        // offset by 0.1 of the animation's duration. Otherwise the layout animation is cleared, so
        // only the panel moves.
        if (anchorTop == paddingTop) {
            listView.setLayoutAnimation(closeController);
        } else {
            listView.setLayoutAnimation(null);
        }
        // The GONE then VISIBLE toggle makes the list lay out again with the layout animation just
        // set.
        listView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        contentLayout.startAnimation(panelAnimation);
        // The header arrow gets the open-arrow drawable as the panel closes; createContentView
        // gave it the close arrow when opening.
        View arrowView = contentLayout.findViewById(R.id.more_arrow);
        arrowView.setBackgroundResource(R.drawable.msg_open_arrow);
    }

    /**
     * Builds a vertical column with the header card above the list. Collections.sort needs
     * OrderInfo to be Comparable, and element 0 is read, so the list must not be empty.
     */
    @SuppressWarnings("deprecation")
    private View createContentView(Context context, View anchorView, List<OrderInfo> list) {
        ViewGroup.LayoutParams contentLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        LinearLayout lay_con = new LinearLayout(context);
        lay_con.setLayoutParams(contentLayoutParams);
        lay_con.setOrientation(LinearLayout.VERTICAL);
        Collections.sort(list);
        container.setClickable(false);
        // The first sorted order's businessType (10, 40 or 60) picks the header class and the
        // listener on its more button. The button is then made non-clickable.
        if (list.get(0).businessType == 10) {

            headerView = new MsgCenterView(context);
            ((MsgCenterView) headerView).setMoreClickListener(new PanelOkClickListener(this));
            ((MsgCenterView) headerView).setMoreClickable(false);

        } else if (list.get(0).businessType == 40) {
            headerView = new MessageCenterView(context);
            ((MessageCenterView) headerView).setMoreClickListener(new PanelCancelClickListener(this));
            ((MessageCenterView) headerView).setMoreClickable(false);

        } else if(list.get(0).businessType == 60){
            headerView = new BusMsgCenterView(context);
            ((BusMsgCenterView) headerView).setMoreClickListener(new PanelMoreClickListener(this));
            ((BusMsgCenterView) headerView).setMoreClickable(false);
        }
        // The theme is applied before binding, and the arrow starts with the close drawable.
        applyTheme(headerView);
        View arrowView = headerView.findViewById(R.id.more_arrow);
        arrowView.setBackgroundResource(R.drawable.msg_close_arrow);
        // The instanceof chain hands the header to the binder for its class. Each binder gets the
        // first order and the anchor's width and height.
        if (headerView instanceof MessageCenterView) {
            TestDriveCardBinder.bindSized(context, (MessageCenterView) headerView, list.get(0), anchorView.getWidth(), anchorView.getHeight());
        } else if (headerView instanceof MsgCenterView) {
            MsgCenterBinder.bind(context, (MsgCenterView) headerView, list.get(0), anchorView.getWidth(), anchorView.getHeight());
        } else if (headerView instanceof BusMsgCenterView){
            BusCardRenderer.bindFixedSize(context, (BusMsgCenterView) headerView, list.get(0), anchorView.getWidth(), anchorView.getHeight());
        } else if (headerView instanceof MsgNengView) {
            MsgNengBinder.bind(context, (MsgNengView) headerView, list.get(0), anchorView.getWidth(), anchorView.getHeight());
        }

        // A fresh list is made on each build. Its items play item_open_anim, each child starting
        // 0.2 of the animation's duration after the previous one, and ListMoreAnimationListener
        // receives that animation's events.
        this.listView = new NoticeListView(context);
        // ListView列表动画
        Animation openAnimation = AnimationUtils.loadAnimation(context, R.anim.item_open_anim);
        openAnimation.setAnimationListener(new ListMoreAnimationListener(this));
        LayoutAnimationController openController = new LayoutAnimationController(openAnimation);
        openController.setDelay(0.2f);
        listView.setLayoutAnimation(openController);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(layoutParams);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.divider_line)));
        listView.setDividerHeight(ImageUtil.dipToPx(context, 1));
        adapter = new MsgListAdapter(context, anchorView.getWidth(), anchorView.getHeight(), 0, 0, list);
        listView.setAdapter(adapter);

        lay_con.addView(headerView);
        lay_con.addView(listView);
        return lay_con;
    }

    /**
     * Skin 2 gets cor_94cd56 and the spring arrow; skin 1 and any other value get cor_ec4949 and
     * msg_open. The colour goes on this.headerView rather than the parameter, and both are the
     * same view when called from createContentView.
     */
    private void applyTheme(View headerView) {
        LinearLayout layMsg = (LinearLayout) headerView.findViewById(R.id.lay_more_arrow);
        if(1==ZentafenApplication.getInstance().getAppSkin()) {
            this.headerView.setBackgroundColor(context.getResources().getColor(R.color.cor_ec4949));
            layMsg.setBackgroundResource(R.drawable.msg_open);
        }else if(2==ZentafenApplication.getInstance().getAppSkin()){
            this.headerView.setBackgroundColor(context.getResources().getColor(R.color.cor_94cd56));
            layMsg.setBackgroundResource(R.drawable.msg_spring_open);
        }else{
            this.headerView.setBackgroundColor(context.getResources().getColor(R.color.cor_ec4949));
            layMsg.setBackgroundResource(R.drawable.msg_open);
        }
    }

    /**
     * Static, so list owners can refresh the open list without holding a reference. It does
     * nothing while suppressNotify is set, before the first show, or while no adapter exists.
     */
    public static void notifyDataChanged() {
        if(suppressNotify) return;
        if (instance != null) {
            if (instance.adapter != null) {
                instance.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts the animated close only when a popup is currently showing. Unlike dismiss, it does
     * not close the popup itself.
     */
    public static void animateDismissIfShowing() {
        if (instance == null || instance.popupWindow == null || !instance.popupWindow.isShowing()) {
            return;
        }

        instance.animateDismiss();
    }

    /**
     * Closes the popup immediately, without the slide animation.
     */
    public static void dismiss() {
        if (instance == null || instance.popupWindow == null || !instance.popupWindow.isShowing()) {
            return;
        }

        instance.popupWindow.dismiss();
    }

    /**
     * False when nothing has been shown yet.
     */
    public static boolean isShowing() {
        return instance != null && instance.popupWindow != null ? instance.popupWindow.isShowing() : false;
    }
}
