/*
 * Callback for the service's order-detail request. A 200 response parses "result" into an event
 * entity. A 404 response builds an empty entity with event type 998. Either entity goes into a
 * Bundle under the entity class's simple name and is sent to the service handler as message 10002,
 * so the handler reads both cases the same way. Other codes and failures are only logged.
 */
package com.zentafen.androiddrive;

import android.os.Bundle;
import android.os.Message;

import com.zentafen.androiddrive.business.model.NowEventEntity;
import com.zentafen.androiddrive.request.task.ExtraFieldRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes the fetched event to the service handler, or one with type 998 on 404.
 */
class OrderDetailCallback implements ExtraFieldRequestTask.ExtraTaskCallback {
    final ZentafenService service;

    OrderDetailCallback(ZentafenService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (result != null) {
            LogUtils.error(ZentafenService.TAG, "obj:" + result);
            try {
                int retCode;
                // A null or missing ret_code becomes 0 and matches neither branch.
                if (result.isNull("ret_code")) {
                    retCode = 0;
                } else {
                    retCode = result.getInt("ret_code");
                }
                if (retCode == 200) {
                    if (result != null) {
                        // getJSONObject throws when "result" is missing. The catch then prints the
                        // exception and no message is sent.
                        NowEventEntity detail = NowEventEntity.parse(
                                result.getJSONObject("result"));
                        // obtainMessage takes a pooled Message whose target is already the service
                        // handler.
                        Message message = service.handler.obtainMessage();
                        message.what = 10002;
                        Bundle bundle = new Bundle();
                        // The key is the entity class's simple name, so the receiving side must
                        // read the entity back under that same key.
                        bundle.putSerializable(
                                NowEventEntity.class.getSimpleName(), detail);
                        message.setData(bundle);
                        service.handler.sendMessage(message);
                    }
                } else if (retCode == 404) {
                    NowEventEntity detail = new NowEventEntity();
                    detail.setEventType(998);
                    Message message = service.handler.obtainMessage();
                    message.what = 10002;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(
                            NowEventEntity.class.getSimpleName(), detail);
                    message.setData(bundle);
                    service.handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        LogUtils.error(ZentafenService.TAG, "errorCode:" + errorCode + "; errorMsg:" + errorMsg);
    }
}
