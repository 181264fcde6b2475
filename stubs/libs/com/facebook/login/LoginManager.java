// Stand-in for the Facebook login SDK (a sign-in service), which can't be had here: keeps whether the user signed out.
package com.facebook.login;

public class LoginManager {
    private static LoginManager instance;
    private boolean loggedOut;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        loggedOut = true;
    }
}
