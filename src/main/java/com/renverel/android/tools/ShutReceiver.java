/*
 * Keeps a one-bit flag as an empty private file: the receiver creates it on any broadcast it gets,
 * and consumeShutDownFlag later reports it and deletes it.
 */
package com.renverel.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShutReceiver extends BroadcastReceiver {

    /**
     * Returns false only when the file is absent; if another IOException occurs while closing, it
     * returns true but leaves the file in place.
     */
    public final static boolean consumeShutDownFlag(final Context context) {
        try {
            final InputStream i = context.openFileInput("shut.down");
            i.close();
            ShutReceiver.clearShutDownFlag(context);
            return true;
        } catch (final FileNotFoundException exc) {
            return false;
        } catch (final IOException exc) {
            exc.printStackTrace();
        }
        return true;
    }

    public final static void clearShutDownFlag(final Context context) {
        context.deleteFile("shut.down");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            final FileOutputStream o = context.openFileOutput("shut.down", Context.MODE_PRIVATE);
            o.close();
        } catch (final IOException exc) {
            exc.printStackTrace();
        }
    }
}
