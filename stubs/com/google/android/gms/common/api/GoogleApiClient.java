/*
 * Stand-in for Google Play services' API client (sign-in services are not rebuilt here). The
 * signed-in player is the device's Google account: connecting succeeds while the device has one
 * and fails with SIGN_IN_REQUIRED while it has none. The callbacks come at once.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

public final class GoogleApiClient {
    public static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener failedListener;
    private String accountName;

    GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            accountName = accounts[0].name;
            connectionCallbacks.onConnected(null);
        } else {
            accountName = null;
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
        }
    }

    /** The name of the signed-in account, or null. */
    public String accountName() {
        return accountName;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    /** A connection here ends within connect(). */
    public boolean isConnecting() {
        return false;
    }

    public void disconnect() {
        accountName = null;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API and the scope are ignored in this stub. Play services' client connects to the
         * APIs and requests the scopes it is built with.
         */
        public Builder addApi(Games api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks, failedListener);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
