/*
 * Stand-in for Google Play services' ConnectionResult (sign-in services are not rebuilt here): a
 * failed connection's code and message. SIGN_IN_REQUIRED has a resolution: the account chooser.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int code;
    private final String message;

    public ConnectionResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public boolean hasResolution() {
        return code == SIGN_IN_REQUIRED;
    }

    /**
     * Starts the sign-in screen, an account chooser, for result with the given request code.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                new String[] {GoogleApiClient.ACCOUNT_TYPE}, null, null, null, null), requestCode);
    }
}
