package com.ea.games.simsfreeplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ea.eadp.pushnotification.lifecycles.PushLifecycleCallbacks;
import com.ea.nimble.ApplicationEnvironment;
import com.renverel.android.tools.LocalNotification;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test is a new process of the game: the static state that a process starts without is
 * cleared, as Robolectric keeps one class loader for all tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    protected Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(LocalNotification.class, "alarmManager", null);
        ReflectionHelpers.setStaticField(LocalNotification.class, "notificationManager", null);
        LocalNotification.notificationName = "";
        PushLifecycleCallbacks.inForeground = false;
        ApplicationEnvironment.setMainApplicationRunning(false);
    }

    /** Launches the game as Android does: created, started and resumed. */
    protected ActivityController<GameActivity> launch(Intent intent) {
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    protected ActivityController<GameActivity> launch() {
        return launch(new Intent(app, GameActivity.class));
    }

    protected void setting(String key, String value) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
