/*
 * Robolectric tests of the push path from broadcast to notification, game launch and tracking. A
 * local HttpServer stands in for the tracking server and records each request it gets. push()
 * builds a GCM receive intent, and deliver() broadcasts it and then runs
 * NimblePushTNGIntentService's work by hand. Assertions read the NotificationManager, the
 * activities started, the recorded requests and the tracking events persisted in shared
 * preferences. JUnit runs GameTestCase.newProcess before startPushServer, so each test begins with
 * cleared static state and a fresh server on a free port, which SERVER_URL_SETTING points to.
 */
package com.ea.eadp.pushnotification.forwarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

import com.ea.eadp.deviceid.DeviceIdService;
import com.ea.eadp.http.models.HttpRequest;
import com.ea.eadp.http.models.HttpResponse;
import com.ea.eadp.pushnotification.services.AndroidPushService;
import com.ea.games.simsfreeplay.GameActivity;
import com.ea.games.simsfreeplay.GameTestCase;
import com.ea.nimble.SynergyEnvironment;
import com.ea.nimble.pushtng.NimbleAndroidHttpService;
import com.ea.nimble.pushtng.NimblePushTNGIntentService;
import com.renverel.android.tools.LocalNotification;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PushTest extends GameTestCase {
    private HttpServer server;
    private String serverUrl;
    /**
     * Each request the server received, as one line "METHOD URI Content-Type X-Game body", with a
     * missing header shown as null. The handler runs on server threads, so tests poll this queue
     * with a timeout.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private NotificationManager notifications;

    @Before
    public void startPushServer() throws IOException {
        // JobIntentService keeps its work enqueuers in a static map, which would otherwise carry
        // over from earlier tests, since Robolectric keeps one class loader.
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        notifications = app.getSystemService(NotificationManager.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestHeaders().getFirst("X-Game") + " " + body);
            byte[] reply = "short and stout".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            // The path /teapot is answered with 418 and every other path with 200, so the HTTP
            // adapter test can check that a non-200 code is handed back. The body length is sent
            // before the body is written.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/teapot") ? 418 : 200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // Tracking events go to /tracking on this server, the path that nextEvent checks.
        setting(AndroidPushService.SERVER_URL_SETTING, serverUrl + "/tracking");
    }

    @After
    public void stopPushServer() {
        server.stop(0);
    }

    /**
     * Extras come as key/value pairs: push("alert", "x", "pushId", "p1") puts alert=x and
     * pushId=p1.
     */
    private static Intent push(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2)
            push.putExtra(extras[i], extras[i + 1]);
        return push;
    }

    /** Android delivers the push broadcast; the job it enqueues then runs. */
    private void deliver(Intent push) {
        // The first idle runs the receivers of the broadcast, which must have scheduled job 5566.
        // Robolectric does not run scheduled jobs, so the service is built and onHandleWork is
        // called directly with the same intent. The second idle then runs what that handling posts
        // to the main looper.
        app.sendBroadcast(push);
        idle();
        assertNotNull(shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(5566));
        Robolectric.buildService(NimblePushTNGIntentService.class).create().get().onHandleWork(push);
        idle();
    }

    private JSONObject nextEvent() throws Exception {
        String request = received.poll(10, TimeUnit.SECONDS);
        // The prefix stops before the X-Game field, and the JSON is cut from the first '{', which
        // skips that header's value.
        assertTrue(request, request.startsWith("POST /tracking application/json "));
        return new JSONObject(request.substring(request.indexOf('{')));
    }

    private int persistedEvents() throws Exception {
        // Events waiting to be sent are kept as a JSON array under "events", and an absent key
        // counts as 0.
        return new JSONArray(app.getSharedPreferences("com.ea.eadp.pushnotification.tracking", Context.MODE_PRIVATE).getString("events", "[]")).length();
    }

    /**
     * No launch, so the game is not in the foreground and the push becomes a notification.
     */
    @Test
    public void pushInBackgroundIsShownOnThePushChannel() {
        deliver(push("alert", "Your crops are ready", "pushId", "p1", "pnType", "crops"));

        StatusBarNotification[] shown = notifications.getActiveNotifications();
        assertEquals(1, shown.length);
        // The notification id is the pushId's hashCode.
        assertEquals("p1".hashCode(), shown[0].getId());
        Notification notification = shown[0].getNotification();
        assertEquals("nimble_default", notification.getChannelId());
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your crops are ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Your crops are ready", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(com.ea.games.simsfreeplay_rowmod.R.drawable.pn_icon, notification.getSmallIcon().getResId());
        // A tap sends the FORWARD_AS_ORDERED_BROADCAST broadcast, which PushTapReceiver answers.
        assertEquals("com.ea.eadp.pushnotification.FORWARD_AS_ORDERED_BROADCAST", shadowOf(notification.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void pushInForegroundGoesStraightToTheGame() {
        // With the game resumed, the push starts GameActivity instead of showing a notification.
        launch();
        deliver(push("alert", "Event started", "pushId", "p2"));

        assertEquals(0, notifications.getActiveNotifications().length);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the push's extras plus the push notification name.
        assertEquals(LocalNotification.pushNotificationName, started.getStringExtra("LocalNotificationName"));
        assertEquals("Event started", started.getStringExtra("alert"));
    }

    @Test
    public void tappedPushStartsGameAsPushLaunch() throws Exception {
        deliver(push("alert", "Come back", "pushId", "p3"));
        PendingIntent tap = notifications.getActiveNotifications()[0].getNotification().contentIntent;
        // Sending the tap's PendingIntent broadcasts it; idle runs PushTapReceiver, which starts
        // GameActivity. Launching that intent must make LocalNotification report a start from a
        // push, checked through its methods by reflection.
        tap.send();
        idle();

        launch(shadowOf(app).getNextStartedActivity());
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(LocalNotification.class, "isStartFromPushNotification"));
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(LocalNotification.class, "isStartFromNotification"));
    }

    @Test
    public void trackingIsSentWhileRunningAndPersistedOtherwise() throws Exception {
        // The main application is not running yet, so the event is persisted instead of posted.
        deliver(push("alert", "a", "pushId", "p4", "pnType", "offline"));
        assertEquals(1, persistedEvents());

        launch();
        // After launch, delivering p5 also sends the stored p4 event, and both posts are read
        // back.
        deliver(push("alert", "b", "pushId", "p5", "pnType", "online"));
        JSONObject first = nextEvent();
        JSONObject second = nextEvent();
        if (first.getString("pushId").equals("p5")) { // the two posts go out on separate threads
            JSONObject later = first;
            first = second;
            second = later;
        }
        assertEquals("p4", first.getString("pushId"));
        assertEquals("offline", first.getString("pnType"));
        assertEquals("NOTIFICATION_RECEIVED", first.getString("trackingType"));
        assertEquals("p5", second.getString("pushId"));
        // Sending the stored event also removes it from preferences.
        assertEquals(0, persistedEvents());
    }

    @Test
    public void httpAdapterHandsBackStatusUrlBodyAndHeaders() throws Exception {
        NimbleAndroidHttpService service = new NimbleAndroidHttpService();
        BlockingQueue<HttpResponse> responses = new LinkedBlockingQueue<HttpResponse>();
        // The recorded line "GET /teapot null g1 " has null for the absent Content-Type, g1 from
        // the header, and an empty body.
        service.getResource(serverUrl + "/teapot").setHeader("X-Game", "g1").getAsync(responses::add);
        HttpResponse response = responses.poll(10, TimeUnit.SECONDS);
        assertEquals(418, response.getCode());
        assertEquals(serverUrl + "/teapot", response.getUrl());
        assertEquals("short and stout", response.getBody());
        assertEquals("yes", response.getHeaders().get("X-Reply"));
        assertEquals("GET /teapot null g1 ", received.poll(10, TimeUnit.SECONDS));

        // setJsonBody also sets Content-Type to application/json, as the recorded line shows.
        service.getResource(serverUrl + "/post").setJsonBody("{\"a\":1}").postAsync(responses::add);
        assertEquals(200, responses.poll(10, TimeUnit.SECONDS).getCode());
        assertEquals("POST /post application/json null {\"a\":1}", received.poll(10, TimeUnit.SECONDS));

        HttpRequest request = service.getResource(serverUrl);
        // Only getAsync and postAsync are expected to work: the synchronous calls and the async
        // put and delete each must throw UnsupportedOperationException.
        for (Runnable call : new Runnable[] {request::get, request::post, request::put, request::delete,
                () -> request.putAsync(responses::add), () -> request.deleteAsync(responses::add)}) {
            try {
                call.run();
                fail();
            } catch (UnsupportedOperationException expected) {
            }
        }
        try {
            // A malformed URL fails in getResource itself, with IOException.
            service.getResource("not a url");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void deviceIdIsSynergysAndKept() throws Exception {
        // The service is loaded by name and constructed through reflection.
        DeviceIdService deviceIds = ReflectionHelpers.callConstructor(
                Class.forName("com.ea.nimble.pushtng.NimbleDeviceIdService").asSubclass(DeviceIdService.class));
        String id = deviceIds.getDeviceId();
        assertNotNull(id);
        // A second call returns the same id, and it equals Synergy's EA device id.
        assertEquals(id, deviceIds.getDeviceId());
        assertEquals(id, SynergyEnvironment.getComponent().getEADeviceId());
    }

    @Test
    public void pushComponentCreatesTheChannelOfTheSetting() {
        // Set before launch, so that restore reads it.
        setting("com.ea.nimble.pushtng.channel.id", "town_news");
        launch();
        assertNotNull(notifications.getNotificationChannel("town_news"));
        assertNull(notifications.getNotificationChannel("nimble_default"));
    }

    @Test
    public void ensEventsAndPushIdDecideTracking() throws Exception {
        // Each pair is an ensEvents value and the expected number of persisted events: "0" and "1"
        // give 0, while "2", "-1" and "often" give 1.
        String[][] cases = {{"0", "0"}, {"1", "0"}, {"2", "1"}, {"-1", "1"}, {"often", "1"}};
        for (String[] ensEvents : cases) {
            deliver(push("alert", "x", "pushId", "p6", "ensEvents", ensEvents[0]));
            // The ensEvents value is the failure message, so a failure names its case; preferences
            // are cleared after each case so counts don't add up.
            assertEquals(ensEvents[0], Integer.parseInt(ensEvents[1]), persistedEvents());
            app.getSharedPreferences("com.ea.eadp.pushnotification.tracking", Context.MODE_PRIVATE).edit().clear().commit();
        }
        // A push without pushId persists nothing.
        deliver(push("alert", "no id"));
        assertEquals(0, persistedEvents());
    }

    @Test
    public void collapseKeyTagsNotificationsAndOnlyMessagesAreShown() {
        // Pushes sharing the collapse key "daily" get tag "daily" and id 0, so the second replaces
        // the first. "DO_NOT_COLLAPSE" gives no tag and id pushId.hashCode(), so 2 remain shown.
        deliver(push("alert", "first", "pushId", "p7", "collapse_key", "daily"));
        deliver(push("alert", "second", "pushId", "p8", "collapse_key", "daily"));
        deliver(push("alert", "own", "pushId", "p9", "collapse_key", "DO_NOT_COLLAPSE"));

        StatusBarNotification[] shown = notifications.getActiveNotifications();
        assertEquals(2, shown.length);
        for (StatusBarNotification notification : shown) {
            if ("daily".equals(notification.getTag())) {
                assertEquals(0, notification.getId());
                assertEquals("second", notification.getNotification().extras.getString(Notification.EXTRA_TEXT));
            } else {
                assertNull(notification.getTag());
                assertEquals("p9".hashCode(), notification.getId());
            }
        }

        // Pushes with message_type send_error or deleted_messages are not shown, so the count
        // stays 2.
        deliver(push("message_type", "send_error", "alert", "error"));
        deliver(push("message_type", "deleted_messages", "alert", "deleted"));
        assertEquals(2, notifications.getActiveNotifications().length);
    }

    @Test
    public void vibrationOnlyWithThePermissionSoundAndLightsAlways() {
        GcmIntentService service = Robolectric.buildService(NimblePushTNGIntentService.class).create().get();
        // Sound and lights are expected in the defaults whether or not the permission is held;
        // vibrate is expected only when android.permission.VIBRATE is granted.
        int sound = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        for (boolean granted : new boolean[] {false, true}) {
            if (granted)
                shadowOf(app).grantPermissions("android.permission.VIBRATE");
            else
                shadowOf(app).denyPermissions("android.permission.VIBRATE");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "nimble_default");
            service.customizeNotification(builder, push("alert", "buzz").getExtras());
            // The builder does not expose its defaults, so its mNotification field is read by
            // reflection.
            assertEquals(sound | (granted ? Notification.DEFAULT_VIBRATE : 0),
                    ReflectionHelpers.<Notification>getField(builder, "mNotification").defaults);
        }
    }
}
