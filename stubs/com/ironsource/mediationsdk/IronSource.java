/*
 * Stand-in for the ad network SDK (ad services are not rebuilt here). It serves test ads, as the
 * SDK does in test mode: once started with an app key the units given become available, and
 * every show runs its listener's whole path. Its messages go to the installed LogListener.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;

public final class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO,
        OFFERWALL
    }

    private static final int TEST_OFFER_CREDITS = 10;

    private static final EnumSet<AD_UNIT> available = EnumSet.noneOf(AD_UNIT.class);
    private static boolean initialized;
    private static LogListener logListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static OfferwallListener offerwallListener;
    private static int pendingCredits;
    private static int totalCredits;

    public static void log(IronSourceLogger.IronSourceTag tag, String message, int level) {
        if (logListener != null) {
            logListener.onLog(tag, message, level);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    /**
     * Starts the SDK; an empty app key is an error, and then no unit becomes available.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        available.clear();
        initialized = appKey != null && !appKey.isEmpty();
        if (!initialized) {
            log(IronSourceLogger.IronSourceTag.API, "Init Fail - appKey is missing", IronSourceLogger.ERROR);
            return;
        }
        log(IronSourceLogger.IronSourceTag.API, "init(appKey:" + appKey + ", adUnits:" + Arrays.toString(adUnits) + ")", IronSourceLogger.INFO);
        available.addAll(Arrays.asList(adUnits));
        // Setting the listeners again reports availability inside init. The SDK itself reports it
        // later, once its ads have loaded.
        setRewardedVideoListener(rewardedVideoListener);
        setOfferwallListener(offerwallListener);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
        if (listener != null && isRewardedVideoAvailable()) {
            listener.onRewardedVideoAvailabilityChanged(true);
        }
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
        if (listener != null && isOfferwallAvailable()) {
            listener.onOfferwallAvailable(true);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return available.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static boolean isOfferwallAvailable() {
        return available.contains(AD_UNIT.OFFERWALL);
    }

    public static void showRewardedVideo() {
        log(IronSourceLogger.IronSourceTag.API, "showRewardedVideo()", IronSourceLogger.INFO);
        if (!isRewardedVideoAvailable()) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"));
            return;
        }
        // These callbacks run one after another within this call, unlike the SDK, where they
        // follow the ad as the user watches it.
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo", "Virtual Item", 1));
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    /**
     * The test offerwall opens and closes, and its one offer earns credits that the next
     * getOfferwallCredits reports.
     */
    public static void showOfferwall() {
        log(IronSourceLogger.IronSourceTag.API, "showOfferwall()", IronSourceLogger.INFO);
        if (!isOfferwallAvailable()) {
            offerwallListener.onOfferwallShowFailed(new IronSourceError(509, "Show Fail - Offerwall is not available"));
            return;
        }
        offerwallListener.onOfferwallOpened();
        pendingCredits += TEST_OFFER_CREDITS;
        totalCredits += TEST_OFFER_CREDITS;
        offerwallListener.onOfferwallClosed();
    }

    /**
     * Reports the credits earned since the last ask that the listener took; it keeps them when
     * the listener answers false.
     */
    public static void getOfferwallCredits() {
        log(IronSourceLogger.IronSourceTag.API, "getOfferwallCredits()", IronSourceLogger.INFO);
        if (!initialized) {
            offerwallListener.onGetOfferwallCreditsFailed(new IronSourceError(508, "Init Fail - SDK is not initialized"));
        } else if (offerwallListener.onOfferwallAdCredited(pendingCredits, totalCredits, false)) {
            pendingCredits = 0;
        }
    }

    /**
     * This call and the three below only log in this stub, while the SDK acts on them.
     */
    public static void setUserId(String userId) {
        log(IronSourceLogger.IronSourceTag.API, "setUserId(" + userId + ")", IronSourceLogger.INFO);
    }

    public static void setAge(int age) {
        log(IronSourceLogger.IronSourceTag.API, "setAge(" + age + ")", IronSourceLogger.INFO);
    }

    public static void onPause(Activity activity) {
        log(IronSourceLogger.IronSourceTag.API, "onPause(" + activity.getClass().getSimpleName() + ")", IronSourceLogger.INFO);
    }

    public static void onResume(Activity activity) {
        log(IronSourceLogger.IronSourceTag.API, "onResume(" + activity.getClass().getSimpleName() + ")", IronSourceLogger.INFO);
    }
}
