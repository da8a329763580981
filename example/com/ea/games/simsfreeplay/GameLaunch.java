/*
 * Runs one launch under Robolectric. setup() takes GameActivity through create, start and resume,
 * so onCreate starts the Nimble components and onResume resumes them. The test then makes the
 * engine's launch calls itself and prints the notification channels, two component classes, the
 * sign-in state and ad availability.
 */
package com.ea.games.simsfreeplay;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.ea.easquared.SupersonicAndroidBridge;
import com.ea.nimble.NimbleAndroidGoogleServiceImpl;
import com.ea.nimble.pushtng.PushNotification;
import com.renverel.android.tools.LocalNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): Android, here Robolectric, launches GameActivity as a device does,
 * then the engine makes its launch calls, and what Android holds afterwards is printed. It asserts
 * nothing. App key and user id: -Dapp.key and -Duser.id.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunch {
    @Test
    public void launch() {
        // setup() runs the whole start sequence, so the components registered by
        // Base.startComponents exist by the time this returns.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        System.out.println("Launched " + activity.getClass().getName());

        // Channels are created before the loop below lists them; without this call the list would
        // hold only channels made elsewhere.
        LocalNotification.initNotificationChannels();
        // A missing property falls back to the default given here, so the test runs with no flags.
        String appKey = System.getProperty("app.key", "test-app-key");
        String userId = System.getProperty("user.id", "player-1");
        SupersonicAndroidBridge.init(appKey, userId);
        SupersonicAndroidBridge.initRewardedVideo(appKey, userId);
        SupersonicAndroidBridge.initOfferwall(appKey, userId);

        // The manager belongs to Robolectric's application, the same one whose channels were just
        // created.
        NotificationManager notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
            System.out.println("Channel " + channel.getId() + " \"" + channel.getName() + "\" importance " + channel.getImportance());
        }
        // The component lookups below rely on the components that onCreate started during setup().
        System.out.println("Component " + PushNotification.COMPONENT_ID + ": " + PushNotification.getComponent().getClass().getName());
        NimbleAndroidGoogleServiceImpl google = NimbleAndroidGoogleServiceImpl.getComponent();
        System.out.println("Component " + google.getComponentId() + ": " + google.getClass().getName());
        // The state printed is whatever the Google component holds after its restore() and
        // resume(), with no sign-in attempted here.
        System.out.println("Sign-in state: " + google.getState());
        System.out.println("Rewarded video available: " + SupersonicAndroidBridge.isRewardedVideoAvailable()
                + ", offerwall available: " + SupersonicAndroidBridge.isOfferwallAvailable());
    }
}
