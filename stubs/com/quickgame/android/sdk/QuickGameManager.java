// Stand-in for the QuickGame sign-in and billing SDK, which no registry serves. Init succeeds,
// login signs in a guest made on this device, pay always answers unpaid, and the other calls are
// logged so that a run shows they arrived.
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stands in for the QuickGame SDK singleton. Unlike the SDK, which keeps the bind callback to
 * report account-binding changes, setUserBindCallback here only logs and drops it, so
 * onBindInfoChanged and onexitUserCenter are never called. init reports success at once, on the
 * calling thread, before it returns. login reuses the uid stored under "guest_uid" in
 * SharedPreferences but makes a new token on every call.
 */
public class QuickGameManager {
    public static final String TAG = "QuickGame";
    private static final int LOGIN_SUCCESS = 1;
    private static QuickGameManager instance = null;

    private SDKCallback sdkCallback = null;
    private QGUserData user = null;

    public interface SDKCallback {
        void onInitFinished(boolean isSuccess);

        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onLogout();

        void onGooglePlaySub(String goodsId, String orderId, boolean isAutoRenewing, boolean isAcknowledged);
    }

    public interface QGUserBindCallback {
        void onBindInfoChanged(String loginType, boolean isBindFacebook, boolean isBindGoogle, boolean isBindLine,
                               boolean isBindFacebookAccount, boolean isBindApple, boolean isBindSingapore);

        void onexitUserCenter();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String orderId, String orderNo, String extra, String purchaseToken);

        void onPayFailed(String orderId, String orderNo, String error);

        void onPayCancel(String orderId, String orderNo, String error);
    }

    public static synchronized QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }
        return instance;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        Log.i(TAG, "init " + productCode);
        sdkCallback = callback;
        sdkCallback.onInitFinished(true);
    }

    public void setUserBindCallback(QGUserBindCallback callback) {
        Log.i(TAG, "setUserBindCallback");
    }

    public void login(Activity activity) {
        if (sdkCallback == null) {
            Log.w(TAG, "login before init");
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
        String uid = preferences.getString("guest_uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            preferences.edit().putString("guest_uid", uid).apply();
        }
        user = new QGUserData(uid, UUID.randomUUID().toString(), true);
        Log.i(TAG, "login guest " + uid);
        sdkCallback.onLoginFinished(user, new QGUserHolder(LOGIN_SUCCESS));
    }

    public QGUserData getUser() {
        return user;
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout " + (user == null ? "" : user.getUid()));
        user = null;
        if (sdkCallback != null) {
            sdkCallback.onLogout();
        }
    }

    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
        Log.i(TAG, "pay " + orderInfo + " " + roleInfo);
        callback.onPayFailed(orderInfo.getProductOrderId(), "", "no billing service");
    }

    public void updateRoleInfo(boolean isCreateRole, QGRoleInfo roleInfo) {
        Log.i(TAG, "updateRoleInfo " + isCreateRole + " " + roleInfo);
    }

    public void submitRoleInfo(String uid, QGRoleInfo roleInfo) {
        Log.i(TAG, "submitRoleInfo " + uid + " " + roleInfo);
    }

    public void showFloatView(Activity activity) {
        Log.i(TAG, "showFloatView");
    }

    public void closeFloatView(Activity activity) {
        Log.i(TAG, "closeFloatView");
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }
}
