/*
 * Binds OrderInfo values onto BusMsgCenterView cards. The static binders set layout parameters and
 * then pass to the shared instance's renderItem. renderItem turns status codes into a two-line
 * status text, fills the date and seat lines, and attaches an OrderDetailClickListener. That
 * listener calls back into loadOrderDetail, which sends the order-query request whose result goes
 * to OrderDetailCallback. The static context is overwritten by every render and is read by that
 * callback for its toasts.
 */
package com.zentafen.androiddrive.bus.order.card;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.MainActivity;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.business.home.OrderInfo;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DateFormatUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.HashMap;
import java.util.Map;

public class BusCardRenderer { 
	 /**
	  * Shared renderer used by the static binders and passed as owner to each click listener.
	  */
	 public static BusCardRenderer instance = new BusCardRenderer();
	/**
	 * Holds the context from the most recent render; OrderDetailCallback shows its error toasts on
	 * it rather than on its own context.
	 */
	static Context context;
     
    public static View bindFixedSize(Context context, BusMsgCenterView view, OrderInfo item, int width, int height) {
        // Uses AbsListView layout parameters, so this variant fits cards placed inside a list.
        view.setLayoutParams(new AbsListView.LayoutParams(width, height));
        instance.bindItem(context, view, item);
        BusCardRenderer.context = context;
		return view;
    }
     
    public static View bindSized(Context context, BusMsgCenterView view, OrderInfo item, int w, int h, int iconW, int iconH) {
        // Uses RelativeLayout parameters, so this variant suits cards placed inside a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        view.setLayoutParams(params);
        view.setIconSize(iconW, iconH);
        instance.bindItem(context, view, item);
		BusCardRenderer.context = context;
        return view;
    }
     
    /**
     * Unlike the other binders, this one leaves the view's layout parameters unchanged.
     */
    public static View bind(Context context, BusMsgCenterView view, OrderInfo item) {
        instance.bindItem(context, view, item);
		return view;
    }
     
    public void bindItem(Context context,BusMsgCenterView view, OrderInfo item) {
        renderItem(context, view, item);
    }
     
     
    /**
     * Binds the order to the card view and returns the status text shown on it.
     */
    public String renderItem(Context context,BusMsgCenterView view, final OrderInfo item) {
        String status = "";
        BusCardRenderer.context = context;
        final long orderId = item.orderId;
        view.setMsgUserName("");
    			// Status 1 maps to booking succeeded and 3 to awaiting payment. Status 8 maps to
    			// trip started when routeStatus is 2, and to booking succeeded otherwise. Any
    			// other status leaves the text empty.
    			switch (item.status) {
				case 1:
					status = "预订\n成功";
					break;
				case 3:
					status = "等待\n支付";
					break;
				case 8:
					switch (item.routeStatus) {
					case 2:
						status ="行程\n开始";
						break;
					
					default:
						status ="预订\n成功";
						break;
					}
					break;
				default:
					break;
				}
    		// The listener captures this renderer, the context and the order id, so a click loads
    		// detail for this exact order.
    		view.setOnClickListener(new OrderDetailClickListener(this, context, orderId));
    			 view.setMsgText1(DateFormatUtils.formatRelativeDateTime(item.busStartTime));
    			 view.setMsgText2("座位号:"+item.seatNumber);
    			 view.setMsgServiceStatus(status);
    			 view.setServiceTypeIcon(-1);
         return status;
     }
     
    

	protected void loadOrderDetail(Context context, long orderId) {
		// When MainActivity.flagReady is false, nothing is requested.
		if (MainActivity.flagReady) {
			Map<String, String> params = new HashMap<String, String>();
			// The order id is sent as a decimal string, and Baidu coordinates are asked for in the
			// response.
			params.put("order_id", orderId + "");
			params.put("out_coord_type", "baidu");

			// The loading toast is shown first; OrderDetailCallback dismisses dialogs on both
			// success and failure.
			DialogFacade.showToast(context, "加载中...");
			HttpRequestTask orderDetailReq = new HttpRequestTask(new OrderDetailCallback(this, context));
			orderDetailReq.setUrlAndParams(BusApiUrls.orderQueryUrl, params);
			orderDetailReq.execute(new String[] { "get" });
		}
	}
}
