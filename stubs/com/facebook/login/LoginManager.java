// Stand-in for the Facebook SDK's LoginManager (a sign-in service, not reachable here): no one is
// ever signed in to Facebook, so signing out has nothing to clear.
package com.facebook.login;

public final class LoginManager {

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
    }
}
