/*
 * Shows the user agreement menu. Each agreement row opens CommonWebViewActivity with a title and a
 * page address passed as bundle extras, and the back arrow closes the screen.
 */
package com.zentafen.androiddrive.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.common.CommonWebViewActivity;

/**
 * 用户协议
 *
 */
public class MoreProtocolActivity extends BaseTitleActivity implements View.OnClickListener{ 

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_protocol);
		initViews();
	}
	
	protected void initViews(){
		this.middleButton.setText("用户协议");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		findViewById(R.id.ll_more_pro_first).setOnClickListener(this);
		findViewById(R.id.ll_more_pro_second).setOnClickListener(this);
		findViewById(R.id.ll_more_pro_third).setOnClickListener(this);
		// The test drive row shares its handler case with the second agreement row.
		findViewById(R.id.vg_test_drive).setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			finish();
			break;
		case R.id.ll_more_pro_first:
			this.openProtocol("会员注册协议", "http://www.carservice.example/cms/page/2013/11/18173142.html ");
			break;
		case R.id.ll_more_pro_second:
		// Both ids fall into one case and open the same test drive service agreement page.
		case R.id.vg_test_drive:
			this.openProtocol("试驾业务服务协议", "http://www.carservice.example/app/scsjyydlfwxy.html");
			break;
		case R.id.ll_more_pro_third:
			this.openProtocol("支付授权协议", "http://www.carservice.example/cms/page/2013/11/18174612.html");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts a new CommonWebViewActivity on every tap, carrying the title and address as string
	 * extras.
	 */
	private void openProtocol(String title, String url){
		Intent intent = new Intent(this, CommonWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
