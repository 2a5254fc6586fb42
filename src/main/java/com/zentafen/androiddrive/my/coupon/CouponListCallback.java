/*
 * Applies one page of coupon results to CouponActivity. Both outcomes first clear the loading
 * flag, dismiss dialogs and stop the list's refresh and load-more animations, so the next request
 * can start. On success it reads result.count and result.list, replaces the coupons on page 1 or
 * appends on later pages, and advances the page. It then chooses among the list, no-data and
 * network-error views. A failure shows the error view only when no coupons are held; otherwise it
 * keeps the list and shows a toast.
 */
package com.zentafen.androiddrive.my.coupon;

import android.view.View;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CouponEntry;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CouponListCallback implements HttpRequestTask.HttpTaskCallback {

    final CouponActivity activity;

    CouponListCallback(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
    	
    	
    	// Load-more is turned back on whenever coupons are already held; the success path below
    	// may turn it off again.
    	if(activity.coupons.size()!=0)
    		activity.listView.setPullLoadEnable(true);
    	
    	activity.loading = false;
    	DialogFacade.dismissAllDialogs();
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        try
        {
            // A missing or null result, count or list leaves the screen as it is, apart from the
            // resets above.
            JSONObject result = json.isNull("result")
                    ? null
                    : json.getJSONObject("result");
            if (result != null && !result.isNull("count")
                    && !result.isNull("list")) {
                JSONArray list = result.optJSONArray("list");
                if (list != null) {
                	// 拿到数据
                    List<CouponEntry> coupons = CouponEntry.parseList(result.getJSONArray("list"));
                    // The list header shows the local time of this reply, formatted as yyyy-MM-dd
                    // HH:mm.
                    activity.listView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    // 当前列表为空
                    if (coupons.size() == 0) {
                        // An empty page turns load-more off. On page 1 the old coupons are
                        // cleared, so a refresh that returns nothing empties the screen; on later
                        // pages the coupons already held stay visible.
                        activity.listView.setPullLoadEnable(false);
                        if (activity.page == 1) {
                            activity.coupons.clear();
                            activity.adapter.notifyDataSetChanged();
                        }
                        
                        if (activity.coupons.size() == 0) {
                        	activity.noDataLayout.setVisibility(View.VISIBLE);
                            activity.listView.setVisibility(View.GONE);
                            activity.netErrorLayout.setVisibility(View.GONE);
                        }
                        else {
                        	activity.noDataLayout.setVisibility(View.GONE);
                            activity.netErrorLayout.setVisibility(View.GONE);
                            activity.listView.setVisibility(View.VISIBLE);
                        }
                    }

                    // 不为空则刷新 item
                    else {
                        // Example: count 25. Page 1 brings 10, so 10 < 25, load-more turns on and
                        // page becomes 2. Pages 2 and 3 bring 10 and 5, so the held total reaches
                        // 25 == 25, load-more turns off and page becomes 4. If more coupons are
                        // held than count, neither branch runs and page stays put.
                        if (activity.page == 1) {
                            activity.coupons.clear();
                        }
                        activity.coupons.addAll(coupons);
                        activity.adapter.notifyDataSetChanged();
                        int count = result.getInt("count");
                        if (activity.coupons.size() < count) {
                            activity.listView.setPullLoadEnable(true);
                            activity.page++;
                        } else if (activity.coupons.size() == count) {
                            activity.listView.setPullLoadEnable(false);
                            activity.page++;
                        }
                        
                        // 如果 list 中没有优惠券，则显示没有优惠券
                        if (activity.coupons.size() == 0) {
                            activity.noDataLayout.setVisibility(View.VISIBLE);
                            activity.listView.setVisibility(View.GONE);
                            activity.netErrorLayout.setVisibility(View.GONE);
                        }
                        else {
                            activity.noDataLayout.setVisibility(View.GONE);
                            activity.netErrorLayout.setVisibility(View.GONE);
                            activity.listView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, String content) {
    	
    	if(activity.coupons.size()!=0)
    		activity.listView.setPullLoadEnable(true);
    	
    	activity.loading = false;
    	DialogFacade.dismissAllDialogs();
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        // With nothing loaded, the retry layout replaces the list; clicking it calls loadCoupons
        // again.
        if (activity.coupons.size() == 0) {
        	activity.noDataLayout.setVisibility(View.GONE);
            activity.netErrorLayout.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        }
        else {
        	activity.noDataLayout.setVisibility(View.GONE);
            activity.netErrorLayout.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            activity.showToast(activity.getString(R.string.net_unknown_error));
        }
    }
}
