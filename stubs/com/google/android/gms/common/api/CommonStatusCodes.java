/*
 * Stand-in for Google Play services' CommonStatusCodes: the name of a common status code.
 */
package com.google.android.gms.common.api;

public final class CommonStatusCodes {
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case 4: return "SIGN_IN_REQUIRED";
            case 7: return "NETWORK_ERROR";
            case 8: return "INTERNAL_ERROR";
            case 10: return "DEVELOPER_ERROR";
            case 13: return "ERROR";
            case 16: return "CANCELED";
            default: return "unknown status code: " + statusCode;
        }
    }
}
