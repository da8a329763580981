/*
 * Schedules and shows the app's local notifications. scheduleNotification stores each one as a
 * pipe-joined record keyed by name in the s3alarms.dat preferences. updateAlarms then posts every
 * record whose time has passed, deletes it, and arms a single AlarmManager broadcast for the
 * earliest remaining time. Posted notifications take ids from a persistent counter in
 * s3counter.dat, and each name-to-id pair goes into s3notification.dat so a later cancel by name
 * can find it. The entry points called from the game post their work to the activity's UI thread,
 * so AndroidTools.getActivity() must return a live activity.
 */
package com.renverel.android.tools;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ea.games.simsfreeplay.GameActivity;
import com.ea.games.simsfreeplay_rowmod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import proguard.annotation.Keep;

@Keep
public final class LocalNotification {
    /**
     * Empty means the launch did not come from a notification; isStartFromNotification and
     * isStartFromPushNotification compare against it.
     */
    public static String notificationName = "";
    public static String pushNotificationName = "PUSHNOTIFICATION";

    /**
     * Fixed id for the asset download progress notification, so each new progress post replaces
     * the previous one; counter-based ids always start above it.
     */
    private static final int NOTIFICATION_ID = 31;

    /**
     * Lazily cached system services: the first Context passed in supplies the instance, and later
     * callers reuse it.
     */
    private static AlarmManager alarmManager = null;
    private static NotificationManager notificationManager = null;

    @Keep
    public static final String GetDefaultChannelId(Context context) {
        return context.getString(R.string.main_channel_id);
    }

    /**
     * An empty downloads id resource falls back to the main channel id.
     */
    public static final String getDownloadsChannelId(Context context) {
        String channelName = context.getString(R.string.downloads_channel_id);
        // if nothing found return default channel
        if (channelName == null || channelName.isEmpty()) {
            channelName = GetDefaultChannelId(context);
        }
        return channelName;
    }

