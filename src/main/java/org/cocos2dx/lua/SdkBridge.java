/*
 * Every entry point queues one SdkManager call onto the UI thread, and every result method queues
 * one Lua global call onto the GL thread. So neither side runs on the thread that called it, and
 * each call returns before its work is done. Both paths read AppActivity.s_appActiviy when they
 * are called, so they need a created AppActivity. The SdkCall interface lets the entries whose
 * manager method parses JSON throw JSONException into one shared catch.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;

/**
 * Both directions between the Lua game and SdkManager. Results reach the Lua global functions of
 * the same names on the GL thread as "code#data"; Lua calls the static entries, which run on the
 * UI thread.
 */
public class SdkBridge {
    private interface SdkCall {
        void run(SdkManager sdkManager) throws JSONException;
    }

    /**
     * Lua receives the enum's ordinal, so reordering SdkCode's constants changes the numbers Lua
     * sees. The tests expect 0 for a successful init and 2 for a cancelled login.
     */
    public static void sdkInitResult(SdkManager.SdkCode code, String data) {
        callLua("sdkInitResult", code.ordinal(), data);
    }

    public static void sdkLoginResult(SdkManager.SdkCode code, String data) {
        callLua("sdkLoginResult", code.ordinal(), data);
    }

    public static void sdkLogoutResult(SdkManager.SdkCode code, String data) {
        callLua("sdkLogoutResult", code.ordinal(), data);
    }

    /**
     * Takes a raw int instead of an SdkCode. It calls the Lua function whose name lacks the native
     * prefix.
     */
    public static void nativeSdkGetProductResult(int code, String data) {
        callLua("sdkGetProductResult", code, data);
    }

    private static void callLua(final String function, int code, String data) {
        // Example: code 0 with data {} gives 0#{}, and null data gives 0#null by string
        // concatenation. data is not escaped, so only the first # separates the code from the
        // data.
        final String value = code + "#" + data;
        // function and value are final so the runnable can capture them. The Lua call happens
        // later on the GL thread, after this method has returned.
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, value);
            }
        });
    }

    private static void callSdk(final SdkCall call) {
        // The activity is read on the calling thread, but m_sdkManager is read only when the
        // runnable runs on the UI thread.
        final AppActivity activity = AppActivity.s_appActiviy;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    call.run(activity.m_sdkManager);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void init() {
        callSdk(new SdkCall() {
            @Override
            public void run(SdkManager sdkManager) {
                sdkManager.init();
            }
        });
    }

    public static void login() {
        callSdk(new SdkCall() {
            @Override
            public void run(SdkManager sdkManager) {
                sdkManager.login();
            }
        });
    }

    public static void logout() {
        callSdk(new SdkCall() {
            @Override
            public void run(SdkManager sdkManager) {
                sdkManager.logout();
            }
        });
    }

    /**
     * param is a JSON string that SdkManager.recharge parses on the UI thread. A parse failure
     * ends in callSdk's catch.
     */
    public static void recharge(final String param) {
        callSdk(new SdkCall() {
            @Override
            public void run(SdkManager sdkManager) throws JSONException {
                sdkManager.recharge(param);
            }
        });
    }

    public static void getProductItems() {
        callSdk(new SdkCall() {
            @Override
            public void run(SdkManager sdkManager) {
                sdkManager.getProductItems();
            }
        });
    }

    public static void submitRoleData(final String param) {
        callSdk(new SdkCall() {
            @Override
            public void run(SdkManager sdkManager) throws JSONException {
                sdkManager.submitRoleData(param);
            }
        });
    }

    public static void showFloatView() {
        callSdk(new SdkCall() {
            @Override
            public void run(SdkManager sdkManager) {
                sdkManager.showFloatView();
            }
        });
    }

    public static void closeFloatView() {
        callSdk(new SdkCall() {
            @Override
            public void run(SdkManager sdkManager) {
                sdkManager.closeFloatView();
            }
        });
    }
}
