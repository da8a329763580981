/*
 * Stand-in for Google Cloud Messaging's client (com.google.android.gms.gcm, under the name the
 * push code uses): tells a push message's type from its intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class a_2 {
    private static a_2 instance;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * The intent's message_type extra; a plain message has none and is "gcm".
     */
    public String a(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType == null ? "gcm" : messageType;
    }
}
