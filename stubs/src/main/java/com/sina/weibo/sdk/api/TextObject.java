package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's text part of a message (a share service that can't be had here).
 */
public class TextObject {

	public String text;
}
