/*
 * Base for API services: holds the caller's context weakly and turns a URL, method and parameter
 * map into a new HttpTask that runs asynchronously and reports to the callback.
 */
package com.zentafen.androiddrive.service;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 
 * 功能描述:ApiService 执行异步任务的父类接口
 */
public abstract class BaseApi {
    protected WeakReference<Context> contextRef;
    public BaseApi(Context context) {
    	 contextRef = new WeakReference<Context>(context);
	}
    
    protected void execute(String url, HttpMethod httpMethod, HashMap<String, String> params, ResponseCallback responseCallback) {
        // If the context has been collected, the task holds null and will skip the callback on
        // completion.
        HttpTask task = new HttpTask(contextRef.get(),responseCallback);
        task.setRequest(url, params);
        task.setMethod(httpMethod);
        task.execute();
    }
    
    protected void putCoordType(HashMap<String, String> params, MapProvider mapProvider) {
        // A null provider falls back to the Baidu coordinate type.
        params.put("out_coord_type",
                mapProvider == null ? MapProvider.BAIDU.getCoordType() : mapProvider.getCoordType());
    }
    
    protected void putOrderId(HashMap<String, String> params, String orderId) {
        params.put("order_id", orderId);
    }
}
