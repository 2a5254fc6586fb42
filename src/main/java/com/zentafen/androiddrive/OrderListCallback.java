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

/**
 * Handles the order-list response for MyOrderActivity. Each call turns one page into `orders`; on
 * the first page (pageOffset 0) it also rebuilds `orderCache` and writes it to the cache.
 */
class OrderListCallback implements ResponseCallback {
    final MyOrderActivity activity;

    OrderListCallback(MyOrderActivity myorderactivity) {
        activity = myorderactivity;
    }

    @Override
    public void onSuccess(JSONObject jsonobject, int i)
    {
        // Dialogs are dismissed before parsing, so the failure return and the JSON error path also
        // leave none open.
        DialogFacade.dismissAllDialogs();
        try
        {
            int j;
            JSONArray jsonarray;
            JSONArray jsonarray1;
            // A missing or null ret_code counts as 0 and takes the failure branch.
            if(jsonobject.isNull("ret_code"))
                j = 0;
            else
                j = jsonobject.getInt("ret_code");
            // Any code other than 200 is a failure. isLoading is cleared so another request can
            // start, and pull-to-load is re-enabled for a retry.
            if(j != 200) {
                activity.refreshData();
                activity.listView.setPullLoadEnable(true);
                LogUtils.logWithCaller("cache_hascode", "====\u7F51\u7EDC\u83B7\u53D6\u6570\u636E\u5931\u8D25====");
                activity.isLoading = false;
                activity.showToastOnUiThread(ZentafenApplication.getInstance().getString(com.zentafen.androiddrive.R.string.loading_failed));
                return;
            }
            LogUtils.logWithCaller("cache_hascode", "====\u7F51\u7EDC\u83B7\u53D6\u6570\u636E\u6210\u529F====");
            activity.isLoading = false;
            activity.pendingMarkRead = true;
            // `orders` holds only this page; earlier pages stay in the adapter, which addOrders
            // appends to.
            activity.orders.clear();
            // Only the first page replaces and fills the cache. Later pages go to the adapter
            // only.
            if(activity.pageOffset == 0)
                activity.orderCache = new AddressListHolder();
            JSONObject jsonobject1 = jsonobject.getJSONObject("result");
            jsonarray = null;
            if(!jsonobject1.isNull("unfinished"))
                jsonarray = jsonobject1.optJSONArray("unfinished");
            jsonarray1 = null;
            if(!jsonobject1.isNull("history"))
                jsonarray1 = jsonobject1.optJSONArray("history");
            // Unfinished orders get channel 1 and history orders get channel 3.
            if(jsonarray != null && jsonarray.length() > 0) {
                for(int k = 0; k < jsonarray.length(); k++)
                    if(jsonarray.getJSONObject(k) != null) {
                        OrderEntity orderentity1 = OrderEntity.fromJsonWithChannel(jsonarray.getJSONObject(k), 1);
                        LogUtils.logWithCaller("orderid", (new StringBuilder("==serviceOrderId==")).append(orderentity1.serviceOrderId).toString());
                        // On the first page, the first unfinished entry starts selected.
                        if(k == 0 && activity.pageOffset == 0)
                            orderentity1.isSelected = true;
                        else
                            orderentity1.isSelected = false;
                        if(activity.pageOffset == 0)
                            activity.orderCache.addresses.add(orderentity1);
                        activity.orders.add(orderentity1);
                    }

            }
            if(jsonarray1 != null && jsonarray1.length() > 0) {
                for(int i1 = 0; i1 < jsonarray1.length(); i1++)
                    if(jsonarray1.getJSONObject(i1) != null) {
                        OrderEntity orderentity = OrderEntity.fromJsonWithChannel(jsonarray1.getJSONObject(i1), 3);
                        LogUtils.logWithCaller("orderid", (new StringBuilder("==serviceOrderId==")).append(orderentity.serviceOrderId).toString());
                        OrderEntity orderentity3 = null;
                        // On the first page, an otherwise empty channel-4 entry goes in front of
                        // the first history row and takes the selection.
                        if(i1 == 0 && activity.pageOffset == 0) {
                            orderentity3 = new OrderEntity();
                            orderentity3.channel = 4;
                            orderentity3.isSelected = true;
                            orderentity.isSelected = false;
                        } else {
                            orderentity.isSelected = false;
                        }
                        if(activity.pageOffset == 0) {
                            if(orderentity3 != null)
                                activity.orderCache.historyAddresses.add(orderentity3);
                            activity.orderCache.historyAddresses.add(orderentity);
                        }
                        if(orderentity3 != null)
                            activity.orders.add(orderentity3);
                        activity.orders.add(orderentity);
                    }

            }else{
                // Shown whenever history is missing or empty, even if unfinished orders arrived.
                activity.showToastOnUiThread("没有更多行程啦");
            }
            if(activity.pageOffset == 0)
            {
                // Unfinished count plus 2 rows can't swipe. For example, 3 unfinished orders block
                // swiping on the first 5 rows.
                activity.listView.setCannotSwipeCount(activity.orderCache.addresses.size() + 2);
                LogUtils.logWithCaller("delorder", (new StringBuilder("=====")).append(activity.orderCache.addresses.size()).append("2").toString());
                // The first page clears the adapter before addOrders, so a refresh replaces the
                // list instead of doubling it.
                activity.adapter.getOrders().clear();
                activity.adapter.notifyDataSetChanged();
                ZentafenApplication.getInstance().writeCache(activity.orderCache, activity.cacheKey);
            }
            activity.adapter.addOrders(activity.orders);
            activity.refreshData();
            activity.listView.setPullLoadEnable(activity.orders.size() > 0);
            MyOrderActivity myorderactivity = activity;
            // pageOffset only advances after a page parsed without exception. A failure earlier
            // leaves it unchanged, so the next request asks for the same page.
            myorderactivity.pageOffset = 1 + myorderactivity.pageOffset;
            // The empty view depends on all orders across pages, not just this page.
            if(activity.adapter.getOrders().size() == 0)
            {
                activity.emptyText.setVisibility(View.VISIBLE);
                activity.listContainer.setVisibility(View.GONE);
            }
            LogUtils.logWithCaller("cache_hascode", (new StringBuilder("==mBOrderEntityV2s.size()==")).append(activity.orders.size()).append("==offsetBussines==").append(activity.pageOffset).toString());
        }
        catch(JSONException jsonexception1)
        {
            activity.refreshData();
            activity.listView.setPullLoadEnable(true);
            LogUtils.error(MyOrderActivity.TAG, jsonexception1.toString());
            jsonexception1.printStackTrace();
            activity.isLoading = false;
            LogUtils.logWithCaller("cache_hascode", "====\u7F51\u7EDC\u83B7\u53D6\u6570\u636E\u89E3\u6790\u5931\u8D25====");
            activity.showToastOnUiThread(ZentafenApplication.getInstance().getString(com.zentafen.androiddrive.R.string.loading_failed));
        }
        catch(NullPointerException nullpointerexception)
        {
            // A NullPointerException only resets the loading state, with no toast.
            activity.isLoading = false;
            activity.refreshData();
            activity.listView.setPullLoadEnable(true);
        }
    }

    /**
     * Transport failure: same reset as a non-200 code, with the loading-failed toast.
     */
    @Override
    public void onError(int i, String s) {
        activity.isLoading = false;
        DialogFacade.dismissAllDialogs();
        activity.refreshData();
        activity.listView.setPullLoadEnable(true);
        activity.showToastOnUiThread(ZentafenApplication.getInstance().getString(com.zentafen.androiddrive.R.string.loading_failed));
    }
}
