/*
 * Builds and sends the test-drive order submission and the follow-up order modification.
 * submitOrder fills the caller's map with the channel source, device info, a resolved start time,
 * the session's ride preferences and the coordinate types. It then posts the map through
 * HttpRequestTask, as a multipart upload when a voice file exists. The reply goes to
 * OrderResponseHandler, which on code 509 calls requestOrder to post the order id and corporate
 * id; that reply is handled by OrderModifyHandler.
 */
package com.zentafen.androiddrive.testDrive.order;

import android.app.Activity;

import cn.a.a.a.DeviceInfoCollector;

import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PostRequestThread;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderSubmitter {

	static final String TAG = OrderSubmitter.class.getSimpleName();
	/**
	 * OrderResponseHandler reports step 1 with the server's ret_code on a reply, and step 2 with
	 * the transport result code on failure.
	 */
	public interface StepCallback{
		void onStep(int step, int result);
	}
	
	@SuppressWarnings("unchecked")
	public static void submitOrder(final Activity activity, HashMap<String, String> params, File voiceFile, StepCallback callback){
		OrderSubmitter.voiceFile = null;
		OrderSubmitter.voiceFile = voiceFile;
		try {
			String channel = CommonUtils.getMetaDataString(activity, "UMENG_CHANNEL");
			if(channel != null){
				// substring(1) drops the channel's first character, so "x123" becomes "123"; an
				// empty channel makes substring throw, which is only logged, and source stays
				// unset.
				params.put("source", channel.substring(1, channel.length()));
			}
		} catch (Exception e) {
			LogUtils.debug("", e.toString());
		}
		
		// 拼接下单参数
		params.put("is_support_system_decision", "0");
		params.put("device_info", DeviceInfoCollector.getDeviceInfo(activity));
		// A start_time of "-1" is replaced with the current Unix time in seconds, so 1700000000123
		// ms becomes 1700000000.
		if("-1".equals(params.get("start_time"))){
			long startTime = System.currentTimeMillis() / 1000;
			params.put("start_time", startTime + "");
		}
		
		// The handler receives this same map instance, so the keys added below, before execute,
		// are also present when it rebuilds the order.
		HttpRequestTask httpRequest = new HttpRequestTask(new OrderResponseHandler(callback, params, activity));
		params.put("favor_fm", UserSession.getInstance().favorFm ? "1" : "0");
		params.put("favor_slow", UserSession.getInstance().favorSlow ? "1" : "0");
		params.put("favor_chat", UserSession.getInstance().favorChat ? "1" : "0");
		params.put("favor_front_seat", UserSession.getInstance().favorFrontSeat ? "1" : "0");
		params.put("favor_air_condition", UserSession.getInstance().favorAirCondition ? "1" : "0");
		params.put("aromatherapy", UserSession.getInstance().aromatherapy ? "1" : "0");
		params.put("in_coord_type", "baidu");
		params.put("out_coord_type", "baidu");
		// A voice file is attached under the part name "voice" only if it is non-null and exists
		// on disk; otherwise the same URL gets a plain parameter post.
		if (voiceFile != null && voiceFile.exists()) {
			httpRequest.setUploadRequest(ApiUrls.SUBMIT_ORDER_URL, params, "voice", voiceFile);
		} else {
			httpRequest.setUrlAndParams(ApiUrls.SUBMIT_ORDER_URL, params);
		}
		httpRequest.execute("post");
		DialogFacade.showToast(activity, "下单中");
		
		LogUtils.debug("", "---mParams:" + params);
		LogUtils.debug("", "---开始下单---");
	}
	
	static int requestSeq = 0;
	/**
	 * 请求修改订单信息
	 * @param boe 订单
	 */
	static void requestOrder(Activity activity, OrderEntity boe) {
		// corporateId is a double, so String.valueOf sends it in decimal form, and 12 goes out as
		// "12.0".
		double corporateID = boe.corporateId;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("order_id", String.valueOf(boe.serviceOrderId)));
		params.add(new BasicNameValuePair("corporate_id", String.valueOf(corporateID)));
		
		// The same corporate id goes to OrderModifyHandler, where a nonzero value selects the
		// company-balance warning on 510.
		PostRequestThread async = new PostRequestThread(activity, new OrderModifyHandler(activity, boe, corporateID));
		async.setUrlAndParams(ApiUrls.MODIFY_ORDER_URL, params);
		async.start();
	}
	
	private static HttpRequestTask submitTask = null;
	private static File voiceFile;
	
	private HashMap<String, String> mParams = new HashMap<String, String>();

}
