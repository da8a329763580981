/*
 * Stand-in for Google Play games' server auth code result.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;

public final class i {
    private final String authCode;
    private final Status status;

    i(String authCode, Status status) {
        this.authCode = authCode;
        this.status = status;
    }

    public String a() {
        return authCode;
    }

    public Status b() {
        return status;
    }
}
