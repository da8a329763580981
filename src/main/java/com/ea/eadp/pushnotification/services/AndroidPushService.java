/*
 * Both calls share one stored queue in the app's preferences, guarded by a lock on the class.
 * sendTrackingEvent takes the queue and empties it in one locked step, appends the new event and
 * posts each event as its own asynchronous POST. persistTrackingEvent only appends to the queue,
 * so the queued events go out on the next send.
 */
package com.ea.eadp.pushnotification.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.ea.eadp.http.models.HttpRequestListener;
import com.ea.eadp.http.models.HttpResponse;
import com.ea.eadp.http.services.HttpService;
import com.ea.nimble.Log;
import com.ea.nimble.NimbleApplicationConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends push tracking events as JSON to the push server named by the SERVER_URL setting. An event
 * that cannot go out now is kept in the app's preferences and goes out with the next one sent.
 */
public class AndroidPushService implements IPushService {
    private static final String LOG_TAG = "AndroidPushService";
    public static final String SERVER_URL_SETTING = "com.ea.eadp.pushnotification.SERVER_URL";
    private static final String PREFERENCES = "com.ea.eadp.pushnotification.tracking";
    private static final String KEY_EVENTS = "events";

    private final Context context;
    private final HttpService httpService;

    public AndroidPushService(Context context, HttpService httpService) {
        this.context = context;
        this.httpService = httpService;
    }

    /**
     * Builds one event with three fields; a JSONException is rethrown unchecked, so callers need
     * not declare it.
     */
    private static JSONObject event(String pushId, String pnType, String eventType) {
        JSONObject event = new JSONObject();
        try {
            event.put("pushId", pushId).put("pnType", pnType).put("trackingType", eventType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return event;
    }

    private JSONArray storedEvents() {
        try {
            // A missing key reads as "[]", an empty queue.
            return new JSONArray(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_EVENTS, "[]"));
        } catch (JSONException e) {
            // Stored text that does not parse also counts as an empty queue, so those events are
            // not sent.
            return new JSONArray();
        }
    }

    /**
     * commit() writes synchronously, so the new queue is stored before the caller leaves its
     * locked block.
     */
    private void storeEvents(JSONArray events) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_EVENTS, events.toString()).commit();
    }

    @Override
    public void sendTrackingEvent(String pushId, String pnType, String eventType) {
        JSONArray events;
        synchronized (AndroidPushService.class) { // each service instance has its own AndroidPushService
            // Reading and clearing under the same lock means a concurrent send cannot take the
            // same events, and a persist that comes later adds to the new empty queue.
            events = storedEvents();
            storeEvents(new JSONArray());
        }
        // The new event goes last: with A and B stored, sending C posts A, then B, then C.
        events.put(event(pushId, pnType, eventType));
        // The setting is read from the manifest on each call; a missing setting gives null.
        String url = NimbleApplicationConfiguration.getConfigValueAsString(SERVER_URL_SETTING);
        for (int index = 0; index < events.length(); index++) {
            final String json = events.optJSONObject(index).toString();
            try {
                // Each event is posted separately; an exception while building or starting one
                // request is logged, and the loop moves on to the next event.
                httpService.getResource(url).setJsonBody(json).postAsync(new HttpRequestListener() {
                    @Override
                    public void onComplete(HttpResponse response) {
                        Log.Helper.LOGIS(LOG_TAG, "Tracking event %s sent: %d", json, response.getCode());
                    }
                });
            } catch (Exception e) {
                Log.Helper.LOGES(LOG_TAG, "Tracking event %s not sent: %s", json, e);
            }
        }
    }

    @Override
    public void persistTrackingEvent(String pushId, String pnType, String eventType) {
        synchronized (AndroidPushService.class) {
            // Example: persist A, then persist B, stores [A,B] for the next send.
            storeEvents(storedEvents().put(event(pushId, pnType, eventType)));
        }
    }
}
