/*
 * A web view screen that turns page commands into WeChat friend or Moments shares through
 * ShareSDK. share checks the network, shows a loading dialog, sets the sharing flag and starts a
 * background ShareParamsRunnable. fillShareParams and doShare fill the single stored ShareParams
 * and hand it to the chosen platform. Platform outcomes reach ShareCallback, are reposted through
 * UIHandler and end in a toast, which also finishes the screen on completion or cancel when source
 * is not share_app.
 */
package com.zentafen.androiddrive.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.common.CommonWebViewActivity;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareWebViewActivity extends CommonWebViewActivity implements IWeiboHandler.Response,
		LoadingDialog.DismissCallback {

	Handler shareHandler = new ShareHandler(this);

	/**
	 * True from the moment a share is accepted until onDismiss runs. share and doShare both check
	 * it, so a command that arrives during a share is dropped.
	 */
	boolean sharing;

	private Platform wechatPlatform;
	private Platform wechatMomentsPlatform;

	private ShareCallback shareListener;
	/**
	 * One ShareParams object is reused for every share; fillShareParams resets its fields each
	 * time.
	 */
	private Platform.ShareParams platformShareParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showShareButton();
	}

	@Override
	protected void onNoUrl() {
		super.onNoUrl();
		// The fixed default url is used only when none is left after the parent's handling.
		if (TextUtils.isEmpty(url)) {
			url = "http://www.company.example/activity/2015/user-to-user/main.php";
		}
	}

	private String source;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		source = getIntent().getStringExtra("source");
		// share_app is the default. Any other source makes completed or cancelled shares finish
		// this screen.
		if (TextUtils.isEmpty(source)) {
			source = "share_app";
		}
	}

	private void showShareButton() {
		ShareSDK.initSDK(this);
		// 分享参数
		platformShareParams = new Platform.ShareParams();
		platformShareParams.setShareType(4);

		shareListener = new ShareCallback();
		wechatMomentsPlatform = ShareSDK.getPlatform(this, WechatMoments.NAME);
		wechatPlatform = ShareSDK.getPlatform(this, Wechat.NAME);
		// A platform that could not be obtained stays null, and doShare then shows an error toast
		// instead of sharing.
		if (wechatMomentsPlatform != null) {
			wechatMomentsPlatform.setPlatformActionListener(shareListener);
			wechatMomentsPlatform.SSOSetting(true);
		}
		if (wechatPlatform != null) {
			wechatPlatform.setPlatformActionListener(shareListener);
			wechatPlatform.SSOSetting(true);
		}
	}

	@Override
	public void dispatchCommand(Map<String, String> params) {
		// Commands marked as coming from an iframe are ignored, as is any command other than the
		// two share commands.
		if (!"iframe".equals(params.get("from"))) {
			String command = params.get("command");
			if ("shareToFriend".equals(command)) {
				LogUtils.debug("devuser", "shareToFriend");
				share(params, 1);
			} else if ("shareToTimeline".equals(command)) {
				LogUtils.debug("devuser", "shareToTimeline");
				share(params, 2);
			}
		}
	}

	/**
	 * Synchronized together with the flag check, so two commands arriving at once cannot both pass
	 * it and start two runnables.
	 */
	private synchronized void share(Map<String, String> params, int type) {
		if (!sharing) {
			// Without a network the method returns before the flag is set, so a later command is
			// accepted as soon as the network is back.
			if (!CommonUtils.isNetworkConnected(this)) {
				Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
				return;
			}
			DialogFacade.showDialog(this, this);
			sharing = true;
			new Thread(new ShareParamsRunnable(this, params, type)).start();
		}
	}

	void fillShareParams(final ShareAppActivity.ShareData shareData) {
		// Clearing first leaves imageUrl empty and keeps no value from an earlier share, even
		// though title, text, image and url are set again below.
		platformShareParams.setTitle("");
		platformShareParams.setText("");
		platformShareParams.setImageData(null);
		platformShareParams.setImageUrl("");
		platformShareParams.setUrl("");
		platformShareParams.setTitle(shareData.title);
		platformShareParams.setText(shareData.text);
		// loadImageSync blocks until the image loads or fails, so this method should not run on
		// the main thread. A null result falls back to the bundled share_logo drawable.
		Bitmap image = ImageLoader.getInstance().loadImageSync(shareData.imageUrl);
		if (image == null) {
			image = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
		}
		platformShareParams.setImageData(image);
		platformShareParams.setUrl(shareData.shareUrl);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, getString(R.string.share_completed), Toast.LENGTH_LONG).show();
			if (!"share_app".equals(source)) {
				finish();
			}
			break;
		case 1:
			if (!"share_app".equals(source)) {
				finish();
			}
			Toast.makeText(this, getString(R.string.share_canceled), Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(this, getString(R.string.share_failed), Toast.LENGTH_LONG).show();
			break;
		}
	}

	/**
	 * Does nothing unless a share is in progress. Type 1 goes to the WeChat friends platform and
	 * type 2 to Moments; any other type is ignored.
	 */
	void doShare(int type) {
		if (sharing) {
			switch (type) {
			case 1:
				if (wechatPlatform != null) {
					wechatPlatform.share(platformShareParams);
				} else {
					Toast.makeText(this, "分享异常", Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				if (wechatMomentsPlatform != null) {
					wechatMomentsPlatform.share(platformShareParams);
				} else {
					Toast.makeText(this, "分享异常", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * Receives ShareSDK platform events and reposts each one to itself as a Message through
	 * UIHandler. arg1 holds the outcome (1 complete, 2 error, 3 cancel), arg2 the action, and obj
	 * the platform or the throwable.
	 */
	private class ShareCallback implements Handler.Callback, PlatformActionListener {

		private String getActionName(int action) {
			switch (action) {
			case 1:
				return "ACTION_AUTHORIZING";
			case 2:
				return "ACTION_GETTING_FRIEND_LIST";
			case 6:
				return "ACTION_FOLLOWING_USER";
			case 5:
				return "ACTION_SENDING_DIRECT_MESSAGE";
			case 9:
				return "ACTION_SHARE";
			case 7:
				return "ACTION_TIMELINE";
			case 8:
				return "ACTION_USER_INFOR";
			default:
				return "UNKNOWN";
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			getActionName(msg.arg2);
			String text;
			switch (msg.arg1) {
			case 1: { // 成功
				text = getString(R.string.share_completed);
				Toast.makeText(ShareWebViewActivity.this, text, Toast.LENGTH_LONG).show();
				if (!"share_app".equals(source)) {
					finish();
				}
			}
				break;
			case 2: { // 失败
				// Errors are told apart by the throwable's simple class name; both client
				// exceptions give the same client-unavailable text.
				if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
					text = getString(R.string.wechat_client_inavailable);
				} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
					text = getString(R.string.wechat_client_inavailable);
				} else if (msg.obj instanceof String) {
					String str = (String) msg.obj;
					try {
						JSONObject obj = new JSONObject(str);
						text = obj.getString("error");
						if (text == null || "".equals(text)) {
							text = getString(R.string.share_failed);
						} else if ("repeat content!".equals(text)) {
							text = "短时间不能重复分享";
						}
					} catch (JSONException e) {
						e.printStackTrace();
						text = getString(R.string.share_failed);
					}
				} else {
					text = getString(R.string.share_failed);
				}
				Toast.makeText(ShareWebViewActivity.this, text, Toast.LENGTH_LONG).show();
			}
				break;
			case 3: { // 取消
				text = getString(R.string.share_canceled);
				Toast.makeText(ShareWebViewActivity.this, text, Toast.LENGTH_LONG).show();
				if (!"share_app".equals(source)) {
					finish();
				}
			}
				break;
			}
			return false;
		}

		@Override
		public void onCancel(Platform platform, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = platform;
			UIHandler.sendMessage(msg, this);
		}

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = throwable;
			UIHandler.sendMessage(msg, this);
		}
	}

	/**
	 * Called by ShareHandler once the share is handed on; clears the flag so the next share
	 * command is accepted.
	 */
	public void onDismiss() {
		sharing = false;
	}
}
