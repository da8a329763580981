/*
 * Each lifecycle callback passes the activity to SupersonicAndroidBridge. onCreate also records
 * the activity and the running flag in ApplicationEnvironment and then starts the Base components.
 * onResume also resumes them, and activity results go on to ApplicationLifecycle.
 */
package com.ea.games.simsfreeplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ea.easquared.SupersonicAndroidBridge;
import com.ea.nimble.ApplicationEnvironment;
import com.ea.nimble.ApplicationLifecycle;
import com.ea.nimble.Base;
import com.renverel.android.tools.AndroidTools;
import com.renverel.android.tools.LocalNotification;

/**
 * The game's activity. The engine's JNI library is loaded with the class; creating the activity
 * records whether a notification started it and starts the components.
 */
public class GameActivity extends Activity {
    static {
        // Runs when the class is first initialized, before any instance exists; if the library
        // cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the components start, so their initialize() and restore() can read the
        // running flag and the current activity.
        ApplicationEnvironment.setMainApplicationRunning(true);
        ApplicationEnvironment.setCurrentActivity(this);
        AndroidTools.setActivity(this);
        String notificationName = getIntent().getStringExtra("LocalNotificationName");
        // When no notification started the activity the extra is null, which is stored as an empty
        // string so the field never holds null.
        LocalNotification.notificationName = notificationName == null ? "" : notificationName;
        SupersonicAndroidBridge.applicationCreate(this);
        // Clears and rebuilds the registry on each create, so a recreated activity gets fresh
        // component instances.
        Base.startComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SupersonicAndroidBridge.applicationResume(this);
        // Calls resume() on each registered component; the base Component version does nothing.
        Base.resumeComponents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SupersonicAndroidBridge.applicationPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SupersonicAndroidBridge.applicationStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SupersonicAndroidBridge.applicationRestart(this);
    }

    @Override
    protected void onDestroy() {
        SupersonicAndroidBridge.applicationDestroy(this);
        // Cleared before super.onDestroy(), so the flag reads false from here on.
        ApplicationEnvironment.setMainApplicationRunning(false);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ApplicationLifecycle hands the result to every callback that registered with its current
        // instance.
        ApplicationLifecycle.onActivityResult(this, requestCode, resultCode, data);
    }
}
