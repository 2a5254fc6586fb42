package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's request base class (billing that can't be had here): what WeChat asks of
 * the app's IWXAPIEventHandler.onReq; the app asks nothing of it.
 */
public abstract class BaseReq {
}
