/*
 * Presents a sharing screen in one of two modes chosen by the "source" intent extra. The default
 * "share_app" mode shows a QR code for the logged-in user and shares a fixed invitation; any other
 * source shows a full-screen popup menu that shares the ShareData passed in. WeChat and Moments
 * shares go through ShareSDK platforms whose results reach ShareCallback, which relays them to the
 * main thread. Weibo shares go to the installed Weibo client, answered in onResponse; without the
 * client the activity authorizes if needed, then opens ShareWeiboActivity with request code 17,
 * whose result codes onActivityResult turns into toasts. In popup mode, success and cancellation
 * close the screen on every path.
 */
package com.zentafen.androiddrive.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.qrcode.QrCodeEncoder;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.view.CircleRemoteImageView;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {
	/**
	 * Only popup mode keeps shareData across recreation, under the "share_data" key that initViews
	 * reads back; share_app mode rebuilds its view from the user session instead.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (!"share_app".equals(source) && shareData != null) {
			outState.putSerializable("share_data", shareData);
		}
	}

	/**
	 * Set once in initViews and defaulted to "share_app" when the extra is missing or empty; every
	 * mode check compares the literal against it, so the checks work even before it is set.
	 */
	private String source;
	/**
	 * Only filled outside share_app mode and null there, so each access sits behind a source
	 * check.
	 */
	private ShareData shareData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because it sets source and shareData, which the Weibo response
		// handling in initWeibo can reach through onResponse.
		initViews(savedInstanceState);
		initShareSdk();
		initWeibo(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void initViews(Bundle savedInstanceState) {
		source = (getIntent().getStringExtra("source"));
		if (TextUtils.isEmpty(source)) {
			source = "share_app";
		}
		if ("share_app".equals(source)) {
			setContentView(R.layout.activity_share_app);
			findViewById(R.id.vg_image_left).setOnClickListener(this);

			scanImage = (ImageView) this.findViewById(R.id.iv_scan_image);
			scanHead = (CircleRemoteImageView) this.findViewById(R.id.scan_head);
			scanTimes = (TextView) this.findViewById(R.id.tv_scan_times);

			this.findViewById(R.id.layout_share_blog).setOnClickListener(this);
			this.findViewById(R.id.layout_share_wechat).setOnClickListener(this);
			this.findViewById(R.id.layout_share_friends).setOnClickListener(this);

			// Fills the QR code and share count only after the three scan views above are bound.
			updateScanView();
		} else {
			// Saved state takes priority over the launching intent, so a recreated popup gets back
			// the data written in onSaveInstanceState.
			if (savedInstanceState != null) {
				shareData = (ShareData) savedInstanceState.getSerializable("share_data");
			} else {
				shareData = (ShareData) getIntent().getSerializableExtra("share_data");
			}
			setContentView(R.layout.layout_fenxiang_popmenu);
			// The popup window fills the screen in both dimensions.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			findViewById(R.id.weibo).setOnClickListener(this);
			findViewById(R.id.wechat).setOnClickListener(this);
			findViewById(R.id.wechatmoments).setOnClickListener(this);
			findViewById(R.id.button_cancle).setOnClickListener(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Results from the Weibo client arriving as a new intent go to the Weibo API, which
		// reports them to onResponse on this activity.
		weiboApi.handleWeiboResponse(intent, this);
		super.onNewIntent(intent);
	}

	/**
	 * One ShareParams object is reused for every WeChat share, and both platforms share one
	 * callback. A platform that comes back null gets no listener; shareToPlatform then shows an
	 * error toast instead of sharing.
	 */
	private void initShareSdk() {
		ShareSDK.initSDK(this);
		shareParams = new Platform.ShareParams();
		shareParams.setShareType(4); // web page
		callback = new ShareCallback();
		momentsPlatform = ShareSDK.getPlatform(this, WechatMoments.NAME);
		wechatPlatform = ShareSDK.getPlatform(this, Wechat.NAME);
		if (momentsPlatform != null) {
			momentsPlatform.setPlatformActionListener(callback);
			momentsPlatform.SSOSetting(true);
		}
		if (wechatPlatform != null) {
			wechatPlatform.setPlatformActionListener(callback);
			wechatPlatform.SSOSetting(true);
		}
	}

	IWeiboShareAPI weiboApi;

	private void initWeibo(Bundle savedInstanceState) {
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY", false);
		// Registration only happens when the client is installed; shareToWeibo checks installation
		// again at click time to pick its path.
		if (weiboApi.isWeiboAppInstalled()) {
			weiboApi.registerApp();
			// After recreation the launching intent may still carry a Weibo response, so it is
			// handled again here.
			if (savedInstanceState != null) {
				weiboApi.handleWeiboResponse(getIntent(), this);
			}
		}
	}


	private ImageView scanImage;
	private CircleRemoteImageView scanHead;
	private TextView scanTimes;

	/**
	 * For a logged-out user the QR image and head stay as the layout left them. INVISIBLE hides
	 * the count but keeps its space in the layout.
	 */
	private void updateScanView() {
		if (ZentafenApplication.getInstance().getLoggedIn()) {
			createQrCode();
			scanHead.setImageResource(R.drawable.ic_launcher_business);
			scanTimes.setText(String.format("您已分享%s次", UserSession.getInstance().scanTimes));
			scanTimes.setVisibility(View.VISIBLE);
		} else {
			scanTimes.setVisibility(View.INVISIBLE);
		}
	}

	private void createQrCode() {
		try {
			// The QR content is the share base URL plus the user id plus a fixed fragment. The
			// bitmap is as wide as the screen in pixels, for example 1080 on a 1080-pixel-wide
			// display. An encoding failure is only logged, which leaves the image view empty.
			String url = AppConfig.shareBaseUrl + UserSession.getInstance().userId + "#mp.weixin.qq.com";
			if (!url.equals("")) {
				Bitmap bmp = QrCodeEncoder.encode(url, getApplicationContext().getResources().getDisplayMetrics().widthPixels);
				scanImage.setImageBitmap(bmp);
			} else {

				Toast.makeText(this, "userInfo is error!", Toast.LENGTH_SHORT).show();
			}
		} catch (WriterException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// One switch serves both layouts. Only the popup ids log analytics events. Type 1 shares
		// to a WeChat chat and type 2 to Moments.
		switch (v.getId()) {
			case R.id.vg_image_left:
				finish();
				break;
			case R.id.layout_share_blog:
				shareToWeibo();
				break;
			case R.id.layout_share_wechat:
				shareToPlatform(1);
				break;
			case R.id.layout_share_friends:
				shareToPlatform(2);
				break;
			case R.id.weibo:
				MobclickAgent.onEvent(this, "share_weibo");
				shareToWeibo();
				break;
			case R.id.wechat:
				MobclickAgent.onEvent(this, "share_wechat");
				shareToPlatform(1);
				break;
			case R.id.wechatmoments:
				MobclickAgent.onEvent(this, "share_discover");
				shareToPlatform(2);
				break;
			case R.id.button_cancle:
				finish();
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (!"share_app".equals(source)) {
			overridePendingTransition(0, R.anim.slide_down_out);
		}
	}

	private Platform wechatPlatform;
	private Platform momentsPlatform;
	private ShareCallback callback;
	private Platform.ShareParams shareParams;

	/**
	 * Without a network only a toast is shown. Every field is cleared first because shareParams is
	 * reused across clicks; without this, a bitmap from an earlier share would still be sent when
	 * the next share supplies only an image URL.
	 */
	private void shareToPlatform(int type) {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
		} else {
			shareParams.setTitle("");
			shareParams.setText("");
			shareParams.setImageData(null);
			shareParams.setImageUrl("");
			shareParams.setUrl("");
			String title, text, shareUrl;
			Bitmap imageData;
			switch (type) {
				case 1:
					if ("share_app".equals(source)) {
						title = "独乐乐不如众乐乐，邀请小伙伴一起体验畅途出行吧！";
						text = "还有好礼相送哦！";
						imageData = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
						shareUrl = "http://www.rideshare.example/app/shareapp.html";

						shareParams.setTitle(title);
						shareParams.setText(text);
						shareParams.setImageData(imageData);
						shareParams.setUrl(shareUrl);
					} else {
						// Text falls back in order: explicit text, then the "subtitle" key of the
						// json, then a fixed tag. An empty json string also throws JSONException
						// and so lands on the fixed tag.
						if (!TextUtils.isEmpty(shareData.text)) {
							text = shareData.text;
						} else {
							try {
								text = new JSONObject(shareData.json).getString("subtitle");
							} catch (JSONException e) {
								e.printStackTrace();
								text = ("[分享自畅途出行]");
							}
						}
						shareParams.setTitle(shareData.title);
						shareParams.setText(text);
						// -1 means no drawable was given, so the platform loads the image from
						// imageUrl instead.
						if (shareData.imageResId != -1) {
							imageData = BitmapFactory.decodeResource(getResources(),
																	 shareData.imageResId);
							shareParams.setImageData(imageData);
						} else {
							shareParams.setImageUrl(shareData.imageUrl);
						}
						// The marker is appended as a query string, so "…/detail.html" becomes
						// "…/detail.html?app=android"; a shareUrl that already holds a query would
						// get a second "?".
						shareParams.setUrl(shareData.shareUrl + "?app=android");
					}
					// A platform that ShareSDK did not return at init time gets an error toast
					// instead of a share.
					if (wechatPlatform != null) {
						wechatPlatform.share(shareParams);
					} else {
						Toast.makeText(this, "分享异常", Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					if ("share_app".equals(source)) {
						title = "独乐乐不如众乐乐，邀请小伙伴一起体验畅途出行吧！";
						text = "还有好礼相送哦！";
						imageData = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
						shareUrl = "http://www.rideshare.example/app/shareapp.html";

						shareParams.setTitle(title);
						shareParams.setText(text);
						shareParams.setImageData(imageData);
						shareParams.setUrl(shareUrl);
					} else {
						if (!TextUtils.isEmpty(shareData.text)) {
							text = shareData.text;
						} else {
							try {
								text = new JSONObject(shareData.json).getString("subtitle");
							} catch (JSONException e) {
								e.printStackTrace();
								text = ("[分享自畅途出行]");
							}
						}
						shareParams.setTitle(shareData.title);
						shareParams.setText(text);
						// Only the Moments path reads type; for "bus_order_detail" the title is
						// replaced by the text chosen above. Type defaults to "" so equals does
						// not fail when a caller leaves it unset.
						if (shareData.type.equals("bus_order_detail")) {
							shareParams.setTitle(text);
						}
						if (shareData.imageResId != -1) {
							imageData = BitmapFactory.decodeResource(getResources(), shareData.imageResId);
							shareParams.setImageData(imageData);
						} else {
							shareParams.setImageUrl(shareData.imageUrl);
						}
						shareParams.setUrl(shareData.shareUrl + "?app=android");
					}
					if (momentsPlatform != null) {
						momentsPlatform.share(shareParams);
					} else {
						Toast.makeText(this, "分享异常", Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler must see every result so a Weibo authorization started in shareToWeibo
		// can finish. Request 17 is ShareWeiboActivity; its result codes 17, 18 and 19 mean
		// cancelled, completed and failed.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 17 && resultCode == 17) { //分享取消
			Toast.makeText(this, R.string.share_canceled, Toast.LENGTH_LONG).show();
			if (!"share_app".equals(source)) {
				finish();
			}
		}
		if (requestCode == 17 && resultCode == 18) { //分享成功
			Toast.makeText(this, R.string.share_completed, Toast.LENGTH_LONG).show();
			if (!"share_app".equals(source)) {
				finish();
			}
		}
		if (requestCode == 17 && resultCode == 19) { //分享失败
			Toast.makeText(this, R.string.share_failed, Toast.LENGTH_LONG).show();
			if (!"share_app".equals(source)) {
				finish();
			}
		}
	}

	/**
	 * Three paths: an installed client receives the message directly; otherwise a missing or
	 * expired stored token starts authorization, whose listener begins the share; a valid token
	 * opens ShareWeiboActivity at once.
	 */
	public void shareToWeibo() {
		if (weiboApi.isWeiboAppInstalled()) {
			sendWeiboMessage(true);
		} else if (!AccessTokenKeeper.readAccessToken(this).isSessionValid()) {
			WeiboAuth auth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.rideshare.example/favicon.ico", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write");
			ssoHandler = new SsoHandler(this, auth);
			ssoHandler.authorize(new AuthListener());
		} else {
			startWeiboShare();
		}
	}


	private SsoHandler ssoHandler;

	/**
	 * A valid token is stored through AccessTokenKeeper so the next shareToWeibo skips
	 * authorization, then the share starts straight away.
	 */
	class AuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(ShareAppActivity.this, accessToken);
				Toast.makeText(ShareAppActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
				startWeiboShare();
			} else {
				// The token is invalid here; any "code" value in the bundle is appended to the
				// failure toast.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(ShareAppActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(ShareAppActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ShareAppActivity.this, "微博授权错误 : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The content comes from buildTextObject, so it matches what the client path sends. Popup mode
	 * passes both the image URL and the Weibo resource id; share_app mode passes the logo with an
	 * empty URL. The outcome returns through onActivityResult with request code 17.
	 */
	private void startWeiboShare() {
		Intent intent = new Intent();
		intent.setClass(this, ShareWeiboActivity.class);
		intent.putExtra("weibo_content", buildTextObject().text);
		if (!"share_app".equals(source))
		{
			intent.putExtra("weibo_image_url", shareData.imageUrl);
			intent.putExtra("weibo_image_id", shareData.weiboImageResId);
		} else {
			intent.putExtra("weibo_image_id", R.drawable.share_logo);
			intent.putExtra("weibo_image_url", "");
		}
		startActivityForResult(intent, 17);
	}

	/**
	 * The transaction is the current time in milliseconds, giving each request its own id.
	 */
	private void sendWeiboMessage(boolean hasText) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = buildTextObject();
		weiboMessage.imageObject = buildImageObject();
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		weiboApi.sendRequest(request);
	}

	/**
	 * Popup text is the share text or, when empty, the title, then " @" tag, a newline and the
	 * marked URL. For example text "Trip" and URL "u" give "Trip @…\nu?app=android".
	 * "bus_order_detail" drops the tag.
	 */
	private TextObject buildTextObject() {
		TextObject textObject = new TextObject();
		if ("share_app".equals(source)) {
			textObject.text = "独乐乐不如众乐乐，邀请小伙伴一起体验畅途出行吧！更有好礼相送哦！ @畅途出行\n" + "http://www.rideshare.example/app/shareapp.html";
		} else {
			if (!TextUtils.isEmpty(shareData.text)) {
				if (shareData.type.equals("bus_order_detail")) {
					textObject.text = shareData.text + "\n" + shareData.shareUrl + "?app=android";
				} else {
					textObject.text = shareData.text + " @畅途出行" + "\n" + shareData.shareUrl + "?app=android";
				}
			} else {
				textObject.text = shareData.title + " @畅途出行" + "\n" + shareData.shareUrl + "?app=android";
			}
		}
		return textObject;
	}

	/**
	 * The image comes from, in order, the logo in share_app mode, weiboImageResId when set, or a
	 * synchronous ImageLoader fetch of imageUrl, which blocks the caller until it finishes. A null
	 * result from any of these falls back to the logo, so the message always carries a bitmap.
	 */
	private ImageObject buildImageObject() {
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap;
		if ("share_app".equals(source)) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
		} else {
			if (shareData.weiboImageResId != -1) {
				bitmap = BitmapFactory.decodeResource(getResources(), shareData.weiboImageResId);
			} else {
				bitmap = ImageLoader.getInstance().loadImageSync(shareData.imageUrl);
			}
		}

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
		}
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * 微博客户端接口回调
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 are success, cancel and failure. In popup mode success and cancel close
		// the screen; failure leaves it open so the user can try another platform.
		switch (baseResp.errCode) {
			case 0: // success
				Toast.makeText(this, getString(R.string.share_completed), Toast.LENGTH_LONG).show();
				if (!"share_app".equals(source)) {
					finish();
				}
				break;
			case 1: // canceled
				if (!"share_app".equals(source)) {
					finish();
				}
				Toast.makeText(this, getString(R.string.share_canceled), Toast.LENGTH_LONG).show();

				break;
			case 2: // failed
				Toast.makeText(this, getString(R.string.share_failed), Toast.LENGTH_LONG).show();
				break;
		}
	}

	/**
	 * Serializable so it can travel in intent extras and saved state. A resource id of -1 means
	 * "none": imageResId then falls back to imageUrl for WeChat, and weiboImageResId falls back to
	 * a download for Weibo.
	 */
	public static class ShareData implements Serializable {
		public String title = "";
		public String text = "";
		public String json = "";
		public String imageUrl = "";
		public String shareUrl = "";
		public int weiboImageResId = -1;
		public String remark = "";
		public int imageResId = -1;
		public String description = "";
		public int priority = -1;
		public String type = "";

		public ShareData() {

		}

		/**
		 * type, description and priority are not set here; callers assign them directly, so type
		 * keeps its "" default otherwise.
		 */
		public ShareData(String title, String text, final String json, String imageUrl, int weiboImageResId, String remark, final int imageResId, String shareUrl) {
			this.title = title;
			this.text = text;
			this.weiboImageResId = weiboImageResId;
			this.json = json;
			this.imageUrl = imageUrl;
			this.shareUrl = shareUrl;
			this.imageResId = imageResId;
			this.remark = remark;
		}
	}

	/**
	 * ShareSDK listener methods pack the outcome into a Message (arg1 1 = complete, 2 = error, 3 =
	 * cancel; arg2 = action) and post it through UIHandler, so handleMessage shows toasts and
	 * calls finish on the main thread.
	 */
	private class ShareCallback implements Handler.Callback, PlatformActionListener {
		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			// On error the Throwable, not the platform, goes in obj so handleMessage can inspect
			// its class.
			msg.obj = t;
			UIHandler.sendMessage(msg, this);
		}

		/**
		 * Maps ShareSDK action codes to readable names; codes not listed give "UNKNOWN".
		 */
		private String actionName(int action) {
			String name = "UNKNOWN";
			switch (action) {
				case 1:
					name = "ACTION_AUTHORIZING";
					break;
				case 2:
					name = "ACTION_GETTING_FRIEND_LIST";
					break;
				case 6:
					name = "ACTION_FOLLOWING_USER";
					break;
				case 5:
					name = "ACTION_SENDING_DIRECT_MESSAGE";
					break;
				case 9:
					name = "ACTION_SHARE";
					break;
				case 7:
					name = "ACTION_TIMELINE";
					break;
				case 8:
					name = "ACTION_USER_INFOR";
					break;
			}
			return name;
		}

		@Override
		public boolean handleMessage(Message msg) {
			actionName(msg.arg2);
			switch (msg.arg1) {
				case 1: {// 成功
					String message = getString(R.string.share_completed);
					Toast.makeText(ShareAppActivity.this, message, Toast.LENGTH_LONG).show();
					if (!"share_app".equals(source)) {
						finish();
					}
				}
				break;
				case 2: {// 失败
					String message;
					// Errors are matched by simple class name, so there is no compile-time
					// dependency on the WeChat exception classes; a missing client and an
					// unsupported timeline give the same message. A String payload is read as
					// JSON: an "error" of "repeat content!" gets its own message, other non-empty
					// errors are shown as they are, and parse failures fall back to the generic
					// failure text.
					if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
						message = getString(R.string.wechat_client_inavailable);
					} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
						message = getString(R.string.wechat_client_inavailable);
					} else if (msg.obj instanceof String) {
						String errorStr = "";
						try {
							JSONObject obj = new JSONObject((String) msg.obj);
							errorStr = obj.getString("error");
							if (errorStr == null || "".equals(errorStr)) {
								message = getString(R.string.share_failed);
							} else {
								if ("repeat content!".equals(errorStr)) {
									message = "短时间不能重复分享";
								} else {
									message = errorStr;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							message = getString(R.string.share_failed);
						}
					} else {
						message = getString(R.string.share_failed);
					}
					Toast.makeText(ShareAppActivity.this, message, Toast.LENGTH_LONG).show();
				}
				break;
				case 3: {// 取消
					String message = getString(R.string.share_canceled);
					Toast.makeText(ShareAppActivity.this, message, Toast.LENGTH_LONG).show();
					if (!"share_app".equals(source)) {
						finish();
					}
				}
				break;
			}
			// Returning false reports the message as not fully consumed by this callback.
			return false;
		}
	}
}
