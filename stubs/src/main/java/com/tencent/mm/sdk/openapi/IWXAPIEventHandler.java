package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat's handler of what WeChat hands the app (billing that can't be had here):
 * IWXAPI.handleIntent passes it WeChat's answer.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq request);

	void onResp(BaseResp response);
}
