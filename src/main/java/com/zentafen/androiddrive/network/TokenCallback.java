/*
 * Receives the client-credentials token response requested by ApiClient.requestClientToken and
 * copies its token fields into the application singleton.
 */
package com.zentafen.androiddrive.network;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback implements HttpRequestTask.HttpTaskCallback {
    /**
     * Failures are ignored, so the stored tokens keep their previous values.
     */
    @Override
    public void onFailure(int statusCode, String message) {

    }

    @Override
    public void onSuccess(JSONObject json, int statusCode) {
        try {
            // Missing or null fields default to "" or 0. All four values are stored only when an
            // access token came back. An empty refresh_token is still stored, which sends the next
            // refreshToken call down the client-credentials path again.
            String CredentialsToken = json.isNull("access_token") ? "" : json.getString("access_token");
            String RefreshsToken = json.isNull("refresh_token") ? "" : json.getString("refresh_token");
            String TokenType = json.isNull("token_type") ? "" : json.getString("token_type");
            long ExpiresIn = json.isNull("expires_in") ? 0 : json.getLong("expires_in");
            if (!"".equals(CredentialsToken)) {
                ZentafenApplication.getInstance().setAccessToken(CredentialsToken);
                ZentafenApplication.getInstance().setRefreshToken(RefreshsToken);
                ZentafenApplication.getInstance().setTokenType(TokenType);
                ZentafenApplication.getInstance().setExpiresIn(ExpiresIn);
                LogUtils.debug("menu", "---CredentialsToken updated");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
