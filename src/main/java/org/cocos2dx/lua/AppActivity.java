/*
 * Hosts the Cocos2d-x engine's activity and passes each lifecycle, activity-result and permission
 * callback to one SdkManager, always after the engine's own handling. onCreate stores the instance
 * in the static s_appActiviy, which SdkBridge and hideGameLoading read. Those static entries
 * therefore need an AppActivity to have been created first, and each later onCreate replaces the
 * stored instance. A GameLoading view is shown at once and stays until hideGameLoading is called.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The native game's activity: the Cocos2d-x engine runs the Lua game, SdkManager bridges it to the
 * SDKs, and GameLoading covers the game until the Lua game hides it.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity s_appActiviy = null;

    SdkManager m_sdkManager = null;
    private GameLoading m_gameLoading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_appActiviy = this;
        m_sdkManager = new SdkManager(this, savedInstanceState);
        // The manager must exist before onStart, because every forwarding method below
        // dereferences m_sdkManager without a check.
        m_gameLoading = new GameLoading(this, "");
        m_gameLoading.show();
    }

    public FrameLayout getRootView() {
        return mFrameLayout;
    }

    /**
     * Called by the Lua game once its first scene is up.
     */
    public static void hideGameLoading() {
        // Goes through s_appActiviy, so it acts on the most recently created activity and throws a
        // NullPointerException if none has been created yet.
        s_appActiviy.m_gameLoading.hide();
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_sdkManager.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_sdkManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_sdkManager.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_sdkManager.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_sdkManager.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        m_sdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        m_sdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
