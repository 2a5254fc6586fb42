package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo client's answer to a share (a share service that can't be had here): 0
 * done, 1 cancelled, 2 failed.
 */
public class BaseResponse {

	public int errCode;
}
