// Stand-in for the QuickGame SDK's signed-in user, which no registry serves.
package com.quickgame.android.sdk.bean;

public class QGUserData {
    private final String uid;
    private final String token;
    private final boolean guest;

    public QGUserData(String uid, String token, boolean guest) {
        this.uid = uid;
        this.token = token;
        this.guest = guest;
    }

    public String getUid() {
        return uid;
    }

    public String getdisplayUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return guest;
    }
}
