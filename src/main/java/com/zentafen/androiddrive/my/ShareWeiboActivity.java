/*
 * A compose screen that posts text and an image as a Weibo status. The text is prefilled from the
 * weibo_content extra. The image is either a drawable resource named by weibo_image_id, decoded
 * into bitmap, or a URL in weibo_image_url that is only displayed. Send uploads the bitmap when
 * one exists and otherwise passes the URL; cancel and back both set result 17 and finish.
 */
package com.zentafen.androiddrive.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

public class ShareWeiboActivity extends BaseTitleActivity implements View.OnClickListener {
	protected static final String TAG = ShareWeiboActivity.class.getSimpleName();

	EditText contentEdit;
	ImageView imageView;
	String content;

	Oauth2AccessToken accessToken;
	Bitmap bitmap = null;
	/** 图片微博微博消息接口 */
	StatusesAPI statusesApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		initViews();
		loadImage();
	}

	protected void initViews() {
		middleButton.setText("转发到微博");
		leftButton.setText("取消");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setText("发送");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		contentEdit = (EditText) findViewById(R.id.edit);
		imageView = (ImageView) findViewById(R.id.image);
		content = getIntent().getStringExtra("weibo_content");
		if (!TextUtils.isEmpty(content)) {
			contentEdit.setText(content);
			// Places the cursor after the prefilled text.
			contentEdit.setSelection(content.length());
		}
	}

	protected void loadImage() {
		int imageId = getIntent().getIntExtra("weibo_image_id", -1);
		// -1 is the default when no resource id was passed. Only the resource path fills bitmap,
		// which later decides which upload call sendWeibo makes.
		if (-1 != imageId) {
			bitmap = BitmapFactory.decodeResource(getResources(), imageId);
			imageView.setImageBitmap(bitmap);
		} else {
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("weibo_image_url"), imageView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_right:
			sendWeibo();
			break;

		case R.id.button_left:
			setResult(17);
			finish();
			break;

		default:
			break;
		}
	}

	private void sendWeibo() {
		DialogFacade.showToast(this, "发送中...");
		// The token and the API object are rebuilt on every send, so a token saved after this
		// screen opened is still picked up.
		accessToken = AccessTokenKeeper.readAccessToken(this);
		statusesApi = new StatusesAPI(accessToken);
		
		// 将“图片微博”发送到微博
		ShareWeiboListener listener = new ShareWeiboListener(this);
		String content = contentEdit.getText().toString().trim();
		// A field left blank falls back to the original extra, which is null if that extra was
		// never passed.
		if (TextUtils.isEmpty(content)) {
			content = getIntent().getStringExtra("weibo_content");
		}
		if (bitmap != null) {
			statusesApi.upload(content, bitmap, null, null, listener);
		} else {
			LogUtils.logWithCaller(TAG, getIntent().getStringExtra("weibo_image_url"));
			statusesApi.uploadUrlText(content, getIntent().getStringExtra("weibo_image_url"), null, null, null,
					listener);
		}
	}

	/**
	 * Only a non-repeating back press is consumed, setting the same result code as cancel; repeats
	 * and other keys go to the parent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(17);
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
