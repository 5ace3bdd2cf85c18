/*
 * Robolectric tests that call SdkBridge's static entries as the Lua game does and check three
 * outputs. The first is Lua calls, read from the Cocos2dxLuaJavaBridge tag as "function:
 * code#data". The second is QuickGame calls, read from its TAG. The third is AppsFlyer events,
 * counted under its tag. setUp creates an AppActivity so that s_appActiviy and its SdkManager
 * exist, then runs init, whose result is the first Lua call in every test. logs idles the main
 * looper before reading, so anything the entries posted there has already run.
 */
package org.cocos2dx.lua;

import static com.jalrevio.fr.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK bridge called as the Lua game calls it, through SdkBridge's static entries. */
@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    private static final String LUA = "Cocos2dxLuaJavaBridge";
    private static final String APPSFLYER = "AppsFlyer_6.12.2";
    /**
     * Shared role fields, left without braces so each test can add its own keys. roleLevel and vip
     * are numbers; the rest are strings.
     */
    private static final String ROLE = "\"serverId\":\"s1\",\"serverName\":\"North\",\"roleName\":\"Ann\","
            + "\"roleId\":\"r9\",\"roleLevel\":12,\"vip\":3";

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        SdkBridge.init();
    }

    private static List<String> quickGameLogs(String prefix) {
        List<String> found = new ArrayList<String>();
        // Keeps, in log order, only the QuickGame messages that start with prefix.
        for (String message : logs(QuickGameManager.TAG)) {
            if (message.startsWith(prefix)) {
                found.add(message);
            }
        }
        return found;
    }

    @Test
    public void initReportsSuccessToLuaAndSetsUpAds() {
        assertTrue(logs(LUA).contains("sdkInitResult: 0#"));
        assertTrue(logs(LUA).contains("function 0: loaded#true"));
        // Available here because the logs calls above idled the looper that delivers the load.
        assertTrue(SdkManager.isRewardedVideoAvailable());
    }

    @Test
    public void loginLogoutAndProductsReachLua() throws Exception {
        SdkBridge.login();
        SdkBridge.logout();
        SdkBridge.getProductItems();

        List<String> lua = logs(LUA);
        // Index 1, because index 0 is init's result from setUp.
        String login = lua.get(1);
        assertTrue(login.startsWith("sdkLoginResult: 0#"));
        JSONObject user = new JSONObject(login.substring("sdkLoginResult: 0#".length()));
        assertEquals(36, user.getString("sdkuid").length());
        assertEquals(36, user.getString("token").length());
        assertEquals(Arrays.asList("sdkLogoutResult: 0#", "sdkGetProductResult: 0#{}"), lua.subList(2, 4));
    }

    @Test
    public void aCancelledLoginReachesLuaAsLoginFailed() throws Exception {
        // Reads the callback SdkManager registered from QuickGameManager's private sdkCallback
        // field, so the test can report a login outcome directly.
        Field registered = QuickGameManager.class.getDeclaredField("sdkCallback");
        registered.setAccessible(true);
        QuickGameManager.SDKCallback callback = (QuickGameManager.SDKCallback) registered.get(QuickGameManager.getInstance());
        // A null user with QGUserHolder(0) makes SdkManager send code 2 to sdkLoginResult, not 0.
        callback.onLoginFinished(null, new QGUserHolder(0));
        assertTrue(logs(LUA).contains("sdkLoginResult: 2#"));
    }

    @Test
    public void rechargeSendsTheOrderInDollarsToPayWhichAnswersUnpaid() {
        // price 499 arrives as amount=4.99 USD, so the price is divided by 100. balance and party
        // are null because this JSON has no diamond or guildName.
        SdkBridge.recharge("{" + ROLE + ",\"price\":499,\"extra\":\"x\",\"productName\":\"Gems\","
                + "\"orderId\":\"o1\",\"productId\":\"p1\"}");
        List<String> paid = Arrays.asList("pay order{id=o1, subject=Gems, goodsId=p1, amount=4.99 USD, skuType=inapp, "
                + "extras=x, callbackURL=} role{id=r9, name=Ann, level=12, serverId=s1, serverName=North, vip=3, "
                + "balance=null, party=null}");
        assertEquals(paid, quickGameLogs("pay "));
        // QuickGame answers this pay with a failure, which SdkManager logs with an empty orderNo.
        assertTrue(logs(SdkManager.TAG).contains("pay failed, orderId = o1, orderNo = ,error = no billing service"));

        // A recharge without the order keys never reaches pay, so the list of pay calls is
        // unchanged.
        SdkBridge.recharge("{" + ROLE + ",\"price\":499}");
        assertEquals(paid, quickGameLogs("pay "));
    }

    @Test
    public void roleDataGoesToQuickGamePerEventAndPurchasesOnlyToAppsFlyer() {
        // Without a dev key AppsFlyer refuses each event, and logs that it got one.
        AppsFlyerLib.getInstance().setDebugLog(true);
        SdkBridge.login();
        // The uid from this login is the one that submitRoleInfo must carry.
        String uid = QuickGameManager.getInstance().getUser().getUid();
        String role = "{" + ROLE + ",\"diamond\":50,\"guildName\":\"G\",\"guildId\":\"g1\",\"event\":";

        // The create-role event updates QuickGame's role info once and submits it once with the
        // uid. It also sends one AppsFlyer event. diamond 50 becomes balance=50 and guildName G
        // becomes party=G.
        SdkBridge.submitRoleData(role + "\"0401-create_role\"}");
        String roleInfo = "role{id=r9, name=Ann, level=12, serverId=s1, serverName=North, vip=3, balance=50, party=G}";
        assertEquals(Arrays.asList("updateRoleInfo true " + roleInfo), quickGameLogs("updateRoleInfo"));
        List<String> submitted = Arrays.asList("submitRoleInfo " + uid + " " + roleInfo);
        assertEquals(submitted, quickGameLogs("submitRoleInfo"));
        assertEquals(1, logs(APPSFLYER).size());

        // The pay event carries its order as a JSON string in extra. It adds one AppsFlyer event,
        // which makes two.
        SdkBridge.submitRoleData(role + "\"500-third-sdk-pay\",\"extra\":"
                + "\"{\\\"orderId\\\":\\\"o1\\\",\\\"price\\\":1299,\\\"productName\\\":\\\"Gems\\\",\\\"productId\\\":\\\"p1\\\"}\"}");
        assertEquals(2, logs(APPSFLYER).size());
        // An event without role fields adds nothing to QuickGame, so there is still one submit and
        // one update.
        SdkBridge.submitRoleData("{\"event\":\"041-enter_game\"}");
        assertEquals(submitted, quickGameLogs("submitRoleInfo"));
        assertEquals(1, quickGameLogs("updateRoleInfo").size());
    }

    @Test
    public void floatViewCallsReachQuickGame() {
        SdkBridge.showFloatView();
        SdkBridge.closeFloatView();
        List<String> quickGame = logs(QuickGameManager.TAG);
        // Only the last two QuickGame messages are compared, because setUp's init logs earlier
        // ones.
        assertEquals(Arrays.asList("showFloatView", "closeFloatView"), quickGame.subList(quickGame.size() - 2, quickGame.size()));
    }
}