    /**
     * Puts the separator only between elements, so [a, b] gives "a|b" and an empty iterable gives
     * an empty string; scheduleNotification builds its stored record with it.
     */
    public static final String join(Iterable<String> items, char separator) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iter = items.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next());
            if (iter.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    // Logging is disabled in this build.
    public static void logDebug(String msg) {
    }

    public static void logInfo(String msg) {
    }

    public static void logWarning(String msg) {
    }

    /**
     * Preference mode for all four stores: MODE_PRIVATE plus MODE_MULTI_PROCESS, looked up by
     * reflection, which makes getSharedPreferences reload a file changed on disk. If the lookup
     * throws, the exception is swallowed and plain MODE_PRIVATE is used.
     */
    static final int sharedPrefsMode;
    static {
        int mode = Context.MODE_PRIVATE;
        try {
            java.lang.reflect.Field mpmField = Context.class.getField("MODE_MULTI_PROCESS");
            mode |= mpmField.getInt(null);
        } catch (Exception exc) {
        }
        sharedPrefsMode = mode;
    }

    /**
     * Builds and posts one notification that reopens GameActivity with the notification name as an
     * extra, and does nothing below API 15. action and sound must not be null because their
     * lengths are read; a non-empty sound only switches on the default sound.
     */
    public static final void issueNotification(Context context, String packageName, String name, String msg, String title, String sound, String action, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return;
        }
        else {
            logDebug("issueNotification name="+name+" title="+title+" msg="+msg);
            if (action.length() > 0)
                logDebug("onReceive action=" + action);

            Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setComponent( new ComponentName( context.getPackageName(), GameActivity.class.getName() ) );
            launchIntent.putExtra("LocalNotificationName", name);
            // A per-name action makes each launch intent distinct under Intent.filterEquals, so
            // the PendingIntent below (request code 0, no flags) is not shared between names and
            // carries the right name extra.
            launchIntent.setAction("LocalNotificationAction_" + name);

            final PendingIntent intent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            // A null or empty title falls back to the localized app name, and to an empty string
            // if that lookup returns null.
            if (title == null || title.length() == 0) {
                title = AndroidTools.getLocalizedString(context, packageName, R.string.app_full_name);
                if (title == null)
                    title = "";
            }

            Notification n = null;
            if (channelId == null || channelId.isEmpty()) {
                channelId = GetDefaultChannelId(context);
            }
            {
                // API 26 and later need the channel-aware builder; older versions use the compat
                // builder, which gets no channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    Notification.Builder b = new Notification.Builder(context, channelId);
                    b.setContentIntent(intent);
                    b.setSmallIcon(getNotificationIcon());
                    b.setAutoCancel(true);
                    b.setContentTitle(title);
                    b.setContentText(msg);
                    if (sound.length() > 0)
                        b.setDefaults(Notification.DEFAULT_SOUND);
                    n = b.build();
                }
                else
                {
                    NotificationCompat.Builder b = new NotificationCompat.Builder(context);
                    b.setContentIntent(intent);
                    b.setSmallIcon(getNotificationIcon());
                    b.setAutoCancel(true);
                    b.setContentTitle(title);
                    b.setContentText(msg);
                    if (sound.length() > 0)
                        b.setDefaults(Notification.DEFAULT_SOUND);
                    n = b.build();
                }
            }
            
            // The progress notification reuses the fixed id, so it is neither counted nor recorded
            // for cancel-by-name; cancelProgressNotification removes it.
            if (name.equals("SIMSASSETDOWNLOADPROGRESS"))
            {
                logDebug("issueNotification " + name + " on channel " + channelId);
                getNotificationManager(context).notify(NOTIFICATION_ID, n);
            }
            else
            {
                // Other names get a fresh id, and the name-to-id pair is saved so
                // cancelScheduledNotification can cancel this exact notification; posting the same
                // name again overwrites the saved id.
                int id = nextNotificationId(context);
                NotificationManager notificationManager = getNotificationManager(context);
                notificationManager.notify(id, n);
    
                SharedPreferences sp = context.getSharedPreferences("s3notification.dat", sharedPrefsMode);
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt(name, id);
                ed.commit();
                
                logDebug("issueNotification " + name + " id=" + id + " on channel " + channelId);
            }
            
        }
    }

    /**
     * Splits on each '|' together with any whitespace just before it. String.split drops trailing
     * empty fields, so a record whose last fields are empty comes back shorter; for example, an
     * empty channel id yields 6 fields.
     */
    public static final String[] splitFields(String str, char sep) {
        return str.split("[\\s]*\\|");
    }

    /**
     * Reconciles stored alarms with the clock: due records are posted and deleted, malformed ones
     * are deleted, and one RTC alarm is set for the earliest future record. With no records at
     * all, the alarm is cancelled and, unless pendingNotifications is true, every shown
     * notification of the app is cleared as well.
     */
    public static final void updateAlarms(Context context, boolean pendingNotifications) {
        logDebug("updateAlarms called");
        SharedPreferences sp = context.getSharedPreferences("s3alarms.dat", sharedPrefsMode);
        Map<String, ?> alarms = sp.getAll();
        // Keys to delete are collected and removed after the loop instead of while iterating the
        // map from getAll.
        ArrayList<String> remove = new ArrayList<String>(3);

        if (alarms.isEmpty()) {
            AlarmManager am = getAlarmManager(context);
            am.cancel(getAlarmIntent(context));
            if (!pendingNotifications) {
                logDebug("updateAlarms: cancelling all notifies");
                getNotificationManager(context).cancelAll();
            }
        } else {
            long alarm_time = 0;
            long now = System.currentTimeMillis();
            logDebug("updateAlarms: NOW TIME is " + new Date(now));
            for (Map.Entry<String, ?> entry : alarms.entrySet()) {
                logDebug("updateAlarms: processing " + entry.getValue());
                final String defaultChannelId = GetDefaultChannelId(context);
                String fl[] = splitFields((String) entry.getValue(), '|');
                // Shorter records are widened to the seven-field layout msg, title, action, sound,
                // time, package, channel. A record with 6 fields gets the default channel, one
                // with 5 also gets an empty title, and one with 4 also gets "en" in the package
                // slot. Other lengths stay as they are, and one under 5 fails on fl[4] below.
                switch (fl.length) {
                case 4:
                    fl = new String[] { fl[0], "", fl[1], fl[2], fl[3], "en", defaultChannelId };
                    break;
                case 5:
                    fl = new String[] { fl[0], "", fl[1], fl[2], fl[3], fl[4], defaultChannelId };
                    break;
                case 6:
                    fl = new String[] { fl[0], fl[1], fl[2], fl[3], fl[4], fl[5], defaultChannelId };
                    break;
                }
                long millis = 0;
                try {
                    millis = Long.parseLong(fl[4]);
                    // Example: with now = 1000 and records at 500, 3000 and 2000, the first is
                    // posted and alarm_time ends at 2000; a value of 0 marks that no future time
                    // has been seen yet.
                    if (millis <= now) {
                        logDebug("updateAlarms: issuing notify msg:"+fl[0]);
                        issueNotification(context, fl[5], entry.getKey(), fl[0], fl[1], fl[3], fl[2], fl[6]);
                        remove.add(entry.getKey());
                    } else if (0 == alarm_time)
                        alarm_time = millis;
                    else if (millis < alarm_time)
                        alarm_time = millis;
                } catch (RuntimeException exc) {
                    // A non-numeric time or a too-short record throws and is dropped here, so it
                    // is not retried on every pass.
                    remove.add(entry.getKey());
                }
            }
            if (alarm_time != 0) {
                logDebug("next alarm set at " + new Date(alarm_time));
                AlarmManager am = getAlarmManager(context);
                // RTC does not wake a sleeping device. Because the PendingIntent is the same each
                // time, this replaces any earlier alarm instead of adding a second one.
                am.set(AlarmManager.RTC, alarm_time, getAlarmIntent(context));
            }

        }
        if (!remove.isEmpty()) {
            SharedPreferences.Editor ed = sp.edit();
            for (String entry : remove)
                ed.remove(entry);
            ed.commit();
        }
        logDebug("updateAlarms end, SP entries " + sp.getAll().size());
    }

    /**
     * Registers one channel from its spec on API 26 and later. Once a channel exists, Android
     * keeps its lights, vibration and sound settings, and running this again only updates the name
     * and description.
     */
    public static void createNotificationChannel(ChannelSpec channelData)
    {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channelData != null)
        {
            NotificationManager nMgr = (NotificationManager)
                AndroidTools.getActivity().
                getSystemService(Context.NOTIFICATION_SERVICE);
            if ( nMgr == null )
            {
                logWarning("CreateNotificationChannel: Cannot find NotificationManager");
            }
            else
            {
                NotificationChannel channel = new NotificationChannel(
                                        channelData.channelId,
                                        channelData.name,
                                        channelData.importance);
                channel.setDescription(channelData.description);
                channel.enableLights(channelData.lightsEnabled);
                if ( channelData.lightsEnabled )
                    channel.setLightColor(Color.argb(0xff,0x3f,0xae,0x2a));
                channel.enableVibration(channelData.vibrationEnabled);
                if ( channelData.soundEnabled )
                {
                    AudioAttributes audioAttr = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();

                    // The custom sound is the raw resource snusnu, addressed by type and name; like
                    // the other settings, it only takes effect when the channel is first created.
                    Uri sound = Uri.parse("android.resource://" + AndroidTools.getActivity().getPackageName() + "/raw/snusnu");
                    channel.setSound(sound, audioAttr);
                }
                nMgr.createNotificationChannel(channel);
                logInfo("CreateNotificationChannel: Created channel " + channelData.name + " : " + channelData.description);
            }
        }
    }

    /**
     * Throws if AndroidTools.getActivity() returns null, so the public entry points that use it
     * depend on a live activity.
     */
    private static final void runOnMainThread(Runnable r) {
        AndroidTools.getActivity().runOnUiThread(r);
    }

    /**
     * Every call builds an equal intent with request code 0 and so returns the same PendingIntent,
     * which lets am.cancel and am.set in updateAlarms act on one alarm. FLAG_ONE_SHOT allows a
     * single send.
     */
    private static final PendingIntent getAlarmIntent(Context c) {
        Intent intent = new Intent(c, AlarmReceiver.class);
        intent.addCategory("sims3alarm");
        return PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    private static final AlarmManager getAlarmManager(Context c) {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

    /**
     * Clears every stored alarm on the UI thread; any error is logged and swallowed.
     */
    @Keep
    static void cancelAllScheduled() {
        Runnable run = new Runnable() {
            public void run() {
                logDebug("runCancelAllScheduled");
                try {
                    runCancelAllScheduled(AndroidTools.getActivity().getApplicationContext());
                } catch (Exception exc) {
                    Log.e("LN JAVA", "error: " + exc.getMessage());
                }
            }
        };
        runOnMainThread(run);
    }

    /**
     * Same as cancelAllScheduled, but runs at once on the caller's thread with the given context,
     * as TimeChangeReceiver needs.
     */
    static void syncCancelAllScheduled(Context context) {
        logDebug("syncCancelAllScheduled");
        try {
            runCancelAllScheduled(context);
        } catch (final Exception exc) {
            Log.e("LN JAVA", "error (2): " + exc);
        }
    }

    static void runCancelAllScheduled(Context context)
    {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("s3alarms.dat", sharedPrefsMode);
            // Clearing first leaves updateAlarms with an empty store, so it cancels the alarm and,
            // given false, all shown notifications.
            sp.edit().clear().commit();
            updateAlarms(context, false);
        } else {
            Log.e("LN JAVA", "runCancelAllScheduled ERROR no Context!");
        }
    }

    @Keep
    static String getNotificationName() {
        return notificationName;
    }

    @Keep
    static boolean isStartFromNotification() {
        // True for any non-empty name, push launches included.
        return !getNotificationName().equals("");
    }

    @Keep
    static boolean isStartFromPushNotification() {
        return getNotificationName().equals(pushNotificationName);
    }

    private static final int getNotificationIcon() {
        return R.drawable.pn_icon;
    }

    static final NotificationManager getNotificationManager(Context c) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Looks the name up among pending alarms first and otherwise among posted notifications; a
     * name found in the pending store is only unscheduled, and a notification already shown under
     * it stays.
     */
    @Keep
    static void cancelScheduledNotification(final String name) {
        Runnable run = new Runnable() {
            public void run() {
                logDebug("cancelScheduledNotification: " + name);
                try {
                    Context context = AndroidTools.getActivity().getApplicationContext();
                    if (context == null) {
                        return;
                    }
                    SharedPreferences sp = context.getSharedPreferences("s3alarms.dat", sharedPrefsMode);
                    if (sp.contains(name)) {
                        SharedPreferences.Editor ed = sp.edit();
                        ed.remove(name);
                        ed.commit();
                        // Recomputes the next alarm; if this was the last record, updateAlarms
                        // also clears all shown notifications because it is passed false.
                        updateAlarms(context, false);
                    } else {
                        sp = context.getSharedPreferences("s3notification.dat", sharedPrefsMode);
                        if (sp.contains(name)) {
                            // The default of 0 is not reached, because contains() was checked just
                            // above.
                            int id = sp.getInt(name, 0);
                            logDebug("cancelScheduledNotification: " + name + " cancel id=" + id);
                            NotificationManager nm = getNotificationManager(context);
                            nm.cancel(id);
                            sp.edit().remove(name).commit();
                        } else {
                            logDebug("cancelScheduledNotification: " + name + " couldn't match id");
                        }
                    }
                } catch (final Exception exc) {
                    Log.e("LN JAVA", "error (1): " + exc);
                }
            }
        };
        runOnMainThread(run);
    }

    public static final void cancelProgressNotification(Context c) {
        NotificationManager nm = getNotificationManager(c);
        nm.cancel(NOTIFICATION_ID);
    }

    /**
     * Stores and returns the counter plus one: the first call reads the default 32, then stores
     * and returns 33, and the next call returns 34. If the preferences throw, 32 is returned every
     * time.
     */
    private static final int nextNotificationId(final Context c) {
        try {
            SharedPreferences sp = c.getSharedPreferences("s3counter.dat", sharedPrefsMode);
            int result = sp.getInt("notify_id_counter", NOTIFICATION_ID+1);
            SharedPreferences.Editor ed = sp.edit();
            ed.putInt("notify_id_counter", result + 1);
            ed.commit();
            return result + 1;
        } catch (Exception exc) {
            return NOTIFICATION_ID+1;
        }
    }

    /**
     * time is in seconds and is stored in milliseconds. A record with the same name replaces the
     * earlier one, and updateAlarms posts it straight away if its time has already passed.
     */
    @Keep
    static void scheduleNotification(final String packageName, final String name, final long time, final String msg, final String title, final String action, final String channelId, final String sound, final int badgeIndex) {
        Runnable run = new Runnable() {
            public void run() {
                logDebug("scheduleNotification: name=" + name + ", msg=" + msg + ", title=" + title + ", action=" + action
                         + ", channelId=" + channelId
                         + ", sound=" + sound + ", bI=" + badgeIndex + "");
                try {
                    // Example: time 60 becomes 60000 ms, and the Calendar round trip returns the
                    // same 60000.
                    long lv = time * 1000;
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(lv);
                    Context context = AndroidTools.getActivity().getApplicationContext();
                    // This field order must match the layout updateAlarms unpacks: msg, title,
                    // action, sound, time, package, channel.
                    List<String> entries = Arrays.asList(new String[] { msg, title, action, sound,
                        Long.toString(calendar.getTimeInMillis()), packageName, channelId });
                    String joinedString = join(entries, '|');
                    SharedPreferences sp = context.getSharedPreferences("s3alarms.dat", sharedPrefsMode);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString(name, joinedString);
                    ed.commit();
                    updateAlarms(context, false);
                } catch (Throwable exc) {
                    Log.e("LN JAVA", "scheduleNotification error: " + exc.getMessage());
                }
            }
        };
        runOnMainThread(run);
    }

    /**
     * Creates five channels on API 26 and later. Only the downloads channel gets low importance,
     * and its light, vibration and sound flags are left as ChannelSpec sets them.
     */
    @Keep
    public static void initNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ChannelSpec mainChannel = new ChannelSpec(
                        R.string.main_channel_id,
                        R.string.main_channel_name,
                        R.string.main_channel_description);

            mainChannel.lightsEnabled = true;
            mainChannel.vibrationEnabled = true;
            mainChannel.soundEnabled = true;

            createNotificationChannel(mainChannel);

            ChannelSpec downloadsChannel = new ChannelSpec(
                        R.string.downloads_channel_id,
                        R.string.downloads_channel_name,
                        R.string.downloads_channel_description);

            downloadsChannel.importance =
                NotificationManager.IMPORTANCE_LOW;

            createNotificationChannel(downloadsChannel);

            ChannelSpec eventsChannel = new ChannelSpec(
                        R.string.event_channel_id,
                        R.string.event_channel_name,
                        R.string.event_channel_description);

            eventsChannel.lightsEnabled = true;
            eventsChannel.vibrationEnabled = true;
            eventsChannel.soundEnabled = true;

            createNotificationChannel(eventsChannel);

            ChannelSpec actionChannel = new ChannelSpec(
                        R.string.action_channel_id,
                        R.string.action_channel_name,
                        R.string.action_channel_description);

            actionChannel.lightsEnabled = true;
            actionChannel.vibrationEnabled = true;
            actionChannel.soundEnabled = true;

            createNotificationChannel(actionChannel);

            ChannelSpec constructChannel = new ChannelSpec(
                        R.string.construction_channel_id,
                        R.string.construction_channel_name,
                        R.string.construction_channel_description);

            constructChannel.lightsEnabled = true;
            constructChannel.vibrationEnabled = true;
            constructChannel.soundEnabled = true;

            createNotificationChannel(constructChannel);
        }
    }
}
