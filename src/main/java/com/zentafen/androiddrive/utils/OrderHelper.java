/*
 * Builds and sends order requests to the server. submitOrder fills the caller's map with channel,
 * device and preference fields and posts it through an HttpRequestTask whose OrderResponseHandler
 * holds that same map. queryOrder runs a GET for one order, cancelling the previous query kept in
 * currentOrderTask, and checkOrderStatus posts order and corporate ids through a
 * PostRequestThread. All three are static, so currentOrderTask and voiceFile are shared by every
 * caller.
 */
package com.zentafen.androiddrive.utils;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.a.a.a.DeviceInfoCollector;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.net.http.PostRequestThread;

public class OrderHelper {
	static final String logTag=OrderHelper.class.getSimpleName();
	static int requestCounter=0;
	private HashMap<String, String> params=new HashMap<String, String>();
	/**
	 * resultType is 1 when the server answered, with resultCode holding its ret_code, and 2 on
	 * HTTP failure, with resultCode holding the status code.
	 */
	public interface OrderSubmitCallback { public void onResult(int resultType,int resultCode); }
	public interface OrderQueryListener {
		void onSuccess(JSONObject obj, int code);
		void onError(int code, String msg);
	}
	
	static private HttpRequestTask currentOrderTask;
	
	static{
		currentOrderTask = null;
	}
	/**
	 * Overwritten on every submit; the three-argument overload passes null, so a plain submit
	 * clears it.
	 */
	private static File voiceFile=null;
	
	public static void submitOrder(Activity activity,HashMap<String, String> params,OrderSubmitCallback callback){
		submitOrder(activity,params,null,callback);
	}
	
	public static void submitOrder(Activity activity,HashMap<String, String> params,File voiceFile,OrderSubmitCallback callback){
		
		OrderHelper.voiceFile=voiceFile;
		
		try{
			String umengChannel=CommonUtils.getMetaDataString(activity,"UMENG_CHANNEL");
			if(umengChannel!=null){
				// Drops the channel's first character, so "a123" becomes source "123"; an empty
				// value throws here and is caught, leaving source unset.
				String source=umengChannel.substring(1,umengChannel.length());
				params.put("source", source);
			}
		}catch(Exception e){
			LogUtils.debug("", e.toString());
		}
		
		String is_support_system_decision = "0";
		params.put("is_support_system_decision", is_support_system_decision);
		
		String deviceInfo = DeviceInfoCollector.getDeviceInfo(activity);
		params.put("device_info", deviceInfo);
		
		String startTime = params.get("start_time");
		// "-1" asks for an immediate start: current milliseconds are divided by 1000, so 5250 ms
		// gives "5".
		if("-1".equals(startTime)){
			params.put("start_time", System.currentTimeMillis()/1000+"");
		}
		
		// The handler keeps a reference to this same map, so the preference and coordinate entries
		// put below are visible when it builds the order entity.
		HttpRequestTask request=new HttpRequestTask(new OrderResponseHandler(callback,params,activity));
		String favor_fm = UserSession.getInstance().favorFm ? "1" : "0";
		params.put("favor_fm", favor_fm);
		String favor_slow = UserSession.getInstance().favorSlow ? "1" : "0";
		params.put("favor_slow", favor_slow);
		String favor_chat = UserSession.getInstance().favorChat ? "1" : "0";
		params.put("favor_chat", favor_chat);
		String favor_front_seat = UserSession.getInstance().favorFrontSeat ? "1" : "0";
		params.put("favor_front_seat", favor_front_seat);
		String favor_air_condition = UserSession.getInstance().favorAirCondition ? "1" : "0";
		params.put("favor_air_condition", favor_air_condition);
		String aromatherapy = UserSession.getInstance().aromatherapy ? "1" : "0";
		params.put("aromatherapy", aromatherapy);
		params.put("in_coord_type", "baidu");
		params.put("out_coord_type", "baidu");

		// With an existing voice file the request is a multipart upload with a "voice" part;
		// otherwise only the parameters are sent.
		if(voiceFile!=null&&voiceFile.exists()){
			request.setUploadRequest(ApiUrls.submitOrderUrl, params,"voice", voiceFile);
		}else{
			request.setUrlAndParams(ApiUrls.submitOrderUrl, params);
		}
		request.execute(new String[] { "post" });
		

		DialogFacade.showToast(activity, "下单中");
		
		LogUtils.debug("", "---mParams:"+params);
		LogUtils.debug("", "---开始下单---");

	}
	
	public static void queryOrder(Context context, String orderId,
			OrderQueryListener callback) {
		// Only one query is tracked, and an unfinished earlier one is cancelled before the new
		// task replaces it.
		if (currentOrderTask != null && !currentOrderTask.isCancelled()) {
			currentOrderTask.cancel(true);
		}
		
		currentOrderTask = new HttpRequestTask(
				new ForwardingCallback(callback));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderId);
		params.put("in_coord_type", "baidu");
		params.put("out_coord_type", "baidu");
		currentOrderTask.setUrlAndParams(ApiUrls.orderQueryUrl, params);
		currentOrderTask.execute(new String[] { "get" });
	}
	
	static void checkOrderStatus(final Activity activity,OrderEntity boe){
		// The id is a double, so 12 is sent as "12.0".
		final double corporateId=boe.corporateId;
		ArrayList<NameValuePair> pairs=new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("order_id", boe.serviceOrderId+""));
		pairs.add(new BasicNameValuePair("corporate_id",corporateId+""));
		PostRequestThread requestThread=new PostRequestThread(activity,new OrderChangeRequestCallback(activity,boe,corporateId));
		requestThread.setUrlAndParams(ApiUrls.checkOrderStatusUrl, pairs);
		requestThread.start();
	}
}
