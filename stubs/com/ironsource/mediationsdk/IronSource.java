// Stand-in for the IronSource ad SDK, which no registry serves. There is no ad network: init with
// the rewarded video unit loads one stand-in video, available from the main thread's next turn
// (the SDK loads in the background); showing it opens, rewards the placement and closes; showing
// before it is loaded fails; no placement is capped.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {
    public static final String TAG = "IronSource";
    private static RewardedVideoListener rewardedVideoListener = null;
    private static boolean rewardedVideoAvailable = false;

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        OFFERWALL,
        BANNER
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * The listener is dropped, so no interstitial callback ever fires. The SDK keeps the listener
     * and calls it.
     */
    public static void setInterstitialListener(InterstitialListener listener) {
        Log.i(TAG, "setInterstitialListener");
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        Log.i(TAG, "setOfferwallListener");
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init " + appKey + " " + Arrays.toString(adUnits));
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoAvailable = true;
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                    }
                }
            });
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }

    /**
     * Every callback fires synchronously inside this call, whereas the SDK reports them as the ad
     * plays.
     */
    public static void showRewardedVideo(String placementName) {
        Log.i(TAG, "showRewardedVideo " + placementName);
        if (rewardedVideoListener == null) {
            return;
        }
        if (!rewardedVideoAvailable) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError("no rewarded video to show"));
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName, "reward"));
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }
}
