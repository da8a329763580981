/*
 * Static bridge between native game code and the IronSource SDK for the offerwall and rewarded
 * video. applicationCreate must store the activity before init or validateIntegration run, since
 * both pass that stored activity to the SDK. init enables client-side callbacks, routes SDK log
 * output to Android's log, starts both ad units and sets the user id. initOfferwall and
 * initRewardedVideo install listeners that log each SDK callback and forward it to a matching
 * native method. Pause and resume are the only lifecycle events passed on to IronSource; the other
 * lifecycle hooks do nothing. The remaining methods query availability, show ads, fetch credits or
 * set the user's age.
 */
package com.ea.easquared;

import android.app.Activity;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class SupersonicAndroidBridge {
    private static final String TAG = "SupersonicAndroidBridge";
    /**
     * Set only by applicationCreate and null until that runs; it is never cleared, not even by
     * applicationDestroy.
     */
    private static Activity sActivity;

    public static void applicationCreate(Activity activity) {
        sActivity = activity;
    }

    public static void applicationDestroy(Activity activity) {
    }

    public static void applicationPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public static void applicationRestart(Activity activity) {
    }

    public static void applicationResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public static void applicationStop(Activity activity) {
    }

    /**
     * Each callback logs and then calls its native counterpart; for errors, the code and the
     * message are split out of IronSourceError into separate arguments.
     */
    private static OfferwallListener createOfferwallListener() {
        return new OfferwallListener() {
            private static final String TAG = "SupersonicAndroidBridge.OfferwallListener";

            @Override
            public void onGetOfferwallCreditsFailed(IronSourceError error) {
                Log.e(TAG, "onGetOfferwallCreditsFail(" + error + ")");
                nativeGetOfferwallCreditsFail(error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
                Log.i(TAG, "onOfferwallAdCredited(" + credits + ", " + totalCredits + ", " + totalCreditsFlag + ")");
                nativeOfferwallAdCredited(credits, totalCredits, totalCreditsFlag);
                // The return value is this listener's answer to the SDK about the credit; it is
                // always true, given after the native side has been told.
                return true;
            }

            @Override
            public void onOfferwallAvailable(boolean isAvailable) {
                Log.v(TAG, "onOfferwallAvailable(" + isAvailable + ")");
                nativeOfferwallAvailabilityChanged(isAvailable);
            }

            @Override
            public void onOfferwallClosed() {
                Log.v(TAG, "onOfferwallClosed()");
                nativeOfferwallClosed();
            }

            @Override
            public void onOfferwallOpened() {
                Log.v(TAG, "onOfferwallOpened");
                nativeOfferwallOpened();
            }

            @Override
            public void onOfferwallShowFailed(IronSourceError error) {
                Log.e(TAG, "onOfferwallShowFail(" + error + ")");
                nativeOfferwallShowFail(error.getErrorCode(), error.getErrorMessage());
            }
        };
    }

    /**
     * Callback and native names do not always match: ended goes to nativeVideoEnd, started to
     * nativeVideoStart and availability changes to nativeVideoAvailabilityChanged.
     */
    private static RewardedVideoListener createRewardedVideoListener() {
        return new RewardedVideoListener() {
            private static final String TAG = "SupersonicAndroidBridge.RewardedVideoListener";

            @Override
            public void onRewardedVideoAdClosed() {
                Log.v(TAG, "onRewardedVideoAdClosed()");
                nativeRewardedVideoAdClosed();
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Log.v(TAG, "onVideoEnd");
                nativeVideoEnd();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.v(TAG, "onRewardedVideoAdOpened");
                nativeRewardedVideoAdOpened();
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.i(TAG, "onRewardedVideoAdRewarded(" + placement + ")");
                // Only the reward name and amount from the placement reach native code.
                nativeRewardedVideoAdRewarded(placement.getRewardName(), placement.getRewardAmount());
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.e(TAG, "onRewardedVideoShowFail(" + error + ")");
                nativeRewardedVideoShowFail(error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Log.v(TAG, "onVideoStart");
                nativeVideoStart();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
                Log.v(TAG, "onVideoAvailabilityChanged(" + isAvailable + ")");
                nativeVideoAvailabilityChanged(isAvailable);
            }
        };
    }

    public static void getOfferwallCredits() {
        Log.v(TAG, "getOfferwallCredits()");
        // The result comes back through the offerwall listener, as onOfferwallAdCredited or
        // onGetOfferwallCreditsFailed.
        IronSource.getOfferwallCredits();
    }

    public static void init(String applicationKey, String userId) {
        Log.v(TAG, "init(Ljava/lang/String;Ljava/lang/String;)");
        // Client-side callbacks are switched on before IronSource.init, so the setting is already
        // in place when the SDK starts.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.setLogListener(new LogListener() {
            @Override
            public void onLog(IronSourceLogger.IronSourceTag tag, String message, int messageType) {
                // Maps the SDK's message type to a log level: 3 is error, 2 is warning, 1 is info
                // and any other value is verbose. The log tag is "Supersonic" followed by the SDK
                // tag's string form.
                switch (messageType) {
                    case 3:
                        Log.e("Supersonic" + tag.toString(), message);
                        break;

                    case 1:
                        Log.i("Supersonic" + tag.toString(), message);
                        break;

                    case 2:
                        Log.w("Supersonic" + tag.toString(), message);
                        break;

                    default:
                        Log.v("Supersonic" + tag.toString(), message);
                        break;
                }
            }
        });

        // Uses the activity stored by applicationCreate and starts both ad units in a single call.
        IronSource.init(sActivity, applicationKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setUserId(userId);
    }

    public static void initOfferwall(String applicationKey, String userId) {
        Log.v(TAG, "initOfferwall()");
        // Each call installs a new listener in place of the last one.
        IronSource.setOfferwallListener(createOfferwallListener());
    }

    public static void initRewardedVideo(String applicationKey, String userId) {
        Log.v(TAG, "initRewardedVideo()");
        // Each call installs a new rewarded video listener in place of the last one.
        IronSource.setRewardedVideoListener(createRewardedVideoListener());
    }

    public static boolean isOfferwallAvailable() {
        // The SDK's answer is logged and returned unchanged.
        boolean isAvailable = IronSource.isOfferwallAvailable();
        Log.v(TAG, "isOfferwallAvailable() -> " + isAvailable);
        return isAvailable;
    }

    public static boolean isRewardedVideoAvailable() {
        boolean isAvailable = IronSource.isRewardedVideoAvailable();
        Log.v(TAG, "isRewardedVideoAvailable() -> " + isAvailable);
        return isAvailable;
    }

    /**
     * Implemented outside Java; each of these is called only from the listener callbacks above.
     */
    static native void nativeGetOfferwallCreditsFail(int errorCode, String errorMessage);

    static native void nativeOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    static native void nativeOfferwallAvailabilityChanged(boolean isAvailable);

    static native void nativeOfferwallClosed();

    static native void nativeOfferwallOpened();

    static native void nativeOfferwallShowFail(int errorCode, String errorMessage);

    static native void nativeRewardedVideoAdClosed();

    static native void nativeRewardedVideoAdOpened();

    static native void nativeRewardedVideoAdRewarded(String rewardName, int rewardAmount);

    static native void nativeRewardedVideoShowFail(int errorCode, String errorMessage);

    static native void nativeVideoAvailabilityChanged(boolean isAvailable);

    static native void nativeVideoEnd();

    static native void nativeVideoStart();

    public static void setAge(int age) {
        Log.v(TAG, "setAge(" + age + ")");
        IronSource.setAge(age);
    }

    public static void showOfferwall() {
        Log.v(TAG, "showOfferwall");
        // The outcome arrives through onOfferwallOpened or onOfferwallShowFailed, and later
        // onOfferwallClosed.
        IronSource.showOfferwall();
    }

    public static void showRewardedVideo() {
        Log.v(TAG, "showRewardedVideo()");
        // The outcome arrives through the rewarded video listener, such as
        // onRewardedVideoAdShowFailed on failure or the opened, rewarded and closed callbacks.
        IronSource.showRewardedVideo();
    }

    public static void validateIntegration() {
        Log.v(TAG, "validateIntegration()");
        // Runs the SDK's integration check against the activity stored by applicationCreate.
        IntegrationHelper.validateIntegration(sActivity);
    }
}
