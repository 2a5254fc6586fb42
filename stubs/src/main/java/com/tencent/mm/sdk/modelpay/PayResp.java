package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for WeChat's pay answer (billing that can't be had here): extData is the pay request's
 * extData, handed back.
 */
public class PayResp extends BaseResp {

	public String extData;
}
