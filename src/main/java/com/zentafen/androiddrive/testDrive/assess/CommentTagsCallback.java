/*
 * Receives the comment tag list from the server, caches it in the default preferences under
 * "comment_tag" together with the version it was requested for, and hands it to the activity for
 * display; a bad code or a failed request shows the empty page.
 */
package com.zentafen.androiddrive.testDrive.assess;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;

import org.json.JSONObject;

class CommentTagsCallback implements HttpRequestTask.HttpTaskCallback {
    final TestDriveCommentActivity activity;
    private final String tagVersion;

    CommentTagsCallback(TestDriveCommentActivity activity, String tagVersion) {
        this.activity = activity;
        this.tagVersion = tagVersion;
    }

    @Override
    public void onSuccess(JSONObject response, int code) {
        DialogFacade.dismissAllDialogs();
        // A missing ret_code defaults to 0 and so takes the empty-page branch.
        if (response.optInt("ret_code", 0) != 200) {
            activity.showEmptyState();
        } else {
            String jsonString = response.optJSONArray("result").toString();
            ZentafenApplication.getInstance().getDefaultPrefs().edit().putString(
                    "comment_tag", jsonString).commit();
            ZentafenApplication.getInstance().setLocalCommentTagVersion(tagVersion);
            activity.showComments(jsonString);
        }
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        DialogFacade.dismissAllDialogs();
        activity.showEmptyState();
    }
}
