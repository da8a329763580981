package com.ea.nimble;

import android.app.Activity;
import android.content.Context;

/**
 * What the components know of the app: its context, handed in at process start, and whether
 * the game's activity is running.
 */
public class ApplicationEnvironment
{
    private static Context s_applicationContext;
    private static Activity s_currentActivity;
    private static boolean s_mainApplicationRunning;

    public static void setApplicationContext(Context context)
    {
        s_applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext()
    {
        return s_applicationContext;
    }

    public static void setCurrentActivity(Activity activity)
    {
        s_currentActivity = activity;
    }

    public static Activity getCurrentActivity()
    {
        return s_currentActivity;
    }

    public static void setMainApplicationRunning(boolean running)
    {
        s_mainApplicationRunning = running;
    }

    public static boolean isMainApplicationRunning()
    {
        return s_mainApplicationRunning;
    }
}
