/*
 * Robolectric tests of AppActivity. They cover the GameLoading overlay, whose logo changes frames
 * until hideGameLoading removes it. They also cover the forwarding of lifecycle, activity-result
 * and permission callbacks through SdkManager to QuickGame and IronSource, read back from those
 * log tags.
 */
package org.cocos2dx.lua;

import static com.jalrevio.fr.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrevio.fr.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NativeGameTest {
    private static int logoFrame(ImageView logo) throws InterruptedException {
        // The frame is read as the resource id its drawable was created from, after a real 100 ms
        // pause and an idle of the main looper.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(logo.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsCyclingLogoUntilTheLuaGameHidesIt() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, AppActivity.s_appActiviy);
        FrameLayout root = activity.getRootView();
        assertTrue(root.getChildAt(0) instanceof GameLoading);

        ImageView logo = root.findViewById(R.id.logo);
        // The frames the logo may show. The test checks only that a read is one of them and that
        // two reads differ.
        List<Integer> frames = Arrays.asList(R.drawable.yidong_1, R.drawable.yidong_2, R.drawable.yidong_3,
                R.drawable.yidong_4, R.drawable.yidong_5, R.drawable.yidong_6);
        int frame = logoFrame(logo);
        assertTrue(frames.contains(frame));
        assertNotEquals(frame, logoFrame(logo));

        AppActivity.hideGameLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay was the root's only child, so hiding it leaves the root empty.
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void lifecycleReachesQuickGameAndIronSource() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // Arbitrary codes, checked to reach QuickGame's log unchanged.
        activity.onActivityResult(5, 1, null);
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"}, new int[] {0});
        // Pause, stop and destroy in order, so the logs record the full sequence.
        controller.pause().stop().destroy();

        List<String> quickGame = logs("QuickGame");
        // QuickGame's onResume waits for its init; IronSource is resumed regardless.
        assertEquals(Arrays.asList("onCreate", "onStart", "onActivityResult 5 1",
                "onRequestPermissionsResult 7 [android.permission.CAMERA]", "onPause", "onStop", "onDestroy"), quickGame);
        // Only resume and pause are logged under IronSource. No init is logged, because
        // SdkBridge.init is not called here.
        assertEquals(Arrays.asList("onResume", "onPause"), logs("IronSource"));
    }
}
