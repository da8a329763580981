/*
 * Stand-in for Google Play games' API entry (sign-in services are not rebuilt here): the API
 * object, the games scope, sign-out, the players API and server auth codes.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.q;

import java.util.UUID;

public final class c_2 {
    public static final c_2 c = new c_2();
    public static final Scope b = new Scope("https://www.googleapis.com/auth/games");
    public static final Players o = new Players();

    private static final int DEVELOPER_ERROR = 10;

    private c_2() {
    }

    /** Signs out. */
    public static void b(q client) {
        client.g();
    }

    /**
     * A code that the game's server, with this client id, trades for the player's tokens; an
     * empty client id fails with DEVELOPER_ERROR.
     */
    public static PendingResult<i> a(q client, String serverClientId) {
        if (serverClientId == null || serverClientId.isEmpty()) {
            return new PendingResult<i>(new i(null, new Status(DEVELOPER_ERROR)));
        }
        String code = "4/" + UUID.nameUUIDFromBytes((serverClientId + '|' + client.accountName()).getBytes())
                + '.' + UUID.randomUUID();
        return new PendingResult<i>(new i(code, new Status(0)));
    }

    public static final class Players {
        /** The current player, or null when not connected. */
        public Player a(q client) {
            return client.j() ? new Player(client.accountName()) : null;
        }
    }
}
