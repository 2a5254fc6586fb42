/*
 * Simpler header card that inflates the msgcenter_neng layout into itself. It holds a type label,
 * one content line and the same more-button handling as MsgCenterView. The more arrow's background
 * follows the application skin at construction and whenever a listener is attached. startAnimation
 * is redirected to the more view, so animations move only that button.
 */
package com.zentafen.androiddrive.business.home.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;

public class MsgNengView extends LinearLayout {

    protected TextView contentText;
    public TextView typeText;
    private LinearLayout moreArrowLayout;
    private View hasMoreView;
    private View moreView;
    private int iconHeight = 0;

    public MsgNengView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.msgcenter_neng, this);
        typeText = (TextView) findViewById(R.id.msgTypeText);
        contentText = (TextView) findViewById(R.id.msgContentText);
        moreArrowLayout = (LinearLayout)findViewById(R.id.lay_more_arrow);
        hasMoreView = findViewById(R.id.has_more);
        moreView = findViewById(R.id.more);
        updateMoreArrowBackground();
    }

    public int getIconH() {
        return iconHeight;
    }

    public void setMsgText(String content) {
        contentText.setText(content);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * A null listener only hides the more view. A non-null one shows it, attaches the listener and
     * refreshes the arrow background for the current skin.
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
     * Skin 2 selects the spring arrow; skin 1 and every other value use msg_open.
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
     * Any animation given to this card runs on the more view instead of the card itself.
     */
    @Override
    public void startAnimation(Animation animation) {
        moreView.startAnimation(animation);
    }
}
