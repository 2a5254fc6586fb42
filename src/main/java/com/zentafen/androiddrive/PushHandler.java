/*
 * Handler that runs push events for ZentafenService on the looper it was created on, choosing the
 * action by message code. Code 10000 carries a push user id for device registration, 10001 a JSON
 * array whose items go one by one to the service, and 10002 a NowEventEntity in the message Bundle
 * for order-event handling. Other codes are ignored. PushReceiver posts the 10000 messages.
 */
package com.zentafen.androiddrive;

import android.os.Handler;
import android.os.Message;

import com.zentafen.androiddrive.business.model.NowEventEntity;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushHandler extends Handler {
    final ZentafenService service;

    PushHandler(ZentafenService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                if (msg.obj != null) {
                    // obj is converted with toString, so any non-null object is accepted as the
                    // id.
                    String baiduId = msg.obj.toString();
                    LogUtils.error(ZentafenService.TAG, "userId:" + baiduId);
                    service.registerDevice(baiduId);
                }
                break;

            case 10001:
                JSONArray result = (JSONArray) msg.obj;
                try {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject msgItem = result.getJSONObject(i);
                        // A JSONException on one item ends the loop, so items after it are not
                        // handled.
                        service.handleMessage(msgItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 10002:
                // The entity is read from the Bundle under the simple class name, so senders must
                // store it under that same key.
                NowEventEntity event = (NowEventEntity) msg.getData().getSerializable(NowEventEntity.class.getSimpleName());
                service.handleOrderEvent(event, service);
                break;

            default:
                break;
        }
    }
}
