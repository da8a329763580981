/*
 * One start-up test: a launch registers the push and Google components and creates the push
 * channel. With no channel setting in the test, the channel is DEFAULT_CHANNEL_ID. The
 * LocalNotificationName extra of the launch intent is read into
 * LocalNotification.notificationName.
 */
package com.ea.games.simsfreeplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Intent;

import com.ea.nimble.NimbleAndroidGoogleServiceImpl;
import com.ea.nimble.pushtng.PushNotification;
import com.renverel.android.tools.LocalNotification;

import org.junit.Test;

public class GameStartTest extends GameTestCase {
    @Test
    public void startRegistersComponentsCreatesPushChannelAndReadsNotificationName() {
        // GameTestCase resets notificationName to "" before each test, so "daily_bonus" can only
        // come from this extra.
        launch(new Intent(app, GameActivity.class).putExtra("LocalNotificationName", "daily_bonus"));

        assertNotNull(PushNotification.getComponent());
        assertNotNull(NimbleAndroidGoogleServiceImpl.getComponent());
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        assertNotNull(notificationManager.getNotificationChannel(PushNotification.DEFAULT_CHANNEL_ID));
        assertEquals("daily_bonus", LocalNotification.notificationName);
    }
}
