/*
 * On any broadcast it receives, clears every stored alarm record at once, then cancels the pending
 * alarm and all shown notifications.
 */
package com.renverel.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class TimeChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        LocalNotification.syncCancelAllScheduled(context);
    }
}
