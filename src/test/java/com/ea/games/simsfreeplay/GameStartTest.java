package com.ea.games.simsfreeplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Intent;

import com.ea.nimble.NimbleAndroidGoogleServiceImpl;
import com.ea.nimble.pushtng.PushNotification;
import com.renverel.android.tools.LocalNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void startRegistersComponentsCreatesPushChannelAndReadsNotificationName() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("LocalNotificationName", "daily_bonus");
        Robolectric.buildActivity(GameActivity.class, launch).setup();

        assertNotNull(PushNotification.getComponent());
        assertNotNull(NimbleAndroidGoogleServiceImpl.getComponent());
        NotificationManager notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNotNull(notificationManager.getNotificationChannel(PushNotification.DEFAULT_CHANNEL_ID));
        assertEquals("daily_bonus", LocalNotification.notificationName);
    }
}
