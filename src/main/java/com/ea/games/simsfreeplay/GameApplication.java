package com.ea.games.simsfreeplay;

import android.app.Application;

import com.ea.eadp.pushnotification.lifecycles.PushLifecycleCallbacks;
import com.ea.nimble.ApplicationEnvironment;

/**
 * The game's process: at its start the components get the app's context and the push code learns
 * when an activity is in the foreground, so a push that arrives while no activity runs still
 * finds both.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationEnvironment.setApplicationContext(this);
        registerActivityLifecycleCallbacks(new PushLifecycleCallbacks());
    }
}
