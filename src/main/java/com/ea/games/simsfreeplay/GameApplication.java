package com.ea.games.simsfreeplay;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;

import com.ea.eadp.pushnotification.lifecycles.PushLifecycleCallbacks;
import com.ea.nimble.ApplicationEnvironment;
import com.renverel.android.tools.ShutReceiver;

/**
 * The game's process: at its start the components get the app's context and the push code learns
 * when an activity is in the foreground, so a push that arrives while no activity runs still
 * finds both. Since Android 9 the shutdown broadcast reaches only receivers registered at run time.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationEnvironment.setApplicationContext(this);
        registerActivityLifecycleCallbacks(new PushLifecycleCallbacks());
        registerReceiver(new ShutReceiver(), new IntentFilter(Intent.ACTION_SHUTDOWN));
    }
}
