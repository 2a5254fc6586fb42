package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's answer base class (billing that can't be had here): errCode is 0 when done,
 * -2 when the user cancelled, another value when it failed.
 */
public abstract class BaseResp {

	public int errCode;
}
