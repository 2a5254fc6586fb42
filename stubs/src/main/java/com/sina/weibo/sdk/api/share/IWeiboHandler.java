package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's handler types (a share service that can't be had here).
 */
public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
