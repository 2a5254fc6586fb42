package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform (a share service that can't be had here). A share always
 * completes: the listener hears it on the main thread as ACTION_SHARE.
 */
public class Platform {

	/** ShareSDK's action number for a share. */
	public static final int ACTION_SHARE = 9;

	/** Which platform, as Wechat.NAME. */
	final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The stand-in has no client app to sign in through, so the choice changes nothing.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void share(ShareParams params) {
		final PlatformActionListener target = listener;
		if (target != null) {
			new Handler(Looper.getMainLooper()).post(
					() -> target.onComplete(this, ACTION_SHARE, new HashMap<String, Object>()));
		}
	}

	public static class ShareParams {
		String title;
		String text;
		String url;
		String imageUrl;
		Bitmap imageData;
		int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
