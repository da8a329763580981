/*
 * Tests the game's local notifications on Robolectric, covering scheduling, the alarm, cancelling,
 * channels, taps, download progress, the shutdown flag and stored records. Scheduled records are
 * kept in the "s3alarms.dat" preferences until they are posted. The notification id given to each
 * name is kept in "s3notification.dat". One RTC alarm is armed for the earliest pending record,
 * and the test fires it by hand. Past times and alarm firings post notifications under ids handed
 * out in order: 33 for the first posted in a test, 34 for the next. Download progress uses fixed
 * id 31.
 */
package com.renverel.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import com.ea.games.simsfreeplay.GameActivity;
import com.ea.games.simsfreeplay.GameTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class LocalNotificationTest extends GameTestCase {
    private NotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        // The services are looked up only after launch(), so each test reads the notification and
        // alarm state of the game it just started.
        launch();
        notifications = app.getSystemService(NotificationManager.class);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Gives epoch seconds, the unit scheduleNotification takes. For example, at 1,000,000 s,
     * inSeconds(3600) is 1,003,600, and the alarm then triggers at 1,003,600,000 ms.
     */
    private static long inSeconds(long seconds) {
        return System.currentTimeMillis() / 1000 + seconds;
    }

    private static void schedule(String name, long time, String title, String channelId) {
        // Every record scheduled through this helper has English, the same body, the same action
        // and the "ding" sound. Tests vary only the name, time, title and channel, and all of them
        // pass an empty channel.
        LocalNotification.scheduleNotification("en", name, time, "Your house is built", title, "open", channelId, "ding", 0);
    }

    private SharedPreferences store(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Scans the posted notifications and returns null when no notification has this id, which lets
     * the cancel tests check for absence.
     */
    private Notification shown(int id) {
        for (StatusBarNotification posted : notifications.getActiveNotifications())
            if (posted.getId() == id)
                return posted.getNotification();
        return null;
    }

    @Test
    public void scheduleStoresRecordsArmsEarliestAlarmAndPostsPastTimeAtOnce() {
        long sooner = inSeconds(3600);
        // The later record is scheduled first, so the alarm check proves the earliest time is
        // armed, not the last one scheduled.
        schedule("later", sooner + 3600, "Later", "");
        schedule("sooner", sooner, "Sooner", "");

        assertEquals(2, store("s3alarms.dat").getAll().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(sooner * 1000, alarm.getTriggerAtMs());
        // Future records only store a record and arm the alarm; nothing is posted yet.
        assertEquals(0, notifications.getActiveNotifications().length);

        // A minute in the past is posted at once, takes the first id, 33, and leaves no record
        // behind.
        schedule("past", inSeconds(-60), "Past", "");
        assertEquals("Past", shown(33).extras.getString(Notification.EXTRA_TITLE));
        assertFalse(store("s3alarms.dat").contains("past"));
    }

    @Test
    public void alarmPostsDueRecordsInTheirLanguageAndRearmsForTheNext() throws Exception {
        schedule("shown", inSeconds(-60), "Earlier", "");
        long dueTime = inSeconds(1);
        long next = inSeconds(3600);
        // The French record has an empty title, an empty action and an empty channel.
        LocalNotification.scheduleNotification("fr", "due", dueTime, "Ready", "", "", "", "ding", 0);
        schedule("next", next, "Next", "");
        // Waits until the wall clock has passed the due time, so the record counts as due when the
        // alarm fires.
        while (System.currentTimeMillis() <= dueTime * 1000)
            Thread.sleep(100);

        // Firing the armed alarm by hand stands in for the time passing; idle() then delivers the
        // broadcast on the main looper.
        alarms.getNextScheduledAlarm().operation.send();
        idle();

        Notification due = shown(34);
        // With an empty title, the record's language picks the localized game name.
        assertEquals("Nom complet du jeu", due.extras.getString(Notification.EXTRA_TITLE));
        // An empty channel id falls back to the main channel.
        assertEquals(app.getString(com.ea.games.simsfreeplay_rowmod.R.string.main_channel_id), due.getChannelId());
        assertTrue((due.defaults & Notification.DEFAULT_SOUND) != 0);
        assertNotNull(shown(33));
        // The id used for "due" is stored under its name. The record itself is gone, and the alarm
        // is re-armed for "next".
        assertEquals(34, store("s3notification.dat").getInt("due", 0));
        assertFalse(store("s3alarms.dat").contains("due"));
        assertEquals(next * 1000, alarms.getNextScheduledAlarm().getTriggerAtMs());

        Intent tap = shadowOf(due.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("due", tap.getStringExtra("LocalNotificationName"));

        // With no records left, a bare alarm broadcast posts nothing, so the two earlier
        // notifications remain the only ones.
        store("s3alarms.dat").edit().clear().commit();
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(2, notifications.getActiveNotifications().length);
    }

    @Test
    public void cancelUnschedulesPendingOrCancelsShownAndUnknownNameCancelsNothing() {
        schedule("pending", inSeconds(3600), "Pending", "");
        schedule("shown", inSeconds(-60), "Shown", "");
        schedule("other", inSeconds(-60), "Other", "");

        // An unknown name changes nothing: both shown notifications stay and the pending record
        // stays.
        LocalNotification.cancelScheduledNotification("unknown");
        assertEquals(2, notifications.getActiveNotifications().length);
        assertTrue(store("s3alarms.dat").contains("pending"));

        // Cancelling a shown name removes only its own id, 33, and leaves 34.
        LocalNotification.cancelScheduledNotification("shown");
        assertNull(shown(33));
        assertNotNull(shown(34));

        LocalNotification.cancelScheduledNotification("pending");
        assertFalse(store("s3alarms.dat").contains("pending"));
        // Once the only pending record is cancelled, no alarm stays armed.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void cancelAllFromEngineOrClockChangeClearsRecordsAlarmAndNotifications() {
        // A null action stands for calling cancelAllScheduled directly. Each pass schedules
        // afresh, and the action is used as the assertion message, so a failure names its trigger.
        for (String action : new String[] {null, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            schedule("pending", inSeconds(3600), "Pending", "");
            schedule("shown", inSeconds(-60), "Shown", "");
            if (action == null) {
                LocalNotification.cancelAllScheduled();
            } else {
                app.sendBroadcast(new Intent(action));
                idle();
            }
            assertEquals(action, 0, store("s3alarms.dat").getAll().size());
            assertNull(action, alarms.getNextScheduledAlarm());
            assertEquals(action, 0, notifications.getActiveNotifications().length);
        }
    }

    @Test
    public void initNotificationChannelsCreatesTheFiveChannels() throws Exception {
        LocalNotification.initNotificationChannels();

        for (String id : new String[] {"main", "event", "action", "construction"}) {
            NotificationChannel channel = notifications.getNotificationChannel(id);
            assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
            assertTrue(id, channel.shouldShowLights() && channel.shouldVibrate());
            // Reading one byte proves that each channel's sound resource opens and is not empty.
            assertTrue(id, app.getContentResolver().openInputStream(channel.getSound()).read() != -1);
        }
        NotificationChannel downloads = notifications.getNotificationChannel("downloads");
        assertEquals("Downloads", downloads.getName());
        assertEquals("Progress of game content downloads", downloads.getDescription());
        assertEquals(NotificationManager.IMPORTANCE_LOW, downloads.getImportance());
        assertFalse(downloads.shouldShowLights() || downloads.shouldVibrate());
    }

    @Test
    public void tappedNotificationStartsGameNamedByIt() {
        // Before any tap, the name is empty and the start is not counted as coming from a
        // notification.
        assertEquals("", LocalNotification.getNotificationName());
        assertFalse(LocalNotification.isStartFromNotification());

        schedule("harvest", inSeconds(-60), "Harvest", "");
        // Relaunching with the notification's saved content intent acts as a tap on notification
        // 33.
        launch(shadowOf(shown(33).contentIntent).getSavedIntent());

        assertEquals("harvest", LocalNotification.getNotificationName());
        assertTrue(LocalNotification.isStartFromNotification());
        assertFalse(LocalNotification.isStartFromPushNotification());
    }

    @Test
    public void progressNotificationReplacesItselfUnderId31UntilCancelled() {
        String channel = LocalNotification.getDownloadsChannelId(app);
        // This name posts under fixed id 31, so the second call replaces the first: one
        // notification is active, showing 50%.
        LocalNotification.issueNotification(app, "en", "SIMSASSETDOWNLOADPROGRESS", "10%", "Download", "", "", channel);
        LocalNotification.issueNotification(app, "en", "SIMSASSETDOWNLOADPROGRESS", "50%", "Download", "", "", channel);

        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals("50%", shown(31).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("downloads", shown(31).getChannelId());

        LocalNotification.cancelProgressNotification(app);
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void shutdownBroadcastLeavesFlagConsumedOnce() {
        // Robolectric registers the manifest's ShutReceiver at run time too; the application adds its own.
        assertEquals(2, shadowOf(app).getRegisteredReceivers().stream().filter(registered ->
                registered.broadcastReceiver instanceof ShutReceiver && registered.intentFilter.hasAction(Intent.ACTION_SHUTDOWN)).count());
        // The flag starts unset, and consuming it reads and clears it, so after one shutdown it is
        // true once and then false.
        assertFalse(ShutReceiver.consumeShutDownFlag(app));
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();

        assertTrue(ShutReceiver.consumeShutDownFlag(app));
        assertFalse(ShutReceiver.consumeShutDownFlag(app));
    }

    @Test
    public void shortRecordsAreWidenedMalformedDroppedAndEarliestFutureArmed() {
        // These records hold epoch milliseconds, unlike inSeconds, so the alarm check at the end
        // compares against future directly.
        long past = System.currentTimeMillis() - 60_000;
        long future = System.currentTimeMillis() + 3_600_000;
        // Records of four, five and six fields are read in widened form. "bad", whose time is not
        // a number, and "short", with two fields, are dropped. "far" and "near" are future
        // records, and "near" is the earlier of the two.
        store("s3alarms.dat").edit()
                .putString("four", "Four|act|ding|" + past)
                .putString("five", "Five|act||" + past + "|fr")
                .putString("six", "Six|Title six|act|ding|" + past + "|en")
                .putString("bad", "Bad|Title|act|ding|soon|en|main")
                .putString("short", "Short|" + past)
                .putString("far", "Far|T|a|s|" + (future + 60_000) + "|en|main")
                .putString("near", "Near|T|a|s|" + future + "|en|main")
                .commit();

        LocalNotification.updateAlarms(app, false);

        // Only the three widened past records are posted. The two future ones remain stored, and
        // the alarm is armed at "near".
        assertEquals(3, notifications.getActiveNotifications().length);
        SharedPreferences ids = store("s3notification.dat");
        Notification four = shown(ids.getInt("four", 0));
        // The four-field record has no title, so it gets the English game name, the main channel
        // and the default sound.
        assertEquals("Game Full Name", four.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("main", four.getChannelId());
        assertTrue((four.defaults & Notification.DEFAULT_SOUND) != 0);
        Notification five = shown(ids.getInt("five", 0));
        assertEquals("Nom complet du jeu", five.extras.getString(Notification.EXTRA_TITLE));
        // The five-field record's empty sound field gives no default sound, and its "fr" field
        // gives the French name.
        assertEquals(0, five.defaults & Notification.DEFAULT_SOUND);
        assertEquals("Title six", shown(ids.getInt("six", 0)).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, store("s3alarms.dat").getAll().size());
        assertEquals(future, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }
}
