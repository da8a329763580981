/*
 * Receives the alarm that LocalNotification arms: posts every due record and re-arms for the
 * next, leaving shown notifications alone.
 */
package com.renverel.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        LocalNotification.updateAlarms(context, true);
    }
}
