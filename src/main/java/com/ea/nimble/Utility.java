package com.ea.nimble;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the shared worker pool, null-tolerant string helpers, stream reading and explicit
 * broadcasts.
 */
public class Utility
{
    /**
     * A cached pool creates threads as needed and reuses idle ones, with no upper bound.
     */
    private static final ExecutorService s_worker = Executors.newCachedThreadPool();

    public static boolean validString(String value)
    {
        // False for null and "", true for " ".
        return value != null && !value.isEmpty();
    }

    public static String safeString(String value)
    {
        return value == null ? "" : value;
    }

    public static void runOnWorkerThread(Runnable runnable)
    {
        s_worker.execute(runnable);
    }

    public static String readStringFromStream(InputStream stream) throws IOException
    {
        // Decodes as UTF-8 whatever the source's own encoding.
        return new String(readBytesFromStream(stream), StandardCharsets.UTF_8);
    }

    static byte[] readBytesFromStream(InputStream stream) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads at most 4096 bytes per call until read returns -1, and leaves the stream open.
        for (int read; (read = stream.read(buffer)) != -1; )
        {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }

    /**
     * Implicit broadcasts no longer reach receivers declared in a manifest, so the intent goes to
     * each of this app's matching receivers by name.
     */
    public static void sendExplicitBroadcast(Intent intent)
    {
        Context context = ApplicationEnvironment.getApplicationContext();
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0))
        {
            // Only this app's receivers get the intent; matches in other packages are skipped.
            if (context.getPackageName().equals(receiver.activityInfo.packageName))
            {
                // Copies the intent so setClassName does not change the caller's intent, which is
                // reused for each receiver.
                Intent explicit = new Intent(intent);
                explicit.setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name);
                context.sendBroadcast(explicit);
            }
        }
    }
}
