/*
 * Stand-in for Google Play games' API entry (sign-in services are not rebuilt here): the API
 * object, the games scope, sign-out, the players API and server auth codes.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public final class Games {
    public static final Games API = new Games();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Players Players = new Players();

    private static final int DEVELOPER_ERROR = 10;

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    /**
     * A code that the game's server, with this client id, trades for the player's tokens; an
     * empty client id fails with DEVELOPER_ERROR.
     */
    public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
        if (serverClientId == null || serverClientId.isEmpty()) {
            return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult(null, new Status(DEVELOPER_ERROR)));
        }
        String code = "4/" + UUID.nameUUIDFromBytes((serverClientId + '|' + client.accountName()).getBytes())
                + '.' + UUID.randomUUID();
        return new PendingResult<GetServerAuthCodeResult>(new GetServerAuthCodeResult(code, new Status(0)));
    }

    public static final class GetServerAuthCodeResult {
        private final String code;
        private final Status status;

        GetServerAuthCodeResult(String code, Status status) {
            this.code = code;
            this.status = status;
        }

        public String getCode() {
            return code;
        }

        public Status getStatus() {
            return status;
        }
    }
}
