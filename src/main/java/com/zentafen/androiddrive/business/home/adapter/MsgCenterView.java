/*
 * Header card for the message center: it inflates the msgcenter layout into itself and offers
 * setters that fill its text fields, badge and more button. The card switches between a single
 * toast line and a content block. Each text setter chooses one of those modes, so the last setter
 * called decides which one shows. The more arrow's background follows the application skin value.
 * startAnimation is redirected to the more view, so animations move that button rather than the
 * whole card.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.CommonUtils;

public class MsgCenterView extends LinearLayout {

    protected TextView iconText;
    public RelativeLayout iconLayout;
    private LinearLayout contentLayout;
    private View lineView;
    private TextView toastText;
    private TextView text1;
    private TextView text2;
    private TextView userNameText;
    private TextView badgeText;
    private View hasMoreView;
    private View moreView;
    private LinearLayout moreArrowLayout;
    private int iconHeight = 0;

    public TextView businessTypeText;//图标分类

    public MsgCenterView(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs once from the constructor. Every id looked up here must exist in the inflated layout,
     * because each field is used later without null checks. The divider line starts hidden, and
     * only setMsgText2 shows it. The business-type label keeps its fixed default text until a
     * caller sets businessTypeText.
     */
    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.msgcenter, this);
        iconText = (TextView) findViewById(R.id.msgIconText);
        badgeText = (TextView) findViewById(R.id.badger);
        hasMoreView = findViewById(R.id.has_more);
        iconLayout = (RelativeLayout) findViewById(R.id.msgIconLayout);
        businessTypeText = (TextView) findViewById(R.id.tv_business_type);
        businessTypeText.setText("专车");
        contentLayout = (LinearLayout) findViewById(R.id.msgLayout);
        moreArrowLayout = (LinearLayout) findViewById(R.id.lay_more_arrow);
        toastText = (TextView) findViewById(R.id.msgToast);
        text1 = (TextView) findViewById(R.id.msgText1);
        text2 = (TextView) findViewById(R.id.msgText2);
        lineView = findViewById(R.id.line);
        userNameText = (TextView) findViewById(R.id.userName);
        lineView.setVisibility(View.GONE);
        moreView = findViewById(R.id.more);
        updateMoreArrowBackground();
    }

    protected void setBlackTextColor() {
        toastText.setTextColor(getResources().getColor(R.color.black));
        text1.setTextColor(getResources().getColor(R.color.black));
        text2.setTextColor(getResources().getColor(R.color.black));
        userNameText.setTextColor(getResources().getColor(R.color.black));
        businessTypeText.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Zero or negative counts hide the badge. Both branches still set the text, so setMsgNum(0)
     * leaves "0" in the hidden badge and setMsgNum(3) shows "3".
     */
    public void setMsgNum(int num) {
        if (num <= 0) {
            badgeText.setText("" + num);
            badgeText.setVisibility(View.GONE);
        } else {
            badgeText.setText("" + num);
            badgeText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Switches to toast mode before setting the text. The "" + concatenation turns a null toast
     * into the text "null" instead of passing null to setText.
     */
    public void setMsgToast(String toast){
        setToastMode(true);
        toastText.setText("" + toast);
    }
    public int getIconH() {
        return iconHeight;
    }

    public void setMsgServiceStatus(String status) {
        iconText.setText(status);
    }

    /**
     * Any message text switches the card back out of toast mode, which hides the toast line.
     */
    public void setMsgText1(String str) {
        text1.setText(str);
        setToastMode(false);
    }

    /**
     * The second line also shows the divider that initView hid. Nothing in this class hides it
     * again, so it stays visible after the first call.
     */
    public void setMsgText2(String str) {
        text2.setText(str);
        lineView.setVisibility(View.VISIBLE);
        setToastMode(false);
    }

    /**
     * An empty value, as judged by CommonUtils.hasEmptyValue, hides the name and leaves the
     * current toast mode unchanged. A non-empty name is shown and forces content mode.
     */
    public void setMsgUserName(String str) {
        if(CommonUtils.hasEmptyValue(str)){
            userNameText.setVisibility(View.GONE);
        }else{
            userNameText.setText(str);
            userNameText.setVisibility(View.VISIBLE);
            setToastMode(false);
        }
    }

    public void setServiceTypeIcon(int resId) {
    }

    /**
     * The toast line and the content layout exclude each other: after each call exactly one of
     * them is visible.
     */
    protected void setToastMode(boolean toastMode) {
        if (toastMode) {
            toastText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            toastText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

    }

    public void setIconSize(int width, int height) {
    }

    public void setHasMoreVisible(boolean visible){
        if(visible) hasMoreView.setVisibility(View.VISIBLE);
        else hasMoreView.setVisibility(View.GONE);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * A null listener only hides the more view and leaves any earlier listener attached. A
     * non-null listener shows the view, wires it and refreshes the arrow background for the
     * current skin.
     */
    public void setMoreClickListener(View.OnClickListener listener) {
        if (listener == null) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(listener);
            updateMoreArrowBackground();
        }
    }

    /**
     * Overrides View.startAnimation, so any animation handed to this card plays on the more view
     * only and the rest of the card stays still.
     */
    @Override
    public void startAnimation(Animation animation) {
        moreView.startAnimation(animation);
    }
    /**
     * Skin value 2 selects the spring arrow drawable. Skin 1 and any other value fall back to
     * msg_open.
     */
    private void updateMoreArrowBackground(){
        if(1==ZentafenApplication.getInstance().getAppSkin()){
            moreArrowLayout.setBackgroundResource(R.drawable.msg_open);
        }else if(2==ZentafenApplication.getInstance().getAppSkin()){
            moreArrowLayout.setBackgroundResource(R.drawable.msg_spring_open);
        }else{
            moreArrowLayout.setBackgroundResource(R.drawable.msg_open);
        }
    }

    /**
     * Affects only the more view. MsgCenterWindow turns it off right after attaching its own
     * listener.
     */
    public void setMoreClickable(boolean clickable) {
        moreView.setClickable(clickable);
    }
}
