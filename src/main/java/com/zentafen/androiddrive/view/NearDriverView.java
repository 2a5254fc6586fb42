/*
 * A home-screen card that shows a slogan when the count is zero, or a title, a count and a
 * subtitle otherwise. setData picks the text by type and starts NearDriverHandler, which animates
 * numView from 0 up to num using counter, stepValue, targetValue and delayMs.
 */
package com.zentafen.androiddrive.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.androiddrive.R;

public class NearDriverView extends LinearLayout{	
	
	private TextView titleView;
	private TextView subtitleView;
	TextView numView;
	private final String slogan = "快行试驾，上门试驾随心所驭";
	private Handler handler = new NearDriverHandler(this);
	private int intervalMs = 1000;

	double counter = 1;// 数字增长逐步因子
	int delayMs = 25;// 数字增长延时毫秒数
	private double unitDivisor = 40;// 数字增长大概分多少次显示完
	double stepValue = 0;// 数字增长逐步步长
	int targetValue = 0;// 数字增长目标值

	public NearDriverView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		inflate(getContext(), R.layout.home_near_view, this);
		this.titleView = ((TextView) findViewById(R.id.text1));
		this.subtitleView = ((TextView) findViewById(R.id.text2));
		this.numView = ((TextView) findViewById(R.id.num));
	}

	public void setData(int num,int type,boolean isFitNearDriver) {
		// A zero count hides the number and subtitle; type values other than 0, 1 or 2 leave the
		// title unchanged.
		if(num==0){
			if(type==0){
				titleView.setText("随时随地，私人专车");
			}else if(type==1){
				titleView.setText("快行试驾，上门试驾随心所驭");						
			}else if(type==2){
				titleView.setText("快行巴士，随时快行");		
			}
			this.subtitleView.setVisibility(View.GONE);
			this.numView.setVisibility(View.GONE);
		}else{
			this.subtitleView.setVisibility(View.VISIBLE);
			this.numView.setVisibility(View.VISIBLE);
			// Types other than 0 and 1 keep their previous title and subtitle text, but still
			// animate the number.
			if(type==0){
				if (isFitNearDriver) {
					titleView.setText("附近有超过");
				}else{
					titleView.setText("超过");
				}
				subtitleView.setText("辆车可提供服务");
			}else if(type==1){
				titleView.setText("超过");
				subtitleView.setText("辆车提供试驾服务");
			}
			
			// The step is num divided by 40, so the count-up takes about 40 ticks regardless of
			// size.
			stepValue = num / unitDivisor;
			targetValue = num;			
			startCounting();
		}
	}
	
	public void startCounting(){
		counter = 0;
		// Removing pending ticks first stops an earlier count from running alongside the new one
		// when setData is called again.
		handler.removeMessages(NearDriverHandler.NUM_COUNT);
		handler.sendEmptyMessageDelayed(NearDriverHandler.NUM_COUNT, delayMs);
	}


}
