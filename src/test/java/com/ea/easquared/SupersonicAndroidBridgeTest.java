/*
 * Robolectric tests of SupersonicAndroidBridge, judged only by the log lines that ShadowLog
 * captures. SDK calls are logged under "SupersonicAPI", listener callbacks under the listener
 * tags, and internal and callback messages under tags beginning with "Supersonic". Each test
 * launches GameActivity first and clears the log before the step under test, so only that step's
 * lines are compared.
 */
package com.ea.easquared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ea.games.simsfreeplay.GameActivity;
import com.ea.games.simsfreeplay.GameTestCase;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceLogger;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SupersonicAndroidBridgeTest extends GameTestCase {
    private static final String VIDEO = "SupersonicAndroidBridge.RewardedVideoListener";
    private static final String OFFERWALL = "SupersonicAndroidBridge.OfferwallListener";
    private static final String SDK = "SupersonicAPI";

    /** Messages logged under the tag at the given level (-1: any). */
    private static List<String> logged(String tag, int level) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (level < 0 || item.type == level)
                messages.add(item.msg);
        return messages;
    }

    /**
     * Starts the SDK, then each ad unit, with the same key and user "player-7"; with an empty key
     * every unit fails.
     */
    private static void startAds(String appKey) {
        SupersonicAndroidBridge.init(appKey, "player-7");
        SupersonicAndroidBridge.initRewardedVideo(appKey, "player-7");
        SupersonicAndroidBridge.initOfferwall(appKey, "player-7");
    }

    @Test
    public void initStartsBothUnitsWithTheKeyAndAnEmptyKeyIsAnError() {
        launch();
        ShadowLog.clear();
        startAds("app-key");
        // init is expected to name both ad units, and then set the user id.
        assertEquals(Arrays.asList("init(appKey:app-key, adUnits:[OFFERWALL, REWARDED_VIDEO])", "setUserId(player-7)"), logged(SDK, Log.INFO));

        ShadowLog.clear();
        startAds("");
        // The empty key gives one error line, and neither unit is available afterwards.
        assertEquals(Arrays.asList("Init Fail - appKey is missing"), logged(SDK, Log.ERROR));
        assertFalse(SupersonicAndroidBridge.isRewardedVideoAvailable() || SupersonicAndroidBridge.isOfferwallAvailable());
    }

    @Test
    public void rewardedVideoShowsToItsRewardOrFails() {
        launch();
        SupersonicAndroidBridge.init("app-key", "player-7");
        // init runs before the clear, so only the lines of initRewardedVideo and the show remain.
        ShadowLog.clear();
        SupersonicAndroidBridge.initRewardedVideo("app-key", "player-7");
        assertTrue(SupersonicAndroidBridge.isRewardedVideoAvailable());
        SupersonicAndroidBridge.showRewardedVideo();
        // The full callback order, from availability through the reward of one virtual item to
        // closing.
        assertEquals(Arrays.asList("onVideoAvailabilityChanged(true)", "onRewardedVideoAdOpened", "onVideoStart", "onVideoEnd",
                "onRewardedVideoAdRewarded(DefaultRewardedVideo: 1 Virtual Item)", "onRewardedVideoAdClosed()"), logged(VIDEO, -1));

        ShadowLog.clear();
        startAds("");
        SupersonicAndroidBridge.showRewardedVideo();
        // After a start with an empty key, showing fails with code 509 and its message.
        assertEquals(Arrays.asList("onRewardedVideoShowFail(errorCode:509, errorMessage:Show Fail - No ads to show)"), logged(VIDEO, Log.ERROR));
    }

    @Test
    public void offerwallShowsCreditsOnceOrFails() {
        launch();
        SupersonicAndroidBridge.init("app-key", "player-7");
        ShadowLog.clear();
        SupersonicAndroidBridge.initOfferwall("app-key", "player-7");
        assertTrue(SupersonicAndroidBridge.isOfferwallAvailable());
        SupersonicAndroidBridge.showOfferwall();
        SupersonicAndroidBridge.getOfferwallCredits();
        SupersonicAndroidBridge.getOfferwallCredits();
        // Asking for credits twice credits 10 the first time and 0 the second, with the total
        // staying 10.
        assertEquals(Arrays.asList("onOfferwallAvailable(true)", "onOfferwallOpened", "onOfferwallClosed()",
                "onOfferwallAdCredited(10, 10, false)", "onOfferwallAdCredited(0, 10, false)"), logged(OFFERWALL, -1));

        ShadowLog.clear();
        startAds("");
        SupersonicAndroidBridge.showOfferwall();
        SupersonicAndroidBridge.getOfferwallCredits();
        // With an empty key the show fails with 509, and the credit request with 508, saying the
        // SDK is not initialized.
        assertEquals(Arrays.asList("onOfferwallShowFail(errorCode:509, errorMessage:Show Fail - Offerwall is not available)",
                "onGetOfferwallCreditsFail(errorCode:508, errorMessage:Init Fail - SDK is not initialized)"), logged(OFFERWALL, Log.ERROR));
    }

    @Test
    public void lifecycleAgeAndIntegrationCheckReachTheSdk() {
        ActivityController<GameActivity> game = launch();
        startAds("app-key");
        ShadowLog.clear();
        // Pausing and resuming the activity must reach the SDK as onPause and onResume with the
        // activity's simple name.
        game.pause().resume();
        SupersonicAndroidBridge.setAge(30);
        SupersonicAndroidBridge.validateIntegration();

        assertEquals(Arrays.asList("onPause(GameActivity)", "onResume(GameActivity)", "setAge(30)"), logged(SDK, Log.INFO));
        assertEquals(Arrays.asList("validateIntegration: activity " + GameActivity.class.getName() + " - VERIFIED",
                "validateIntegration: SDK initialized"), logged("SupersonicINTERNAL", Log.INFO));
    }

    @Test
    public void sdkLogLevelsRouteToAndroidLevels() {
        launch();
        startAds("app-key");
        ShadowLog.clear();
        // Pairs of an SDK log level and the Android level it must reach: 1 is INFO, 2 WARN and 3
        // ERROR, while 0 and 7 both fall to VERBOSE. Lines under the CALLBACK tag go to
        // "SupersonicCALLBACK".
        int[][] routes = {{1, Log.INFO}, {2, Log.WARN}, {3, Log.ERROR}, {0, Log.VERBOSE}, {7, Log.VERBOSE}};
        for (int[] route : routes)
            IronSource.log(IronSourceLogger.IronSourceTag.CALLBACK, "level " + route[0], route[0]);
        for (int[] route : routes)
            assertTrue(logged("SupersonicCALLBACK", route[1]).contains("level " + route[0]));
    }
}
