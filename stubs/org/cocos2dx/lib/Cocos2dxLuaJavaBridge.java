// Stand-in for the Cocos2d-x engine's Lua bridge, which no registry serves. No Lua runs here:
// each call logs the function and the value it would pass to Lua, and returns 0.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "function " + luaFunctionId + ": " + value);
        // In Cocos2d-x these bridge methods are native and return what the Lua function gives
        // back.
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d(TAG, luaFunctionName + ": " + value);
        return 0;
    }
}
