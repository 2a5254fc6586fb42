/*
 * Interprets the server's reply to an order submission and decides what the user sees next. It
 * reads ret_code, ret_msg and result, reports step 1 through the StepCallback, and rebuilds an
 * OrderEntity from the submitted parameter map. When result holds no positive minimum amount, the
 * pricing fields and car name come from the cached PriceConfig. The ret_code then picks one
 * branch: open TestDriveUserDecideActivity, show a coupon, time, car-type or city alert, request a
 * modification on 509, route 510 and 403 by account type, or show a generic failure that returns
 * to MainActivity.
 */
package com.zentafen.androiddrive.testDrive.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.PriceConfig;
import com.zentafen.androiddrive.business.model.ServicePrice;
import com.zentafen.androiddrive.business.model.ServicePriceNoShizuEntry;
import com.zentafen.androiddrive.business.model.ServicePriceShizuEntry;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.ordercar.TestDriveUserDecideActivity;
import com.zentafen.androiddrive.testDrive.pay.TestDrivePayMethodActivity;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class OrderResponseHandler implements HttpRequestTask.HttpTaskCallback{
	private final OrderSubmitter.StepCallback callback;
	/**
	 * Raw map of the submitted fields, the same instance OrderSubmitter filled; it is read for
	 * city, product type and corporate_id, and the order is rebuilt from it.
	 */
	private final HashMap params;
	private final Activity activity;
	OrderResponseHandler(OrderSubmitter.StepCallback callback, HashMap params, Activity activity){
		this.callback = callback;
		this.params = params;
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject obj, int resultcode) {
		LogUtils.debug(OrderSubmitter.TAG, "---obj : " + obj.toString());
		try {
			int ret_code;
			// A missing or null ret_code counts as 0, which matches no branch and ends in the
			// generic failure alert.
			if(obj.isNull("ret_code")){
				ret_code = 0;
			}else{
				ret_code = obj.getInt("ret_code");
			}
			
			String ret_msg;
			if(obj.isNull("ret_msg")){
				ret_msg = "";
			}else{
				ret_msg = obj.getString("ret_msg");
			}
			
			JSONObject result;
			if(obj.isNull("result")){
				result = null;
			}else{
				// optJSONObject gives null when result is not an object, so the later null checks
				// treat that case like a missing result.
				result = obj.optJSONObject("result");
			}
			
			callback.onStep(1, ret_code);
			
			// On 509 the progress dialogs stay open because a modification request follows at
			// once; OrderModifyHandler dismisses them when its own reply arrives.
			if(ret_code != 509)
				DialogFacade.dismissAllDialogs();
			
			OrderEntity boe = OrderEntity.fromMap(params);
			LogUtils.debug("", "---boe.useLength=" + boe.useLength);
			
			long serviceOrderId = 0;
			long preparation = 0;
			long decision_response = 0;
			int min_amount = 0;
			int isFacePay = 0;
			// The server's values override the entity only when result is present; each missing or
			// null field becomes 0, and min_amount fills both minAmount and minimumCharge.
			if(null != result){
				serviceOrderId = result.isNull("order_id") ? 0:result.getLong("order_id");
				preparation = result.isNull("preparation") ? 0:result.getLong("preparation");
				decision_response = result.isNull("decision_response") ? 0:result.getLong("decision_response");
				min_amount = result.isNull("min_amount") ? 0:result.getInt("min_amount");
				isFacePay = result.isNull("is_face_pay") ? 0:result.getInt("is_face_pay");
				boe.serviceOrderId = serviceOrderId;
				boe.minAmount = min_amount;
				boe.minimumCharge = min_amount;
				boe.preparation = preparation;
				boe.decisionResponse = decision_response;
				boe.setFacePay(isFacePay > 0);
				String city = (String) params.get("city");
				// A minimum amount below 1 (0 when absent) means the server gave none, so local
				// price rules supply it; the fields change only if that rule's minimum fee is
				// positive.
				if(min_amount < 1){
					LogUtils.debug("", "---" + ((String) params.get("product_type_id")).toString());
					// The car type id is derived from the city, the product type and the order's
					// carTypeIds, and it keys both the rule lookup and the car name lookup below.
					int chosenCarTypeId = PriceConfig.findBestServiceId(city, ((String) params.get("product_type_id")).toString(), boe.carTypeIds);
					
					// Product type "1" reads a ServicePriceShizuEntry rule. Every other type reads
					// a ServicePriceNoShizuEntry rule through getBestRule, which also takes the
					// order's area code.
					if("1".equals(((String) params.get("product_type_id")).toString())){
						ServicePriceShizuEntry rule = (ServicePriceShizuEntry) PriceConfig.getRule(((String) params.get("city")).toString(), ((String) params.get("product_type_id")).toString(),String.valueOf(chosenCarTypeId));
						if(rule != null){
							int fee = rule.getMinFee();
							if (fee > 0) {
								boe.minAmount = fee;
								boe.minimumCharge = fee;
								boe.perHourFee = rule.getFeePerHour();
								boe.perKiloFee = rule.getFeePerKilometer();
								boe.granularity = rule.getGranularity();
							}
						}
					}else{
						ServicePriceNoShizuEntry rule = (ServicePriceNoShizuEntry)PriceConfig.getBestRule((String) params.get("city"),(String)params.get("product_type_id"), String.valueOf(chosenCarTypeId),boe.areaCode);
						if(rule != null){
							int fee = rule.getMinFee();
							if (fee > 0) {
								boe.minAmount = fee;
								boe.minimumCharge = fee;
								boe.fixedFee = fee;
								// Dividing by 3600.0 keeps fractions, so a rule length of 5400
								// becomes 1.5, not 1.
								boe.freeTimeLength = (rule.getTimeLength()/3600.0);
								boe.freeKilo = rule.getDistance();
								boe.perHourFee = rule.getFeePerHour();
								boe.perKiloFee = rule.getFeePerKilometer();
								boe.isYikoujia = rule.isActivity();
								boe.granularity = rule.getGranularity();
							}
						}
					}
					PriceConfig priceConfig = PriceConfig.getConfigForCity(ZentafenApplication.getShowShort());
					// This placeholder name stays when no config, price table or entry matches the
					// chosen id.
					boe.carBrand = "无车型信息";
					if(priceConfig != null){
						Map<String, ServicePrice> priceInfo = null;
						
						// Product type 15 reads getTdPrices and any other type reads getPrices,
						// both keyed by the chosen id as a string.
						if("15".equals(((String) params.get("product_type_id")).toString())){
							priceInfo = priceConfig.getTdPrices();
						}else{
							priceInfo = priceConfig.getPrices();
						}
						
						if(priceInfo != null){
							ServicePrice price = priceInfo.get(String.valueOf(chosenCarTypeId));
							if(price != null){
								boe.carBrand = price.getName();
							}
						}
					}
					
					LogUtils.debug("", "----boe.minimumCharge:"+boe.minimumCharge);
				}
			}
			int corporate_id;
			// An empty or unparsable corporate_id gives 0, so "7" becomes 7 and "12a" becomes 0;
			// only values above 0 count as corporate below.
			if (!TextUtils.isEmpty((String) params.get("corporate_id"))) {
				try {
					corporate_id = Integer.parseInt((String) params.get("corporate_id"));
				} catch (Exception e) {
					corporate_id = 0;
				}
			} else {
				corporate_id = 0;
			}
			// Success needs a result object as well; a 200 without one matches no branch and ends
			// in the generic failure alert.
			if(ret_code == 200 && null != result){
				Intent intent = new Intent();
				intent.putExtra("data", boe);
				intent.setClass(activity, TestDriveUserDecideActivity.class);
				activity.startActivity(intent);
			}
			else if (ret_code == 473 || ret_code == 474) {
				// 优惠券异常报错
				new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage("您的优惠券存在异常，请您重新选择优惠券")
						.setPositiveButton("确定", new CouponAbnormalListener(this))
						.show();

			} else if(ret_code == 475){
				// 优惠券已使用报错
				new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage("您的优惠券已经使用，请您重新选择优惠券")
						.setPositiveButton("确定", new CouponUsedListener(this))
						.show();
			}
			else if (ret_code == 476) {
				// 该订单不能使用该优惠券
				new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage("您的优惠券无法使用，请您重新选择优惠券")
						.setPositiveButton("确定", new CouponUnusableListener(this))
						.show();
			} else if(ret_code==451){
				// 服务开始时间已过
				new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("您的服务开始时间已过，请您重新选择时间")
					.setPositiveButton("确定", new StartTimePassedListener(this))
					.show();
			} else if (ret_code == 452) {
				// 该城市没有选中的车型
				new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage("当前城市没有您选择的车型，请您重新选择车型")
						.setPositiveButton("确定", new CarTypeMissingListener(this))
						.show();
			} else if (ret_code == 499) {
				// 上车地点城市和当前城市不同
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("当前城市和上车地点的城市不同，请您重新选择")
						.setPositiveButton("确定",
								new CityMismatchListener(this)).show();
			} else if (ret_code == 509) { // 请求修改订单信息
				// The rebuilt order, carrying serviceOrderId from result, goes out as a
				// modification request, and its corporateId is sent and reused by
				// OrderModifyHandler.
				OrderSubmitter.requestOrder(activity, boe);
			} else if(ret_code == 510){//企业账户余额不足，请选择个人账户
				
				if (corporate_id > 0) {
					new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("您的企业账户余额不足，请尝试使用个人账户订车")
					.setPositiveButton("确定", new CorporateBalanceListener(this))
					.show();
				} else {
					// For a personal account, the order is flagged isPreAccount and opened in the
					// payment method screen with request code 17, identify 1, and the decision
					// activity's simple name as _source.
					Intent intent = new Intent();
					boe.isPreAccount = true;
					intent.putExtra("data", boe);
					intent.putExtra("_source", TestDriveUserDecideActivity.class.getSimpleName());
					intent.setClass(activity, TestDrivePayMethodActivity.class);
					intent.putExtra("identify", 1);
					activity.startActivityForResult(intent, 17);
				}
				
				LogUtils.debug("", "---510 恶意用户---" + ret_code + ":" + ret_msg);
			}else if(ret_code == 403){
				// 403:企业账户余额不足，或个人账户因欠款自动冻结
				boolean isCorporate = corporate_id > 0;
				String msg = "";
				if (isCorporate) {
					msg = "您的企业账户余额不足，请尝试使用个人账户订车";
				} else {
					msg = "您的个人账户因欠款自动冻结，请您先支付欠款再开始行程";
				}
				CommonDialog.showOkDialog(activity, msg, "确定");

				LogUtils.debug("", "---403 您的账户因欠款自动冻结，请先支付欠款---" + ret_code + ":" + ret_msg);
			}else  if(ret_code == 555) {
				// Code 555 shows the server's ret_msg unchanged.
				CommonDialog.showOkDialog(activity, ret_msg, "确定");
			} else {
				// Any other code lands here, including 0 from a missing ret_code and a 200 without
				// a result.
				new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage("请求失败，请您重新开始行程")
						.setPositiveButton("确定", new RequestFailedListener(this, activity))
						.show();
			}
			
		} catch (JSONException e) {
			// A JSONException, such as a non-numeric ret_code, is only printed; no dialog or
			// navigation follows, and onStep may not have run.
			e.printStackTrace();
			
		}
	}

	@Override
	public void onFailure(int resultcode, String responseString) {
		DialogFacade.dismissAllDialogs();
		// Step 2 carries the transport result code rather than a server ret_code.
		callback.onStep(2, resultcode);
	}

}
