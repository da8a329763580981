/*
 * Stand-in for Google Play games' players API.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {
    Players() {
    }

    /** The current player, or null when not connected. */
    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.isConnected() ? new Player(client.accountName()) : null;
    }
}
