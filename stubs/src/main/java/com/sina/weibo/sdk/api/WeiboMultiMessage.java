package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's message (a share service that can't be had here).
 */
public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
