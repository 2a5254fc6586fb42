/*
 * Result listener for HttpTask: an error code with message, or parsed JSON with a status.
 */
package com.zentafen.androiddrive.service;

import org.json.JSONObject;

/**
 * 
 * 功能描述: server response callback
 */
public interface ResponseCallback {

    void onError(int errorCode, String errorMsg);

    void onSuccess(JSONObject response, int status);
}
