/*
 * Gives the Java side's helpers the game's activity and strings in a chosen language.
 */
package com.renverel.android.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class AndroidTools {
    private static Activity activity = null;

    /**
     * GameActivity makes itself the activity when it is created.
     */
    public static void setActivity(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * The string in the given language, falling back as Android does for that locale; null when
     * it cannot be had.
     */
    public static String getLocalizedString(Context context, String language, int resId) {
        try {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(new Locale(language));
            return context.createConfigurationContext(configuration).getString(resId);
        } catch (RuntimeException exc) {
            return null;
        }
    }
}
