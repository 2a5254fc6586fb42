/*
 * Turns one page of the order list reply into rows for the activity's list, unfinished orders
 * first and then history orders. On the first page (pageOffset 0) the adapter is emptied, and a
 * fresh AddressListHolder cache is filled with that page's rows and written under cacheKey. It
 * shares state with the activity: orders is a per-page scratch list, isLoading is cleared on every
 * handled outcome, and pageOffset advances by one only after a successful parse. Failures
 * re-enable pull-to-load so the same page can be requested again.
 */
package com.zentafen.androiddrive;

import android.view.View;

import com.zentafen.androiddrive.business.model.AddressListHolder;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.service.ResponseCallback;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderListCallback implements ResponseCallback {
    final MyOrderActivity activity;

    OrderListCallback(MyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response, int status)
    {
        DialogFacade.dismissAllDialogs();
        try
        {
            int retCode;
            JSONArray unfinished;
            JSONArray history;
            // isNull is true for a missing key as well as for JSON null, so either case becomes 0
            // and goes down the failure path.
            if(response.isNull("ret_code"))
                retCode = 0;
            else
                retCode = response.getInt("ret_code");
            if(retCode != 200) {
                // pageOffset is left unchanged, so the next pull asks for the same page.
                activity.refreshData();
                activity.listView.setPullLoadEnable(true);
                LogUtils.logWithCaller("cache_hascode", "====\u7F51\u7EDC\u83B7\u53D6\u6570\u636E\u5931\u8D25====");
                activity.isLoading = false;
                activity.showToastOnUiThread(ZentafenApplication.getInstance().getString(com.zentafen.androiddrive.R.string.loading_failed));
                return;
            }
            LogUtils.logWithCaller("cache_hascode", "====\u7F51\u7EDC\u83B7\u53D6\u6570\u636E\u6210\u529F====");
            activity.isLoading = false;
            // pendingMarkRead is raised on each successful reply, before the rows are parsed.
            activity.pendingMarkRead = true;
            // Cleared so that only this page's rows are appended to the adapter at the end.
            activity.orders.clear();
            if(activity.pageOffset == 0)
                activity.orderCache = new AddressListHolder();
            JSONObject result = response.getJSONObject("result");
            unfinished = null;
            if(!result.isNull("unfinished"))
                unfinished = result.optJSONArray("unfinished");
            history = null;
            if(!result.isNull("history"))
                history = result.optJSONArray("history");
            // Unfinished orders get channel 1 and history orders get channel 3.
            if(unfinished != null && unfinished.length() > 0) {
                for(int k = 0; k < unfinished.length(); k++)
                    if(unfinished.getJSONObject(k) != null) {
                        OrderEntity unfinishedOrder = OrderEntity.fromJsonWithChannel(unfinished.getJSONObject(k), 1);
                        LogUtils.logWithCaller("orderid", (new StringBuilder("==serviceOrderId==")).append(unfinishedOrder.serviceOrderId).toString());
                        // On the first page, the first unfinished entry starts selected.
                        if(k == 0 && activity.pageOffset == 0)
                            unfinishedOrder.isSelected = true;
                        else
                            unfinishedOrder.isSelected = false;
                        if(activity.pageOffset == 0)
                            activity.orderCache.addresses.add(unfinishedOrder);
                        activity.orders.add(unfinishedOrder);
                    }

            }
            if(history != null && history.length() > 0) {
                for(int i = 0; i < history.length(); i++)
                    if(history.getJSONObject(i) != null) {
                        OrderEntity historyOrder = OrderEntity.fromJsonWithChannel(history.getJSONObject(i), 3);
                        LogUtils.logWithCaller("orderid", (new StringBuilder("==serviceOrderId==")).append(historyOrder.serviceOrderId).toString());
                        OrderEntity headerRow = null;
                        // On the first page, an otherwise empty channel-4 entry goes in front of
                        // the first history row and takes the selection.
                        if(i == 0 && activity.pageOffset == 0) {
                            headerRow = new OrderEntity();
                            headerRow.channel = 4;
                            headerRow.isSelected = true;
                            historyOrder.isSelected = false;
                        } else {
                            historyOrder.isSelected = false;
                        }
                        if(activity.pageOffset == 0) {
                            if(headerRow != null)
                                activity.orderCache.historyAddresses.add(headerRow);
                            activity.orderCache.historyAddresses.add(historyOrder);
                        }
                        if(headerRow != null)
                            activity.orders.add(headerRow);
                        activity.orders.add(historyOrder);
                    }

            }else{
                // An absent or empty history array is reported with a fixed toast, even on the
                // first page.
                activity.showToastOnUiThread("没有更多行程啦");
            }
            if(activity.pageOffset == 0)
            {
                // With 2 unfinished entries the list gets 2 + 2 = 4 as its cannot-swipe count.
                activity.listView.setCannotSwipeCount(activity.orderCache.addresses.size() + 2);
                LogUtils.logWithCaller("delorder", (new StringBuilder("=====")).append(activity.orderCache.addresses.size()).append("2").toString());
                // Emptying the adapter first makes a first-page reload replace the rows instead of
                // adding to them.
                activity.adapter.getOrders().clear();
                activity.adapter.notifyDataSetChanged();
                ZentafenApplication.getInstance().writeCache(activity.orderCache, activity.cacheKey);
            }
            activity.adapter.addOrders(activity.orders);
            activity.refreshData();
            // A page that produced no rows turns pull-to-load off.
            activity.listView.setPullLoadEnable(activity.orders.size() > 0);
            // Advances even for an empty page.
            activity.pageOffset = 1 + activity.pageOffset;
            // The empty view is shown only when the adapter holds no rows at all, counting rows
            // from earlier pages.
            if(activity.adapter.getOrders().size() == 0)
            {
                activity.emptyText.setVisibility(View.VISIBLE);
                activity.listContainer.setVisibility(View.GONE);
            }
            LogUtils.logWithCaller("cache_hascode", (new StringBuilder("==mBOrderEntityV2s.size()==")).append(activity.orders.size()).append("==offsetBussines==").append(activity.pageOffset).toString());
        }
        catch(JSONException e)
        {
            activity.refreshData();
            // Parse errors keep pull-to-load on and report loading_failed; pageOffset is not
            // advanced.
            activity.listView.setPullLoadEnable(true);
            LogUtils.error(MyOrderActivity.TAG, e.toString());
            e.printStackTrace();
            activity.isLoading = false;
            LogUtils.logWithCaller("cache_hascode", "====\u7F51\u7EDC\u83B7\u53D6\u6570\u636E\u89E3\u6790\u5931\u8D25====");
            activity.showToastOnUiThread(ZentafenApplication.getInstance().getString(com.zentafen.androiddrive.R.string.loading_failed));
        }
        catch(NullPointerException e)
        {
            // A null dereference anywhere above resets the loading state silently, with no toast.
            activity.isLoading = false;
            activity.refreshData();
            activity.listView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Transport errors take the same recovery as a failed reply, including the loading_failed
        // toast.
        activity.isLoading = false;
        DialogFacade.dismissAllDialogs();
        activity.refreshData();
        activity.listView.setPullLoadEnable(true);
        activity.showToastOnUiThread(ZentafenApplication.getInstance().getString(com.zentafen.androiddrive.R.string.loading_failed));
    }
}
