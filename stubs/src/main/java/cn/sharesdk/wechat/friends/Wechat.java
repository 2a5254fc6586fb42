package cn.sharesdk.wechat.friends;

/**
 * Stand-in for ShareSDK's WeChat friends platform (a share service that can't be had here): its
 * name.
 */
public class Wechat {

	public static final String NAME = "Wechat";
}
