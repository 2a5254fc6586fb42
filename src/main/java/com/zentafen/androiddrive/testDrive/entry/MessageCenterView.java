/*
 * Compound view that inflates the msgcenter layout into itself and switches between a single toast
 * line and a message block holding a user name and two text lines. setMsgText1, setMsgText2 and a
 * non-empty setMsgUserName switch to the message block, setMsgToast switches back, and the badge,
 * the has-more marker and the clickable more view are toggled on their own.
 */
package com.zentafen.androiddrive.testDrive.entry;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.utils.CommonUtils;

public class MessageCenterView extends LinearLayout {
    private TextView badgeText;
    public RelativeLayout msgIconLayout;
    protected TextView msgIconText;
    private LinearLayout msgLayout;
    protected TextView businessTypeText;
    private View moreView;
    private View hasMoreView;
    private View dividerLine;
    private TextView firstMsgText;
    private TextView secondMsgText;
    private TextView toastText;
    private TextView userNameText;
    private int iconHeight = 0;

    public MessageCenterView(Context context) {
        super(context);
        init();
    }

    //init the message center view
    private void init() {
        // Vertical centering applies to the children inflated into this LinearLayout.
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.msgcenter, this);
        this.msgIconText = (TextView) findViewById(R.id.msgIconText);
        this.badgeText = (TextView) findViewById(R.id.badger);
        this.hasMoreView = findViewById(R.id.has_more);
        this.msgIconLayout = (RelativeLayout) findViewById(R.id.msgIconLayout);
        businessTypeText = (TextView) findViewById(R.id.tv_business_type);
        // The business type label is fixed to 试驾 here.
        businessTypeText.setText("试驾");
        this.msgLayout = (LinearLayout) findViewById(R.id.msgLayout);
        this.toastText = (TextView) findViewById(R.id.msgToast);
        this.firstMsgText = (TextView) findViewById(R.id.msgText1);
        this.secondMsgText = (TextView) findViewById(R.id.msgText2);
        this.dividerLine = findViewById(R.id.line);
        this.userNameText = (TextView) findViewById(R.id.userName);
        // The divider stays hidden until setMsgText2 supplies a second line.
        this.dividerLine.setVisibility(View.GONE);
        this.moreView = findViewById(R.id.more);
    }

    /**
     * Sets the toast, both message lines, the user name and the business type text to
     * R.color.black; the badge and the icon text keep their colors.
     */
    protected void resetTextColors() {
        this.toastText.setTextColor(getResources().getColor(R.color.black));
        this.firstMsgText.setTextColor(getResources().getColor(R.color.black));
        this.secondMsgText.setTextColor(getResources().getColor(R.color.black));
        this.userNameText.setTextColor(getResources().getColor(R.color.black));
        businessTypeText.setTextColor(getResources().getColor(R.color.black));
    }

    public void setMsgNum(int num) {
        // Zero or negative counts still set the text but hide the badge; e.g. 3 shows "3", while 0
        // hides it.
        if (num <= 0) {
            this.badgeText.setText("" + num);
            this.badgeText.setVisibility(View.GONE);
            return;
        }
        this.badgeText.setText("" + num);
        this.badgeText.setVisibility(View.VISIBLE);
    }

    public void setMsgToast(String str) {
        setToastMode(true);
        // Concatenating with "" turns a null str into the text "null" instead of passing null to
        // setText.
        this.toastText.setText("" + str);
    }

    public int getIconH() {
        return this.iconHeight;
    }

    public void setMsgServiceStatus(String status) {
        this.msgIconText.setText(status);
    }

    public void setMsgText1(String content) {
        this.firstMsgText.setText(content);
        setToastMode(false);
    }

    public void setMsgText2(String content) {
        this.secondMsgText.setText(content);
        this.dividerLine.setVisibility(View.VISIBLE);
        setToastMode(false);
    }

    public void setMsgUserName(String name) {
        // An empty name, as judged by CommonUtils.hasEmptyValue, hides the name and returns before
        // setToastMode, so the current mode stays.
        if (CommonUtils.hasEmptyValue(name)) {
            this.userNameText.setVisibility(View.GONE);
            return;
        }
        this.userNameText.setText(name);
        this.userNameText.setVisibility(View.VISIBLE);
        setToastMode(false);
    }

    public void setServiceTypeIcon(int drawable) {
    }

    /**
     * Exactly one of the toast text and the message block is visible after each call: true shows
     * the toast, false shows the block.
     */
    protected void setToastMode(boolean enabled) {
        if (enabled) {
            this.toastText.setVisibility(View.VISIBLE);
            this.msgLayout.setVisibility(View.GONE);
            return;
        }
        this.toastText.setVisibility(View.GONE);
        this.msgLayout.setVisibility(View.VISIBLE);
    }

    public void setIconSize(int w, int h) {
    }

    public void setHasMore(boolean has) {
        if (has) {
            this.hasMoreView.setVisibility(View.VISIBLE);
        } else {
            this.hasMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * A null listener hides the more view; otherwise the view is shown and given the listener.
     */
    public void setMoreClickListener(View.OnClickListener l) {
        if (l == null) {
            this.moreView.setVisibility(View.GONE);
            return;
        }
        this.moreView.setVisibility(View.VISIBLE);
        this.moreView.setOnClickListener(l);
    }

    @Override
    public void startAnimation(Animation anim) {
        this.moreView.startAnimation(anim);
    }

    public void setMoreClickable(boolean enable) {
        this.moreView.setClickable(enable);
    }
}
