package com.ea.nimble;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's settings, the meta-data of its manifest, afresh on every call.
 */
public class NimbleApplicationConfiguration
{
    private static Bundle getSettings()
    {
        Context context = ApplicationEnvironment.getApplicationContext();
        try
        {
            Bundle settings = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return settings == null ? new Bundle() : settings;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return new Bundle();
        }
    }

    public static boolean configValueExists(String key)
    {
        return getSettings().containsKey(key);
    }

    /**
     * A numeric setting comes back in its string form; a missing one as null.
     */
    public static String getConfigValueAsString(String key)
    {
        Object value = getSettings().get(key);
        return value == null ? null : value.toString();
    }
}
