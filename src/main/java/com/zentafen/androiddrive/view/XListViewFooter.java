/*
 * Footer view for XListView that inflates xlistview_footer and switches between a hint text and a
 * progress bar according to a numeric state. The outer code can collapse or restore the footer
 * content's height and adjust its bottom margin; getBottomMargin reads back what setBottomMargin
 * wrote. Only states 1 (ready) and 2 (loading) are named here; any other value shows the normal
 * hint.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

public class XListViewFooter extends LinearLayout {
	
	private final static int STATE_READY = 1;
	private final static int STATE_LOADING = 2;
	
	private Context context;
	
	private View contentView;
	private View progressBar;
	private TextView hintTextView;
    private LinearLayout footerLayout;
	
	
	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Both views are hidden first, so exactly one ends up visible. For example, state 2 shows only
	 * the progress bar, and state 0 shows the normal hint.
	 */
	public void setState(int state) {
		hintTextView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		
		if (state == STATE_READY) {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.xlistview_footer_hint_normal);
		}
	}
	
	public void setBottomMargin(int height) {
		// Negative heights are ignored, which leaves the previous margin in place.
		if (height < 0)
			return;
		// LayoutParams here resolves to LinearLayout.LayoutParams, so the content view's parent in
		// the layout must be a LinearLayout.
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		return lp.bottomMargin;
	}
	
	public void hide() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		// A height of 0 collapses the content while the footer stays attached; show() restores
		// WRAP_CONTENT.
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}
	
	public void show() {
		LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}
	
	private void init(Context context) {
		this.context = context;
		
		footerLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.xlistview_footer, null);
		addView(footerLayout);
		// The layout is inflated without a parent, so its parameters are set explicitly after
		// addView.
		footerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentView = footerLayout.findViewById(R.id.xlistview_footer_content);
		progressBar = footerLayout.findViewById(R.id.xlistview_footer_progressbar);
		hintTextView = (TextView) footerLayout.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/**
	 * Colors the outer footer layout, not only the content area.
	 */
	public void setFooterBackground(int color){
		footerLayout.setBackgroundColor(color);
	}
	
}
