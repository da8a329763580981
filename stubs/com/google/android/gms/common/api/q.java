/*
 * Stand-in for Google Play services' API client (sign-in services are not rebuilt here). The
 * signed-in player is the device's Google account: connecting succeeds while the device has one
 * and fails with SIGN_IN_REQUIRED while it has none. The callbacks come at once.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class q {
    public static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private final s connectionCallbacks;
    private final t failedListener;
    private String accountName;

    q(Context context, s connectionCallbacks, t failedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    /** Connects. */
    public void e() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            accountName = accounts[0].name;
            connectionCallbacks.onConnected(null);
        } else {
            accountName = null;
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        }
    }

    /** Connected: the name of the signed-in account, or null. */
    public String accountName() {
        return accountName;
    }

    public boolean j() {
        return accountName != null;
    }

    /** Connecting: a connection here ends within e(). */
    public boolean k() {
        return false;
    }

    /** Disconnects. */
    public void g() {
        accountName = null;
    }

    /** Reconnects. */
    public void h() {
        g();
        e();
    }
}
