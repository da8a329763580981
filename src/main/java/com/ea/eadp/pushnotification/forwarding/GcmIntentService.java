/*
 * Handles GCM messages that arrive as queued background work. onHandleWork sorts each message by
 * type, and only plain "gcm" messages with non-empty extras reach onHandleMessage. That method may
 * post a notification: it sends the broadcast directly when the app is in the foreground, and
 * otherwise shows a system notification whose tap sends that broadcast. It may then record a
 * NOTIFICATION_RECEIVED tracking event, sent at once when the main application is running and
 * persisted otherwise. Subclasses can change this flow by overriding displayNotification,
 * customizeNotification, getHttpService and isInForeground.
 */
package com.ea.eadp.pushnotification.forwarding;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.ea.eadp.http.services.HttpService;
import com.ea.eadp.pushnotification.lifecycles.PushLifecycleCallbacks;
import com.ea.eadp.pushnotification.services.AndroidPushService;
import com.ea.eadp.pushnotification.services.IPushService;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.Log;
import com.ea.nimble.NimbleApplicationConfiguration;
import com.ea.nimble.Utility;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@link JobIntentService} handles the data payload of GCM messages.
 */
public class GcmIntentService extends JobIntentService {
    private static final String LOG_TAG = "GcmIntentService";

    protected static final int JOB_ID = 5566;

    private IPushService pushManager;

