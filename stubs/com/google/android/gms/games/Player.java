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

    public String getPlayerId() {
        return "g" + Integer.toUnsignedString(accountName.hashCode());
    }

    public String getDisplayName() {
        int at = accountName.indexOf('@');
        return at < 0 ? accountName : accountName.substring(0, at);
    }

    public Uri getIconImageUri() {
        return null;
    }

    public String getTitle() {
        return null;
    }
}
