package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error (a share service that can't be had here). The message is the
 * service's JSON error body, as {"error":"..."}.
 */
public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