    /**
     * Resolves the service class by name and enqueues the work under the fixed JOB_ID, so all work
     * from here shares one job id. If the class cannot be found, the stack trace is printed and
     * the work is dropped without further notice.
     */
    public static void enqueueWork(Context context, String pushAdapterClass, Intent work) {
        try {
            enqueueWork(context, Class.forName(pushAdapterClass), JOB_ID, work);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InlinedApi")
    private void postNotification(Context context, Bundle bundle) {
        Intent notificationIntent = new Intent("com.ea.eadp.pushnotification.FORWARD_AS_ORDERED_BROADCAST");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Lets the broadcast reach receivers of this package even when the package is in the
            // stopped state; the flag exists only from API 12 on.
            notificationIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        notificationIntent.putExtras(bundle);
        // Limits delivery of the broadcast to receivers inside this application's own package.
        notificationIntent.setPackage(context.getPackageName());

        if (isInForeground()) {
            Utility.sendExplicitBroadcast(notificationIntent);
        }
        else {
            // Get unique identifier for this intent to use as the PendingIntent identifying code.
            // This will prevent filtering of PendingIntent bundle extras.
            int pushId = 0;
            String pushIdValue = bundle.getString("pushId");
            if (pushIdValue != null)
                pushId = pushIdValue.hashCode();
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the
            // same request code. A payload without "pushId" gets code 0, so all such notifications
            // share one PendingIntent and carry the latest extras.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, pushId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Uses the configured channel id when one is set, otherwise the "nimble_default"
            // channel.
            String channelId = NimbleApplicationConfiguration.configValueExists("com.ea.nimble.pushtng.channel.id") ?
                    NimbleApplicationConfiguration.getConfigValueAsString("com.ea.nimble.pushtng.channel.id") :
                    "nimble_default";

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, channelId);

            notificationBuilder.setContentIntent(contentIntent);

            // Runs after the content intent is set, so an override can still replace it or add
            // more to the builder.
            customizeNotification(notificationBuilder, bundle);

            NotificationManager notificationManager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // notification tagging
            String tag = bundle.getString("collapse_key");
            // A tagged notification always uses id 0, so a later push with the same collapse_key
            // replaces the earlier one. With no key, or "do_not_collapse" in any letter case, the
            // hash of pushId is the id, so pushes with different ids stack while pushes without
            // pushId all share id 0.
            if(tag == null || tag.equalsIgnoreCase("do_not_collapse"))
            {
                notificationManager.notify(pushId, notificationBuilder.build());
            }
            else {
                notificationManager.notify(tag,0, notificationBuilder.build());
            }
        }
    }

    protected void customizeNotification(NotificationCompat.Builder notificationBuilder, Bundle bundle)
    {
        String message = bundle.getString("alert");
        Resources resources = getApplicationContext().getResources();
        String packageName = getApplicationContext().getPackageName();
        String applicationName = getApplicationContext().getResources().getString(resources.getIdentifier("app_name", "string", packageName));

        // Set the icon
        try{
            notificationBuilder.setSmallIcon(resources.getIdentifier("pn_icon", "drawable", packageName));
        } catch(Exception e) {
            Log.Helper.LOGE(LOG_TAG, "PN NOT DISPLAYED: Unable to set application icon due to exception: " + e.toString());
        }

        int defaults = 0;
        // Vibration is added only when the permission is granted; sound and lights are always
        // requested.
        if(getApplicationContext().checkCallingOrSelfPermission("android.permission.VIBRATE") == PackageManager.PERMISSION_GRANTED) {
            defaults = Notification.DEFAULT_VIBRATE;
        }

        notificationBuilder.setContentTitle(applicationName)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(defaults | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
    }

    /**
     * Hook for subclasses; the default returns true, so every message is shown or broadcast.
     */
    protected boolean displayNotification(Bundle payload)
    {
        return true;
    }

    /**
     * Hook for subclasses; the default null is what gets passed to AndroidPushService when it is
     * created.
     */
    protected HttpService getHttpService()
    {
        return null;
    }

    protected boolean isInForeground()
    {
        return PushLifecycleCallbacks.inForeground;
    }

    protected void onHandleMessage(Intent intent) {
        Bundle extras = intent.getExtras();

        Log.Helper.LOGIS(LOG_TAG, "Message received: " + extras.toString());

        if (displayNotification(extras))
            postNotification(getApplicationContext(), extras);

        // Check if we should send back telemetry.
        int ensEvents = 3;
        // The default of 3 stays in place when the value is missing or cannot be parsed, for
        // example "abc".
        String ensEventsValue = extras.getString("ensEvents");
        if (ensEventsValue != null) {
            try {
                ensEvents = Integer.parseInt(ensEventsValue);
            } catch (NumberFormatException e) {
                Log.Helper.LOGWS(LOG_TAG, "ensEvents flag found but not parseable as integer");
            }
        }

        // Tracking needs a pushId. It runs for ensEvents of 2 or more and for any negative value,
        // so 0 and 1 skip it while the default 3 and -1 both send it.
        if (extras.containsKey("pushId") && (ensEvents >= 2 || ensEvents < 0)) {
            // lazy init
            if (pushManager == null) {
                // Created on first use and reused for later messages handled by this service
                // instance.
                pushManager = new AndroidPushService(getApplicationContext(), getHttpService());
            }

            // Send via the PushManager
            if (ApplicationEnvironment.isMainApplicationRunning()) {
                // Sends the event at once while the main application runs; otherwise the push
                // service is asked to persist it.
                pushManager.sendTrackingEvent(extras.getString("pushId"), extras.getString("pnType"),
                        "NOTIFICATION_RECEIVED");
            } else {
                pushManager.persistTrackingEvent(extras.getString("pushId"), extras.getString("pnType"),
                        "NOTIFICATION_RECEIVED");
            }
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
        String messageType = gcm.getMessageType(intent);

        // Empty extras end the handling, whatever the message type; errors and deleted-message
        // notices are only logged.
        if (!extras.isEmpty()) {
            if ("send_error".equals(messageType)) {
                Log.Helper.LOGIS(LOG_TAG, "Error received: " + extras.toString());

            } else if ("deleted_messages".equals(messageType)) {
                Log.Helper.LOGIS(LOG_TAG, "Deleted messages on server: " + extras.toString());

            } else if ("gcm".equals(messageType)) {
                onHandleMessage(intent);
            }
        }
    }
}
