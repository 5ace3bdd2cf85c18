/*
 * Bridges the Lua game to a login and payment SDK, an ad mediation SDK and an attribution SDK,
 * forwarding the activity's lifecycle calls to them. Lua-facing methods such as login, recharge
 * and submitRoleData turn JSON strings from the game into SDK calls. Login, logout and init
 * results come back through SdkBridge. Rewarded-video events go back to Lua directly through
 * Cocos2dxLuaJavaBridge, using the callback handle and ad index stored by the last
 * showRewardedVideo call. init must run before login or payment, and it also starts the ad SDK
 * through initAd.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    /**
     * Result codes handed to SdkBridge; kNone is what every success path sends, and each other
     * value marks one failed operation.
     */
    enum SdkCode {
        kNone,
        kInitFailed,        // 初始化失败
        kLoginFailed,       // 登录失败
        kLogoutFailed,      // 登出失败
        kRechargeFailed,    // 充值失败
        kGetProduct,        // 获取商品
    };

    /**
     * Used only to reach the application context for AppsFlyer events; every other SDK call goes
     * through the static AppActivity.s_appActiviy.
     */
    private AppActivity m_appActivity = null;
    private Bundle m_savedInstanceState = null;
    private long m_startTime = 0;
    /**
     * Set only when the login SDK reports a successful init; onResume checks it before forwarding
     * to QuickGameManager.
     */
    private boolean m_isInit = false;
    private boolean m_isLoging = false;
    private boolean m_isLogined = false;

    public static String TAG = "cocos2dx";


    /**
     * Lua function handle that every rewarded-video callback invokes; it is static and overwritten
     * by each showRewardedVideo call, so it is 0 until the first call.
     */
    static int luaFuncCallback;
    /**
     * Ad index echoed back to Lua in the close, reward and failed messages; each showRewardedVideo
     * call replaces it, including with "-1".
     */
    static String AdIdx = "-1";

    /**
     * QuickGameManager.onCreate is forwarded when this object is built, so it reaches the SDK
     * before init registers its callbacks.
     */
    public SdkManager(AppActivity appActivity, Bundle savedInstanceState)
    {
        m_appActivity = appActivity;
        m_savedInstanceState = savedInstanceState;

        QuickGameManager.getInstance().onCreate(appActivity);
    }

    /**
     * Registers the login SDK's result callback and its account-binding callback, then starts the
     * ad SDK; Lua only learns the outcome later, through sdkInitResult.
     */
    public void init()
    {
        Log.i(TAG, "sdk init");
        String[] PERMISSIONS_STORAGE = {
                "android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        QuickGameManager.getInstance().init(AppActivity.s_appActiviy,"YOUR_QUICKGAME_PRODUCT_CODE",
                new QuickGameManager.SDKCallback() {

                    @Override
                    public void onInitFinished(boolean isSuccess) {
                        // init回调
                        if (isSuccess){
                            // Set before the result is reported, so by the time Lua hears of
                            // success, onResume will already forward to the SDK.
                            m_isInit = true;
                            SdkBridge.sdkInitResult(SdkCode.kNone, "");
                        }else {
                            SdkBridge.sdkInitResult(SdkCode.kInitFailed, "");
                        }
                    }
                    // A state code of 1 counts as success and any other value reports kLoginFailed
                    // with empty data.
                    @Override
                    public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {
                        // login回调，状态码1表示登录成功
                        if (userHolder.getStateCode() == 1) {
                            String userId = userData.getUid();
                            String displayUid = userData.getdisplayUid();
                            String userToken =  userData.getToken();
                            final boolean isGuest = userData.isGuest();
                            //玩家登录成功 将userToken及userId传给游戏
                            JSONObject obj;
                            try{
                                // The data sent to Lua is a JSON object with two keys, for example
                                // {"sdkuid":"123","token":"abc"}; displayUid and isGuest are read
                                // but not included.
                                obj = new JSONObject();
                                obj.put("sdkuid", String.valueOf(userId));
                                obj.put("token", userToken);
                                String sdkData = obj.toString();
                                SdkBridge.sdkLoginResult(SdkCode.kNone, sdkData);
                            }catch (JSONException e)
                            {
                                // If building the JSON throws, the exception is only printed and
                                // sdkLoginResult is not called for this login.
                                e.printStackTrace();
                            }
                        } else {
                            SdkBridge.sdkLoginResult(SdkCode.kLoginFailed, "");
                        }
                    }

                    @Override
                    public void onLogout() {
                        // logout 回调
                        SdkBridge.sdkLogoutResult(SdkCode.kNone, "");
                    }

                    @Override
                    public void onGooglePlaySub(String s, String s1, boolean b, boolean b1) {
                    }
                });

        // Only the Facebook flag is acted on, and only by logging; the other binding flags and
        // loginType are ignored.
        QuickGameManager.getInstance().setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override
            public void onBindInfoChanged(String loginType, final boolean isBindFacebook, final boolean isBindGoogle,
                                          final boolean isBindLine, final boolean isBindFaceboolAccount, final boolean isBindApple, final boolean isBindSingapore) {
                // 绑定或解绑定的回调
                if (isBindFacebook) {
                    Log.d("mainActivity", "绑定facebook");
                } else {
                    Log.d("mainActivity","解绑facebook");
                }
            }

            @Override
            public void onexitUserCenter() {
                Log.d("mainActivity", "退出用户中心");
            }
        });


        // Runs last, so the ad SDK starts after the login SDK's callbacks are in place.
        initAd();
    }

    public void loadRoleData(String roleparam) throws JSONException
    {

    }

    public void login()
    {
        Log.i(TAG, "-----------------------------sdk login-------------------------------------");
        QuickGameManager.getInstance().login(AppActivity.s_appActiviy);
    }

    public void logout()
    {
        QuickGameManager.getInstance().logout(AppActivity.s_appActiviy);
    }

    public void switchAccount()
    {

    }

    public void exit()
    {
        Log.i(TAG, "-------------exit-------------");
    }

    /**
     * Expects a JSON object with serverId, serverName, roleName, roleId, roleLevel, price, extra,
     * productName, orderId, productId and vip; org.json's getString and getInt throw JSONException
     * to the caller if any key is missing or not convertible.
     */
    public void recharge(String param) throws JSONException
    {
        Log.i(TAG, param);
        JSONObject json = new JSONObject(param);

        String serverId     = json.getString("serverId");
        String serverName   = json.getString("serverName");
        String roleName     = json.getString("roleName");
        String roleId       = json.getString("roleId");
        int roleLevel       = json.getInt("roleLevel");
        int cents           = json.getInt("price");
        String purchaseData = json.getString("extra");
        String productName  = json.getString("productName");
        String gameOrderId  = json.getString("orderId");
        String productId    = json.getString("productId");
        int vipLevel        = json.getInt("vip");

        QGOrderInfo orderInfo = new QGOrderInfo();

        orderInfo.setOrderSubject(productName);
        orderInfo.setProductOrderId(gameOrderId);
        orderInfo.setExtrasParams(purchaseData);
        orderInfo.setGoodsId(productId);
        // price arrives in cents and becomes a float amount in dollars: 499 becomes 4.99f, and
        // with the currency fixed to USD that is the price shown for the purchase.
        orderInfo.setAmount(cents/100.0f);
        orderInfo.setCallbackURL("");
        orderInfo.setSuggestCurrency("USD");
        orderInfo.setSkuType("inapp");

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleLevel(String.valueOf(roleLevel));
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setVipLevel(String.valueOf(vipLevel));
        // Each payment outcome is only logged with its order ids; none of them is passed back to
        // Lua or SdkBridge.
        QuickGameManager.getInstance().pay(AppActivity.s_appActiviy, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String orderId, String orderNo, String extra, String s2) {
                Log.i(TAG, "pay success, orderId = " + orderId + ", orderNo = " + orderNo + ",extra = " + extra);
            }

            @Override
            public void onPayFailed(String orderId, String orderNo, String error) {
                Log.i(TAG, "pay failed, orderId = " + orderId + ", orderNo = " + orderNo + ",error = " + error);
            }

            @Override
            public void onPayCancel(String orderId, String orderNo, String error) {
                Log.i(TAG, "pay cancel, orderId = " + orderId + ", orderNo = " + orderNo + ",error = " + error);
            }
        });
    }

    public void getProductItems(){
        // Answers at once with code 0 and an empty JSON object, without querying any product
        // catalog.
        SdkBridge.nativeSdkGetProductResult(0, "{}");
    }

    /**
     * Parses the role JSON and routes by its event name; every key read here, such as diamond and
     * guildId, must be present for every event or a JSONException is thrown before any SDK is
     * called.
     */
    public void submitRoleData(String roleparam) throws JSONException
    {
        Log.i(TAG, roleparam);
        JSONObject json = new JSONObject(roleparam);

        String event        = json.getString("event");
        String serverId     = json.getString("serverId");
        String serverName   = json.getString("serverName");
        String roleName     = json.getString("roleName");
        String roleId       = json.getString("roleId");
        int roleLevel       = json.getInt("roleLevel");
        int diamond         = json.getInt("diamond");
        String partyName    = json.getString("guildName");
        String partyId      = json.getString("guildId");
        int vipLvl          = json.getInt("vip");

        QGRoleInfo roleInfo = new QGRoleInfo();

        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(String.valueOf(roleLevel));
        roleInfo.setRoleName(roleName);

        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setVipLevel(String.valueOf(vipLvl));
        roleInfo.setRoleBalance(String.valueOf(diamond));
        roleInfo.setRolePartyName(partyName);

        // The purchase event only logs revenue to AppsFlyer and returns before submitRoleInfo, so
        // role data is not submitted for it.
        if(event.equals("500-third-sdk-pay"))
        {
            String purchaseData = json.getString("extra");
            // extra holds a second JSON string, which must itself contain orderId, price,
            // productName and productId.
            JSONObject order = new JSONObject(purchaseData);
            String gameOrderId  = order.getString("orderId");
            int cents           = order.getInt("price");
            String productName  = order.getString("productName");
            String productId    = order.getString("productId");

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_order_id", gameOrderId);
            // Revenue is derived from cents the same way as in recharge: a price of 1999 logs
            // 19.99 as af_revenue.
            eventValue.put("af_revenue", cents/100.0f);
            eventValue.put("af_content_type", productName);
            eventValue.put("af_content_id", productId);
            eventValue.put("af_currency", "USD");
            AppsFlyerLib.getInstance().logEvent(m_appActivity.getApplicationContext(), "af_purchase", eventValue);
            return;
        }
        else if(event.equals("040-enter_server"))
        {
            QuickGameManager.getInstance().updateRoleInfo(false,roleInfo);
        }
        else if(event.equals("041-enter_game"))
        {
            QuickGameManager.getInstance().updateRoleInfo(false,roleInfo);
        }
        else if(event.equals("0401-create_role"))
        {
            // The only event that passes true to updateRoleInfo; it also logs an AppsFlyer
            // af_create_role event keyed by the role id.
            QuickGameManager.getInstance().updateRoleInfo(true,roleInfo);
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_role_id", roleId);
            AppsFlyerLib.getInstance().logEvent(m_appActivity.getApplicationContext(), "af_create_role", eventValue);
        }
        else if(event.equals("042-player_level_up"))
        {
            QuickGameManager.getInstance().updateRoleInfo(false,roleInfo);
        }
        else if(event.equals("051-finished-new-player"))
        {
            // The tutorial event sends no QuickGame role update but still falls through to
            // submitRoleInfo below.
            AppsFlyerLib.getInstance().logEvent(m_appActivity.getApplicationContext(), "af_tutorial_completion", null);
        }

        // Reached for every event except the purchase event, including event names matched by no
        // branch, and uses the current SDK user's uid.
        QuickGameManager.getInstance().submitRoleInfo(QuickGameManager.getInstance().getUser().getUid(), roleInfo);
    }

    public void onStart()
    {
        QuickGameManager.getInstance().onStart(AppActivity.s_appActiviy);
    }
    public void onPause()
    {
        QuickGameManager.getInstance().onPause(AppActivity.s_appActiviy);
        // Pairs with IronSource.onResume in onResume; unlike the login SDK, the ad SDK is paused
        // and resumed whether or not init succeeded.
        IronSource.onPause(AppActivity.s_appActiviy);

    }

    public void onStop()
    {
        QuickGameManager.getInstance().onStop(AppActivity.s_appActiviy);
    }

    public void onResume()
    {
        // Guarded by m_isInit, so before a successful init the resume is not forwarded to the
        // login SDK, while onPause and onStop always are.
        if (m_isInit)
            QuickGameManager.getInstance().onResume(AppActivity.s_appActiviy);
        IronSource.onResume(AppActivity.s_appActiviy);
    }

    public void onSaveInstanceState(Bundle outState)
    {

    }

    public void onDestroy()
    {
        QuickGameManager.getInstance().onDestroy(AppActivity.s_appActiviy);

    }

    public void onBackPressed()
    {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwarded so that screens the login SDK starts for a result, such as login or payment,
        // can deliver their outcome.
        QuickGameManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent)
    {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results on to the login SDK.
        QuickGameManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {

    }

    public void onConfigurationChanged(Configuration newConfig)
    {

    }

    public void showFloatView()
    {
        QuickGameManager.getInstance().showFloatView(AppActivity.s_appActiviy);
    }

    public void closeFloatView()
    {
        QuickGameManager.getInstance().closeFloatView(AppActivity.s_appActiviy);
    }

    public void initAd() {
        // Every rewarded-video callback that reports to Lua sends a string "kind#value", where
        // kind is close, loaded, reward or failed.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("ad debug", "播放激励视频关闭");
                // Lua calls are posted to the engine's GL thread instead of being made on
                // whichever thread delivers the listener callback.
                AppActivity.s_appActiviy.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("ad debug", "播放激励视频成功 调用lua runOnGLThread " + luaFuncCallback + " close#" + AdIdx);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncCallback, "close#" + AdIdx);
                    }
                });
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(final boolean b) {
                AppActivity.s_appActiviy.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("ad debug", "激励视频加载成功 调用lua runOnGLThread" + b);
                        // Availability changes report the flag, for example "loaded#true", not the
                        // ad index, and may arrive before showRewardedVideo has stored a callback
                        // handle.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncCallback, "loaded#" + (b ? "true" : "false"));
                    }
                });
            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(final Placement placement) {
                Log.d("ad debug", "播放激励视频成功，获得奖励: " + placement.getPlacementName());
                AppActivity.s_appActiviy.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("ad debug", "播放激励视频成功 调用lua runOnGLThread" + luaFuncCallback + " " + placement.getRewardName());
                        // The reward message carries the stored ad index; the placement's reward
                        // name is only logged.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncCallback, "reward#" + AdIdx);
                    }
                });
            }

            @Override
            public void onRewardedVideoAdShowFailed(final IronSourceError ironSourceError) {
                Log.d("ad debug", "播放激励视频失败: " + ironSourceError.toString());
                AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed show reports "failed#" with the stored index, so Lua gets a
                        // failure message instead of waiting for a close.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncCallback, "failed#" + AdIdx);
                    }
                });
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
            }
        });

        // The interstitial and offerwall listeners only log or do nothing, so these ad units
        // report nothing to Lua.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Log.d("ad debug", "onInterstitialAdReady: ");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d("ad debug", "onInterstitialAdLoadFailed: ");
            }

            @Override
            public void onInterstitialAdOpened() {
                Log.d("ad debug", "onInterstitialAdOpened: ");
            }

            @Override
            public void onInterstitialAdClosed() {

            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onInterstitialAdClicked() {

            }

        });


        IronSource.setOfferwallListener(new OfferwallListener() {
            @Override
            public boolean onOfferwallAdCredited(int i, int i1, boolean b) {
                // Returning false tells the ad SDK that the credit was not accepted here.
                return false;
            }

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onOfferwallOpened() {

            }

            @Override
            public void onOfferwallShowFailed(IronSourceError ironSourceError) {

            }

            @Override
            public void onOfferwallClosed() {

            }

            @Override
            public void onOfferwallAvailable(boolean b) {
            }

        });

        // The listeners are registered before this call, so events from the four ad units it
        // starts already have receivers.
        IronSource.init(AppActivity.s_appActiviy, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);

        // Writes the ad SDK's integration check results to the log.
        IntegrationHelper.validateIntegration(AppActivity.s_appActiviy);
    }

    /**
     * Can be polled by the game to decide whether showRewardedVideo is worth calling; the answer
     * comes straight from IronSource.
     */
    public static boolean isRewardedVideoAvailable() {
        Log.d("ad debug", "isRewardedVideoAvailable");
        return IronSource.isRewardedVideoAvailable();
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return IronSource.isRewardedVideoPlacementCapped(placementName);
    }

    /**
     * adx_idx serves both as the placement name passed to IronSource and as the index echoed back
     * to Lua; results arrive later through the rewarded-video listener, not as a return value.
     */
    public static void showRewardedVideo(String adx_idx, int luacallback) {
        Log.d("ad debug", "播放激励视频 IronSource.showRewardedVideo" + adx_idx);
        // The handle and index are stored before the show call, so the listener callbacks it
        // triggers already see them; with "-1" they are still stored even though no ad is shown.
        luaFuncCallback = luacallback;
        AdIdx = adx_idx;
        // "-1" 表示没有可播放的广告位
        if (!adx_idx.equals("-1"))
            IronSource.showRewardedVideo(adx_idx);


    }
}
