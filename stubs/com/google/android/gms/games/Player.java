/*
 * Stand-in for Google Play games' Player: the signed-in account's player, its id and display
 * name derived from the account's name. No icon or title is supplied.
 */
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
    private final String accountName;

    Player(String accountName) {
        this.accountName = accountName;
    }

    public String b() {
        return "g" + Integer.toUnsignedString(accountName.hashCode());
    }

    public String c() {
        int at = accountName.indexOf('@');
        return at < 0 ? accountName : accountName.substring(0, at);
    }

    public Uri g() {
        return null;
    }

    public String o() {
        return null;
    }
}
