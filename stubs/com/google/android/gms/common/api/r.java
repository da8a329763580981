/*
 * Stand-in for Google Play services' API client builder (sign-in services are not rebuilt here).
 */
package com.google.android.gms.common.api;

import android.app.Activity;

import com.google.android.gms.games.c_2;

public final class r {
    private final Activity activity;
    private s connectionCallbacks;
    private t failedListener;

    public r(Activity activity) {
        this.activity = activity;
    }

    public r a(c_2 api) {
        return this;
    }

    public r a(Scope scope) {
        return this;
    }

    public r a(s callbacks) {
        connectionCallbacks = callbacks;
        return this;
    }

    public r a(t listener) {
        failedListener = listener;
        return this;
    }

    public q b() {
        return new q(activity, connectionCallbacks, failedListener);
    }
}
