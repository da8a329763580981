package com.ea.eadp.pushnotification.forwarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push broadcast and hands it as work to the intent service that the subclass names.
 */
public abstract class GcmBroadcastReceiver extends BroadcastReceiver {
    protected abstract String getIntentServiceName();

    @Override
    public void onReceive(Context context, Intent intent) {
        GcmIntentService.enqueueWork(context, getIntentServiceName(), intent);
    }
}
