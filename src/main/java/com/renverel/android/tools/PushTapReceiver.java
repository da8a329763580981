/*
 * Receives the broadcast that a tapped push notification sends (FORWARD_AS_ORDERED_BROADCAST) and
 * starts the game with the push's extras, named as a push launch.
 */
package com.renverel.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ea.games.simsfreeplay.GameActivity;

public final class PushTapReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        Intent launchIntent = new Intent(context, GameActivity.class);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtras(intent);
        launchIntent.putExtra("LocalNotificationName", LocalNotification.pushNotificationName);
        context.startActivity(launchIntent);
    }
}
