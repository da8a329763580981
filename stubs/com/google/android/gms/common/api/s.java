/*
 * Stand-in for Google Play services' connection callbacks.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface s {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
