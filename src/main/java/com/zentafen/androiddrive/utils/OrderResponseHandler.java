/*
 * Turns the server's reply to a submitted order into the next screen or dialog. onSuccess reads
 * ret_code, ret_msg and result, reports type 1 to the submit callback, and rebuilds an OrderEntity
 * from the submitted parameters. It fills the entity with server values or, when no minimum price
 * came back, with local PriceConfig rules, then branches on ret_code. onFailure dismisses dialogs
 * and reports type 2 with the HTTP status.
 */
package com.zentafen.androiddrive.utils;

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
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;
import com.zentafen.androiddrive.business.pay.PayMethodActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class OrderResponseHandler implements HttpRequestTask.HttpTaskCallback {
	
	private final OrderHelper.OrderSubmitCallback callback;
	private final HashMap params;
	private final Activity activity;
	
	OrderResponseHandler(OrderHelper.OrderSubmitCallback callback, HashMap params,
			Activity activity){
		this.callback=callback;
		this.params=params;
		this.activity=activity;
	}
	
	public void onSuccess(JSONObject obj,int statusCode){
		int ret_code = 0;
		LogUtils.debug(OrderHelper.logTag, "---obj : "+obj.toString());
		try {

			// A missing ret_code becomes 0, which matches no branch below and ends in the generic
			// failure dialog.
			if (obj.isNull("ret_code"))
				ret_code = 0;
			else
				ret_code = obj.getInt("ret_code");
			String ret_msg = obj.isNull("ret_msg") ? ""
					: obj.getString("ret_msg");
			// optJSONObject gives null when result is not an object, which also blocks the success
			// branch.
			JSONObject result = obj.isNull("result") ? null : obj
					.optJSONObject("result");

			callback.onResult(1, ret_code);
			// 509 leaves dialogs open because an order-status check follows; every other code
			// dismisses them.
			if (ret_code != 509)
				DialogFacade.dismissAllDialogs();


			// The map includes every field submitOrder added, so the entity reflects the full
			// request.
			OrderEntity boe = OrderEntity.fromMap(params);
			LogUtils.debug("", "---boe.useLength=" + boe.useLength);

			if (result != null) {
				// Each absent field defaults to 0, so an empty result leaves min_amount at 0 and
				// triggers the local price lookup.
				long order_id = result.isNull("order_id") ? 0 : result
						.getLong("order_id");
				long preparation = result.isNull("preparation") ? 0 : result
						.getLong("preparation");
				long decision_response = result.isNull("decision_response") ? 0
						: result.getLong("decision_response");
				int min_amount = result.isNull("min_amount") ? 0 : result
						.getInt("min_amount");
				int is_face_pay = result.isNull("is_face_pay") ? 0 : result
						.getInt("is_face_pay");
				boe.serviceOrderId = order_id;
				boe.minAmount = min_amount;
				boe.minimumCharge = min_amount;
				boe.preparation = preparation;
				boe.decisionResponse = decision_response;
				boe.setFacePay(is_face_pay > 0);
				
				String cityid = (String) params.get("city");
				// 客户端拿不到价格，从计费表取
				if (min_amount < 1) {
					// The car type is chosen by city, product type and the entity's car type ids;
					// product type "1" then uses getRule, and any other type uses getBestRule,
					// which also takes the area code.
					LogUtils.debug("", "---"+((String) params.get("product_type_id")).toString());
					int default_carTypeid = PriceConfig.findBestServiceId(cityid,
							((String) params.get("product_type_id")).toString(), boe.carTypeIds);
					
					if ("1".equals(((String) params.get("product_type_id")).toString())) {
						ServicePriceShizuEntry shizuEntry = (ServicePriceShizuEntry) PriceConfig
								.getRule(((String) params.get("city"))
												.toString(),
										((String) params.get("product_type_id"))
												.toString(),
										String.valueOf(default_carTypeid));
						if (shizuEntry != null) {
							int serv_min_fee = shizuEntry.getMinFee();
							// Only a positive minimum fee replaces the server values; otherwise
							// the entity keeps a minimum of 0.
							if(serv_min_fee > 0){
								boe.minAmount = serv_min_fee;
								boe.minimumCharge = serv_min_fee;
								boe.perHourFee = shizuEntry.getFeePerHour();
								boe.perKiloFee = shizuEntry.getFeePerKilometer();
								boe.granularity = shizuEntry.getGranularity();
							}
						}
					} else {
						ServicePriceNoShizuEntry snse = (ServicePriceNoShizuEntry) PriceConfig
								.getBestRule((String) params.get("city"), ((String) params
										.get("product_type_id")), String
										.valueOf(default_carTypeid),
										boe.areaCode);
						if (snse != null) {
							int serv_min_fee = snse.getMinFee();
							if (serv_min_fee > 0)
							{
								boe.minAmount = serv_min_fee;
								boe.minimumCharge = serv_min_fee;
								boe.fixedFee = serv_min_fee;
								// Seconds become hours, so 5400 becomes 1.5.
								boe.freeTimeLength = ((snse.getTimeLength()) * 1.0D / 3600D);// 剩余时间
								boe.freeKilo = snse.getDistance();// 剩余公里数
								boe.perHourFee = snse.getFeePerHour();
								boe.perKiloFee = snse.getFeePerKilometer();
								boe.isYikoujia = snse.isActivity();
								boe.granularity = snse.getGranularity();
							}
						}
					}
					
					// Looked up by getShowShort rather than by the request's city; if the config,
					// the price map or the entry is missing, carBrand stays at the default text.
					PriceConfig config = PriceConfig.getConfigForCity(ZentafenApplication
							.getShowShort());
					boe.carBrand = "无车型信息";
					if (config != null)
					{
						Map<String, ServicePrice> prices;
						// Product type "15" reads getTdPrices, and all other types read getPrices.
						if ("15".equals(((String) params.get("product_type_id")).toString())) {
							prices = config.getTdPrices();
						}
						else
						{
							prices = config.getPrices();
						}
						
						if (prices != null) {
							ServicePrice sp = prices.get(String.valueOf(default_carTypeid));
							if (sp != null)
							{
								boe.carBrand = sp.getName();
							}
						}
					}
					LogUtils.debug("", "----boe.minimumCharge:"+boe.minimumCharge);
				}

			}

			// Stays 0 for an empty, missing or unparseable corporate_id, which the 510 and 403
			// branches treat as a personal account.
			int a_corporate_id=0;
			if(!TextUtils.isEmpty((String) params.get("corporate_id"))){
				try{
					a_corporate_id = Integer.parseInt((String) params.get("corporate_id"));
				}catch(Exception e){
					
				}
			}

			// A 200 without a result object skips this branch and reaches the generic failure
			// dialog.
			if (ret_code == 200 && result != null) {
// "下单成功"
				Intent intent = new Intent();
				intent.putExtra("data", boe);
				intent.setClass(activity, UserDecideActivity.class);
				activity.startActivity(intent);
			}
// "您的优惠券存在异常，请您重新选择优惠券"
			else if (ret_code == 473 || 
					ret_code == 474) {
				// 473 and 474 share one dialog, and each coupon dialog gets its own listener
				// holding this handler.
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("您的优惠券存在异常，请您重新选择优惠券")
				.setPositiveButton("确定",
						new CouponErrorDialogListener(OrderResponseHandler.this)).show();
			}
// "您的优惠券已经使用，请您重新选择优惠券"
			else if (ret_code == 475) {
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("您的优惠券已经使用，请您重新选择优惠券")
				.setPositiveButton("确定",
						new CouponUsedDialogListener(OrderResponseHandler.this)).show();
			} else if (ret_code == 476) {
// "您的优惠券无法使用，请您重新选择优惠券"
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("您的优惠券无法使用，请您重新选择优惠券")
				.setPositiveButton("确定",
						new CouponUnusableDialogListener(OrderResponseHandler.this)).show();
			} else if (ret_code == 451) {
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("您的服务开始时间已过，请您重新选择时间")
				.setPositiveButton("确定",
						new NoOpDialogClickListener(OrderResponseHandler.this)).show();

			} else if (ret_code == 452) {
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("当前城市没有您选择的车型，请您重新选择车型")
				.setPositiveButton("确定",
						new NoOpDialogClickListenerAlt(OrderResponseHandler.this)).show();

			} else if (ret_code == 499) {
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("当前城市和上车地点的城市不同，请您重新选择")
				.setPositiveButton("确定",
						new NoOpDialogClickListenerThird(OrderResponseHandler.this)).show();

			} else if (ret_code == 509) {
				// Posts the order and corporate ids so the status check can continue the flow with
				// this entity.
				OrderHelper.checkOrderStatus(activity,boe);
			} else if (ret_code == 510) {
// 恶意用户
				if (a_corporate_id > 0) {
					new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("您的企业账户余额不足，请尝试使用个人账户订车")
					.setPositiveButton("确定",
							new NoOpDialogClickListenerFourth(OrderResponseHandler.this)).show();

				} else {
					// Personal accounts go to payment first: the entity is flagged pre-account,
					// and the payment screen is opened for result with request code 17, which
					// returns to the calling activity.
					Intent intent_510 = new Intent();
					boe.isPreAccount = true;
					intent_510.putExtra("data", boe);
					intent_510.putExtra("_source",UserDecideActivity.class.getSimpleName());
					intent_510.setClass(activity,PayMethodActivity.class);
					intent_510.putExtra("identify", 1);
					activity.startActivityForResult(intent_510, 17);
				}
				LogUtils.debug("", "---510 恶意用户---"+ret_code+":"+ret_msg);
			}  else if (ret_code == 403) {
				// This code gets a balance message for corporate accounts and a frozen-account
				// message for personal ones.
				String errTip = null;
				if (a_corporate_id > 0) {
					errTip = "您的企业账户余额不足，请尝试使用个人账户订车";
				} else {
					errTip = "您的个人账户因欠款自动冻结，请您先支付欠款再开始行程";
				}
				CommonDialog.showOkDialog(activity, errTip, "确定");

				LogUtils.debug("", "---403 您的账户因欠款自动冻结，请先支付欠款---"+ret_code+":"+ret_msg);

			}  else if(ret_code == 555){
				// The server's message is shown as given; a null ret_msg was turned into an empty
				// string above.
				CommonDialog.showOkDialog(activity, ret_msg, "确定");
			} else {
// "请求失败，请您重新开始行程"
				new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("请求失败，请您重新开始行程")
				.setPositiveButton("确定",
						new ExitToMainClickListener(OrderResponseHandler.this,activity)).show();
			}

		} catch (JSONException e) {
			// A JSON error stops handling where it occurred; if it came after the callback line,
			// the submitter was already told type 1 with no screen following.
			e.printStackTrace();
		}
	}
	
	public void onFailure(int statusCode, String httpClientResult){
		// Unlike onSuccess, no code is exempt from the dismissal here, and statusCode goes to the
		// callback as resultCode.
		DialogFacade.dismissAllDialogs();
		callback.onResult(2, statusCode);
	}

}
