/*
 * Drives SdkManager's rewarded-video entries as the Lua game does, and reads the Lua calls they
 * cause from the bridge's log. Each show names a Lua function by its number, and every later event
 * goes to the function of the latest show. A show before the video has loaded fails at once.
 * Placement "-1" reaches neither IronSource nor Lua.
 */
package org.cocos2dx.lua;

import static com.jalrevio.fr.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rewarded video from a fresh process (surefire forks a JVM per test class), as the Lua game shows it. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    @Test
    public void eventsReachTheLuaFunctionOfTheLastShow() {
        Robolectric.buildActivity(AppActivity.class).setup();
        SdkBridge.init();
        // The video is still loading.
        assertFalse(SdkManager.isRewardedVideoAvailable());
        // Showing now sends failed#3 to function 7. logs then idles the looper, which delivers the
        // load, also to function 7 as the latest show.
        SdkManager.showRewardedVideo("3", 7);
        assertEquals(Arrays.asList("sdkInitResult: 0#", "function 7: failed#3", "function 7: loaded#true"),
                logs("Cocos2dxLuaJavaBridge"));

        assertTrue(SdkManager.isRewardedVideoAvailable());
        assertFalse(SdkManager.isRewardedVideoPlacementCapped("3"));
        SdkManager.showRewardedVideo("3", 8);
        assertEquals(Arrays.asList("function 8: reward#3", "function 8: close#3"),
                logs("Cocos2dxLuaJavaBridge").subList(3, 5));

        int ironSourceCalls = logs("IronSource").size();
        SdkManager.showRewardedVideo("-1", 9);
        // Still five, and IronSource's count is unchanged, so placement -1 was dropped before
        // either was called.
        assertEquals(5, logs("Cocos2dxLuaJavaBridge").size());
        assertEquals(ironSourceCalls, logs("IronSource").size());
    }
}
