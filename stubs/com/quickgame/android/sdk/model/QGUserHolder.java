// Stand-in for the QuickGame SDK's login state, which no registry serves; 1 means signed in.
package com.quickgame.android.sdk.model;

public class QGUserHolder {
    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
