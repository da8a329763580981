/*
 * One notification channel's settings, its id, name and description read from string resources
 * of the game's activity. By default a channel has default importance, and no lights, vibration
 * or sound.
 */
package com.renverel.android.tools;

import android.app.NotificationManager;
import android.content.Context;

public final class ChannelSpec {
    public final String channelId;
    public final String name;
    public final String description;
    public int importance = NotificationManager.IMPORTANCE_DEFAULT;
    public boolean lightsEnabled = false;
    public boolean vibrationEnabled = false;
    public boolean soundEnabled = false;

    public ChannelSpec(int idRes, int nameRes, int descriptionRes) {
        Context context = AndroidTools.getActivity();
        channelId = context.getString(idRes);
        name = context.getString(nameRes);
        description = context.getString(descriptionRes);
    }
}
