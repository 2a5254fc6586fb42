/*
 * Task that reads one user's saved UserSession from the application cache under the key userinfo_
 * followed by the user id (for example, userinfo_42 for id 42) and makes it the current instance;
 * a missing entry leaves the current session unchanged.
 */
package com.zentafen.androiddrive;

import com.zentafen.androiddrive.business.model.UserSession;

class UserInfoLoader implements Runnable {
    final ZentafenApplication app;
    private final String userId;

    UserInfoLoader(ZentafenApplication application, String userId) {
        app = application;
        this.userId = userId;
    }

    @Override
    public void run() {
        UserSession userSession = (UserSession) app.readCache(String.format("userinfo_%s", userId));
        if (userSession != null) {
            UserSession.setInstance(userSession);
        }
    }
}
